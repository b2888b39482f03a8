/*
 * Lazily creates a singleton that configures Universal Image Loader's global instance and shows
 * images in ImageViews. The first getInstance call stores the context, builds and applies the
 * loader configuration, and builds default display options. Later calls return the same object and
 * ignore their context argument. displayImage loads each request through Glide with its own
 * placeholder and disk caching.
 */
package cn.melsadex.dlna.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.melsadex.dlna_android_phone.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoader {

    private static Context appContext;
    private static com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private static DisplayImageOptions displayOptions; // default

    private static ImageLoader instance;

    /**
     * The setup runs only while instance is null; the unsynchronized check lets concurrent first
     * calls each run it.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            instance = new ImageLoader();
            // LIFO processing loads the most recently requested images first; memory-cached
            // bitmaps are decoded to at most 96x120, and disk cache files are named by MD5 of the
            // URI.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                    .threadPriority(3) // 线程
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .memoryCacheExtraOptions(96, 120)
                    .build();

            imageLoader.init(config);

            // RGB_565 uses two bytes per pixel, and IN_SAMPLE_INT downsamples by an integer
            // factor, which keeps decoded bitmaps small.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_menu_archive)
                    .showImageForEmptyUri(R.drawable.ic_menu_archive)
                    .showImageOnFail(R.drawable.ic_menu_archive)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
        }
        return instance;
    }

    /**
     * The given context, not appContext, goes to Glide.with, which ties the request to that
     * context's lifecycle; RESULT caches only the transformed image on disk.
     */
    public void displayImage(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .crossFade()
                .placeholder(R.drawable.ic_menu_archive)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(view);
    }
}
