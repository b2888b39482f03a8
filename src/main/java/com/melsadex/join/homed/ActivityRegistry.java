package com.melsadex.join.homed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens of one purchase, kept by name so that the payment result can close them all.
 * A screen registered again under the same name replaces the earlier one.
 */
public class ActivityRegistry {
    private static final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();

    public static synchronized void register(Activity activity, String name) {
        activities.put(name, activity);
    }

    /** Finishes every registered screen that is still open and forgets them. */
    public static synchronized void finishAll() {
        List<Activity> open = new ArrayList<Activity>(activities.values());
        activities.clear();
        for (Activity activity : open) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
