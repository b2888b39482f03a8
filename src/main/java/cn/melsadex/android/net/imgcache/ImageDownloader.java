package cn.melsadex.android.net.imgcache;

import android.content.Context;

import java.io.OutputStream;

/**
 * Downloads images into streams in the background.
 */
public class ImageDownloader {
    private static ImageDownloader instance;
    private final ImageFetcher fetcher;

    private ImageDownloader(Context context) {
        fetcher = ImageFetcher.getInstance(context);
    }

    public static synchronized ImageDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownloader(context);
        }
        return instance;
    }

    /** Starts writing the image at url into out, which is closed when done. */
    public void download(final String url, final OutputStream out) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetcher.download(url, out);
            }
        }, "ImageDownloader").start();
    }
}
