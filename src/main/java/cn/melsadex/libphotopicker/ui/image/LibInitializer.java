package cn.melsadex.libphotopicker.ui.image;

import android.app.Application;

/**
 * Prepares the library when the process starts: the loader thread pool and the icon font.
 */
public class LibInitializer {

    public static void init(Application application) {
        MultiThreadTask.initExecutor();
        IconFont.getIconTypeface(application);
    }
}
