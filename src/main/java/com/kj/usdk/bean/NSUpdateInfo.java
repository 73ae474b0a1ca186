package com.kj.usdk.bean;

/**
 * 更新检查返回的新版本信息
 */
public class NSUpdateInfo {
    /**
     * 新版本号
     */
    public int versionCode;
    /**
     * 新版本名
     */
    public String versionName;
    /**
     * 更新说明
     */
    public String content;
    /**
     * 安装包下载地址
     */
    public String url;
}
