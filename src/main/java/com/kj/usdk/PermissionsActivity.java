/*
 * Shows a screen that asks for the permissions passed in through the static
 * startActivityForResult. It reports the outcome as an activity result code and through a static
 * listener. On denial it shows a dialog that can lead to the app's settings page. The static
 * isRequireCheck flag controls onResume: it checks and requests only while the flag is true. A
 * denial clears the flag, so the next resume skips one request and sets it again. A later resume,
 * such as one after returning from settings, checks again.
 */
package com.kj.usdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.kj.usdk.tool.NSLog;

public class PermissionsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Intent extra that carries the permission array; onCreate throws if it is missing.
     */
    private static final String EXTRA_PERMISSIONS = "org.example.permission.extra_permission";
    private static final String PACKAGE_URL_SCHEME = "package:";
    private static final int PERMISSION_REQUEST_CODE = 0;
    public static final int PERMISSIONS_DENIED = 200;
    public static final int PERMISSIONS_GRANTED = 0;
    public static boolean isRequireCheck = false;

    /**
     * Static so the listener outlives the intent; each startActivityForResult call replaces it, so
     * only the latest caller's listener is kept.
     */
    private static USdkListener<String> permissionListener = null;
    private PermissionsChecker mChecker;
    USdkApplication application = USdkApplication.getInstance();

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    /**
     * Any denied entry gives false, and an empty result array also counts as not granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    private void showMissingPermissionDialog() {
        NSLog.getInstance().i(" 不授权 引导打开:");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限提醒");
        builder.setMessage("为了确保游戏正常运行，您需要在系统的权限设置中，将“读取手机状态和身份”权限开启,然后重启游戏！");
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PermissionsActivity.this.finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PermissionsActivity.this.startAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The context must be an Activity, or the cast throws. The caller gets requestCode back in its
     * own onActivityResult, with PERMISSIONS_GRANTED as the result code on success.
     */
    public static void startActivityForResult(Context context, int requestCode, String[] permissions, USdkListener<String> listener) {
        permissionListener = listener;
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, null);
    }

    final void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!this.application.isExitList(this)) {
            this.application.addActivity(this);
        }
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        this.mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A different request code is handled the same way as a denial.
        if (requestCode != PERMISSION_REQUEST_CODE || !hasAllPermissionsGranted(grantResults)) {
            NSLog.getInstance().i("onRequestPermissionsResult 不授权:>>>:");
            isRequireCheck = false;
            showMissingPermissionDialog();
            return;
        }
        NSLog.getInstance().i("onRequestPermissionsResult 允许授权");
        isRequireCheck = true;
        allPermissionsGranted();
        // Runs after finish() is requested, since finish does not end this method.
        // permissionListener must have been set through startActivityForResult.
        permissionListener.callback(PERMISSIONS_GRANTED, "已经授权");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            // Requests all the passed permissions again, even if only one of them is missing.
            if (this.mChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions);
                return;
            } else {
                // When everything is already granted, this finishes with PERMISSIONS_GRANTED but
                // does not call the listener, which is only called from
                // onRequestPermissionsResult.
                allPermissionsGranted();
                isRequireCheck = true;
                return;
            }
        }
        // Sets the flag again after a skipped check, so the next resume checks permissions.
        isRequireCheck = true;
    }
}
