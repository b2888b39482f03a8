package cn.melsadex.libphotopicker.data;

import android.content.Context;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;
import cn.melsadex.libphotopicker.source.ContextMediaSource;
import cn.melsadex.libphotopicker.source.MediaSource;
import cn.melsadex.libphotopicker.source.ResultList;

import java.util.Collections;
import java.util.List;

public class DefaultPhotoRepository implements PhotoRepository {
	private MediaSource mediaSource;
	public DefaultPhotoRepository(Context context) {
		mediaSource = new ContextMediaSource(context);
	}
	@Override
	public List<PhotoEntity> getAllPhotos() {
		// Returns an empty list when the query finds nothing, since queryAllPhotos returns
		// null then.
		ResultList<PhotoEntity> photos = mediaSource.queryAllPhotos();
		return photos == null ? Collections.<PhotoEntity>emptyList() : photos.items;
	}

	@Override
	public List<PhotoEntity> getAlbumPhotos(AlbumEntity topImage) {
		// Returns an empty list for a null album or an album with no images.
		ResultList<PhotoEntity> photos = mediaSource.queryAlbumPhotos(topImage);
		return photos == null ? Collections.<PhotoEntity>emptyList() : photos.items;
	}

	@Override
	public List<AlbumEntity> getAllAlbums() {
		// Never null here, because queryAllAlbums returns an empty list on failure.
		return mediaSource.queryAllAlbums().items;
	}
}
