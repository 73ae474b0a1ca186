/*
 * A title-less dialog that hosts a view built by the caller, such as UITool's login buttons. The
 * back key cannot dismiss it, so the user has to leave through the view.
 */
package com.kj.usdk.ysdk.v1_4_5;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * 选择登录平台的弹框
 */
public class LoginWindow extends Dialog {

	public LoginWindow(Activity activity, View view) {
		super(activity);
		// The no-title feature has to be requested before setContentView, so these two calls
		// cannot swap places.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		setCancelable(false);
	}
}
