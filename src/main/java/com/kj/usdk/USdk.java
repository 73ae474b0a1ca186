/*
 * Single shared entry point through which a game runs init, login, pay, exit, account switching,
 * real-name checks and activity lifecycle forwarding. Each public call checks its arguments,
 * stores the game's listener in a field and hands the work to an INSdkComponent, usually on the UI
 * thread. The component reports back through the public on*Callback methods, which pass results on
 * to the stored listeners. A channel login that succeeds is checked again by posting a signed JSON
 * request to the account server, and the game hears success only after that. hasInit gates login,
 * pay, account switching and lifecycle forwarding, and isLogining stops repeated login or switch
 * calls from running together.
 */
package com.kj.usdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.kj.usdk.bean.NSAppInfo;
import com.kj.usdk.bean.NSLoginResult;
import com.kj.usdk.bean.NSPayInfo;
import com.kj.usdk.bean.NSRoleInfo;
import com.kj.usdk.bean.NSUpdateInfo;
import com.kj.usdk.bean.RealNameResult;
import com.kj.usdk.components.IApplicationProxy;
import com.kj.usdk.components.INSdkComponent;
import com.kj.usdk.components.NSExtComponent;
import com.kj.usdk.exception.USdkException;
import com.kj.usdk.tool.HttpProgressAsyncTask;
import com.kj.usdk.tool.HttpResult;
import com.kj.usdk.tool.HttpTool;
import com.kj.usdk.tool.MD5Tool;
import com.kj.usdk.tool.NSLog;
import com.kj.usdk.tool.NSdkTools;
import com.kj.usdk.tool.YsdkTool;
import com.kj.usdk.update.NSDownloadManger;
import com.kj.usdk.update.NSUpdateDialog;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外的统一接口
 */
public final class USdk {
    /**
     * 提供给CP使用的单例对象
     */
    private static USdk instance = null;
    /**
     * Set from the activity at the very start of init, before the null check, so it can hold null
     * if init threw on a null activity.
     */
    private Context myContext;
    /**
     * 标识是否初始化成功了
     */
    private boolean hasInit = false;
    /**
     * 标识是否有登陆流程在进行中
     */
    boolean isLogining = false;
    /**
     * Receives lifecycle events only once hasInit is true.
     */
    private USdkActivityProxy activityProxy = null;
    /**
     * SDK管理类
     */
    INSdkComponent component = null;
    /**
     * Refetched from component.getNSExtComponent() on each use in isFuncSupported, submitGameInfo
     * and verifyRealName, so it always holds the latest lookup.
     */
    NSExtComponent extComponent = null;
    /**
     * SDK配置
     */
    NSConfig config = null;
    /**
     * 初始化接接的监听器
     */
    private USdkListener<String> initlistener = null;
    /**
     * 登录接口监听器
     */
    USdkListener<NSLoginResult> loginlistener = null;
    /**
     * 支付接口监听
     */
    private USdkListener<String> paylistener = null;
    /**
     * 账号注销，切换监听
     */

    private USdkListener<String> switchlistener = null;
    /**
     * 退出接口监听器
     */
    private USdkListener<Void> exitlistener = null;
    NSLog log = null;

    /**
     * 组件工厂
     */
    private ComponentFactory factory = null;

    /**
     * 实名认证回调监听
     */
    private USdkListener<RealNameResult> realNamelistener = null;

    /**
     * 封装 Application 的代理
     */
    IApplicationProxy proxyApp = null;

    /**
     * 6.0 -> M 动态权限适配
     */
    private PermissionsChecker mPermissionChecker;
    /**
     * Request code handed to PermissionsActivity for the phone-state request on channel 10888.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Checked only on the channel 10888 init path, and only on API 23 and above.
     */
    private final String[] PERMISSIONS = new String[] {
            Manifest.permission.READ_PHONE_STATE
    };

    NSUpdateInfo updateInfo;

    /**
     * 禁止外部实例化
     */
    private USdk() {
        // The collaborating singletons are fetched once here, so config and factory are never null
        // once the instance exists.
        super();
        log = NSLog.getInstance();
        config = NSConfig.getInstance();
        factory = ComponentFactory.getInstance();
        activityProxy = USdkActivityProxy.getInstance();
    }

