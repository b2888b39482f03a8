/*
 * Returns the process's Application object, fetched once by reflection on
 * android.app.ActivityThread.currentApplication() and kept in a static field. On the main thread
 * the lookup runs directly. From any other thread the lookup is posted to the main looper, and the
 * caller waits on the handler's monitor until the posted task notifies or 500 ms pass. It then
 * returns whatever the field holds.
 */
package com.google.android.exoplayer.b.a;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class CurrentApplication {
    static final String TAG = CurrentApplication.class.getSimpleName() ;
    /**
     * Cached result. Once it is non-null, every later call returns it without a lookup. It is
     * written on the main thread and read by callers on any thread.
     */
    private static Application application ;
    public static Application getApplication() {
        if(application != null)
            return application ;
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            application = loadApplication();
            return application ;
        } else {
            // load on the main thread and wait for it at most 500 ms
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    application = loadApplication();
                    synchronized (handler){
                        handler.notifyAll();
                    }
                }
            });

            // The posted task must take this same monitor before it can notify. If the task
            // finishes before this block is entered, its notifyAll is not seen here, and the wait
            // runs the full 500 ms.
            synchronized (handler) {
                try {
                    handler.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return application ;
        }
    }

    private static Application loadApplication() {
        try {
            Class ActivityThread = Class.forName( "android.app.ActivityThread" );
            Method currentApplicationMethod = ActivityThread.getMethod("currentApplication");
            // currentApplication is static, so invoke gets a null receiver. Any reflective failure
            // is printed and becomes a null result.
            Application app = (Application) currentApplicationMethod.invoke(null);
            return app ;
        } catch (Exception e) {
            e.printStackTrace();
            return null ;
        }
    }
}
