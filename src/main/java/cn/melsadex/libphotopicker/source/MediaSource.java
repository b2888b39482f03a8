/*
 * Abstracts where photo and album lists come from. Every query returns a ResultList, though the
 * MediaStore-backed photo queries can return null.
 */
package cn.melsadex.libphotopicker.source;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;

public interface MediaSource {
	/**
	 * 查询所有的图片
	 */
	ResultList<PhotoEntity> queryAllPhotos();
	/**
	 * 查询相册的图片
	 * @param topImage  相册, 若为“最近照片”则查询最近的图片
	 * 否则查询topImage对应的文件夹
	 */
	ResultList<PhotoEntity> queryAlbumPhotos(AlbumEntity topImage);
	/**
	 * 查询所有相册
	 */
	ResultList<AlbumEntity> queryAllAlbums();
}
