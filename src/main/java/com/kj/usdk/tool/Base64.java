/*
 * Static wrapper that decodes Base64 text with the platform decoder and its DEFAULT flags.
 */
package com.kj.usdk.tool;

/**
 * Base64解码，交给系统的实现
 */
public final class Base64 {

    private Base64() {
        super();
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
