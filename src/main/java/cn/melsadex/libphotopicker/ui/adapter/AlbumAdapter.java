/*
 * List adapter showing one row per album: a cover drawn by BitmapLoader from the album's top image
 * path, the folder name and the image count. Rows are recycled through a view holder kept in each
 * row's tag.
 */
package cn.melsadex.libphotopicker.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.libphotopicker.R;
import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.ui.image.BitmapLoader;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    private List<AlbumEntity> albums;
    private LayoutInflater inflater;
    private BitmapLoader imageLoader;

    /**
     * The list is kept by reference, so later changes to it appear once the adapter is told the
     * data changed.
     */
    public AlbumAdapter(Activity activity, List<AlbumEntity> list) {
        this.albums = list;
        inflater = LayoutInflater.from(activity);
        imageLoader = new BitmapLoader(activity);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder mHolder;
        // A recycled row already carries its holder in its tag, so the id lookups happen only when
        // a row is first inflated.
        if (convertView == null) {
            mHolder = new AlbumViewHolder();
            convertView = inflater.inflate(R.layout.layout_item_album,
                    parent, false);
            mHolder.cover = (ImageView) convertView
                    .findViewById(R.id.iv_directory_pic);
            mHolder.title = (TextView) convertView
                    .findViewById(R.id.tv_directory_name);
            mHolder.count = (TextView) convertView
                    .findViewById(R.id.tv_directory_nums);
            convertView.setTag(mHolder);
        } else {
            mHolder = (AlbumViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, because a recycled row still shows the previous
        // album's cover and text.
        imageLoader.display(albums.get(position).mTopImagePath, mHolder.cover,300,false,true,true);
        mHolder.title.setText(albums.get(position).mFolderName);
        // Concatenating with an empty string turns the count into the text shown.
        mHolder.count.setText("" + albums.get(position).mImageCounts);
        return convertView;
    }

    private static class AlbumViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView count;
    }
}
