/*
 * Bridge object registered with a WebView, so page script can call login, logout, pay, reportFunc
 * and addPlayerInfo. JavaScript bridge calls arrive on a WebView background thread. pay,
 * reportFunc and addPlayerInfo therefore post to the UI thread before calling the activity, while
 * login and logout call the activity directly from the bridge thread. pay and reportFunc first
 * parse their argument as JSON, and a parse failure is only logged, so malformed input never
 * reaches the activity.
 */
package com.torderex.ezbkm.kj;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torderex.ezbkm.kj.activity.GameShellActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object the page calls as JSInterface; each call is handed to the activity on the UI thread.
 */
public class JSInterface {
    private static final String TAG = "KjUSdk";

    private final WebView webView;
    private final GameShellActivity activity;

    public JSInterface(WebView webView, GameShellActivity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @JavascriptInterface
    public void login() {
        // Runs on the bridge thread, so any move to the UI thread has to happen inside the
        // activity's login.
        activity.login();
    }

    @JavascriptInterface
    public void logout() {
        activity.logout();
    }

    @JavascriptInterface
    public void pay(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.pay(new JSONObject(json));
                } catch (JSONException e) {
                    // The raw argument is logged at info level, and the page gets no error back.
                    Log.i(TAG, "pay参数异常：" + json, e);
                }
            }
        });
    }

    @JavascriptInterface
    public void reportFunc(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.reportFunc(new JSONObject(json));
                } catch (JSONException e) {
                    Log.i(TAG, "reportFunc参数异常：" + json, e);
                }
            }
        });
    }

    @JavascriptInterface
    public void addPlayerInfo(final String param) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string is passed through unparsed, so the activity handles its format.
                activity.addPlayerInfo(param);
            }
        });
    }
}
