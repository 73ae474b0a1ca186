// Stand-in for Tencent YSDK (not served by any registry): the side-bar icon, only remembered.
package com.tencent.ysdk.module.icon;

public class IconApi {

    private static final IconApi INSTANCE = new IconApi();

    /** Test hook: true after loadIcon, false after hideIcon. */
    public boolean iconShown;

    public static IconApi getInstance() {
        return INSTANCE;
    }

    public void loadIcon() {
        iconShown = true;
    }

    public void hideIcon() {
        iconShown = false;
    }
}
