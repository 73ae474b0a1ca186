// Stand-in for Tencent YSDK (not served by any registry): the sign-in platforms.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1),
    WX(2);

    private final int platform;

    ePlatform(int platform) {
        this.platform = platform;
    }

    /** The platform int: 1 for QQ, 2 for WeChat. */
    public int val() {
        return platform;
    }
}
