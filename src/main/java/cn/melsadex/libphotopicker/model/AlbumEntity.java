/*
 * Mutable album record holding a cover image path, folder name, image count and folder. The
 * no-argument constructor leaves these null or zero so they can be filled in one field at a time.
 */
package cn.melsadex.libphotopicker.model;

import java.io.File;

/**
 * 相册实体,对应Android相册概念
 */

public class AlbumEntity {
	public String mTopImagePath;//相册的封面图,即列表中显示的时候文件夹的图片
	public String mFolderName;//相册名称
	public int mImageCounts;//相册内图片的数量
	public File mAlbumFolder;//相册的文件夹
	public AlbumEntity(){

	}
	public AlbumEntity(String topImagePath, String folderName, int counter, File folder)
	{
		mTopImagePath = topImagePath;
		mFolderName = folderName;
		mImageCounts = counter;
		mAlbumFolder = folder;
	}
}
