/*
 * Shows a list of images full screen in a swipeable pager inside a popup, with a position counter,
 * save actions and, for local images, deletion. Mode 0 loads each path through ImageLoader. Mode 1
 * decodes local files and shows the delete icon, whose confirm dialog removes the image from the
 * database and reloads the whole list from it. currentPosition is updated on each page change and
 * used by the save actions. They find the shown page by its position tag and turn its drawable
 * into a bitmap. The bars and the host activity's fullscreen window flags are toggled together,
 * and dismissal always restores non-fullscreen.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.StatusBarUtils;
import com.melsadex.join.homed.photo.ImageItem;
import com.melsadex.join.homed.photo.ImageDecoder;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.PosterUtils;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowsePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private String TAG = ImageBrowsePopupWindow.class.getSimpleName();
    private View contentView;
    private ViewPager pager;
    private TextView titleText, shareView, downloadView;
    private ImagePagerAdapter pagerAdapter;
    private View titleBar;
    private LinearLayout menuContainer;
    private FragmentActivity activity;
    private List<String> imagePaths = new ArrayList<>();
    private ImageView backIcon, deleteIcon;
    /**
     * Index of the shown page. onPageSelected sets it, and share and save read it to find the page
     * view by tag.
     */
    int currentPosition = 0;
    private DeleteListener actionListener;
    /**
     * The adapter loads through ImageLoader only for 0 and decodes locally for any other value,
     * while deletion needs exactly 1.
     */
    private int mode = 0; // 0 for non-local images, 1 for local images

    public ImageBrowsePopupWindow(final FragmentActivity activity, List<String> imagePaths, int showingPosition, int mode) {
        super(activity);
        this.activity = activity;
        // The caller's list is held by reference and handed to the adapter; after a deletion the
        // field is replaced by a new list rather than edited.
        this.imagePaths = imagePaths;
        this.mode = mode;
        this.currentPosition = showingPosition;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.image_pager, null);
        pager = (ViewPager) contentView.findViewById(R.id.image_pager);
        titleText = (TextView) contentView.findViewById(R.id.title_text);
        pagerAdapter = new ImagePagerAdapter(this.imagePaths);
        pager.setAdapter(pagerAdapter);
        titleBar = contentView.findViewById(R.id.newtitle1);
        // The bars start hidden; on KitKat and later the code below shows them, and they stay
        // shown.
        titleBar.setVisibility(View.INVISIBLE);

        backIcon = (ImageView) contentView.findViewById(R.id.title_back_image);
        deleteIcon = (ImageView) contentView.findViewById(R.id.title_right_icon);

        deleteIcon.setImageResource(R.drawable.ic_common_delete);
        deleteIcon.setColorFilter(ContextCompat.getColor(this.activity, R.color.white));

        // ViewPager only reports onPageSelected when the item changes, and it starts at 0, so the
        // title for position 0 must be set by hand. Other positions get it from setCurrentItem
        // below.
        if (showingPosition == 0) {
            titleText.setText(1 + "/" + imagePaths.size());
        }

        if (this.mode == 1) {
            deleteIcon.setVisibility(View.VISIBLE);
        }

        menuContainer = (LinearLayout) contentView.findViewById(R.id.popMenuView);
        shareView = (TextView) contentView.findViewById(R.id.share);
        downloadView = (TextView) contentView.findViewById(R.id.download);
        IconFont.applyToView(shareView);
        IconFont.applyToView(downloadView);
        // actionClickListener is a field initializer, which Java runs before this constructor
        // body, so it is already set here.
        shareView.setOnClickListener(actionClickListener);
        downloadView.setOnClickListener(actionClickListener);
        this.setOnDismissListener(this);

        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Display height times 35 over 35 is the full height, e.g. 1920 * 35 / 35 = 1920; the
        // product is taken first, so integer division loses nothing.
        this.setHeight(this.activity.getWindowManager().getDefaultDisplay().getHeight() * 35 / 35);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xcf000000));
        // From KitKat on, the bars stay visible, the window is not fullscreen and taps on images
        // do nothing. On older systems the popup starts fullscreen and each tap toggles the bars
        // and fullscreen together.
        if (StatusBarUtils.isAtLeastKitKat()) {
            titleBar.setVisibility(View.VISIBLE);
            menuContainer.setVisibility(View.VISIBLE);
            setFullscreen(false);
        } else {
            setFullscreen(true);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleText.setText((position + 1 + "/" + ImageBrowsePopupWindow.this.imagePaths.size()));
                ImageBrowsePopupWindow.this.currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This runs after the page listener is added, so the title and currentPosition follow the
        // start page.
        pager.setCurrentItem(showingPosition);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back fires onDelete too, so the listener runs on every back-icon close, not only
                // after the last image is deleted.
                if (actionListener != null) {
                    actionListener.onDelete();
                }

                if (ImageBrowsePopupWindow.this.isShowing()) {
                    ImageBrowsePopupWindow.this.dismiss();
                }
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImageBrowsePopupWindow.this.mode == 1) {
                    // The dialog is shown first, and its window then gets the custom content,
                    // bottom gravity, full width and slide animation.
                    final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(ImageBrowsePopupWindow.this.activity).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.imagedelete_dialog);
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setWindowAnimations(R.style.AnimBottom);
                    TextView sureClean = (TextView) window.findViewById(R.id.sure_clean);//清除按钮
                    TextView cancelClean = (TextView) window.findViewById(R.id.cancel_clean);
                    sureClean.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = pager.getCurrentItem();
                            // With more than one image, the path is deleted and imagePaths becomes
                            // every image the database lists afterwards, not only those passed in.
                            if (ImageBrowsePopupWindow.this.imagePaths.size() > 1) {
                                String fullPath = ImageBrowsePopupWindow.this.imagePaths.get(pos);
                                ImageBrowsePopupWindow.this.imagePaths = deleteImage(fullPath);
                                // From pos 3 the pager ends on 2. From pos 0 it goes to 1 and then
                                // to -1, which ViewPager clamps to 0. The adapter still holds the
                                // old list during these moves.
                                if (pos == 0) {
                                    pager.setCurrentItem(pos + 1);
                                }
                                pager.setCurrentItem(pos - 1);
                                // getItemPosition returns POSITION_NONE, so this rebuilds every
                                // page from the new list.
                                pagerAdapter.updatePaths(ImageBrowsePopupWindow.this.imagePaths);
                                dialog.cancel();
                            } else if (ImageBrowsePopupWindow.this.imagePaths.size() == 1) {
                                String fullPath = ImageBrowsePopupWindow.this.imagePaths.get(0);
                                dbHelper.getInstance(ImageBrowsePopupWindow.this.activity).deleteImage(fullPath);
                                dialog.cancel();
                                if (actionListener != null) {
                                    actionListener.onDelete();
                                }
                                if (ImageBrowsePopupWindow.this.isShowing()) {
                                    ImageBrowsePopupWindow.this.dismiss();
                                }
                            }
                        }
                    });
                    cancelClean.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                }
            }
        });
    }

    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Share and download both save the shown page. Share checks permission directly, while
            // download first asks through a dialog.
            switch (v.getId()) {
                case R.id.share:
                    // Without storage permission, only the request with code 103 is started;
                    // nothing is saved until a later tap.
                    if (!AndPermission.hasPermission(activity, Permission.STORAGE)) {
                        AndPermission.with(activity).requestCode(103).permission(Permission.STORAGE).start();
                    } else {
                        // Finds the page by the Integer position tag set in instantiateItem; the
                        // selected page is always among the pager's live pages.
                        ImageView image = (ImageView) pager.findViewWithTag(currentPosition);
                        Drawable drawable = image.getDrawable();
                        if (drawable != null) {
                            // The file name comes from the index, e.g. page 2 is saved as
                            // poster_2.jpg.
                            PosterUtils.savePosterToGallery(activity, "poster_" + currentPosition + ".jpg",  drawableToBitmap(drawable));
                        } else {
                            Logger.log("drawable is null");
                        }
                    }
                    break;

                case R.id.download:
                    showSaveDialog();
                default:
                    break;
            }
        }
    };

    /**
     * Draws the drawable into a new bitmap of its intrinsic size. Opaque drawables use RGB_565 at
     * 2 bytes per pixel, others ARGB_8888 at 4. A drawable with no intrinsic size reports -1, and
     * createBitmap then throws IllegalArgumentException.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Log.i(TAG, "drawableToBitmap start");

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the bitmap, or draw() paints wherever the drawable's current
        // bounds place it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;

    }

    /**
     * Changes the host activity's window, not the popup's. The attributes are edited and written
     * back with setAttributes so the window applies them.
     */
    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void showSaveDialog() {
        final MessageDialog dialog = MessageDialog.newInstance(100);
        dialog.show(this.activity.getSupportFragmentManager(), "buy ts");
        // Runs the pending show transaction now, so the dialog is added before its buttons are set
        // up below.
        this.activity.getSupportFragmentManager().executePendingTransactions();
        dialog.setButtonTexts("保存到相册", "取消", "", "保存");
        dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        dialog.setCallback(new DialogResultListener() {
            @Override
            public void onResult(int result) {
                // 102 closes the dialog; 104 saves after the same permission check as share, with
                // request code 103.
                if (result == 102) {
                    dialog.dismiss();
                } else if (result == 104) {
                    try {
                        if (!AndPermission.hasPermission(activity, Permission.STORAGE)) {
                            AndPermission.with(activity).requestCode(103).permission(Permission.STORAGE).start();
                        } else {
                            saveImage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Deletes the path from the database, then lists all stored images and returns their paths, in
     * listImages order, as a new list.
     */
    List<String> deleteImage(String fullPath) {
        dbHelper.getInstance(this.activity).deleteImage(fullPath);
        List<ImageItem> images = dbHelper.getInstance(this.activity).listImages();

        List<String> paths = new ArrayList<>();
        for (ImageItem image : images) {
            paths.add(image.getImagePath());
        }

        return paths;
    }

    /**
     * Uses the same page lookup as share but saves through PosterUtils.savePosterPath and logs the
     * returned path; a null drawable skips the save without a message.
     */
    public void saveImage() {
        ImageView image = (ImageView) pager.findViewWithTag(currentPosition);
        Drawable drawable = image.getDrawable();
        if (drawable != null) {
            String savePath = PosterUtils.savePosterPath(activity, "poster_" + currentPosition + ".jpg", drawableToBitmap(drawable));
            Logger.log("save file to path:" + savePath);
        }
    }

    public void setActionListener(DeleteListener listener) {
        this.actionListener = listener;
    }

    /**
     * Restores the activity's non-fullscreen window however the popup was closed.
     */
    @Override
    public void onDismiss() {
        setFullscreen(false);
        this.dismiss();
    }

    /**
     * Builds one ImageView per path and tags it with its position, so the save code can find the
     * shown page.
     */
    class ImagePagerAdapter extends PagerAdapter {
        List<String> paths;

        public ImagePagerAdapter(List<String> paths) {
            this.paths = paths;
        }

        void updatePaths(List<String> paths) {
            this.paths = paths;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all
            // pages, since a deletion shifts positions.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = (ImageView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.pager_item_image, container, false);
            if (ImageBrowsePopupWindow.this.mode == 0) {
                // An empty path leaves the page blank. In local mode a failed decode also leaves
                // it blank, after printing the error.
                if (!TextUtils.isEmpty(paths.get(position))) {
                    ImageLoader.loadImage(contentView.getContext(), paths.get(position), imageView);
                }
            } else {
                try {
                    imageView.setImageBitmap(ImageDecoder.decodeLargeBitmap(paths.get(position)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On KitKat and later the bars stay shown, so taps are ignored.
                    if (StatusBarUtils.isAtLeastKitKat()) {
                        return;
                    }

                    if (titleBar.getVisibility() == View.INVISIBLE) {
                        titleBar.setVisibility(View.VISIBLE);
                        menuContainer.setVisibility(View.VISIBLE);
                        setFullscreen(false);
                    } else {
                        titleBar.setVisibility(View.INVISIBLE);
                        menuContainer.setVisibility(View.INVISIBLE);
                        setFullscreen(true);
                    }
                }
            });
            // The tag is the boxed position, which findViewWithTag matches through equals.
            imageView.setTag(position);
            container.addView(imageView, 0);
            return imageView;
        }
    }

    /**
     * Called when the only remaining image is deleted and when the back icon is tapped.
     */
    public interface DeleteListener {
        void onDelete();
    }
}
