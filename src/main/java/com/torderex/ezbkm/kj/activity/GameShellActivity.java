/*
 * Hosts the game page in a WebView and bridges it to the USdk SDK for init, login, account
 * switching, payment, role reporting and exit. onCreate builds the WebView, starts asynchronous
 * SDK init and a 2.5 second timer; the automatic login fires once, when both init success and the
 * timer have occurred. The first successful login reloads the game URL with account and SDK query
 * parameters and installs page clients and the JS bridge; later logins and account switches reach
 * the page through callJS. Lifecycle callbacks are forwarded to the SDK, and pause/resume also
 * call setGameState in the page.
 */
package com.torderex.ezbkm.kj.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torderex.ezbkm.kj.BuildConfig;
import com.torderex.ezbkm.kj.ISDKlogic;
import com.torderex.ezbkm.kj.JSInterface;
import com.torderex.ezbkm.kj.R;
import com.kj.usdk.USdk;
import com.kj.usdk.USdkListener;
import com.kj.usdk.USdkStatusCode;
import com.kj.usdk.bean.NSAppInfo;
import com.kj.usdk.bean.NSLoginResult;
import com.kj.usdk.bean.NSPayInfo;
import com.kj.usdk.bean.NSRoleInfo;
import com.kj.usdk.exception.USdkException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameShellActivity extends Activity implements ISDKlogic {
    private static final String TAG = "KjUSdk";

    private WebView mWebView;
    /**
     * Same object as this, set in onCreate so anonymous listeners can reach the activity and its
     * private flags.
     */
    private GameShellActivity me;
    /**
     * Account id and session token from the latest successful login; both are reset to empty on an
     * account switch.
     */
    private String uid = "";
    private String sid = "";
    private USdk usdk = null;
    private NSAppInfo appinfo = null;
    private ProgressBar mProgressBar;

    /**
     * Turns true after the first successful login loads the game; any later LOGIN_SUCCESS is then
     * handled as an account switch.
     */
    private boolean isLogined = false;

    /**
     * Last role info reported by the page; reused by beforeExit so one final report can be sent on
     * exit.
     */
    private NSRoleInfo lastRoleInfo = null;

    /**
     * These three flags gate the automatic login: init success and the delay must both be done,
     * and isLoginCalled stops a second call.
     */
    private boolean isSdkInit = false;
    private boolean isDelayFinish = false;
    private boolean isLoginCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_shell);

        // The WebView is created first so the SDK callbacks below can already talk to it.
        initWebview();
        usdk = USdk.getInstance();
        appinfo = new NSAppInfo();
        me = this;
        appinfo.appId = "YOUR_APP_ID";
        appinfo.appKey = "YOUR_APP_KEY";
        try {
            // 调用初始化接口
            usdk.init(me, appinfo, new USdkListener<String>() {
                @Override
                public void callback(int code, String msg) {
                    Log.i(TAG, msg);
                    // Any other init code only logs the message, so neither the switch listener
                    // nor the init flag is set and the automatic login never fires.
                    if (code == USdkStatusCode.INIT_SUCCESS) // 10=初始化成功
                    {
                        // Registered only after init succeeds; logout's accountSwitch call reports
                        // its result here.
                        usdk.setAccountSwitchListener(new USdkListener<String>() {
                            @Override
                            public void callback(int code, String msg) {
                                Toast.makeText(me, msg, Toast.LENGTH_LONG).show();
                                if (code == USdkStatusCode.SWITCH_SUCCESS) {// 账号切换
                                    // Clearing the credentials before notifying the page keeps
                                    // stale ids from being reused.
                                    uid = "";
                                    sid = "";
                                    if (mWebView != null){
                                        // Runs callJS("logoutBack") in the page; the returned
                                        // value is only logged.
                                        mWebView.evaluateJavascript("javascript:callJS("+"\"logoutBack\""+")", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {
                                                Log.d("app", "callJS back: " + value);
                                            }
                                        });
                                    }

                                }
                            }
                        });

                        // 标记初始化完成并尝试登录
                        me.isSdkInit = true;
                        // If the 2.5 second timer has not finished yet, this does nothing and the
                        // timer's own check starts login later.
                        me.checkToLogin();

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Started right after init is requested, so whichever of the two finishes last triggers
        // the login.
        delayLogin();

    }

    /**
     * Resends the stored role with dataType changed to "4"; nothing is sent if the page never
     * reported a role.
     */
    private void beforeExit() {
        if (lastRoleInfo != null) {
            lastRoleInfo.dataType = "4";
            this.doReport(lastRoleInfo);
        }

    }

    /**
     * Example: init succeeds at 1 s, so only isSdkInit is true and nothing happens; at 2.5 s the
     * timer sets isDelayFinish and login runs once.
     */
    private void checkToLogin(){
        if (isSdkInit && isDelayFinish) {
            if(!isLoginCalled) {
                isLoginCalled = true;
                this.login();
            }
        }
    }

    private void delayLogin(){
        // The Handler binds to the looper of the calling thread, here the main thread, so the
        // runnable runs there.
        Handler handler = new Handler();

        // 延时 2.5 秒后标记延时结束并尝试登录
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                me.isDelayFinish = true;
                me.checkToLogin();
            }
        }, 2500);

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the SDK can react to rotation and other configuration changes.
        usdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Blank HTML is loaded first so the game page stops running before the view is torn
            // down.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // The cast matches initWebview, which adds the WebView to the progress bar's
            // RelativeLayout parent.
            RelativeLayout parent = (RelativeLayout) mWebView.getParent();
            parent.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();

        // Called after super.onDestroy, so the SDK is told last.
        usdk.onDestroy(GameShellActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {

            // The back key is always consumed and shows the SDK exit prompt; if the player does
            // not confirm, the app keeps running.
            case KeyEvent.KEYCODE_BACK:
                try {
                    usdk.exit(me, new USdkListener<Void>() {
                        @Override
                        public void callback(int code, Void result) {
                            if (code == USdkStatusCode.EXIT_COMFIRM) {// 退出游戏
                                me.beforeExit();
                                // Ends the process at once, which is why the final role report is
                                // sent before it.
                                System.exit(0);
                            }
                        }
                    });
                } catch (USdkException e) {
                    e.printStackTrace();
                }
                // Still true when exit throws, so the back key never falls through to the default
                // handling.
                ret = true;
                break;

            default:
                // Other keys keep the default Activity behaviour.
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent to the SDK.
        usdk.onNewIntent(GameShellActivity.this, intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the SDK.
        usdk.onActivityResult(GameShellActivity.this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onRestart() {
        super.onRestart();
        // Forwards the restart to the SDK.
        usdk.onRestart(GameShellActivity.this);
    }

    protected void onPause() {
        super.onPause();
        usdk.onPause(GameShellActivity.this);

        if (mWebView != null){
            // Tells the page the game is paused with setGameState(0); onResume sends 1.
            mWebView.evaluateJavascript("javascript:setGameState(0)", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.d("app", "onPause onReceiveValue: " + value);
                }
            });
        }

    }

    protected void onResume() {
        super.onResume();
        usdk.onResume(GameShellActivity.this);

        if (mWebView != null){
            // Tells the page the game is active again with setGameState(1).
            mWebView.evaluateJavascript("javascript:setGameState(1)", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.d("app", "onResume onReceiveValue: " + value);
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards the start to the SDK.
        usdk.onStart(GameShellActivity.this);
    }

    protected void onStop() {
        super.onStop();
        // Forwards the stop to the SDK.
        usdk.onStop(GameShellActivity.this);
    }

    private void initWebview() {
        mProgressBar = findViewById(R.id.progressBar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Built with the application context rather than the activity, so the view does not hold
        // the activity directly.
        mWebView = new WebView(getApplicationContext());
        // It then goes at child index 1 of the progress bar's RelativeLayout parent, so its
        // stacking depends on that layout's child order.
        mWebView.setLayoutParams(params);
        ((RelativeLayout) mProgressBar.getParent()).addView(mWebView, 1);

        //设置是否允许webView使用缩放的功能(默认为true)
        WebSettings webSettings = mWebView.getSettings();

        // Zoom is off, together with the zoom controls and fixed 100 percent text below, so the
        // game layout keeps its size.
        webSettings.setSupportZoom(false);
        //DomStorage
        webSettings.setDomStorageEnabled(true);
        // 数据库开启
        webSettings.setDatabaseEnabled(true);
        //开启AppCache
        webSettings.setAppCacheEnabled(true);
        //允许JS
        webSettings.setJavaScriptEnabled(true);
        //设置是否显示缩放的控制控件(默认为true)
        webSettings.setBuiltInZoomControls(false);
        //设置WebView中文字的缩放比例
        webSettings.setTextZoom(100);

        // Transparent so the layout behind the WebView shows until the page paints.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // First load of the bare game URL; a successful login later reloads it with account
        // parameters.
        mWebView.loadUrl(BuildConfig.GAME_URL);
    }

    private void loadWebViewUrl(String url) {
        // The placeholder image is hidden once the logged-in game page is loaded.
        ImageView mImageView = findViewById(R.id.imageView);
        mImageView.setVisibility(View.GONE);
        mWebView.loadUrl(url);
        // The clients and JS bridge are installed only here, so they apply from the first login
        // onward.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Cookies are only checked for presence and logged; nothing else is done with
                // them.
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieStr = cookieManager.getCookie(url);
                if (cookieStr != null) {
                    Log.i("cookie", "cookie received");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the progress bar is hidden on error; no retry or message follows.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the game's own origin stay in the WebView; all others go to an external
                // app through ACTION_VIEW.
                if (isGameUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        GameShellActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // A link no installed app can handle is logged and ignored.
                        Log.i(TAG, "no activity for url: " + url);
                    }
                }
                // True because both branches handle the URL themselves.
                return true;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it with that progress, e.g. 40
                // shows 40.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
            }


        });

        //向页面注入名为 JSInterface 的对象供 JS 调用
        mWebView.addJavascriptInterface(new JSInterface(mWebView, this), "JSInterface");

    }

    private static boolean isGameUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri game = Uri.parse(BuildConfig.GAME_URL);
        // Missing ports are -1 on both sides, so they compare equal.
        return game.getScheme() != null && game.getScheme().equalsIgnoreCase(target.getScheme())
                && game.getHost() != null && game.getHost().equalsIgnoreCase(target.getHost())
                && game.getPort() == target.getPort();
    }

    @Override
    public void login() {
        // Posted to the UI thread because it shows Toasts, loads URLs and evaluates JavaScript,
        // which need the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "login sdk");

                    usdk.login(GameShellActivity.this, new USdkListener<NSLoginResult>() {
                        @Override
                        public void callback(int code, NSLoginResult result) {
                            // Every login callback shows its message, including failures and
                            // cancels.
                            Toast.makeText(me, result.msg, Toast.LENGTH_LONG).show();
                            switch (code) {
                                // Init failure, other-login and cancel results are only logged; no
                                // retry follows.
                                case USdkStatusCode.INIT_FAILURE:
                                    Log.i(TAG, result.msg);
                                    break;

                                case USdkStatusCode.LOGIN_OTHER:
                                    Log.i(TAG, result.msg);
                                    break;

                                case USdkStatusCode.LOGIN_CANCLE:
                                    Log.i(TAG, result.msg);
                                    break;

                                case USdkStatusCode.LOGIN_SUCCESS:// 登录成功
                                    // After the first login the page is already running, so the
                                    // new credentials are pushed in rather than reloading it.
                                    if (isLogined) {// 账号切换

                                        uid = result.uid;// 1.获取用户uid
                                        sid = result.sid;// 2.获取用户sid
                                        Log.i(TAG, "login again:" + result.msg + ":uid=" + uid);
                                        if (mWebView != null){
                                            // Builds a JavaScript object literal; e.g. uid 42 and
                                            // sid abc give
                                            // callJS("loginBack",{userId:"42",token:"abc"}).
                                            String json = "{userId:\"" + uid + "\",token:\"" + sid +"\"}";
                                            mWebView.evaluateJavascript("javascript:callJS(\"loginBack\","+json+")", new ValueCallback<String>() {
                                                @Override
                                                public void onReceiveValue(String value) {
                                                    Log.d("app", "callJS back: " + value);
                                                }
                                            });
                                        }
                                    } else {// 首次登录

                                        uid = result.uid;
                                        sid = result.sid;
                                        Log.i(TAG, result.msg + ":uid=" + uid);
                                        // Channel, SDK version and extra data are added to the
                                        // game URL with the account id and token.
                                        String chann = usdk.getChannel();
                                        String version = usdk.getSdkVersion();
                                        String ext = usdk.getExt(me);
                                        // Parameters are joined with "?", so GAME_URL is taken to
                                        // have no query of its own; e.g. uid 42 and sid abc give
                                        // ...index.html?sdkType=dingtuoyyb&...&userId=42&token=abc&sdkChannel=....
                                        String url = BuildConfig.GAME_URL + "?sdkType=dingtuoyyb&channel=dingtuoyyb&appId=YOUR_APP_ID&userId=" + uid + "&token=" + sid + "&sdkChannel=" + chann + "&sdkVersion=" + version + "&ext=" + ext;
                                        loadWebViewUrl(url);
                                        // Set after the reload is started, so every later
                                        // LOGIN_SUCCESS is treated as an account switch.
                                        isLogined = true;
                                    }

                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                } catch (USdkException e) {
                    e.printStackTrace();
                    Log.i(TAG, "拉起登录界面出现异常：", e);
                    Toast.makeText(me, "登录出现异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome is delivered to the account switch listener registered after init.
                usdk.accountSwitch(me);
            }
        });
    }

    @Override
    public void addPlayerInfo(String param) {

    }

    @Override
    public void pay(JSONObject param) {
        try {
            // Every field is read with a strict getter, so one missing or unconvertible key throws
            // JSONException and no payment starts; getInt also accepts numeric strings such as "6"
            // as 6.
            NSPayInfo payInfo = new NSPayInfo();
            //游戏名称
            payInfo.gameName="少年精灵王";
            //商品Id
            payInfo.productId=param.getString("productId");
            //商品名称
            payInfo.productName=param.getString("productName");
            //商品描述
            payInfo.productDesc=param.getString("productDesc");

            //商品总价
            payInfo.price=param.getInt("price");
            //商品兑换比率
            payInfo.ratio=param.getInt("ratio");

            //商品购买数量
            payInfo.buyNum=param.getInt("buyNum");
            //游戏币数量
            payInfo.coinNum=param.getInt("coinNum");

            //服务器id
            payInfo.serverId=param.getInt("serverId");
            //服务器名称
            payInfo.serverName=param.getString("serverName");
            //用户id
            payInfo.uid=param.getString("uid");
            //角色id
            payInfo.roleId=param.getString("roleId");
            //角色名称
            payInfo.roleName=param.getString("roleName");
            //角色等级
            payInfo.roleLevel=param.getInt("roleLevel");
            //私有字段
            payInfo.privateField=param.getString("privateField");

            // SDK errors during pay are only printed; the player sees no message for them.
            try {
                usdk.pay(me, payInfo, new USdkListener<String>() {
                    @Override
                    public void callback(int code, String result) {
                        Log.i(TAG, "code=" + code + ", response=" + result);
                        Toast.makeText(me, result, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            Log.i(TAG, "支付出现异常：", e);
            Toast.makeText(me, "支付出现异常，请重启客户端", Toast.LENGTH_SHORT).show();
        }
    }

    private void doReport(NSRoleInfo ri) {
        // Logs the role as JSON, then submits it to the SDK.
        Log.i(TAG, "do report:" + ri.toJson());
        usdk.submitGameInfo(me, ri);
    }

    public void reportFunc(JSONObject param) {
        try {
            NSRoleInfo ri = new NSRoleInfo();
            // Keys are read as the page sends them, e.g. roleID and serverID; any missing key
            // throws and nothing is reported or stored.
            ri.roleId = param.getString("roleID");
            ri.uid = param.getString("userId");
            ri.roleName = param.getString("roleName");
            ri.roleCtime = param.getString("roleCTime");
            ri.roleLevel = param.getString("roleLevel");
            ri.roleLevelMtime = param.getString("roleLevelIMTime");
            ri.zoneId = param.getString("serverID");
            ri.zoneName = param.getString("serverName");
            ri.dataType = param.getString("dataType");
            this.doReport(ri);
            // Stored only after the report call returns, so beforeExit resends the last role that
            // was reported.
            lastRoleInfo = ri;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
