package com.melsadex.join.homed.mobile;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open player screens, so a new player can close the ones before it (finishAll) and each
 * screen leaves the list when it is destroyed.
 */
public class ActivityTracker {
    private static List<Activity> activities;
    /** The application context of the last player screen that attached. */
    private static Context context;

    public static void init() {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
    }

    public static void addActivity(Activity activity) {
        init();
        activities.add(activity);
    }

    public static void attachContext(Context c) {
        context = c.getApplicationContext();
    }

    public static void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    public static void finishAll() {
        if (activities == null) {
            return;
        }
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
