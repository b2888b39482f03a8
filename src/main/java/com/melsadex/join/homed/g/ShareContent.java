package com.melsadex.join.homed.g;

import android.graphics.Bitmap;

/**
 * What one share sends: the program (id, title, description, type), its poster and picture, and
 * for a live room (type 22) the room id.
 */
public class ShareContent {
    public String description;
    public String id;
    public String title;
    public String posterDir;
    public int type;
    public String roomId;
    public String imageUrl;
    public Bitmap imageBitmap;
    public String extra;

    public ShareContent(String description, String id, String title, String posterDir, int type) {
        this.description = description == null ? "" : description;
        this.id = id;
        this.title = title;
        this.posterDir = posterDir;
        this.type = type;
    }
}
