/*
 * Single-method callback carrying a status code and a typed result.
 */
package com.kj.usdk;

/**
 * SDK 各接口的结果回调
 */
public interface USdkListener<T> {
    void callback(int code, T data);
}
