/*
 * Grid adapter for photos that keeps a multi-selection. Each cell is sized to a third of the
 * screen width minus 20 pixels. It shows the photo through BitmapLoader and a check mark that
 * reflects whether the photo is in selectedPhotos. Clicks on the cell or on its check mark go
 * through onClick to updateCheckState. That method toggles membership, sets the photo's mState and
 * posts the new selection count on the shared bus. The selection is held only in this adapter's
 * list and in the photos' own flags.
 */
package cn.melsadex.libphotopicker.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melsadex.libphotopicker.R;
import cn.melsadex.libphotopicker.model.PhotoEntity;
import cn.melsadex.libphotopicker.ui.image.BitmapLoader;
import cn.melsadex.libphotopicker.ui.image.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends ArrayAdapter<PhotoEntity> implements View.OnClickListener{

    /**
     * getCount and getView read this field directly rather than going through the ArrayAdapter
     * methods.
     */
    public List<PhotoEntity> photos;
    public List<PhotoEntity> selectedPhotos = new ArrayList<>();
    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    private int itemWidth;
    private int itemHeight;
    private BitmapLoader imageLoader;
    private int maxSelectCount = 9;
    private int screenWidth;

    public PhotoAdapter(FragmentActivity activity, List<PhotoEntity> photos) {
        super(activity, R.layout.adapter_image_list, photos);
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.photos = photos;
        this.imageLoader = new BitmapLoader(activity);
        screenWidth = getScreenWidth(activity);
        // Three columns with 20 pixels reserved for gaps: on a 1080-pixel-wide screen, (1080 - 20)
        // / 3 = 353 after integer division.
        itemWidth = (screenWidth - 20)/3;
        itemHeight = (screenWidth - 20) / 3;
    }

    /**
     * Reads the default display's width in pixels; MainActivity also calls this to fill its static
     * screenWidth.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * Returns null for a null context or a negative id. On Lollipop and later it uses the overload
     * that takes a theme, passing null; earlier versions use the single-argument call.
     */
    @SuppressLint("NewApi")
    public static Drawable getDrawable2(Context context, int id) {
        if(context == null){
            return null;
        }else if(id<0){
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id, null);
        }
        return context.getResources().getDrawable(id);
    }

    /**
     * v is the clicked view, either the container or the check mark itself; findViewById returns
     * the view itself when its own id matches, so both cases reach the same check mark. A selected
     * photo becomes unchosen and is removed; otherwise it becomes chosen and is added.
     */
    private void updateCheckState(View v, final PhotoEntity photo) {
        ImageView checkBox = (ImageView) v.findViewById(R.id.iv_select);
        if (activity==null){
            return;
        }
        if (isSelected(photo)) {
            checkBox.setImageDrawable(getDrawable2(activity, R.drawable.state_unchoose));
            deselect(photo);
        } else {
            checkBox.setImageDrawable(getDrawable2(activity, R.drawable.state_choose));
            select(photo);
        }
    }

    /**
     * A null or empty list returns false straight away; otherwise the answer comes from
     * List.contains, which compares with PhotoEntity's equals.
     */
    public boolean isSelected(final PhotoEntity photo) {
        if (selectedPhotos == null || selectedPhotos.size() == 0) {
            return false;
        }
        return selectedPhotos.contains(photo);
    }

    /**
     * There is no duplicate check, so a second call for the same photo adds it twice;
     * updateCheckState asks isSelected first. Each change posts the new count on the bus.
     */
    public void select(final PhotoEntity photo) {
        if (photo == null) {
            return;
        }
        selectedPhotos.add(photo);
        photo.mState = true;
        BusProvider.getBus().post(selectedPhotos.size());
    }

    /**
     * List.remove drops only the first equal entry, and the count posted afterwards is what
     * remains.
     */
    public void deselect(final PhotoEntity photo) {
        if (photo == null) {
            return;
        }
        selectedPhotos.remove(photo);
        photo.mState = false;
        BusProvider.getBus().post(selectedPhotos.size());
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_image_list, parent, false);
            holder = new PhotoViewHolder();

            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlPhoto);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_select);

            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // Cell size is forced on every bind; the cast relies on the photo view sitting inside a
        // RelativeLayout.
        if (holder.photo.getLayoutParams() != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.photo.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.photo.setLayoutParams(params);
        }
        // uncheck
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setImageDrawable(getDrawable2(activity, R.drawable.state_unchoose));
        // The listener is cleared first so that a recycled cell without a valid photo cannot still
        // toggle the photo it showed before.
        holder.container.setOnClickListener(null);
        // Only a non-empty list binds a photo; otherwise the cell keeps the unchosen mark and no
        // click listener.
        if (photos != null && position >= 0 && photos.size() > 0) {
            PhotoEntity photo = photos.get(position);
            String imgpath = photo.mPath;

            holder.checkBox.setVisibility(View.VISIBLE);
            if (isSelected(photo)) {
                holder.checkBox.setImageDrawable(getDrawable2(activity, R.drawable.state_choose));
            } else {
                holder.checkBox.setImageDrawable(getDrawable2(activity, R.drawable.state_unchoose));
            }
            // The decode width is a third of the screen, e.g. 1080 / 3 = 360 pixels.
            imageLoader.display(imgpath, holder.photo, screenWidth / 3,false,true,true);

            // Each view stores the photo under its own id as the key, which lets onClick read it
            // back from whichever view was clicked.
            holder.container.setTag(R.id.rlPhoto, photo);
            holder.container.setOnClickListener(this);
            holder.checkBox.setTag(R.id.iv_select,photo);
            holder.checkBox.setOnClickListener(this);
        }
        return convertView;
    }

    /**
     * Takes the photo from the tag stored under the clicked view's id; clicks from any other view
     * are ignored.
     */
    @Override
    public void onClick(View v) {

        PhotoEntity photo = null;
        int id = v.getId();
        if (id == R.id.rlPhoto) {
            photo = (PhotoEntity) v.getTag(R.id.rlPhoto);
        } else if (id == R.id.iv_select) {
            photo = (PhotoEntity) v.getTag(R.id.iv_select);
        } else {
            return;
        }
        updateCheckState(v, photo);
    }

    /**
     * Caches the three child views of a cell so a recycled cell needs no id lookups.
     */
    public static class PhotoViewHolder {

        RelativeLayout container;
        ImageView photo;
        ImageView checkBox;
    }
}
