package com.kj.usdk.tool;

/**
 * 网络请求结果
 */
public class HttpResult {
    /**
     * HTTP状态码，连接失败时为-1
     */
    public int code;
    /**
     * 响应内容或错误信息
     */
    public String message;
}
