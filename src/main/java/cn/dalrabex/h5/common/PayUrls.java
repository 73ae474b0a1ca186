/*
 * Holds a shared pay base URL and debug flag, and builds WeChat sign and query URLs by appending
 * fixed paths to a given base.
 */
package cn.dalrabex.h5.common;

public class PayUrls {
    public static String baseUrl = "http://pay.example";
    public static Boolean debugEnabled = false;
    public PayUrls() {
    }

    public static String wechatSignUrl(String base) {
        // No separator is inserted, so the base passed in must already end with a slash for the
        // path to join correctly.
        return base + "pay/sign/wechat";
    }

    public static String wechatQueryUrl(String base) {
        return base + "pay/query/wechat";
    }
}
