package cn.melsadex.android.net.imgcache;

import android.content.Context;

/**
 * The fetcher that all views share.
 */
public class SharedImageFetcher {

    public static ImageFetcher getSharedFetcher(Context context) {
        return ImageFetcher.getInstance(context);
    }
}
