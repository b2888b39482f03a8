/*
 * Serializable record for one gallery image, filled by MediaImageLoader with the media id, file
 * path, thumbnail path and modification time, and stored by AlbumActivity through dbHelper.
 */
package com.melsadex.join.homed.photo;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String imageId;

    /**
     * Null when the thumbnail table had no row for this image's id.
     */
    public String thumbnailPath;

    public String imagePath;

    public int isSelected = 0;

    private Bitmap bitmap;

    public String date_modified;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
