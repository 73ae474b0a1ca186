// Stand-in for Tencent YSDK (not served by any registry): relation query result (only printed by the callers).
package com.tencent.ysdk.module.user;

public class UserRelationRet {

    public int ret;
    public int flag;
    public String msg = "";

    @Override
    public String toString() {
        return "UserRelationRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + "}";
    }
}
