/*
 * Lists the images in the device's external media store as ImageItem objects, newest first. A
 * lazily created single instance keeps the content resolver from the first init call, so init must
 * run before getImages. A scan first reads the thumbnail table into a map from image id to
 * thumbnail path. It then walks the media table sorted by modification time, builds one item per
 * row with its thumbnail looked up by id, and reverses the list. getImages rescans when forced or
 * when nothing has been loaded yet.
 */
package com.melsadex.join.homed.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MediaImageLoader{

    private MediaImageLoader(){}
    final String tag = getClass().getSimpleName();
    /**
     * Created on the first getInstance call without locking; every caller shares it and its image
     * list.
     */
    private static MediaImageLoader instance;

    public static MediaImageLoader getInstance() {
        if (instance == null) {
            instance = new MediaImageLoader();
        }
        return instance;
    }

    Context context;
    ContentResolver resolver;
    /**
     * Maps each image id, as a decimal string, to its thumbnail file path; readThumbnails fills it
     * and scanImages reads it.
     */
    HashMap<String, String> thumbnailPaths = new HashMap<>();
    List<HashMap<String, String>> thumbnailRows = new ArrayList<>();
    HashMap<String, Object> extraData = new HashMap<>();
    /**
     * One list object serves the whole lifetime of the instance; a rescan clears and refills it,
     * so lists returned earlier change as well.
     */
    List<ImageItem> images = new ArrayList<>();
    boolean loaded = false;

    /**
     * Get thumbnails, load all thumbnail path to map{"image_id", ".../thumb_xxx.jpg"}
     *
     * @param cursor
     */
    private void readThumbnails(Cursor cursor) {
        // An empty cursor leaves the map unchanged. When two thumbnail rows share an image id, the
        // later row's path replaces the earlier one.
        if (cursor.moveToFirst()) {
            int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int image_id = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int place = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int id2 = cursor.getInt(imageIdColumn);
                int id = cursor.getInt(image_id);
                String url = cursor.getString(place);
                // Keys from earlier scans stay in the map; only ids seen again are overwritten.
                thumbnailPaths.put(id + "", url);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Get thumbnails
     */
    private void queryThumbnails() {
        String[] projection = {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };

        // Queries every thumbnail on external storage, with no filter and no sort order.
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        readThumbnails(cursor);
        cursor.close();
    }


    /**
     * Get all images in sd card
     *
     * @param force
     * @return
     */
    public List<ImageItem> getImages(boolean force) {
        // Equivalent to force || !loaded: without force, the scan runs only once per instance.
        if (force || (!force && !loaded)) {
            scanImages();
        }
        return images;
    }

    public void init(Context context) {
        // Only the first context is kept, and later calls with another context change nothing.
        // AlbumActivity passes the application context.
        if (this.context == null) {
            this.context = context;
            this.resolver = this.context.getContentResolver();
        }
    }

    /**
     * Get images in sd card
     * use thumb as preview
     */
    void scanImages() {
        long start = System.currentTimeMillis();
        // Thumbnails are read before the media rows so that each item can find its thumbnail by
        // id.
        queryThumbnails();
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
        };

        // a rescan starts from an empty list so images are not listed twice
        images.clear();

        // Sorted by DATE_MODIFIED in ascending order, the default direction; the reverse below
        // turns this into newest first.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED);
        if (cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int displayColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int bucket = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
            int picasaId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.PICASA_ID);
            int date_modified = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);

            int total = cursor.getCount();

            do {
                // Every column is read as a string, numeric ones included.
                String id = cursor.getString(idColumn);
                String display = cursor.getString(displayColumn);
                String path = cursor.getString(dataColumn);
                String title = cursor.getString(titleColumn);
                String size = cursor.getString(sizeColumn);
                String bucketName = cursor.getString(bucket);
                String bucketId1 = cursor.getString(bucketId);
                String picasaId1 = cursor.getString(picasaId);
                String date = cursor.getString(date_modified);
                Log.i(tag, id + ", bucketId: " + bucketId1 + ", picasaId: " + picasaId1
                        + " name:" + display + " path:" + path + " title: " + title
                        + " size: " + size + " bucket: " + bucketName + "  date_modified: " + date + "---");

                ImageItem item = new ImageItem();
                item.imageId = id;

                item.imagePath = path;
                // The media _ID matches the IMAGE_ID key stored by readThumbnails; an id with no
                // match gives null.
                item.thumbnailPath = thumbnailPaths.get(id);
                item.date_modified = date;
                images.add(item);

            } while (cursor.moveToNext());
        }


        cursor.close();
        Iterator<ImageItem> iterator = images.iterator();


        // Reverses the ascending order from the query, so index 0 holds the most recently modified
        // image.
        Collections.reverse(images);

        for (ImageItem item : images) {
            Log.d(tag, "----- " + item.imageId + ", " + item.imagePath + ", " + item.thumbnailPath + "  tiem:  " + item.date_modified);

        }

        // Marks the list as filled, so getImages without force skips further scans.
        loaded = true;
    }

}
