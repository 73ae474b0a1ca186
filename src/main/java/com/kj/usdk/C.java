/*
 * Holds SDK-wide constants and static state that NSConfig fills in: server base addresses, debug
 * flag, log level, SDK version and app info. The URL getters join a base with a fixed path. Before
 * NSConfig.init runs, a base is still an empty string, so for example getVipInfoUrl returns just
 * "/vipinfo".
 */
package com.kj.usdk;

import com.kj.usdk.bean.NSAppInfo;

public final class C {
    public static final String APP_META_DATA_NAME = "KJAppProxy";
    public static final String LoginSuccess = "KJLG_000";
    public static final String MAIN_ACT_META_DATA_NAME = "GameMainActivity";
    public static final int PLATFORM = 4;
    public static final String TAG = "kjUSdk";
    public static final String VERSION = "1.0.0";
    public static String NoUpdate = "KJQG_000";
    public static String NeedUpdate = "KJQG_001";
    public static String GETURL = "http://203.0.113.1:4007";
    public static final String CONFPATH = "kjusdk/config/sdkconf.xml";
    public static NSAppInfo appinfo = null;
    public static String sdkversion = null;
    public static String deviceIp = null;
    /**
     * Starts at 1 and is replaced by NSConfig.init only when the "logmodel" entry parses as an
     * int.
     */
    static int logLevel = 1;
    /**
     * Set from the "debug" config entry; a missing entry parses as false.
     */
    static boolean isDebug = false;
    /**
     * Every server base here is empty until NSConfig.init picks debug or release values, and
     * NSConfig.initUrl may replace them again.
     */
    static String NSVipServer = "";
    static String NSPayServer = "";
    static String NSAccountServer = "";
    static String NSH5Server = "";
    static String NSUpdate = "";
    static String NSLogReport = "";

    private C() {
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getVipInfoUrl() {
        return NSVipServer + "/vipinfo";
    }

    public static String getRequestUrl() {
        return GETURL + "/geturl";
    }

    public static String getNSPayServer() {
        return NSPayServer;
    }

    public static String getSignUrl() {
        return NSPayServer + "/sign";
    }

    public static String getNSAccountLogin() {
        return NSAccountServer + "/login";
    }

    public static String getNSPPUrl() {
        return NSH5Server + "/pay/sign/gateway";
    }

    public static String getUpdate() {
        return NSUpdate + "/checkUpdate/check";
    }

    public static String getNSLogReport() {
        return NSLogReport;
    }

    public static boolean isDebug() {
        return isDebug;
    }
}
