/*
 * Saves poster bitmaps as JPEG files in the shared DCIM directory and passes the saved files to
 * AppUtil share helpers, either one at a time or as a batch. It also lists and deletes image files
 * in the app's external cache directory. savePoster is the only method that writes files; the
 * other save methods build on the path it returns, which is null on failure.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PosterUtils {
	
	
	public static String savePosterPath(Context context, String posterName, Bitmap bm) {
		// The path is null when the write fails.
		String path = savePoster(context, posterName, bm);
		TextUtils.isEmpty(path);
		
		return path;
	}
	
	public static void deleteCachedPosters(Context context) {
		// The list is null when the cache directory cannot be listed, and empty when there is no
		// external cache dir; in both cases nothing is deleted.
		List<String> paths =  listCachedPosters(context);
		if (paths != null) {
			for (int i = 0; i < paths.size(); i++) {
				File file = new File(paths.get(i));
				if (file.isFile()) {
					file.delete();
				}
				file.exists();
			}
		}
		
	}
	
	public static void savePostersToGallery(Context context, ArrayList<String> posterNames, ArrayList<Bitmap> bitmaps) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		
		// Names and bitmaps are paired by index, so bitmaps needs at least as many entries as
		// posterNames. A poster whose save fails is left out, and the rest are still shared.
		for (int i = 0; i< posterNames.size(); i++) {
			String path = savePoster(context, posterNames.get(i), bitmaps.get(i));
			if (!TextUtils.isEmpty(path)) {
				uris.add(AppUtil.fileToUri(context, new File(path)));
			}
		}
		// All saved posters go to AppUtil in a single call, even when the list is empty.
		AppUtil.shareImages(context, uris);
	}
	
	public static String savePoster(Context context, String posterName, Bitmap bm) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// posterName, including its extension, is used as the file name inside DCIM; the content
		// written is always JPEG.
		File mFile = new File(dir, posterName);
		// Deleting first means a save with an existing name overwrites the old poster.
		if (mFile.exists()) {// 如果有同名文件存在，则删掉
               mFile.delete();
           }
           FileOutputStream fOut;
           try {
               fOut = new FileOutputStream(mFile);
               // JPEG quality is 90 on a 0 to 100 scale.
               bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
               fOut.flush();
               fOut.close();
               
               // Callers use this path of the written file to build a content Uri.
               return mFile.getPath();
           } catch (FileNotFoundException e) {
               e.printStackTrace();
               Log.w("GetBitmapResControl", "savePoster FileNotFoundException");
               
               return null;
           } catch (IOException e) {
               e.printStackTrace();
               Log.w("GetBitmapResControl", " savePoster IOException");
               return null;
           }
	}
	
	
	public static List<String> listCachedPosters(Context context) {
		List<String> paths = new ArrayList<>();
		if (context.getExternalCacheDir() == null) {
			return paths;
		}
		File folder = new File(context.getExternalCacheDir().toString() + File.separator);
		// Only direct children are scanned; subdirectories are not entered.
		File[] fs = folder.listFiles();
		if(fs==null)return null;
		for (int i = 0; i < fs.length; i++) {
			File tmp = fs[i];
			if (tmp.isFile()) {
               // The suffix is taken from the last dot of the full path and compared
               // case-insensitively. For example, "/cache/a.PNG" gives ".png" and is listed, while
               // "/cache/notes.txt" is not.
               int index = tmp.getPath().lastIndexOf(".");
               if (index > 0) {
               	String fileSuffix = tmp.getPath().substring(index);
               	if (fileSuffix.toLowerCase().equals(".jpg") || fileSuffix.toLowerCase().equals(".jpeg")
               			|| fileSuffix.toLowerCase().equals(".bmp") || fileSuffix.toLowerCase().equals(".png")
               			|| fileSuffix.toLowerCase().equals(".gif")) {
               		paths.add(tmp.getPath());
               	}
               	
               }
               
		    }
		}
		
		return paths;
	}
	
	public static void savePosterToGallery(Context context, String poster, Bitmap bm) {
		String path = savePoster(context, poster, bm);
		// The poster is shared only when the save succeeded.
		if (!TextUtils.isEmpty(path)) {
			AppUtil.shareImage(context, AppUtil.fileToUri(context, new File(path)));
		}
	}
}
