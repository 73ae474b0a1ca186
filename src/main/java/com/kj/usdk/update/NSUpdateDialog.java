/*
 * Turns a server's update-check answer into an update prompt, and shows a no-network prompt, both
 * as system alert dialogs built on the UI thread. One lazily created shared instance holds the
 * logger. checkUpdate only logs and returns unless the answer's "code" equals C.NeedUpdate.
 * Otherwise it copies the version fields into an NSUpdateInfo and posts a dialog whose positive
 * button starts an NSDownloadManger with that info. checkNoNetWork posts a dialog whose positive
 * button opens the system wireless settings.
 */
package com.kj.usdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.kj.usdk.C;
import com.kj.usdk.USdk;
import com.kj.usdk.bean.NSUpdateInfo;
import com.kj.usdk.tool.NSLog;

import org.json.JSONObject;

/**
 * 版本更新与网络提示框
 */
public final class NSUpdateDialog {
    private static NSUpdateDialog instance = null;
    private final NSLog log;

    private NSUpdateDialog() {
        super();
        log = NSLog.getInstance();
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot each create an
     * instance.
     */
    public static synchronized NSUpdateDialog getInstance() {
        if (instance == null) {
            instance = new NSUpdateDialog();
        }
        return instance;
    }

    /**
     * 处理检查更新的返回：需要更新时弹出更新提示
     *
     * @param answer 服务器返回
     */
    public void checkUpdate(JSONObject answer) {
        // optString reads a missing key as an empty string instead of throwing, so an answer
        // without a code reaches one of the logging branches rather than failing.
        String code = answer.optString("code");
        if (C.NoUpdate.equals(code)) {
            log.i("检查更新：当前已是最新版本");
            return;
        }
        if (!C.NeedUpdate.equals(code)) {
            log.i("检查更新：未知返回 " + answer);
            return;
        }
        // optInt and optString default missing fields to 0 or an empty string, so a partial answer
        // still produces a dialog.
        final NSUpdateInfo info = new NSUpdateInfo();
        info.versionCode = answer.optInt("versionCode");
        info.versionName = answer.optString("versionName");
        info.content = answer.optString("content");
        info.url = answer.optString("url");
        log.i("检查更新：发现新版本 " + info.versionName + "(" + info.versionCode + ") " + info.url);

        // The SDK's stored context must be an Activity, or this cast throws. runOnUiThread lets
        // checkUpdate be called from any thread, because the dialog has to be built on the main
        // thread.
        final Activity activity = (Activity) USdk.getInstance().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("发现新版本 " + info.versionName);
                builder.setMessage(info.content);
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        log.i("开始下载新版本：" + info.url);
                        // The download starts only after the user confirms. The same final info
                        // object captured above supplies the URL and version to the downloader.
                        new NSDownloadManger(activity, info).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        log.i("用户取消更新");
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 无网络时的提示，可前往系统网络设置
     */
    public void checkNoNetWork(final Activity activity) {
        log.i("当前网络不可用");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("网络提示");
                builder.setMessage("当前网络不可用，请检查网络设置");
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the settings screen is launched from the
                        // activity. Either button only closes the prompt, and nothing else waits
                        // on the choice.
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }
}
