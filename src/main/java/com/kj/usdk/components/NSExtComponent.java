/*
 * Base for a channel's extra features. Subclasses must provide the app id, role submission and VIP
 * lookup. isFuncSupported and realName have defaults that report no support.
 */
package com.kj.usdk.components;

import android.app.Activity;

import com.kj.usdk.USdk;
import com.kj.usdk.USdkStatusCode;
import com.kj.usdk.bean.NSRoleInfo;
import com.kj.usdk.bean.RealNameResult;

/**
 * 渠道的扩展功能
 */
public abstract class NSExtComponent {
    public abstract String getCurrentAppId();

    public abstract void submitLoginGameRole(Activity activity, NSRoleInfo roleInfo);

    public abstract void vipinfo(Activity activity, String sid);

    public boolean isFuncSupported(int funcId) {
        return false;
    }

    /**
     * 渠道不支持实名认证时，直接回调认证失败
     */
    public void realName(Activity activity, String uid) {
        // Reports failure with an empty RealNameResult, so age is 0 and isRealName is false.
        USdk.getInstance().onRealNameCallBack(USdkStatusCode.REAL_NAME_FAIL, activity, new RealNameResult());
    }
}
