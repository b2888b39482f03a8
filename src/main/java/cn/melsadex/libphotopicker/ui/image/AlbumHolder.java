/*
 * Static slot holding one AlbumEntity that any code in the process can read or replace.
 */
package cn.melsadex.libphotopicker.ui.image;

import cn.melsadex.libphotopicker.model.AlbumEntity;

public class AlbumHolder {
    public static AlbumEntity currentAlbum;
}
