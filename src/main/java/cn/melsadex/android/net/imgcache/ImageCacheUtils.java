package cn.melsadex.android.net.imgcache;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Empties the image caches: memory at once (on the main thread), disk in the background.
 */
public class ImageCacheUtils {

    public static void clearCache(Context context) {
        final Glide glide = Glide.get(context.getApplicationContext());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }, "ImageCacheUtils").start();
    }
}
