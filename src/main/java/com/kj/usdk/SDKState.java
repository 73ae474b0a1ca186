/*
 * Lists the lifecycle states a channel SDK component can be in.
 */
package com.kj.usdk;

/**
 * 渠道SDK的状态
 */
public enum SDKState {
    Default, Initing, Inited, Login, Logined
}
