package cn.dalrabex.h5.manager;

import android.content.Context;
import android.webkit.WebView;

/**
 * Holds the pay page's WebView and puts a PayWebViewClient on it.
 */
public class PayWebViewHolder {
  final Context context;
  final WebView webView;

  public PayWebViewHolder(Context context, WebView webView) {
    this.context = context;
    this.webView = webView;
    // Fields are assigned first because the new client is handed this holder and reads them.
    webView.setWebViewClient(new PayWebViewClient(this));
  }
}
