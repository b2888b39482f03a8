/*
 * Lets the user pick up to nine gallery photos and keeps the picks in dbHelper's image table.
 * initData loads every gallery image through MediaImageLoader, plus the stored picks, and hands
 * both to PhotoGridAdapter. Each grid toggle then writes to or deletes from the table at once, and
 * the title shows the stored count as "n/9". Leaving by the back layout or the back key rewrites
 * the table from the list read at startup, while the right title button leaves without that
 * rewrite.
 */
package com.melsadex.join.homed.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseToolBarActivity {

    public static Bitmap backgroundBitmap;
    private GridView gridView;
    private PhotoGridAdapter adapter;
    private List<ImageItem> imageItems;

    /**
     * Holds the stored picks as read in initData; saveSelectedItems writes exactly this list back.
     */
    private List<ImageItem> selectedItems = new ArrayList<>();

    private MediaImageLoader imageLoader;
    private TextView emptyView;

    /**
     * Deletes the item only if it is already stored, then refreshes the title count; the boolean
     * tells the caller whether anything was removed.
     */
    private boolean removeSelectedImage(ImageItem imageItem) {
        if (dbHelper.getInstance(this).queryImage(imageItem.getImagePath()) != null) {
            dbHelper.getInstance(this).deleteImage(imageItem.imagePath);
            setTitleText(dbHelper.getInstance(this).countImages() + "/9");
            return true;
        }
        return false;

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        imageLoader = MediaImageLoader.getInstance();
        imageLoader.init(getApplicationContext());
        imageItems = imageLoader.getImages(true);
        gridView = (GridView) findViewById(R.id.myGrid);
        // The same list object goes to the adapter and into selectedItems, so both keep one
        // snapshot of the table taken here.
        List<ImageItem> list = dbHelper.getInstance(this).listImages();
        selectedItems = list;
        adapter = new PhotoGridAdapter(this, imageItems, list);
        gridView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.myText);
        gridView.setEmptyView(emptyView);
        mTitleRight.setVisibility(View.VISIBLE);
        // A null or empty list gives "0/9".
        int size = 0;
        if (list != null && list.size() > 0) {
            size = list.size();
        }
        setTitleText(size + "/9");
        mTitleRight.setText("完成");


        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_item);
        updateDoneButton();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plugin_camera_album;
    }

    @Override
    protected void initListener() {

        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSelectedItems();
                onBackPressed();
            }
        });

        adapter.setSelectListener(new PhotoGridAdapter.PhotoSelectListener() {
            @Override
            public void onSelectChanged(ToggleButton toggleButton, int position, boolean isChecked, TextView bk) {
                // The stored count, not the adapter, enforces the limit. At nine, any tap ends
                // unchecked: a stored item is removed (nine stored, tap a picked one, title
                // becomes "8/9"), while an unstored one is refused with a toast.
                if (dbHelper.getInstance(AlbumActivity.this).countImages() >= 9) {
                    toggleButton.setChecked(false);
                    bk.setVisibility(View.GONE);

                    if (!removeSelectedImage(imageItems.get(position))) {
                        Toast.makeText(AlbumActivity.this, "只能选择9个", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                if (isChecked) {
                    bk.setVisibility(View.VISIBLE);
                    dbHelper.getInstance(AlbumActivity.this).saveImage(imageItems.get(position));
                    setTitleText(dbHelper.getInstance(AlbumActivity.this).countImages() + "/9");
                } else {
                    dbHelper.getInstance(AlbumActivity.this).deleteImage(imageItems.get(position).getImagePath());
                    bk.setVisibility(View.GONE);
                    setTitleText(dbHelper.getInstance(AlbumActivity.this).countImages() + "/9");
                }

                updateDoneButton();
            }
        });
        // Unlike the back paths, this skips saveSelectedItems, so the toggles made in this session
        // stay in the table.
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Clears the table and then re-saves the startup list, which undoes every toggle made since
     * initData.
     */
    void saveSelectedItems() {

        dbHelper.getInstance(this).deleteTable("table_image");

        for (ImageItem item : selectedItems) {
            dbHelper.getInstance(this).saveImage(item);
        }
    }

    /**
     * The enabled state follows the stored count: above zero the button is pressed, clickable and
     * white; at zero it is unpressed, unclickable and greyed.
     */
    public void updateDoneButton() {

        if (dbHelper.getInstance(this).countImages() > 0) {
            setTitleText(dbHelper.getInstance(this).countImages() + "/9");
            mTitleRight.setPressed(true);
            mTitleRight.setClickable(true);
            mTitleRight.setTextColor(Color.WHITE);
        } else {
            setTitleText(dbHelper.getInstance(this).countImages() + "/9");
            mTitleRight.setPressed(false);
            mTitleRight.setClickable(false);
            mTitleRight.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键后执行的动作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key behaves like the back layout and restores the startup selection before
            // leaving; returning true stops the default key handling.
            saveSelectedItems();
            onBackPressed();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        updateDoneButton();
        super.onRestart();
    }

}
