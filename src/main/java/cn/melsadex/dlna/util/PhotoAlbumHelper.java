/*
 * Reads image data from the Android MediaStore and extracts video frames. getBucketNames first
 * runs loadThumbnails, which fills the instance's imageIds list and imagePaths map from the
 * mini-thumbnail table. It then collects distinct album (bucket) names with collectBucketNames,
 * and scans the images table again to add names not yet seen. extractVideoFrame is static and
 * stores each decoded frame in the shared frameCache, keyed by file path. The singleton from
 * getInstance is lazily created and holds the id and path collections across calls.
 */
package cn.melsadex.dlna.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melsadex.dlna_android_phone.AppLog;

public class PhotoAlbumHelper {
    private static final String TAG = "PhotoAlbumHelper";
    public static Map<String, Bitmap> frameCache = new HashMap<>();
    public static Map<String, Bitmap> thumbnailCache = new HashMap<>();
    private static PhotoAlbumHelper instance;
    public HashMap<String, String> imagePaths = new HashMap<String, String>();
    public List<String> imageIds = new ArrayList<String>();

    // 取视频文件的一帧并缓存到 frameCache
    public static Bitmap extractVideoFrame(String videoFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;

        try {
            retriever.setDataSource(videoFile);
            frame = retriever.getFrameAtTime();
            // Stores whatever getFrameAtTime returned, so a null frame is cached under that path.
            frameCache.put(videoFile, frame);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return frame;
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static PhotoAlbumHelper getInstance() {
        if (instance == null) {
            instance = new PhotoAlbumHelper();
        }
        return instance;
    }


    /**
     * Appends each row's image id, as a string, to imageIds and maps it to the row's data-column
     * path. Rows repeated across calls are appended to the list again, while the map entry is
     * simply overwritten; an empty cursor adds nothing.
     */
    private void readImageCursor(Cursor cursor) {
        int count;
        int image_id;
        String image_path;
        int image_idColumn;
        int dataColumn;
        if (cursor.moveToFirst()) {
            // Both column lookups are made once, on the first row, and reused for every row.
            image_idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                image_id = cursor.getInt(image_idColumn);
                image_path = cursor.getString(dataColumn);
                AppLog.log("PhotoAlbumHelper------> image_id: " + image_id + "iamge_path:" + image_path);
                imageIds.add(image_id + "");
                imagePaths.put(image_id + "", image_path);
            } while (cursor.moveToNext());

        }
    }

    /**
     * Works in three steps: thumbnails are loaded, bucketNames is seeded by collectBucketNames,
     * and the full images table, newest first, adds any missing names. Duplicate names are skipped
     * by the contains check, so first-seen order holds. Any exception ends the scan and returns
     * the names gathered so far.
     */
    public List<String> getBucketNames(ContentResolver cr) {
        this.loadThumbnails(cr);
        List<String> bucketNames = new ArrayList<String>();
        bucketNames = collectBucketNames(cr, bucketNames);
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        String where = null;
        String[] selectionArgs = null;
        int photoPathIndex;
        int bucketNameIndex;
        String bucketName;
        try {
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, "date_modified desc");
            if (cur.moveToFirst()) {
                photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                do {

                    // Takes the file name between the last '/' and the last '.'; for
                    // /sdcard/DCIM/IMG_1.jpg it is IMG_1. If no '.' follows the last '/',
                    // substring throws, and the outer catch ends the whole loop.
                    String name = cur.getString(photoPathIndex).substring(cur.getString(photoPathIndex).lastIndexOf("/") + 1, cur.getString(photoPathIndex).lastIndexOf("."));
                    // A name that is only spaces, as in /sdcard/DCIM/ .jpg, counts as empty and
                    // its bucket is skipped. In a do-while, continue still runs moveToNext.
                    if (name.replaceAll(" ", "").length() <= 0) {

                        AppLog.log("出现了异常图片的地址：cur.getString(photoPathIndex)=" + cur.getString(photoPathIndex));
                        AppLog.log("出现了异常图片的地址：cur.getString(photoPathIndex).substring=" + cur.getString(photoPathIndex).substring(cur.getString(photoPathIndex).lastIndexOf("/") + 1, cur.getString(photoPathIndex).lastIndexOf(".")));
                        continue;
                    }

                    bucketName = cur.getString(bucketNameIndex);

                    if (!bucketNames.contains(bucketName)) {
                        bucketNames.add(bucketName);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bucketNames;
    }

    /**
     * Adds each distinct bucket display name, newest images first, to the caller's list and
     * returns that same list. Exceptions are swallowed, and the cursor is closed in finally
     * whenever the query returned one.
     */
    public List<String> collectBucketNames(ContentResolver cr, List<String> bucketNames) {
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        int photoPathIndex;
        int bucketNameIndex;
        String bucketName;
        String orderBy = "date_modified desc";
        Cursor cur = null;
        try {
            cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
            if (cur.moveToFirst()) {
                photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                do {

                    bucketName = cur.getString(bucketNameIndex);

                    if (!bucketNames.contains(bucketName)) {
                        bucketNames.add(bucketName);
                        AppLog.log("----->bucketName" + bucketName);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return bucketNames;
    }


    /**
     * Queries the mini-kind thumbnails on external storage and feeds the rows to readImageCursor,
     * then closes the cursor. Each call appends to the helper's collections rather than replacing
     * them.
     */
    public void loadThumbnails(ContentResolver cr) {
        String[] projection = new String[]{
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };
        Cursor thumbnails = MediaStore.Images.Thumbnails.queryMiniThumbnails(
                cr, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Thumbnails.MINI_KIND,
                projection);

        readImageCursor(thumbnails);

        thumbnails.close();


    }

}
