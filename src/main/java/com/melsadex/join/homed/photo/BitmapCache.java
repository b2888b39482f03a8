/*
 * Loads bitmaps for image views off the main thread and keeps them in an in-memory map of soft
 * references keyed by path. load picks a key and serves a cached bitmap at once. Otherwise it
 * decodes on a new thread, stores the result through putCache and posts the callback to the
 * handler. loadScaledBitmap is the downsampling decoder used when a full local decode fails or
 * when no local path is given.
 */
package com.melsadex.join.homed.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.melsadex.join.homed.mobile.setting.FeedBackFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity {
    public interface ImageLoadCallback {
        public void onImageLoaded(ImageView image, Bitmap bitmap, Object... args);
    }

    public Handler handler = new Handler();
    public final String tag = this.getClass().getSimpleName();
    /**
     * Soft references let the garbage collector drop bitmaps under memory pressure, and load
     * treats a cleared reference as a miss. Access goes through the instance lock.
     */
    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Makes two passes over the file: the first reads only the dimensions, and the second decodes
     * at a power-of-two sample size that brings both sides to 256 or less.
     */
    public Bitmap loadScaledBitmap(String imageUrl) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(new File(imageUrl)));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();

        //get Scale
        int scale = 0;
        // For 3000x2000, shifting by 3 gives 375x250, which is still too wide, and shifting by 4
        // gives 187x125, so scale is 4 and inSampleSize is 16.
        while ((options.outWidth >> scale) > 256
                || (options.outHeight >> scale) > 256) {
            scale++;
        }
        is = new BufferedInputStream(new FileInputStream(new File(
                imageUrl)));
        options.inSampleSize = (int) Math.pow(2.0, scale);
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bitmap;
    }

    public void load(final ImageView imageView,
              final String localUrl,
              final String imageUrl,
              final BitmapCache.ImageLoadCallback callback) {
        if (TextUtils.isEmpty(localUrl) && TextUtils.isEmpty(imageUrl)) {
            Log.e(tag, "no paths pass in");
            return;
        }

        boolean useLocal = false;
        // A non-empty local path wins as both the cache key and the decode source; imageUrl is
        // then only a fallback.
        String key = imageUrl;
        if (!TextUtils.isEmpty(localUrl)) {
            key = localUrl;
            useLocal = true;

        } else if (TextUtils.isEmpty(imageUrl)) {
            return;
        }


        SoftReference<Bitmap> ref;
        synchronized (this) {
            ref = cache.get(key);
        }
        if (ref != null) {
            Bitmap bm = ref.get();
            if (bm != null) {
                if (callback != null) {
                    callback.onImageLoaded(imageView, bm, imageUrl);
                }
                imageView.setImageBitmap(bm);
                return;
            }
        }

        // Clears the view on a miss. This method does not set the view after decoding, so showing
        // the result is left to the callback.
        imageView.setImageBitmap(null);

        final boolean preferFile = useLocal;
        final String cacheKey = key;

        new Thread() {
            Bitmap bitmap = null;
            public void run() {
                try {
                    // Decodes the local file at full size first, then falls back to the
                    // downsampled decode of imageUrl if that yields null.
                    if (preferFile) {
                        bitmap = BitmapFactory.decodeFile(localUrl);
                        if (bitmap == null) {
                            bitmap = loadScaledBitmap(imageUrl);
                        }
                    } else {
                        bitmap = loadScaledBitmap(imageUrl);
                    }
                } catch (Exception e1) {
                }

                // Any failure, including the swallowed exceptions, falls back to
                // FeedBackFragment.previewBitmap.
                if (bitmap == null) {
                    bitmap = FeedBackFragment.previewBitmap;
                }

                putCache(cacheKey, bitmap);

                if (callback != null) {
                    // The handler was created together with this object, so the callback runs on
                    // that thread's looper rather than on the worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            callback.onImageLoaded(imageView, bitmap, imageUrl);
                        }

                    });
                }

            }
        }.start();
    }


    public synchronized void putCache(String url, Bitmap bitmap) {
        // Empty keys and null bitmaps are skipped, so a failed load with no preview bitmap leaves
        // nothing cached.
        if (TextUtils.isEmpty(url) || bitmap == null) return;
        cache.put(url, new SoftReference<Bitmap>(bitmap));
    }
}
