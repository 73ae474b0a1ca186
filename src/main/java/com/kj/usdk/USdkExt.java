/*
 * Singleton that starts a VIP info request through the extension component USdk provides and
 * relays the answer. getVipInfo stores the listener and then asks the component. The result comes
 * back through getVipInfoCallBack, which passes it to that listener.
 */
package com.kj.usdk;

import android.app.Activity;

import com.kj.usdk.tool.NSLog;

/**
 * SDK 的扩展接口（VIP 信息等）
 */
public final class USdkExt {
    private static USdkExt instance = null;
    private USdkListener<String> viplistener = null;

    private USdkExt() {
    }

    public static USdkExt getInstance() {
        if (instance == null) {
            instance = new USdkExt();
        }
        return instance;
    }

    /**
     * 获取VIP信息
     */
    public void getVipInfo(Activity activity, String sid, USdkListener<String> viplistener) {
        NSLog.getInstance().i("=====getVipInfo=====sid:>" + sid);
        // Only the latest listener is kept, so a second request replaces the first caller's
        // callback.
        this.viplistener = viplistener;
        USdk.getInstance().newNSExtComp().vipinfo(activity, sid);
    }

    public void getVipInfoCallBack(int state, String data) {
        NSLog.getInstance().i("====VIP回调信息====" + state + " data:>" + data);
        if (viplistener != null) {
            viplistener.callback(state, data);
        }
    }
}
