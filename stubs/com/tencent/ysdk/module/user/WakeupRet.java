// Stand-in for Tencent YSDK (not served by any registry): wakeup (launch by another app) result.
package com.tencent.ysdk.module.user;

public class WakeupRet {

    /** 0 same account or no local one, 3303 another account (call YSDKApi.switchUser). */
    public int flag;
    public String msg = "";
}
