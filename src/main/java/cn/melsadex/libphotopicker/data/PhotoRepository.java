/*
 * Supplies the picker with plain lists of all photos, of one album's photos, and of albums.
 */
package cn.melsadex.libphotopicker.data;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;

import java.util.List;

/**
 * 仓库
 * 提供图片与相册数据
 */
public interface PhotoRepository {
	List<PhotoEntity> getAllPhotos();
	List<PhotoEntity> getAlbumPhotos(AlbumEntity album);
	List<AlbumEntity> getAllAlbums();
}
