/*
 * Decodes an image file at a reduced size so that neither side exceeds 1000 pixels: it reads the
 * bounds first, then decodes with a power-of-two sample size.
 */
package com.melsadex.join.homed.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageDecoder {
    public static int sampleSize;

    public static Bitmap decodeLargeBitmap(String imageUrl) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(new File(imageUrl)));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();

        //get Scale
        int scale = 0;
        // For 4000x3000, one shift gives 2000x1500 and two shifts give 1000x750, so scale is 2 and
        // inSampleSize is 4; a side of exactly 1000 needs no shift.
        while ((options.outWidth >> scale) > 1000
                || (options.outHeight >> scale) > 1000) {
            scale++;
        }
        is = new BufferedInputStream(new FileInputStream(new File(
                imageUrl)));
        options.inSampleSize = (int) Math.pow(2.0, scale);
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bitmap;
    }
}
