package com.melsadex.join.homed.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melsadex.join.homed.mobile.R;

import java.util.List;

/**
 * The album grid: each cell shows an image's thumbnail (its own file when it has none) through
 * BitmapCache, with a toggle over it and a mark that is shown while the image is chosen. An image
 * starts chosen when its path is among the chosen items handed in; each toggle is reported to the
 * select listener with the cell's position.
 */
public class PhotoGridAdapter extends BaseAdapter {

    public interface PhotoSelectListener {
        void onSelectChanged(ToggleButton toggleButton, int position, boolean isChecked, TextView bk);
    }

    private final Context context;
    private final List<ImageItem> items;
    private final List<ImageItem> selectedItems;
    private final BitmapCache cache = new BitmapCache();
    private PhotoSelectListener selectListener;

    private final BitmapCache.ImageLoadCallback callback = new BitmapCache.ImageLoadCallback() {
        @Override
        public void onImageLoaded(ImageView image, Bitmap bitmap, Object... args) {
            // A recycled cell may show another image by now: only the one it was asked for is set.
            if (image != null && bitmap != null && args.length > 0 && args[0] != null && args[0].equals(image.getTag())) {
                image.setImageBitmap(bitmap);
            }
        }
    };

    public PhotoGridAdapter(Context context, List<ImageItem> items, List<ImageItem> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    public void setSelectListener(PhotoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isSelected(ImageItem item) {
        if (selectedItems != null) {
            for (ImageItem selected : selectedItems) {
                if (selected.getImagePath() != null && selected.getImagePath().equals(item.getImagePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.plugin_camera_select_imageview, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.chosenMark = (TextView) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = items.get(position);
        holder.imageView.setTag(item.getImagePath());
        if (AlbumActivity.backgroundBitmap != null) {
            holder.imageView.setImageBitmap(AlbumActivity.backgroundBitmap);
        }
        cache.load(holder.imageView, item.getThumbnailPath(), item.getImagePath(), callback);

        boolean chosen = isSelected(item);
        holder.toggleButton.setOnCheckedChangeListener(null);
        holder.toggleButton.setChecked(chosen);
        holder.chosenMark.setVisibility(chosen ? View.VISIBLE : View.GONE);
        holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectListener != null) {
                    selectListener.onSelectChanged(holder.toggleButton, position, isChecked, holder.chosenMark);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        ToggleButton toggleButton;
        TextView chosenMark;
    }
}
