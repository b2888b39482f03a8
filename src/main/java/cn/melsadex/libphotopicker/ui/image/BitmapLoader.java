/*
 * Loads image files into ImageViews asynchronously, with a soft-reference memory cache and
 * optional JPEG copies in the app cache directory. display records in viewUrls the path each view
 * should show. loadBitmap then returns a memory hit at once, or tries the cached copy first when
 * file caching is on. Otherwise displayWithCallback reads the bounds and picks a sample size, and
 * decodeAndDisplay decodes, applies EXIF rotation, hands the bitmap to the callback and may cache
 * it. Each stage is a MultiThreadTask whose doInBackground and onPostExecute forward to typed
 * helpers, and each stage rechecks viewUrls so that results for a view rebound to another path are
 * dropped.
 */
package cn.melsadex.libphotopicker.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melsadex.libphotopicker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapLoader {

    /**
     * Keyed by source path. Soft references let the garbage collector clear entries, after which
     * get() returns null and the image is reloaded. Every access synchronizes on the map itself.
     */
    private HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
    private Context context;
    /**
     * Only the constructor reads this, so changing it afterwards leaves defaultBitmap as it was.
     */
    public int defaultImageRes = R.drawable.qraved_bg_default;
    private Bitmap defaultBitmap;

    /**
     * Holds the latest path requested for each view, or "" when display got null; each async step
     * compares its own path with this entry and stops on a mismatch.
     */
    private Map<ImageView, String> viewUrls = new HashMap<ImageView, String>();

    /**
     * When true, loadBitmap returns defaultBitmap as a placeholder during loading, and display
     * shows it without resizing.
     */
    public boolean useDefaultBitmap=false;

    public BitmapLoader(Context context) {
        this.context = context;
        defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), defaultImageRes);
    }

    /**
     * Returns the larger of the rounded ratios so both sides fit, or 1 if the image already fits.
     * Example: 2000 wide by 3000 high against 500x500 gives 4 and 6, so 6.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            return heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return 1;
    }


    /**
     * Flipped or transposed orientations, a missing tag and an unreadable file all map to 0
     * degrees.
     */
    public static int readExifRotation(String filePath) {
        try {
            ExifInterface exif =
                    new ExifInterface(filePath);
            int attr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (attr) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The source is recycled only if needRecycle is set and the rotated copy was created. On an
     * exception or out-of-memory error the original comes back unrecycled, and a null bitmap
     * returns null through the exception catch.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate, boolean needRecycle) {
        if (rotate == 0) return bitmap;
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, bitmap.getWidth() / 2, bitmap
                    .getHeight() / 2);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap
                    .getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != null && needRecycle) {
                bitmap.recycle();
            }
            return rotated;
        } catch (Exception exception) {
            exception.printStackTrace();
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    private void decodeAndDisplay(final BitmapFactory.Options options, final String path, final ImageView view, final int targetWidth, final boolean autoHeight, final boolean autoRotate, final boolean autoCacheFile, final ImageCallback callback) {

        // Sizes the view before decoding, using the full-size bounds still held in options.
        // Example: targetWidth 600 for a 1200x900 image gives 450; a 90-degree EXIF rotation with
        // autoRotate swaps the sides, giving 800.
        if (autoHeight && targetWidth > 0) {
            int rotate = readExifRotation(path);
            int h;
            if ((rotate == 90 || rotate == 270) && autoRotate) {
                h = targetWidth * options.outWidth / options.outHeight;
            } else {
                h = targetWidth * options.outHeight / options.outWidth;
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.height = h;
                view.setLayoutParams(lp);
            }
        }


        new MultiThreadTask() {
            protected Bitmap decodeInBackground(Void... params) {

                // the view may have been bound to another path in the meantime
                String url = viewUrls.get(view);
                if (!path.equals(url)) {
                    return null;
                }

                // The options come from displayWithCallback, so its inSampleSize and RGB_565 apply
                // here; a failed decode yields null, which rotateBitmap passes through.
                Bitmap mBitmap = decodeFileSafely(path, options);
                if (autoRotate) {
                    int rotate = readExifRotation(path);
                    if (rotate != 0) {
                        mBitmap = rotateBitmap(mBitmap, rotate, true);
                    }
                }
                // The bundled default drawable stands in, so a path that still matches always
                // yields a bitmap.
                if (mBitmap == null) {
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qraved_bg_default);
                }
                return mBitmap;
            }

            protected void showResult(final Bitmap result) {
                super.onPostExecute(result);

                String url = viewUrls.get(view);
                if (!path.equals(url)) {
                    return;
                }

                if (result == null) return;

                callback.onBitmapLoaded(result, view, path);

                final Context context = view.getContext();

                if (!autoCacheFile) return;
                new MultiThreadTask() {
                    protected Void saveInBackground(Void... voids) {

                        // Only the first bitmap for a path is kept; later decodes do not replace
                        // it.
                        synchronized (memoryCache) {
                            if (!memoryCache.containsKey(path)) {
                                memoryCache.put(path, new SoftReference<Bitmap>(result));
                            }
                        }

                        // The cache file is keyed by the file name plus a hash of the full path.
                        saveBitmapToCache(context, cacheFileName(path), result);
                        return null;
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        return saveInBackground((Void[]) params);
                    }
                }.executeOnPool(new Void[0]);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return decodeInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showResult((Bitmap) result);
            }
        }.executeOnPool(new Void[0]);

    }

    /**
     * Example: "/a/b/IMG.jpg" becomes the hex of the path's String.hashCode, "_", then "IMG.jpg",
     * so equal names in different folders get separate entries.
     */
    private static String cacheFileName(String path) {
        return Integer.toHexString(path.hashCode()) + "_" + new File(path).getName();
    }

    /**
     * A null bitmap returns false, and an existing file returns true without being rewritten, so
     * each entry is written once. The stream is closed in finally.
     */
    public static boolean saveBitmapToCache(Context context, String name, Bitmap bitmap) {
        if (bitmap == null) return false;

        File file = new File(context.getCacheDir().getAbsolutePath().concat("/" + name));
        if (file.exists()) return true;

        try {
            file.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }


    /**
     * Returns null instead of throwing for a null or under-four-character path, null options, a
     * non-file path, out-of-memory or any decoder exception.
     */
    private static Bitmap decodeFileSafely(String file, BitmapFactory.Options options) {
        if (file == null || file.length() < 4 || options == null) return null;
        try {
            if (new File(file).isFile()) {
                return BitmapFactory.decodeFile(file, options);
            } else {
                return null;
            }
        } catch (OutOfMemoryError tr){
            return null;
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * Returns what can be shown at once: a live cached bitmap, else defaultBitmap if
     * useDefaultBitmap, else null, with the real image arriving through callback. setBack carries
     * display's autoRotate, and save carries autoCacheFile.
     */
    private Bitmap loadBitmap(final String path, final ImageView view, final int targetWidth, final boolean autoHeight, final boolean setBack, final boolean save, final ImageCallback callback) {

        Bitmap bmp;
        synchronized (memoryCache) {
            bmp = memoryCache.containsKey(path) ? memoryCache.get(path).get() : null;
        }
        if (null != bmp) {
            return bmp;
        }

        if (path == null) return null;

        if (save) {

            final Context context = view.getContext();
            new MultiThreadTask() {
                protected Bitmap decodeInBackground(Void... params) {

                    // Cache files of 1000 bytes or less count as unusable and trigger the full
                    // decode.
                    File file = new File(context.getCacheDir().getAbsolutePath().concat("/" + cacheFileName(path)));
                    if (!file.exists()) return null;

                    long len = file.length();
                    if (len <= 1000) return null;

                    String url = viewUrls.get(view);
                    if (!path.equals(url)) {
                        return null;
                    }

                    try {
                        // The copy is decoded as stored, with no sampling or rotation, because it
                        // was written from the already processed bitmap.
                        return BitmapFactory.decodeFile(file.getAbsolutePath());
                    } catch (OutOfMemoryError ex) {
                        LogUtil.log(ex.getMessage());
                    } catch (Exception ex) {
                        // unreadable cache file: fall back to decoding the source
                    }
                    return null;
                }

                protected void showResult(final Bitmap result) {
                    super.onPostExecute(result);

                    String url = viewUrls.get(view);
                    if (!path.equals(url)) {
                        return;
                    }

                    // A missing or unreadable copy, or a null callback, falls back to the
                    // bounds-then-decode pipeline.
                    if (result == null || callback==null) {
                        displayWithCallback(path, view, targetWidth, autoHeight, setBack, save, callback);
                    } else {
                        callback.onBitmapLoaded(result, view, path);
                    }
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return decodeInBackground((Void[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    showResult((Bitmap) result);
                }
            }.executeOnPool(new Void[0]);

        } else {
            displayWithCallback(path, view, targetWidth, autoHeight, setBack, save, callback);
        }
        return useDefaultBitmap?defaultBitmap:null;
    }

    public void display(String url, ImageView imageView, int w, boolean hResize, boolean autoRotate, boolean autoCacheFile) {

        // Writing "" for null still replaces the old entry, so loads pending for the previous path
        // fail their check.
        if (url != null) {
            viewUrls.put(imageView, url);
        } else {
            viewUrls.put(imageView, "");
        }
        imageView.setImageDrawable(null);

        Bitmap bmp = loadBitmap(url, imageView, w, hResize, autoRotate, autoCacheFile, new ImageCallback() {
            @Override
            public void onBitmapLoaded(final Bitmap bmp, final ImageView imageView, String path) {
                // Posting to the view's queue applies the bitmap on the thread that owns the view.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bmp);
                    }
                });

            }
        });
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        }

        if (bmp == null) return;

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        // The placeholder never drives the height. Example: an 800x600 cached bitmap with w 400
        // gives 300.
        if (!hResize || lp == null || w <= 0 || bmp == defaultBitmap) return;

        int i = bmp.getHeight() * w / bmp.getWidth();
        lp.height = i;
        imageView.setLayoutParams(lp);
    }


    /**
     * The view must already map to path in viewUrls, or the first check stops the load.
     */
    public void displayWithCallback(final String path, final ImageView view, final int width, final boolean autoHeight, final boolean autoRotate, final boolean autoCacheFile, final ImageCallback callback) {
        new MultiThreadTask() {
            protected BitmapFactory.Options decodeBoundsInBackground(Void... params) {
                int[] size = new int[]{0, 0};

                String url = viewUrls.get(view);
                if (!path.equals(url)) {
                    return null;
                }

                // Bounds-only decoding fills outWidth and outHeight without pixels; the path is
                // checked again after it.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                url = viewUrls.get(view);
                if (!path.equals(url)) {
                    return null;
                }

                size = new int[] {options.outWidth, options.outHeight};

                // outWidth stays below 1 for a missing or undecodable file, ending the load with
                // nothing shown.
                if (size[0]<1) {
                    return null;
                }
                // Widths above 400 shrink to 70%, truncated, so 1000 becomes 700. For a 3000x2000
                // image that requests 700x466, and both ratios round to 4. A width of 0 or less
                // leaves sampling off.
                int decodedSize=width;
                if (width>400) {
                    decodedSize*=0.7;
                }

                if (decodedSize > 0) {
                    options.inSampleSize = calculateInSampleSize(options, decodedSize, options.outHeight * decodedSize / options.outWidth);
                }
                // These options go on to decodeAndDisplay, whose height calculation reads their
                // bounds. RGB_565 stores 2 bytes per pixel instead of 4, without alpha.
                options.inPurgeable = true;
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                return options;
            }

            protected void showResult(BitmapFactory.Options options) {
                super.onPostExecute(options);
        
                String url = viewUrls.get(view);
                if (!path.equals(url)) {
                    return;
                }

                if (options == null) return;
                decodeAndDisplay(options, path, view, width, autoHeight, autoRotate, autoCacheFile, callback);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return decodeBoundsInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showResult((BitmapFactory.Options) result);
            }
        }.executeOnPool(new Void[0]);
    }


    private interface ImageCallback {
        void onBitmapLoaded(final Bitmap bmp, final ImageView imageView, String path);
    }
}
