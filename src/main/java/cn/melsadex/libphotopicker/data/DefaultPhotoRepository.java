package cn.melsadex.libphotopicker.data;

import android.content.Context;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;
import cn.melsadex.libphotopicker.source.ContextMediaSource;
import cn.melsadex.libphotopicker.source.MediaSource;

import java.util.List;

public class DefaultPhotoRepository implements PhotoRepository {
	private MediaSource mediaSource;
	public DefaultPhotoRepository(Context context) {
		mediaSource = new ContextMediaSource(context);
	}
	@Override
	public List<PhotoEntity> getAllPhotos() {
		// Throws NullPointerException when the query finds nothing, since queryAllPhotos returns
		// null then.
		return mediaSource.queryAllPhotos().items;
	}

	@Override
	public List<PhotoEntity> getAlbumPhotos(AlbumEntity topImage) {
		// Throws NullPointerException for a null album or an album with no images.
		return mediaSource.queryAlbumPhotos(topImage).items;
	}

	@Override
	public List<AlbumEntity> getAllAlbums() {
		// Never null here, because queryAllAlbums returns an empty list on failure.
		return mediaSource.queryAllAlbums().items;
	}
}
