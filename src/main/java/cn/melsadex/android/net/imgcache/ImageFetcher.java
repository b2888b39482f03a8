package cn.melsadex.android.net.imgcache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images from URLs into views (through Glide, with its memory and disk caches), and
 * downloads an image into a stream.
 */
public class ImageFetcher {
    private static ImageFetcher instance;
    private final Context context;

    private ImageFetcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ImageFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFetcher(context);
        }
        return instance;
    }

    public void loadImage(String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** Fetches url and keeps it under key, so the same picture under another address is found again. */
    public void loadImage(String url, String key, ImageView view) {
        Glide.with(context).load(url).signature(new StringSignature(key)).into(view);
    }

    public FetchRequest createRequest(String url) {
        return new FetchRequest(url);
    }

    /** Shows the request's image in view: as its picture for an ImageView, else as its background. */
    public void loadImage(FetchRequest request, final View view) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(request.url);
        if (request.cachePolicy == ImageFetchTask.CachePolicy.MEM_ONLY) {
            builder = builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (request.loadingBitmap != null) {
            builder = builder.placeholder(new BitmapDrawable(context.getResources(), request.loadingBitmap));
        }
        if (view instanceof ImageView) {
            builder.into((ImageView) view);
        } else {
            builder.into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    view.setBackground(resource);
                }
            });
        }
    }

    /** Writes the image at url into out and closes it; false when that failed. Blocks: not on the main thread. */
    public boolean download(String url, OutputStream out) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
