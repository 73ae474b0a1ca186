// Stand-in for Tencent YSDK (not served by any registry): crash-report extra data provider.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
