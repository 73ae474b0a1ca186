/*
 * Application base class that stores itself as the static instance in onCreate and hands itself to
 * USdk.newApplication. It also keeps a list of activities that callers add to and query.
 */
package com.kj.usdk;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的 Application，游戏的 Application 继承它
 */
public class USdkApplication extends Application {
    private static USdkApplication instance = null;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static USdkApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        USdk.getInstance().newApplication(this);
    }

    public boolean isExitList(Activity activity) {
        return activities.contains(activity);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
