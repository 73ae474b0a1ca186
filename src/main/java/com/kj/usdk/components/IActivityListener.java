/*
 * Callbacks that mirror activity lifecycle events. USdkActivityProxy forwards each event to a
 * component that implements this, passing the activity and the event's arguments.
 */
package com.kj.usdk.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 需要游戏 Activity 生命周期的渠道组件实现此接口
 */
public interface IActivityListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
