/*
 * Lets a newly created component receive the SDK configuration map.
 */
package com.kj.usdk.components;

import java.util.Map;

/**
 * 接收 SDK 配置的代理
 */
public interface IApplicationProxy {
    void setSdkConfig(Map<String, String> sdkConfig);
}
