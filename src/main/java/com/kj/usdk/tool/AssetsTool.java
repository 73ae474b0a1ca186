package com.kj.usdk.tool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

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
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                NSLog.getInstance().w("关闭配置文件流异常：", e);
            }
        }
    }
}
