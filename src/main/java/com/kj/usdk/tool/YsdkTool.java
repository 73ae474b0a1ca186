/*
 * Launcher-activity helpers for the YSDK channel. onCreate closes a second launcher instance
 * started into an existing task, and onNewIntent hands new intents to YSDKApi.handleIntent.
 */
package com.kj.usdk.tool;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;

/**
 * 应用宝(YSDK)渠道启动页辅助
 */
public final class YsdkTool {
    /**
     * YSDK渠道的channelid（与sdkconf.xml中一致）
     */
    public static String channelId = "10100";

    private YsdkTool() {
        super();
    }

    /**
     * 启动页onCreate时调用：已有任务在运行时再次从桌面启动的实例会被关闭
     *
     * @return false 表示当前activity已finish，不要继续初始化
     */
    public static boolean onCreate(Activity activity) {
        // Only a non-root activity launched with MAIN and LAUNCHER is finished. A root activity,
        // or one started by another intent, continues and gets true.
        if (!activity.isTaskRoot()) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(intent.getAction())) {
                NSLog.getInstance().i("启动页重复启动，关闭当前实例");
                activity.finish();
                return false;
            }
        }
        return true;
    }

    /**
     * 启动页onNewIntent时调用，交给YSDK处理拉起
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        NSLog.getInstance().i("YSDK handleIntent");
        YSDKApi.handleIntent(intent);
    }
}
