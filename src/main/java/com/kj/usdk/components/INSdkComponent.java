/*
 * Operations a channel component offers the SDK, each taking the current activity: setup, account
 * actions, exit, floating bar, payment, and access to its extension component.
 */
package com.kj.usdk.components;

import android.app.Activity;

import com.kj.usdk.bean.NSPayInfo;

/**
 * 渠道SDK组件
 */
public interface INSdkComponent {
    void initSDK(Activity activity);

    void login(Activity activity);

    void logout(Activity activity);

    void accountSwitch(Activity activity);

    void exit(Activity activity);

    void platform(Activity activity);

    void showToolBar(Activity activity);

    void hideToolBar(Activity activity);

    void pay(Activity activity, NSPayInfo payInfo);

    NSExtComponent getNSExtComponent();
}
