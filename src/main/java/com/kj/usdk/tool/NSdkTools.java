/*
 * Static helpers that read the app version, device ids, network addresses, build info, manifest
 * meta-data and connectivity. Each method that uses a system service, the package manager or
 * network interfaces catches any exception. It logs a warning and returns a fallback (0, an empty
 * string, null or false), so callers get a value on every path.
 */
package com.kj.usdk.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 设备与应用信息工具
 */
public final class NSdkTools {

    private NSdkTools() {
        super();
    }

    /**
     * 获取应用版本号，失败时为0
     */
    public static int getVerCode(Context context) {
        try {
            // Reads the package's own entry with flags 0, which is enough for the version fields.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            NSLog.getInstance().w("获取版本号异常：", e);
            return 0;
        }
    }

    /**
     * 获取应用版本名，失败时为空串
     */
    public static String getVerName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be absent from the manifest, hence the null check.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            NSLog.getInstance().w("获取版本名异常：", e);
            return "";
        }
    }

    /**
     * 获取设备IMEI，未授权或失败时为空串
     */
    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission. Without it a SecurityException is
            // thrown and caught below, giving an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            NSLog.getInstance().w("获取IMEI异常：", e);
            return "";
        }
    }

    /**
     * 获取WiFi的MAC地址，失败时为空串
     */
    public static String getMacAddress(Context context) {
        try {
            // The WiFi service is taken from the application context, so the manager is not tied
            // to the calling activity.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return "";
            }
            WifiInfo info = wm.getConnectionInfo();
            // The connection info and its MAC may each be null; either gives an empty string.
            if (info == null || info.getMacAddress() == null) {
                return "";
            }
            return info.getMacAddress();
        } catch (Exception e) {
            NSLog.getInstance().w("获取MAC地址异常：", e);
            return "";
        }
    }

    /**
     * 获取第一个非回环的IPv4地址，没有时为空串
     */
    public static String getDeviceIP(Context context) {
        try {
            // getNetworkInterfaces returns null when no interfaces are found.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            NSLog.getInstance().w("获取IP地址异常：", e);
        }
        // Reached when nothing matched or an exception was caught.
        return "";
    }

    /**
     * 设备型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 读取application的meta-data，不存在时为null
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required, or metaData is not filled in.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            // Values of any type go through String.valueOf, so an integer entry 123 gives "123"; a
            // missing key gives null.
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            NSLog.getInstance().w("读取meta-data异常：" + key, e);
            return null;
        }
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as unavailable.
            return info != null && info.isConnected();
        } catch (Exception e) {
            NSLog.getInstance().w("获取网络状态异常：", e);
            return false;
        }
    }
}
