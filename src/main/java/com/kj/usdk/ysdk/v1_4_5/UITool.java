/*
 * Builds the login and payment views in code instead of from layout resources. The login view
 * holds two buttons whose clicks call the caller's UIListener with 1 for QQ and 2 for WeChat. The
 * pay view lists the product, amount and balance as three text lines. getTool returns one lazily
 * created instance.
 */
package com.kj.usdk.ysdk.v1_4_5;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 用代码构建登录和支付界面
 */
public class UITool {

	private static UITool tool = null;

	public interface UIListener {
		void callback(int flag);
	}

	public static UITool getTool() {
		if (tool == null) {
			tool = new UITool();
		}
		return tool;
	}

	/**
	 * QQ登录按钮回调1，微信登录按钮回调2；横屏时两个按钮并排
	 */
	public View loginlayout(Activity activity, boolean landscape, final UIListener listener) {
		LinearLayout layout = new LinearLayout(activity);
		// In landscape each button gets width 0 and weight 1, so the row is split equally between
		// the two buttons. In portrait each button spans the full width, one above the other.
		layout.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// setPadding takes raw pixels, so the 40 is not scaled for screen density.
		layout.setPadding(40, 40, 40, 40);
		layout.addView(button(activity, "QQ登录", 1, listener), new LinearLayout.LayoutParams(
				landscape ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(button(activity, "微信登录", 2, listener), new LinearLayout.LayoutParams(
				landscape ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return layout;
	}

	private Button button(Activity activity, String text, final int flag, final UIListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the fixed flag bound when the button was made. A null listener
				// only fails at click time.
				listener.callback(flag);
			}
		});
		return button;
	}

	/**
	 * 商品、金额和余额，单位：元
	 */
	public View paylayout(Activity activity, String productName, int amount, int balance) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		// Amount and balance are printed as given, followed by 元, so callers must pass yuan. For
		// example, PayTest's 600 price shows as "金额：6元".
		String[] lines = { "商品：" + productName, "金额：" + amount + "元", "余额：" + balance + "元" };
		for (String line : lines) {
			TextView text = new TextView(activity);
			text.setText(line);
			layout.addView(text);
		}
		return layout;
	}
}
