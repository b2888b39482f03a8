package cn.melsadex.android.net.imgcache;

/**
 * The ways an image fetch may keep what it fetched.
 */
public class ImageFetchTask {
    public enum CachePolicy {
        /** kept in memory only, never written to disk */
        MEM_ONLY
    }
}
