// Stand-in for Tencent YSDK (not served by any registry): sharing, only keeps the callback.
package com.tencent.ysdk.module.share;

public class ShareApi {

    private static final ShareApi INSTANCE = new ShareApi();

    /** Test hook: the callback given to regShareCallBack. */
    public ShareCallBack shareCallBack;

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        shareCallBack = callBack;
    }
}
