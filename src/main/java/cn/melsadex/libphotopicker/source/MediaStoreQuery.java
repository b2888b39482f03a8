/*
 * Reads JPEG and PNG image paths from the external MediaStore images table through the context's
 * ContentResolver and wraps them as unselected PhotoEntity items or as per-folder AlbumEntity
 * groups. queryAllPhotos returns the newest 500 images. queryAlbumPhotos returns either those
 * newest 500, for an album named "Recently", or only the images directly inside one album folder.
 * queryAllAlbums groups every image by folder, reading the images 500 rows at a time in
 * queryAlbumMap. Every query sorts by modification date, newest first.
 */
package cn.melsadex.libphotopicker.source;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;
import cn.melsadex.libphotopicker.ui.image.LogUtil;

import java.io.File;
import java.util.HashMap;

/**
 * MediaStore查询
 */
public final class MediaStoreQuery {
	private Context context;
	public MediaStoreQuery(Context context){
		this.context = context;
	}
	/**
	 * 查询出所有的图片
	 * @return 照片路径
	 */
	public ResultList<PhotoEntity> queryAllPhotos() {
		LogUtil.log("PhotoPicker ,queryAllPhotos");
		ResultList<PhotoEntity> resultList = new ResultList<PhotoEntity>();
		Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		//这个Projection是一个列，查询的时候只查询这个列
		String[] projection = { MediaStore.Images.Media.DATA };
		//查询的时候有“数据格式”的限制，只查询这两种格式
		String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=?";
		//查询的结果是按照图片最后一次修改的时间降序排列
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        //限制查询出来的结果有500条
        String limit = " limit " + 500;

		// The limit is appended to the sort-order string, so the provider receives an order clause
		// such as "date_modified desc limit 500".
		Cursor mCursor  = context.getContentResolver().query(photoUri, projection, selection, new String[]{ "image/jpeg", "image/png" }, orderBy+limit );
		boolean flag = isCursorValid(mCursor);
		// A null cursor and a cursor with zero rows both make this return null rather than an
		// empty list.
		if(!flag){
			return null;
		}
		LogUtil.log("PhotoPicker,mCursor is avaliable");
		for (int i = 0; i < mCursor.getCount(); i++)
		{
			mCursor.moveToPosition(i);
			String path = mCursor.getString(0);
			// Rows with a null or empty path are skipped, so the list can be shorter than the
			// cursor count.
			if (!TextUtils.isEmpty(path))
			{
				PhotoEntity photoEntity = new PhotoEntity(path, false);
				resultList.items.add(photoEntity);
			}
		}
		mCursor.close();
		return resultList;
	}
	/**
	 * @param topImage 一个AlbumEntity
	 * @return topImage对应的文件夹内所有的照片
	 */
	public ResultList<PhotoEntity> queryAlbumPhotos(AlbumEntity topImage) {
		ResultList<PhotoEntity> photoItems = new ResultList<PhotoEntity>();

		Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if(context == null){
			return null;
		}
		if (topImage == null)
		{
			return null;
		}
		String selection = null;
		String[] projection = null;
		String[] selectArgs = null;
		String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
		Cursor mCursor = null;
		ContentResolver cr = context.getContentResolver();
		int count = 0;
		//“最近照片”只按数据格式查询
		LogUtil.log("查询条件是:"+topImage.mAlbumFolder.getAbsolutePath());
		// An album is treated as "Recently" by its exact name only, and it gets the newest 500
		// images from any folder.
		if("Recently".equals(topImage.mFolderName)){
			projection = new String[] { MediaStore.Images.Media.DATA};
			selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
			selectArgs = new String[]{  "image/jpeg", "image/png" };
			orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
			//只用查询最新的500条就可以了
			orderBy = orderBy + " LIMIT 500";
		}else{
			projection = new String[] { MediaStore.Images.Media.DATA};
			selection = "(" + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?)";
			selection = selection + " AND " + MediaStore.Images.Media.DATA + " LIKE ?";
			// LIKE with the folder path plus % also matches subfolders and prefix-sharing
			// siblings, for example /sdcard/DCIM matches /sdcard/DCIM2/a.jpg, so the rows are
			// filtered again below.
			selectArgs = new String[]{  "image/jpeg", "image/png", topImage.mAlbumFolder.getAbsolutePath() + "%" };
			orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
		}
		mCursor = cr.query(photoUri, projection, selection, selectArgs, orderBy);
		if(mCursor == null){
			return null;
		}
		count = mCursor.getCount();
		LogUtil.log("查到的该相册的图片的数量是"+count);
		// Returns null when nothing matches, the same as queryAllPhotos does.
		if (count == 0)
		{
			return null;
		}
		for (int i = 0; i < count; i++)
		{
			mCursor.moveToPosition(i);
			String path = mCursor.getString(0);
			PhotoEntity photoEntity = new PhotoEntity(path, false);
			if("Recently".equals(topImage.mFolderName)){
				photoItems.items.add(photoEntity);
			}else{
				File imageFile = new File(path);
				// Keeps only images whose parent folder equals the album folder exactly, which
				// drops the subfolder and sibling matches let through by LIKE.
				if (imageFile.getParentFile().getAbsolutePath().equals(topImage.mAlbumFolder.getAbsolutePath()))
				{
					photoItems.items.add(photoEntity);
				}
			}
		}
		mCursor.close();
		return photoItems;
	}

	/**
	 * True only for a non-null cursor that has at least one row.
	 */
	public boolean isCursorValid(Cursor cursor)
	{
		if ((cursor != null) && (cursor.getCount() > 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * @return  相册
	 * HashMap<String,AlbumEntity>
	 * String:相册文件夹路径	AlbumEntity:对应相册
	 */
	public HashMap<String,AlbumEntity> queryAlbumMap(){
		LogUtil.log("PhotoPicker,queryAllPhotosAndAlbums");
		String countselection = null;//下面是查询图片数量
		String countselectionArgs[] = null;
		String projection = null;
		//这里只是查询所以图片的数量就可以了
		projection = "COUNT(*) ";
		countselection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
		countselectionArgs = new String[] { "image/jpeg", "image/png" };
		//这是得到总共的图片的uri
		Uri countUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		HashMap<String,AlbumEntity> mAlbumMap = null;
		ContentResolver mResolver = context.getContentResolver();
		Cursor countCursor = mResolver.query(countUri, new String[]{ projection }, countselection, countselectionArgs, null);
		if (!isCursorValid(countCursor)){
			LogUtil.log("PhotoPicker,countCursor is invalid");
			return null;
		}
		countCursor.moveToFirst();
		int photoCount = countCursor.getInt(0);
		countCursor.close();
		if (photoCount == 0){
			LogUtil.log("PhotoPicker,photoCount is 0");
			return null;
		}
		int startOffset = 0;
		int limitOffset = 500;
		mAlbumMap = new HashMap<String,AlbumEntity>();
		// Reads 500 rows per query using "limit offset,count". For example, 1200 images are read
		// at offsets 0, 500 and 1000, and the last page holds 200 rows.
		while (startOffset < photoCount){
			String limit = " limit " + startOffset + "," + limitOffset;
			Cursor mCursor = mResolver.query(countUri, new String[]{ MediaStore.Images.Media.DATA }, countselection, countselectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc" + limit);

			if (!isCursorValid(mCursor)){
				LogUtil.log("PhotoPicker,mCursor is invalid");
				// A null or empty page discards every album gathered so far and makes the method
				// return null.
				return null;
			}
			int count = mCursor.getCount();
			// The offset advances by the number of rows actually returned, and the loop ends once
			// it reaches the counted total.
			startOffset += count;
			if (count == 0){
				continue;
			}
			for (int i = 0; i < count; i++)
			{
				mCursor.moveToPosition(i);
				String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

				PhotoEntity photo = new PhotoEntity();
				photo.setPath(path);

				File imageFile = new File(path);
				File folder = imageFile.getParentFile();
				String folderPath = folder.getAbsolutePath();
				// Because rows arrive newest first, the first image seen in a folder becomes its
				// cover, and later images only raise the count.
				if (mAlbumMap.containsKey(folderPath))
				{
					mAlbumMap.get(folderPath).mImageCounts++;
				}else
				{
					// A folder missing from disk gets no album entry. Each later image from that
					// folder is checked again, since no key was stored for it.
					if (folder.exists())
					{
						AlbumEntity album = new AlbumEntity();

						album.mAlbumFolder = folder;
						album.mFolderName = folder.getName();
						album.mImageCounts = 1;
						album.mTopImagePath = path;
						mAlbumMap.put(folderPath, album);
					}
				}
			}

			mCursor.close();
		}
		return mAlbumMap;
	}
	/**
	 * @return 所有相册
	 */
	public ResultList<AlbumEntity> queryAllAlbums() {
		LogUtil.log("PhotoPicker,queryAllAlbums");
		ResultList<AlbumEntity> albumItems = new ResultList<AlbumEntity>();

		HashMap<String,AlbumEntity> albumMap = queryAlbumMap();
		if (albumMap == null)
		{
			// When no albums are found, an empty list is returned rather than null, unlike the
			// photo queries.
			return albumItems;
		}

		// Albums come out in HashMap iteration order, not sorted by date or by name.
		for (String key : albumMap.keySet())
		{
			LogUtil.log("PhotoPicker,mPath is " + key);
			albumItems.items.add(albumMap.get(key));
		}

		return albumItems;
	}

}
