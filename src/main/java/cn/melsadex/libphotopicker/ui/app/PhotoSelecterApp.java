/*
 * Application subclass that runs the library's setup through LibInitializer as soon as the process
 * starts.
 */
package cn.melsadex.libphotopicker.ui.app;

import android.app.Application;

import cn.melsadex.libphotopicker.ui.image.LibInitializer;

public class PhotoSelecterApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LibInitializer.init(this);
    }
}
