/*
 * Implements MediaSource by passing each call unchanged to a MediaStoreQuery built from the given
 * context. A null returned by a photo query therefore reaches the caller as it is.
 */
package cn.melsadex.libphotopicker.source;

import android.content.Context;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;

public class ContextMediaSource implements MediaSource {
    private MediaStoreQuery query;

    public ContextMediaSource(Context context) {
        query = new MediaStoreQuery(context);
    }
    @Override
    public ResultList<PhotoEntity> queryAllPhotos() {
        return  query.queryAllPhotos();
    }

    @Override
    public ResultList<PhotoEntity> queryAlbumPhotos(AlbumEntity topImage) {
        return  query.queryAlbumPhotos(topImage);
    }

    @Override
    public ResultList<AlbumEntity> queryAllAlbums() {
        return query.queryAllAlbums();
    }
}
