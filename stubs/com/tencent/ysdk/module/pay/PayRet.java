// Stand-in for Tencent YSDK (not served by any registry): Midas billing result.
package com.tencent.ysdk.module.pay;

public class PayRet {

    public int ret;
    /** 0 paid, 1 cancelled, -1 unknown, 2 unpaid. */
    public int payState;
    public int flag;
    public String msg = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + ", msg=" + msg + "}";
    }
}