    /**
     * Second login stage: turns a successful channel login into a signed request, posts it to
     * C.getNSAccountLogin() on a worker thread, and calls loginlistener on the main thread with
     * the server's verdict. Example: uid "u1", sid "s9", appId "100", channel "3@0@100", appKey
     * "K" gives sign = MD5 of "u1|s9|100|3@0@100|K".
     */
    private void doNsdkLogin(final int code, NSLoginResult result, SDKState data) {

        // A null channel result fails at once without any network call; loginlistener must be
        // non-null here, which onLoginCallback checks before calling.
        if (result == null) {
            log.i("=====登录===="+"失败"+"======");
            loginlistener.callback(USdkStatusCode.LOGIN_FAILURE,
                    new NSLoginResult(null,null,"登陆失败",false));
        } else {
            log.i("=====组装请求===="); // uid + "|" + sid + "|" + gameId + "|" + channel + "|" + key
            // Bound to the main Looper so the listener runs on the UI thread even though the
            // request finishes on a background thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            final JSONObject object = new JSONObject();
            try {
                // The fields are joined in a fixed order with '|' and hashed as platform-default
                // bytes; changing the order, the separator or a value changes the sign.
                final StringBuilder builder = new StringBuilder(512);
                builder.append(result.uid).append("|");
                builder.append(result.sid).append("|");
                builder.append(C.appinfo.appId).append("|");
                builder.append(getChannel()).append("|");
                builder.append(C.appinfo.appKey);
                String key = MD5Tool.calcMD5(builder.toString().getBytes());
                object.put("gameId",C.appinfo.appId);
                object.put("userId",result.uid);
                object.put("channel",getChannel());
                object.put("sid",result.sid);
                object.put("sign",key);
                log.i("=====组装请求====");
            } catch (JSONException e) {
                NSLog.getInstance().e("Json异常：", e);
                USdk.this.loginlistener.callback(USdkStatusCode.LOGIN_FAILURE,
                        new NSLoginResult(null,null,"登陆失败",false));
                return;
            }
            // HttpTool.post runs on a new thread, away from the UI thread.
            new Thread(){
                public void run() {
                    final HttpResult httpResult = HttpTool.post(
                            C.getNSAccountLogin(), object.toString());
                    handler.post(new Runnable(){
                        public void run() {
                            // Only HTTP 200 bodies are parsed; any other status, including an
                            // error code from HttpTool, reports LOGIN_FAILURE.
                            if(httpResult.code == HttpURLConnection.HTTP_OK){
                                try {
                                    JSONObject json = new JSONObject(httpResult.message);
                                    // getString throws JSONException when "code" is missing, which
                                    // lands in the failure branch below.
                                    String code = json.getString("code");
                                    log.i("=====请求返回===="+code);
                                    if(C.LoginSuccess.equals(code)){
                                        log.i("此处登录回调:>20");
                                        // On success the userId and sid reported to the game come
                                        // from the server response, not from the channel's result.
                                        USdk.this.loginlistener.callback(USdkStatusCode.LOGIN_SUCCESS,
                                                new NSLoginResult(json.getString("userId"), json.getString("sid"), "登陆成功",true));
                                    }else{
                                        USdk.this.loginlistener.callback(USdkStatusCode.LOGIN_FAILURE,
                                                new NSLoginResult(null,null,"登陆失败",false));
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON, or a success reply lacking userId or sid,
                                    // ends up here as a login failure.
                                    log.e("有点异常:>"+httpResult.message);
                                    USdk.this.loginlistener.callback(USdkStatusCode.LOGIN_FAILURE,
                                            new NSLoginResult(null,null,"登陆失败",false));
                                    e.printStackTrace();
                                }
                            }else{
                                log.d("网络响应： "+httpResult.code+"返回信息："+httpResult.message);
                                USdk.this.loginlistener.callback(USdkStatusCode.LOGIN_FAILURE,
                                        new NSLoginResult(null,null,"登陆失败",false));
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * 此方法可以由游戏直接调用来获取单例对象
     *
     * @return USdk
     */
    public static USdk getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new USdk();
        }
        return instance;
    }

    /**
     * 注销切换账号
     *
     * @param activity 游戏activity
     */
    public void accountSwitch(Activity activity) {
        log.i("============切换账号AA接口============");
        // Before init the call is only logged; no listener is told.
        if (!hasInit) {
            log.i("come in 登录接口-未初始化。");
        } else {
            // isLogining blocks a second switch or login for up to one second; the flag is cleared
            // inside the runnable just before the component is called.
            if(component != null&&!isLogining ) {
                isLogining =true;
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        isLogining=false;
                        component.accountSwitch(activity);
                    }
                });
            }
            // new Handler() binds to the calling thread's Looper, so the caller must be on a
            // thread that has one, such as the UI thread. The reset is posted even when the switch
            // itself was skipped.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isLogining =false;
                }
            }, 1000);
        }

    }

    /**
     * Asks the update server about the running package; on success the server's JSON is handed to
     * NSUpdateDialog. login calls this only when the network is available.
     */
    public void checkUpdate(final Activity context) {
        HttpProgressAsyncTask task = new HttpProgressAsyncTask(context,C.getUpdate(),context){
            @Override
            protected void onSuccess(JSONObject objServer){
                NSUpdateDialog.getInstance().checkUpdate(objServer);
            }
        };
        final JSONObject object = new JSONObject();
        try {
            final StringBuilder builder = new StringBuilder(512);
            // Sign input order:
            // appId|channelId|subChannelId|packageName|versionCode|versionName|imei|appKey, hashed
            // with MD5 and sent as "sign" together with the same values.
            builder.append(C.appinfo.appId).append("|");
            builder.append(config.channelId).append("|");
            builder.append(config.subChannelId).append("|");
            builder.append(context.getPackageName()).append("|");
            builder.append(NSdkTools.getVerCode(context)).append("|");
            builder.append(NSdkTools.getVerName(context)).append("|");
            builder.append(NSdkTools.getDeviceImei(context)).append("|");
            builder.append(C.appinfo.appKey);
            String key = MD5Tool.calcMD5(builder.toString().getBytes());
            object.put("gameId",C.appinfo.appId);
            object.put("channelId",config.channelId);
            object.put("subChannel",config.subChannelId);
            object.put("packageName",context.getPackageName());
            object.put("versionCode",NSdkTools.getVerCode(context));
            object.put("versionName",NSdkTools.getVerName(context));
            object.put("imei",NSdkTools.getDeviceImei(context));
            object.put("sign",key);
        } catch (JSONException e) {
            NSLog.getInstance().e("Json异常：", e);
            return;
        }
        task.execute(object.toString());
    }

    /**
     * 此方法由游戏调用来退出SDK
     *
     * @param exitlistener 回调相关
     * @throws USdkException
     */
    public void exit(final Activity activity, USdkListener<Void> exitlistener)
            throws USdkException {
        log.i("=====exit=====");
        if (activity == null) {
            throw new USdkException("当前上下文不能为空");
        }
        if (exitlistener == null) {
            throw new USdkException("退出回调侦听器不能为空");
        }

        // The listener is stored before the component call; its result arrives later through
        // onExitCallBack.
        this.exitlistener = exitlistener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no component exists, exit does nothing and the listener is never called.
                if(component!=null){
                    component.exit(activity);
                }
            }
        });

    }

    /**
     * 获取游戏的应用id
     *
     * @return appId 应用id
     */
    public String getAppId() {
        // Prefers the extension component's current app id once init has succeeded, and otherwise
        // the "appid" entry of sdkconfig; empty only when config is null.
        String appid;
        if (config == null) {
            appid = "";
        } else {
            if (hasInit && component.getNSExtComponent() != null
                    && component.getNSExtComponent().getCurrentAppId() != null) {
                appid = component.getNSExtComponent()
                        .getCurrentAppId();
            } else {
                appid = config.sdkconfig.get("appid");
            }
        }
        return appid;
    }

    /**
     * 获取初始化时传入的游戏activity
     */
    public Context getContext() {
        return myContext;
    }

    /**
     * 获取channel
     *
     * @return String
     */
    public String getChannel() {
        // Builds "channelId@subChannelId@appId" using the same appId choice as getAppId. Example:
        // channel "10888", sub "0", appId "123" gives "10888@0@123"; a missing sdkconfig appid
        // becomes the text "null" through String.valueOf.
        String channel;
        if (config == null) {
            channel = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(config.channelId).append("@");
            sb.append(config.subChannelId).append("@");

            if (hasInit && component.getNSExtComponent() != null
                    && component.getNSExtComponent().getCurrentAppId() != null) {
                sb.append(component.getNSExtComponent().getCurrentAppId());
            } else {
                sb.append(String.valueOf(config.sdkconfig.get("appid")));
            }
            channel = sb.toString();
        }

        return channel;
    }

    /**
     * 获取当前channelId
     *
     * @return
     */
    public String getChannelId() {
        // Returns "" only when config is null; otherwise whatever config.channelId holds.
        String channelId = "";
        if (config != null) {
            channelId = config.channelId;
        }
        return channelId;
    }

    /**
     * 获取扩展字段 ip+"|"+imei+"|"+mac+"|"+deviceType+"|"+osVersion
     */
    public String getExt(Activity activity) {
        StringBuilder sbr = new StringBuilder();
        // C.deviceIp is filled in by sdkInit, so called earlier it holds whatever value C started
        // with.
        sbr.append(C.deviceIp).append("|");
        sbr.append(NSdkTools.getDeviceImei(activity)).append("|");
        sbr.append(NSdkTools.getMacAddress(activity)).append("|");
        sbr.append(NSdkTools.getSystemModel()).append("|");
        sbr.append(NSdkTools.getSystemVersion());
        return sbr.toString();
    }

    /**
     * 获取sdk的版本号
     *
     * @return
     */
    public String getSdkVersion() {
        return C.sdkversion;
    }

    /**
     * 获取当前SubChannelId
     *
     * @return
     */
    public String getSubChannelId() {
        String subChannelId = "";
        if (config != null) {
            subChannelId = config.subChannelId;
        }
        return subChannelId;
    }

    /**
     * 隐藏浮标
     */
    @SuppressWarnings("deprecation")
    public void hideToolBar(final Activity activity) {
        log.i("======hide=====");
        // Not gated by hasInit; simply ignored while no component exists.
        if (component != null) {
            component.hideToolBar(activity);
        }
    }

    /**
     * 游戏启动调用
     *
     * @param activity
     * @param initlistener
     * @throws USdkException
     */
    public void init(final Activity activity, NSAppInfo nsappinfo,
            USdkListener<String> initlistener) throws USdkException {
        myContext = activity;
        log.i("接入接口|初始化");
        // 传入参数的校验
        if (activity == null) {
            throw new USdkException("传入activity 参数为空");
        }
        if (nsappinfo == null) {
            throw new USdkException("配置信息为空");
        }
        if (initlistener == null) {
            throw new USdkException("回调侦听器为空");
        }

        // Stored before any work so that sdkInit's failure path and onInitCallback can reach it.
        this.initlistener = initlistener;

        // When already initialised, the listener is told of success at once and the setup below
        // still runs again.
        if(hasInit){
            this.initlistener.callback(USdkStatusCode.INIT_SUCCESS, "初始化成功");
        }
        // Global app info read later by the login and update signatures.
        C.appinfo = nsappinfo;



        // Must run before getChannelId, since the channel id is read from config.
        config.init(activity);

        log.i("渠道id:>" + getChannelId());

        // Channel "10888" asks for READ_PHONE_STATE first on API 23 and above; every other
        // channel, and 10888 on older devices or with the permission already granted, initialises
        // straight away.
        if (!"10888".equals(getChannelId())) {
            log.i("直接初始化");
            sdkInit(activity);
        } else {

                USdkApplication application = USdkApplication.getInstance();
                // Registers the activity with USdkApplication only if it is not already in its
                // list.
                if(!application.isExitList(activity)){
                    application.addActivity(activity);
                }
                mPermissionChecker = new PermissionsChecker(activity);
                //判断是否在6.0以上。然后走权限判断。不然直接初始化。
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionChecker.lacksPermissions(PERMISSIONS)) {
                    log.i("checkSelfPermission 未授权");
                    PermissionsActivity.startActivityForResult(activity, REQUEST_CODE, PERMISSIONS, new USdkListener<String>() {
                        @Override
                        public void callback(int resultCode, String data) {
                            // resultCode is ignored, so sdkInit runs whether the user grants or
                            // denies the permission.
                            sdkInit(activity);
                        }
                    });
                } else {
                    log.i("checkSelfPermission 已授权");
                    sdkInit(activity);
                }
        }



    }

    /**
     * 判断渠道功能扩展是否支持Sdk中的某块功能
     *
     * @param funcId
     * @return
     */
    public boolean isFuncSupported(int funcId) {
        // component is created by sdkInit, so this must not be called before init.
        boolean isSupported = false;
        extComponent = component.getNSExtComponent();
        if (extComponent != null) {
            isSupported = extComponent.isFuncSupported(funcId);
        }
        return isSupported;
    }

    /**
     * 发射器生命周期方法回调
     *
     */
    public boolean lancherOnCreate(Activity activity) {
        // Launcher hook: loads config so the channel id is known, and delegates to YsdkTool only
        // for its own channel; every other channel returns true. Config errors are printed and
        // ignored.
        try {
            config.init(activity);
        } catch (USdkException e) {
            e.printStackTrace();
        }
        if (YsdkTool.channelId.equals(getChannelId())) {
            return YsdkTool.onCreate(activity);
        }
        return true;
    }

    public void lancherOnNewIntent(Activity activity, Intent intent) {
        try {
            config.init(activity);
        } catch (USdkException e) {
            e.printStackTrace();
        }
        // Only the channel matching YsdkTool.channelId forwards the new intent.
        if (YsdkTool.channelId.equals(getChannelId())) {
            log.i("lancherOnNewIntent 被调用");
            YsdkTool.onNewIntent(activity, intent);
        }
    }

    /**
     * 此方法由游戏调用来登录
     *
     * @param activity
     * @param loginlistener
     * @throws USdkException
     */
    public void login(final Activity activity,
            USdkListener<NSLoginResult> loginlistener) throws USdkException {
        log.i("登录AA");
        // Before init the call is only logged; the arguments are not checked and the listener is
        // never called.
        if (!hasInit) {
            log.i("登录A接口-未初始化。");
        } else {
            // 传入参数的校验
            if (activity == null) {
                throw new USdkException("传入activity 参数为空");
            }
            if (loginlistener == null) {
                throw new USdkException("回调侦听器不能为空");
            }
            // Each login also starts an update check, or shows the no-network dialog when offline.
            if(NSdkTools.isNetworkAvailable(activity)){
                checkUpdate(activity);
            }else{
                NSUpdateDialog.getInstance().checkNoNetWork(activity);
            }

            // The listener is replaced even when the isLogining guard skips the component call.
            this.loginlistener = loginlistener;
            if (component != null && !isLogining) {
                isLogining = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        component.login(activity);
                    }
                });
            }
            // Safety reset of isLogining after one second, on the caller's Looper, in case no
            // callback clears it.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isLogining =false;
                }
            }, 1000);
        }
    }

    /**
     * 注销当前账号
     *
     * @param activity
     */
    @Deprecated
    public void logout(final Activity activity) {
        log.i("准备退出|logout");
        if (component != null) {
            // Forwarded without the hasInit gate; ignored while no component exists.
            component.logout(activity);
        }
    }

    /**
     * @param application
     */
    void newApplication(Application application) {
        // Creates the application proxy once, from the class named in the C.APP_META_DATA_NAME
        // meta-data, by reflection. The class needs a no-arg constructor and must implement
        // IApplicationProxy; a failed cast is caught by the general handler. On any failure
        // proxyApp stays null, so a later call tries again.
        if (proxyApp == null) {
            String applicationName = NSdkTools.getMetaData(application, C.APP_META_DATA_NAME);
            if(!TextUtils.isEmpty(applicationName)){
                try {
                    Class<?> classBean = Class.forName(applicationName);
                    proxyApp = (IApplicationProxy) classBean.newInstance();
                    proxyApp.setSdkConfig(NSConfig.getInstance().sdkconfig);
                } catch (ClassNotFoundException cnfe){
                    log.i("The class named " + applicationName
                            + " is not found:", cnfe);
                } catch (InstantiationException ie){
                    log.i(applicationName + "no such a constructor():", ie);
                } catch (Exception e){
                    log.i("new application instance exception:", e);
                }
            }
        }

    }

    /**
     * 获取NsdkExtComponent实例对象
     *
     * @return NSExtComponent
     */
    NSExtComponent newNSExtComp() {
        // Requires component, which exists only after sdkInit.
        return component.getNSExtComponent();
    }

    /**
     * 切换账号，注销后回调
     *
     * @param state
     * @param data
     */
    public void onAccountSwitchCallBack(int state, String data) {
        log.i("[CCCClogout] stats:> " + state + " response:> " + data);
        // A finished switch frees the login guard before the game's listener is told.
        isLogining = false;
        if (switchlistener != null) {
            switchlistener.callback(state, data);
        }
    }

    /**
     * Activity 结果回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        log.i("onActivityResult");
        // Every lifecycle forward below is dropped until init has succeeded, so the component
        // never sees events for an uninitialised SDK.
        if (hasInit) {
            activityProxy.onActivityResult(activity, requestCode, resultCode,
                    data);
        }
    }

    /**
     * 返回键按下时回调
     *
     * @param activity
     */
    @Deprecated
    public void onBackPressed(Activity activity) {
        log.i("usdk  onBackPressed");
        if (hasInit) {
            activityProxy.onBackPressed(activity);
        }
    }

    /**
     * 配置改变的回调
     *
     * @param activity
     * @param newConfig
     */
    public void onConfigurationChanged(Activity activity,
            Configuration newConfig) {
        log.i("usdk onConfigurationChanged=====");
        if (hasInit) {
            activityProxy.onConfigurationChanged(activity, newConfig);
        }

    }

    /**
     * Activity Destroy 当窗口关闭的时候回调
     *
     * @param activity
     */
    public void onDestroy(Activity activity) {
        log.i("usdk onDestroy=====");
        if (hasInit) {
            activityProxy.onDestroy(activity);
        }
    }

    /**
     * 接收到退出后返回的值
     */
    public void onExitCallBack(int state, Void data) {
        log.i("[ZZZ exit] stats:> " + state + " response:> " + data);
        // When exit was never called, no listener is set and the result is dropped.
        if (exitlistener != null) {
            exitlistener.callback(state, data);
        }
    }

    /**
     * 初始化结果回调
     *
     * @param state
     * @param response
     */
    public void onInitCallback(int state, String response, SDKState data) {
        log.i("[init MMM] 信息:" + response);
        // hasInit becomes true only on INIT_SUCCESS and is never cleared here; it is reset to
        // false only by the failure path in sdkInit.
        if (state == USdkStatusCode.INIT_SUCCESS) {
            hasInit = true;
        }
        // initlistener is set by init before sdkInit runs, so it must not be null when this
        // arrives.
        initlistener.callback(state, response);

    }

    /**
     * 登录结果回调
     *
     * @param state
     * @param response
     */
    public void onLoginCallback(int state, NSLoginResult response,
                                SDKState data) {
        // Cleared first so the game can retry login whatever the outcome.
        isLogining = false;
        log.i("=====登录回调信息===="+state+"@uid="+(response == null ? null : response.uid));
        if (loginlistener != null) {
            // Only channel success goes through server verification in doNsdkLogin; every other
            // state is passed to the game unchanged.
            if(state==USdkStatusCode.LOGIN_SUCCESS){
                doNsdkLogin(state, response, data);
            }else{
                loginlistener.callback(state, response);
            }
        }
    }

    /**
     * SingleTask方式启动的时候回调
     *
     * @param activity
     * @param intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        log.i("usdk onNewIntent=====");
        if (hasInit) {
            activityProxy.onNewIntent(activity, intent);
        }

    }

    /**
     * Activity pause 当有其他窗口弹出的时候执行
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        log.i("usdk  onPause");
        if (hasInit) {
            activityProxy.onPause(activity);
        }
        // The download manager is paused whether or not init has succeeded.
        NSDownloadManger.onPause();
    }

    /**
     * 支付结果回调
     *
     * @param state
     * @param response
     */
    public void onPayCallback(int state, String response) {
        log.i("[BBBB支付回调] stats:> " + state + " response:> " + response);
        // Results arriving before any pay call are dropped because no listener is set.
        if (paylistener != null) {
            paylistener.callback(state, response);
        }
    }

    public void onRealNameCallBack(int state, Activity ac,
            RealNameResult response) {
        // response is read for the log before anything else, so it must not be null.
        log.i("====实名回调信息===="+state+"@age="+response.age+" isRealName:>"+response.isRealName);
        if (realNamelistener != null) {

                realNamelistener.callback(state, response);

        }
    }

    /**
     * 显示Activity
     *
     * @param activity
     */
    public void onRestart(Activity activity) {
        log.i("usdk onRestart=====");
        if (hasInit) {
            activityProxy.onRestart(activity);
        }
    }

    /**
     * Activity resume 当界面重新到前台获得焦点的时候调用
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        log.i("usdk onResume=====");
        // Returning to the foreground frees the login guard, so an interrupted login can be
        // started again.
        isLogining = false;
        if (hasInit) {
            activityProxy.onResume(activity);
        }
        NSDownloadManger.onResume();
    }

    /**
     * Activity page Start 登陆界面或者activity start 的时候执行
     *
     * @param activity
     */
    public void onStart(Activity activity) {
        log.i("usdk onStart");
        isLogining = false;
        if (hasInit) {
            activityProxy.onStart(activity);
        }

    }

    /**
     * 关闭Activity
     *
     * @param activity
     */
    public void onStop(Activity activity) {
        log.i("usdk onStop=====");
        if (hasInit) {
            activityProxy.onStop(activity);
        }
    }

    /**
     * 此方法由游戏调用来支付
     *
     * @param activity
     * @param payInfo
     *            支付信息NSPayInfo
     * @param paylistener
     *            接收支付回调的侦听器
     * @throws USdkException
     */
    public void pay(final Activity activity, final NSPayInfo payInfo,
            USdkListener<String> paylistener) throws USdkException {
        log.i("====pay===kkk====");
        // Before init the call is only logged and the listener is never called.
        if (!hasInit) {
            log.i("开始支付-未初始化。");
        } else {
            // 传入参数的校验
            if (activity == null) {
                throw new USdkException("传入activity 参数为空");
            }
            if (payInfo == null) {
                throw new USdkException("支付信息不能为空");
            }
            // Checks run in order and only the first failing field is shown as a toast; the call
            // then returns without an exception or callback. price, ratio, buyNum, coinNum and
            // serverId must be above 0, while roleLevel 0 passes because only negatives are
            // rejected.
            if (TextUtils.isEmpty(payInfo.gameName)) {
                Toast.makeText(activity, "gameName不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(payInfo.productId)) {
                Toast.makeText(activity, "productId不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(payInfo.productName)) {
                Toast.makeText(activity, "productName不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(payInfo.productDesc)) {
                Toast.makeText(activity, "productDesc不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(payInfo.uid)) {
                Toast.makeText(activity, "uid不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(payInfo.roleId)) {
                Toast.makeText(activity, "roleId不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(payInfo.roleName)) {
                Toast.makeText(activity, "roleName不能为空", Toast.LENGTH_SHORT).show();
            } else if (payInfo.price <= 0) {
                Toast.makeText(activity, "price传值不能为0", Toast.LENGTH_SHORT).show();
            } else if (payInfo.ratio <= 0) {
                Toast.makeText(activity, "ratio传值不能为0", Toast.LENGTH_SHORT).show();
            } else if (payInfo.buyNum <= 0) {
                Toast.makeText(activity, "buyNum传值不能为0", Toast.LENGTH_SHORT).show();
            } else if (payInfo.coinNum <= 0) {
                Toast.makeText(activity, "coinNum传值不能为0", Toast.LENGTH_SHORT).show();
            } else if (payInfo.serverId <= 0) {
                Toast.makeText(activity, "serverId传值不能为0", Toast.LENGTH_SHORT).show();
            } else if (payInfo.roleLevel < 0) {
                Toast.makeText(activity, "roleLevel传值不能为0", Toast.LENGTH_SHORT).show();
            } else {
                // The listener is checked only after every field passes, so a missing listener
                // goes unnoticed when a field fails.
                if (paylistener == null) {
                    throw new USdkException("支付回调侦听为空");
                }
                this.paylistener = paylistener;
                if (component != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            component.pay(activity, payInfo);
                        }
                    });
                }
            }
        }

    }

    /**
     * 平台显示
     *
     * @param activity
     */
    @SuppressWarnings("deprecation")
    public void platform(final Activity activity) {
        // Not gated by hasInit; ignored while no component exists.
        if (component != null) {
            component.platform(activity);
        }
    }

    /**
     * 真正初始化sdkd的方法
     *
     * @param activity
     */
    public void sdkInit(final Activity activity) {
            log.i("初始化开始");
            // Stores the device IP globally for getExt.
            C.deviceIp = NSdkTools.getDeviceIP(activity);
            try {
                config.init(activity);

                // initUrl runs after config.init on each call, so the server URLs follow the
                // current config.
                config.initUrl(activity);

                // The component is built once through the factory; repeated init calls reuse it.
                if (component == null) {
                    component = (INSdkComponent) factory
                            .initComponent(ComponentFactory.Component.sdk.toString()
                                    .toLowerCase(Locale.getDefault()));
                }


                // The proxy is readied before the component starts, so forwarded lifecycle events
                // have somewhere to go once hasInit turns true.
                activityProxy.init();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs later on the UI thread, so its exceptions are not caught by the
                            // handler below; the result comes back through onInitCallback.
                            component.initSDK(activity);
                        }
                    });

            } catch (final Exception e) {
                // Any setup failure clears hasInit and reports INIT_FAILURE to the game.
                hasInit = false;
                log.w("加载配置文件异常：", e);
                initlistener.callback(USdkStatusCode.INIT_FAILURE, "初始化失败");
            }


    }

    /**
     * 添加切换账号分发监听
     */
    public void setAccountSwitchListener(USdkListener<String> switchlistener) {
        log.i("==============注销监听B================");
        // Receives results through onAccountSwitchCallBack; passing null stops delivery.
        this.switchlistener = switchlistener;
    }

    /**
     * 显示浮标
     */
    @SuppressWarnings("deprecation")
    public void showToolBar(final Activity activity) {
        log.i("======show=============");
        if (component != null) {
            component.showToolBar(activity);
        }
    }


    /**
     * 提交游戏角色的数据 角色相关信息
     *
     * @param activity
     * @param roleInfo
     */
    public void submitGameInfo(final Activity activity, NSRoleInfo roleInfo) {
        // roleInfo must be non-null because toJson is called before any check; an empty uid makes
        // the call return without submitting.
        log.i("角色相关:>" + roleInfo.toJson() + "|roleInfo");
        if (TextUtils.isEmpty(roleInfo.uid)) {
            return;
        } else {
            // Drops everything up to and including the first underscore, changing the caller's
            // object: "10888_abc" becomes "abc", and "abc" stays unchanged.
            int indexF = roleInfo.uid.indexOf("_");
            if (indexF >= 0) {
                roleInfo.uid = roleInfo.uid.substring(indexF + 1);
            }
        }
        // Requires component, which exists only after sdkInit.
        extComponent = component.getNSExtComponent();
        if (extComponent != null) {
            extComponent.submitLoginGameRole(activity, roleInfo);
        }
    }


    /**
     * 实名认证
     *
     * @param activity
     * @param account
     * @param realNamelistener
     * @throws USdkException
     */
    public void verifyRealName(final Activity activity, String account,
            USdkListener<RealNameResult> realNamelistener)
            throws USdkException {
        log.i("=====verifyRealName=====account:>"+account);
        if (activity == null) {
            throw new USdkException("当前上下文不能为空");
        }
        final String uid;
        if (realNamelistener == null) {
            throw new USdkException("实名认证回调侦听器不能为空");
        }
        if (account == null || "".equals(account)) {
            throw new USdkException("输入账号不能为空");
        }
        // Strips the "channelId_" prefix only when it is present: with channel "10888", "10888_u7"
        // becomes "u7", while "u7" is sent as is.
        if (account.startsWith(getChannelId() + "_")) {
            uid = account.substring(account.indexOf("_") + 1);
        } else {
            uid = account;
        }
        // Result arrives later through onRealNameCallBack; the extension lookup runs on the UI
        // thread and requires component to exist.
        this.realNamelistener = realNamelistener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                extComponent = component.getNSExtComponent();
                if (extComponent != null) {
                    extComponent.realName(activity,
                            uid);
                }
            }
        });

    }
}
