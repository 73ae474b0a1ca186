/*
 * Hashes bytes with MessageDigest MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.kj.usdk.tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5签名工具
 */
public final class MD5Tool {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Tool() {
        super();
    }

    /**
     * 计算MD5，返回小写十六进制字符串
     */
    public static String calcMD5(byte[] data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("不支持MD5算法", e);
        }
        byte[] bytes = digest.digest(data);
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0x0f masks the sign extension of negative bytes. Byte 0xAB (-85) shifted right
            // by 4 is -6, which masks to 10 and gives 'a'; its low nibble 11 gives 'b'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
