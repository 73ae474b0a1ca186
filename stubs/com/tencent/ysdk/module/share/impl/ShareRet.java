// Stand-in for Tencent YSDK (not served by any registry): share result.
package com.tencent.ysdk.module.share.impl;

public class ShareRet {

    public enum ShareType {
        QQ_FRIEND,
        QQ_ZONE,
        WX_FRIEND,
        WX_TIMELINE
    }

    public ShareType shareType = ShareType.QQ_FRIEND;
    public String extInfo = "";
    public int retCode;
    public String retMsg = "";
}
