/*
 * Lazily created singleton that writes to the platform log under C.TAG at info, debug, warn and
 * error levels. It drops every message unless C.getLogLevel() is above zero, and that level is
 * read again on each call.
 */
package com.kj.usdk.tool;

import android.util.Log;

import com.kj.usdk.C;

/**
 * SDK日志工具，日志级别大于0时输出
 */
public final class NSLog {
    private static NSLog instance = null;

    private NSLog() {
        super();
    }

    public static synchronized NSLog getInstance() {
        if (instance == null) {
            instance = new NSLog();
        }
        return instance;
    }

    private boolean enabled() {
        return C.getLogLevel() > 0;
    }

    public void i(String msg) {
        if (enabled()) {
            // String.valueOf turns a null message into the text null, so Log never receives null.
            Log.i(C.TAG, String.valueOf(msg));
        }
    }

    public void i(String msg, Throwable tr) {
        if (enabled()) {
            Log.i(C.TAG, String.valueOf(msg), tr);
        }
    }

    public void d(String msg) {
        if (enabled()) {
            Log.d(C.TAG, String.valueOf(msg));
        }
    }

    public void w(String msg, Throwable tr) {
        if (enabled()) {
            Log.w(C.TAG, String.valueOf(msg), tr);
        }
    }

    public void e(String msg) {
        if (enabled()) {
            Log.e(C.TAG, String.valueOf(msg));
        }
    }

    public void e(String msg, Throwable tr) {
        if (enabled()) {
            Log.e(C.TAG, String.valueOf(msg), tr);
        }
    }
}
