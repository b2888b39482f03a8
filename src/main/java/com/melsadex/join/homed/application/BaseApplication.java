package com.melsadex.join.homed.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The application base of the shared library: sets up AppConfig at start (server addresses from
 * the settings, the saved session), keeps the activity in front and the program type tree of the
 * session. The app's own application class supplies what only it knows: the start-up work done
 * in the background and how to ask for a login.
 */
public abstract class BaseApplication extends Application {
    public static BaseApplication instance;

    /** The root of the program type tree loaded after login; null until loaded. */
    public TypeListObject.TypeChildren currentType;

    private WeakReference<Activity> currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
                onScreenResumed();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (getCurrentActivity() == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /** The activity last created or resumed, while it is alive; null otherwise. */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /** A screen of the app has resumed; the app's class may start what it could not start before. */
    protected void onScreenResumed() {
    }

    /**
     * Start-up work done off the main thread (InitializeService) or on first need, such as the
     * share helpers that take the app's own strategies; the app's class adds its own. None here.
     */
    public void onAppBackground() {
    }

    /** A screen asks the user to log in from the given context. */
    public abstract void onContextAttached(Context context);

    public static void setCurrentType(TypeListObject.TypeChildren type) {
        instance.currentType = type;
    }

    /** The program type of that name among the root's children, searched depth first; or null. */
    public static TypeListObject.TypeChildren findTypeByName(String name) {
        return instance.currentType == null ? null : findByName(instance.currentType.getChildren(), name);
    }

    private static TypeListObject.TypeChildren findByName(List<TypeListObject.TypeChildren> types, String name) {
        if (types == null) {
            return null;
        }
        for (TypeListObject.TypeChildren type : types) {
            if (TextUtils.equals(type.getName(), name)) {
                return type;
            }
            TypeListObject.TypeChildren found = findByName(type.getChildren(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
