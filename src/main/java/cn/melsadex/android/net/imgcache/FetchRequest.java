package cn.melsadex.android.net.imgcache;

import android.graphics.Bitmap;

/**
 * One image to fetch: its URL, how it may be kept, and the picture to show until it is there.
 */
public class FetchRequest {
    final String url;
    ImageFetchTask.CachePolicy cachePolicy;
    Bitmap loadingBitmap;

    FetchRequest(String url) {
        this.url = url;
    }

    public void setCachePolicy(ImageFetchTask.CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public void setLoadingBitmap(Bitmap loadingBitmap) {
        this.loadingBitmap = loadingBitmap;
    }
}
