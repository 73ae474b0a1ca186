// Stand-in for Tencent YSDK (not served by any registry): QQ/WeChat sign-in, wakeup and Midas billing, answered locally.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps one signed-in account, and at most one pending woken account, in static fields, each with
 * random uppercase hex tokens. Login, wakeup and pay results are posted to a Handler on the main
 * looper, so listeners run on the main thread after the call returns, not inside it. Unlike YSDK,
 * nothing here contacts QQ, WeChat or Midas.
 */
public class YSDKApi {

    /** Intent extra (String): openid of the account an app launch wakes the game with. */
    public static final String EXTRA_WAKEUP_OPENID = "ysdk.wakeup.openid";
    /** Intent extra (int, 1 QQ or 2 WeChat): platform of the woken account. */
    public static final String EXTRA_WAKEUP_PLATFORM = "ysdk.wakeup.platform";

    /** Test hook: names of the lifecycle calls and handleIntent calls that arrived, in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Test hook: the amount of the last recharge call. */
    public static String lastRechargeSaveValue;

    private static final int PAY_STATE_UNPAID = 2;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static UserListener userListener;

    private static Account record;
    private static Account pending;
    private static int nextLoginFlag = 0;
    private static int nextPayState = PAY_STATE_UNPAID;

    private static final class Account {
        final int platform;
        final String openId;
        final String accessToken;
        final String payToken;
        final String pf;
        final String pfKey;

        Account(int platform, String openId) {
            this.platform = platform;
            this.openId = openId;
            this.accessToken = randomHex(32);
            this.payToken = randomHex(32);
            this.pf = (platform == 1 ? "desktop_m_qq" : "desktop_m_wx") + "-2001-android-2011-ysdk";
            this.pfKey = randomHex(16);
        }
    }

    private YSDKApi() {
    }

    // ---- lifecycle ----

    public static void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    // ---- listeners ----

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * The body is empty, so the listener is dropped and never asked for crash data, whereas YSDK
     * keeps it to add extra data to crash reports.
     */
    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
    }

    // ---- sign-in ----

    /** Test hook: flag for the next login only (e.g. 1001 QQ cancel); 0 means success. */
    public static void setNextLoginFlag(int flag) {
        nextLoginFlag = flag;
    }

    public static void login(ePlatform platform) {
        int flag = nextLoginFlag;
        nextLoginFlag = 0;
        final UserLoginRet ret = new UserLoginRet();
        if (flag == 0) {
            // Each successful login gets a fresh random openid, so every login here is a new
            // account, whereas YSDK returns the user's stable QQ or WeChat openid.
            record = new Account(platform.val(), randomHex(32));
            fill(ret, record);
        } else {
            record = null;
            ret.ret = 1;
            ret.flag = flag;
            ret.platform = platform.val();
            ret.msg = "login failed, flag " + flag;
        }
        postLoginNotify(ret);
    }

    public static void logout() {
        record = null;
    }

    /** Fills ret from the login record and returns its platform (0 when there is no record). */
    public static int getLoginRecord(UserLoginRet ret) {
        if (record != null) {
            fill(ret, record);
        } else {
            ret.ret = 1;
            ret.flag = 3100;
            ret.platform = 0;
            ret.open_id = "";
            ret.pf = "";
            ret.pf_key = "";
            ret.setAccessToken("");
            ret.setPayToken("");
            ret.msg = "no login record";
        }
        return ret.platform;
    }

    public static String getPf() {
        return record != null ? record.pf : "";
    }

    public static String getPfKey() {
        return record != null ? record.pfKey : "";
    }

    // ---- wakeup ----

    public static void handleIntent(Intent intent) {
        calls.add("handleIntent");
        if (intent == null) {
            return;
        }
        String openId = intent.getStringExtra(EXTRA_WAKEUP_OPENID);
        int platform = intent.getIntExtra(EXTRA_WAKEUP_PLATFORM, 0);
        if (openId == null || openId.length() == 0 || (platform != 1 && platform != 2)) {
            return;
        }
        final WakeupRet ret = new WakeupRet();
        if (record == null) {
            record = new Account(platform, openId);
            ret.flag = 0;
            ret.msg = "wakeup: no local account, woken account signed in";
        } else if (openId.equals(record.openId)) {
            ret.flag = 0;
            ret.msg = "wakeup: same account";
        } else {
            pending = new Account(platform, openId);
            ret.flag = 3303;
            ret.msg = "wakeup: another account, user must select";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserListener listener = userListener;
                if (listener != null) {
                    listener.OnWakeupNotify(ret);
                }
            }
        });
    }

    /** true signs in with the woken account, false keeps the local one; false when nothing is pending. */
    public static boolean switchUser(boolean useWoken) {
        if (pending == null) {
            return false;
        }
        Account woken = pending;
        pending = null;
        if (useWoken) {
            record = woken;
            UserLoginRet ret = new UserLoginRet();
            fill(ret, record);
            postLoginNotify(ret);
        }
        return true;
    }

    // ---- billing ----

    /** Test hook: pay state of the next recharge answer only (0 paid, 1 cancelled, -1 unknown); default 2 unpaid. */
    public static void setNextPayState(int payState) {
        nextPayState = payState;
    }

    /**
     * Only saveValue is kept. The zone, the changeable flag, resData and ext are ignored, and no
     * Midas payment screen opens, unlike YSDK, where the result follows the user's action in
     * Midas.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
            String ext, final PayListener listener) {
        lastRechargeSaveValue = saveValue;
        final PayRet ret = new PayRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.payState = nextPayState;
        ret.msg = "payState " + ret.payState;
        nextPayState = PAY_STATE_UNPAID;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnPayNotify(ret);
                }
            }
        });
    }

    // ---- internals ----

    private static void fill(UserLoginRet ret, Account account) {
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = account.platform;
        ret.open_id = account.openId;
        ret.pf = account.pf;
        ret.pf_key = account.pfKey;
        ret.setAccessToken(account.accessToken);
        ret.setPayToken(account.payToken);
        ret.msg = "success";
    }

    private static void postLoginNotify(final UserLoginRet ret) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserListener listener = userListener;
                if (listener != null) {
                    listener.OnLoginNotify(ret);
                }
            }
        });
    }

    private static String randomHex(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return sb.toString().toUpperCase();
    }
}
