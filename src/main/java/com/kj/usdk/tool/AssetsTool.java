/*
 * Lazily created synchronized singleton that reads a whole file from the app's assets as UTF-8
 * text. It passes the opened stream to HttpTool.readText, which also closes it.
 */
package com.kj.usdk.tool;

import android.content.Context;

import java.io.IOException;

/**
 * 读取assets目录下的配置文件
 */
public final class AssetsTool {
    private static AssetsTool instance = null;

    private AssetsTool() {
        super();
    }

    public static synchronized AssetsTool getInstance() {
        if (instance == null) {
            instance = new AssetsTool();
        }
        return instance;
    }

    /**
     * 读取assets中文件的全部内容（UTF-8）
     *
     * @param context 上下文
     * @param path    assets下的相对路径
     * @return 文件内容
     * @throws IOException 文件不存在或读取失败
     */
    public String getAssetConfigs(Context context, String path) throws IOException {
        return HttpTool.readText(context.getAssets().open(path));
    }
}
