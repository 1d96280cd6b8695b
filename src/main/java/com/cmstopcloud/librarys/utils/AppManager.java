/*
 * Keeps one stack of open pages for the whole process, so pages can be closed one at a time or all
 * together. A page is only reachable here once it has called addActivity.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开的页面栈
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * Creates the shared instance lazily, checking twice so that the lock is only taken on the
     * first calls.
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null)
                    instance = new AppManager();
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移出栈并结束页面
     */
    public void finishActivity(Activity activity) {
        if (activity == null) return;
        activityStack.remove(activity);
        // Pages that are already finishing are only removed from the stack, so calling this from a
        // page's own closing path does not call finish a second time.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        // Loops over a copy because finishActivity removes entries from the stack, which would
        // otherwise break the iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            finishActivity(activity);
        }
    }
}
