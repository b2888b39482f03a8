package com.melsadex.alarm.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context handed to AlarmManager2.init, for the module's code that has no
 * context of its own.
 */
public final class AlarmInit {
    private static Application application;

    private AlarmInit() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
