// Stand-in for Tencent YSDK (not served by any registry): Midas billing result listener.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
