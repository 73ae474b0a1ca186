// Stand-in for Tencent YSDK (not served by any registry): the immersive icon, only remembers the feature asked for.
package com.tencent.ysdk.module.immersiveicon;

public class ImmersiveIconApi {

    private static final ImmersiveIconApi INSTANCE = new ImmersiveIconApi();

    /** Test hook: the last feature passed to performFeature. */
    public String lastFeature;

    public static ImmersiveIconApi getInstance() {
        return INSTANCE;
    }

    public void performFeature(String feature) {
        lastFeature = feature;
    }
}
