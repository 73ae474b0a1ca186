/*
 * Plain holder for an application's id and key strings.
 */
package com.kj.usdk.bean;

public class NSAppInfo {
    public String appId;
    public String appKey;
}
