/*
 * Routes page navigation for a pay WebView held by a PayWebViewHolder. WeChat pay links open the
 * installed WeChat app through an intent. Every other URL is reloaded in the same view with a
 * Referer taken from the shared pay base URL. A load error detaches and destroys the holder's
 * WebView.
 */
package cn.dalrabex.h5.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dalrabex.h5.common.PayUrls;
import cn.dalrabex.h5.utils.CommonTool;

import java.util.HashMap;
import java.util.Map;

class PayWebViewClient extends WebViewClient {
  final PayWebViewHolder holder;

  PayWebViewClient(PayWebViewHolder holder) { super(); this.holder = holder; }

  public void onLoadResource(WebView view, String url) {
    super.onLoadResource(view, url);
  }

  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
  }

  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    holder.webView.removeAllViews();
    if (holder.webView != null) {
      // The view is removed from its parent before destroy so the layout no longer holds a
      // destroyed WebView.
      ViewParent parent = holder.webView.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(holder.webView);
      }
      holder.webView.removeAllViews();
      holder.webView.destroy();
    }
  }

  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Falls through to the in-view load when WeChat is not installed, so the weixin link is then
    // handed to the WebView itself.
    if (url.startsWith("weixin://wap/pay?") && CommonTool.isWxAppInstalled(holder.context)) {
      Log.i("yhwxp", "start Intent pay Activity ");
      holder.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } else {
      Map<String, String> extraHeaders = new HashMap<>();
      // Every in-view load carries the pay base URL as Referer.
      extraHeaders.put("Referer", PayUrls.baseUrl);
      view.loadUrl(url, extraHeaders);
    }
    // Returning true means the WebView never loads the URL by itself; each branch above has
    // already handled it.
    return true;
  }

}
