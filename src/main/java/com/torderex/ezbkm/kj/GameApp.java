/*
 * Application subclass that only defers creation to the USdk application base.
 */
package com.torderex.ezbkm.kj;

import com.kj.usdk.USdkApplication;

public class GameApp extends USdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
