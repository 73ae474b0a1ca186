/*
 * Forwards the game activity's lifecycle callbacks to registered IActivityListener instances.
 * init() takes the component currently held by USdk and registers it if it implements
 * IActivityListener. Each on* method then passes its arguments to every registered listener, in
 * the order they were added. Nothing is delivered until init() has run, and no listener is ever
 * removed from the private list.
 */
package com.kj.usdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.kj.usdk.components.IActivityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 把游戏 Activity 的生命周期分发给渠道组件
 */
final class USdkActivityProxy {
    private static USdkActivityProxy instance = null;
    /**
     * Registration order is delivery order; the contains check in init keeps one component from
     * being added twice.
     */
    private final List<IActivityListener> listeners = new ArrayList<IActivityListener>();

    private USdkActivityProxy() {
    }

    static USdkActivityProxy getInstance() {
        if (instance == null) {
            instance = new USdkActivityProxy();
        }
        return instance;
    }

    /**
     * Calling this again is harmless for the same component, which the contains check skips. A
     * different component is added next to the earlier ones.
     */
    void init() {
        Object component = USdk.getInstance().component;
        if (component instanceof IActivityListener && !listeners.contains(component)) {
            listeners.add((IActivityListener) component);
        }
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // With no listener registered the loop does nothing, so events that arrive before init()
        // are dropped.
        for (IActivityListener l : listeners) {
            l.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void onBackPressed(Activity activity) {
        for (IActivityListener l : listeners) {
            l.onBackPressed(activity);
        }
    }

    void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (IActivityListener l : listeners) {
            l.onConfigurationChanged(activity, newConfig);
        }
    }

    void onDestroy(Activity activity) {
        for (IActivityListener l : listeners) {
            l.onDestroy(activity);
        }
    }

    void onNewIntent(Activity activity, Intent intent) {
        for (IActivityListener l : listeners) {
            l.onNewIntent(activity, intent);
        }
    }

    void onPause(Activity activity) {
        for (IActivityListener l : listeners) {
            l.onPause(activity);
        }
    }

    void onRestart(Activity activity) {
        for (IActivityListener l : listeners) {
            l.onRestart(activity);
        }
    }

    void onResume(Activity activity) {
        for (IActivityListener l : listeners) {
            l.onResume(activity);
        }
    }

    void onStart(Activity activity) {
        for (IActivityListener l : listeners) {
            l.onStart(activity);
        }
    }

    void onStop(Activity activity) {
        for (IActivityListener l : listeners) {
            l.onStop(activity);
        }
    }
}
