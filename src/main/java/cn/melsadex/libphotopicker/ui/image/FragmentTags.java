/*
 * Tags for fragment transactions, each the simple class name of its fragment, so code that adds a
 * fragment and code that looks it up use the same string.
 */
package cn.melsadex.libphotopicker.ui.image;

import cn.melsadex.libphotopicker.ui.fragment.AlbumListFragment;
import cn.melsadex.libphotopicker.ui.fragment.ImageListFragment;
import cn.melsadex.libphotopicker.ui.fragment.PreviewFragment;

public final class FragmentTags {
    public static final String imageListTag = ImageListFragment.class.getSimpleName();
    public static final String previewTag = PreviewFragment.class.getSimpleName();
    public static final String albumListTag = AlbumListFragment.class.getSimpleName();
}
