/*
 * Shows a report form with title, content and phone fields and a three-column grid of attached
 * pictures, and sends it with FeedbackSubmitTask. The activity does not keep the attached pictures
 * itself. They are read from dbHelper's image list on each resume and added through AlbumActivity
 * after a storage permission request. Each picture can be removed on its own, and all are cleared
 * after a successful submit and on back. The text watcher enables the submit button only when all
 * three fields have text, and submitReport checks them again, including the phone format, before
 * building the task. A touch outside the focused EditText hides the soft keyboard.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.melsadex.android.widget.DividerDecoration;

import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.photo.AlbumActivity;
import com.melsadex.join.homed.photo.ImageItem;
import com.melsadex.join.homed.utils.ColorUtils;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseToolBarActivity implements TextWatcher {
    public static int REPORT_TYPE_DEFAULT = 1;// 默认
    public static int REPORT_TYPE_TRAVEL = 2;// 旅游投诉

    @BindView(R.id.et_report_title)
    EditText mReportTitleEt;
    @BindView(R.id.et_report_content)
    EditText mReportContentEt;
    @BindView(R.id.et_report_phone)
    EditText mReporterPhone;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_report_submit)
    Button mSubmitBtn;
    @BindView(R.id.report_telephone)
    TextView mReportTelephoneTv;
    /**
     * Set from the start intent in onPreInit. REPORT_TYPE_TRAVEL changes the title and shows the
     * telephone line.
     */
    int reportType = REPORT_TYPE_DEFAULT;
    ImageAdapter imageAdapter;
    /**
     * Each showProgress call replaces this, so hideProgress dismisses only the latest dialog.
     */
    Dialog progressDialog;
    // 提交任务
    FeedbackSubmitTask submitTask;

    /**
     * Passes type under the key "report_type", which onPreInit reads back with REPORT_TYPE_DEFAULT
     * as the fallback.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("report_type", type);
        context.startActivity(intent);
    }

    private void showProgress() {
        progressDialog = DialogUtils.createLoadingDialogWithText(this, "正在提交...");
        // Not cancelable, so the user cannot close it while the submit runs; onFinish hides it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks title, content, phone presence and then phone format, in that order, and stops at the
     * first failure with its own toast. Only after all pass does it collect the attached image
     * paths from dbHelper and start the task.
     */
    private void submitReport() {
        String title = mReportTitleEt.getText().toString();
        String content = mReportContentEt.getText().toString();
        String phone = mReporterPhone.getText().toString();

        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast("请输入标题");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入爆料内容");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入联系方式");
            return;
        }

        if (!ColorUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast("联系方式不合法");
            return;
        }

        // Example of the text built below: title "Leak" and content "Pipe broken" become
        // "简述:Leak;\nPipe broken".
        List<ImageItem> images = dbHelper.getInstance(this).listImages();
        // 爆料内容
        final String detailedContent = String.format("简述:%s;\n%s", title, content);
        // 联系方式
        final String contactWay = phone;
        // 附图路径
        List<String> lsPhotoPath = new ArrayList<>();

        // listImages may return null or an empty list; in both cases an empty path list is sent.
        if (images != null && images.size() > 0) {
            for (ImageItem image : images) {
                lsPhotoPath.add(image.getImagePath());
            }
        }

        // onStart disables submit and shows the progress dialog. onFinish shows a result dialog,
        // clears the form only on success, then re-enables the button and hides the dialog.
        submitTask = new FeedbackSubmitTask(detailedContent, contactWay, lsPhotoPath, new FeedbackSubmitTask.SubmitCallback() {
            @Override
            public void onStart() {
                mSubmitBtn.setEnabled(false);
                showProgress();
            }

            @Override
            public void onFinish(boolean result) {
                if (result) {
                    showTipDialog("提交成功，您的意见我们将尽快处理！");
                    resetForm();
                } else {
                    showTipDialog("提交失败！");
                }
                // resetForm empties the fields, which runs afterTextChanged and disables the
                // button; this call turns the button back on after that.
                mSubmitBtn.setEnabled(true);
                hideProgress();
            }
        });

        submitTask.execute();
    }

    /**
     * Clears the three fields, calls dbHelper.deleteTable on "table_image", and gives the adapter
     * an empty list, so only the add tile remains.
     */
    private void resetForm() {
        mReportTitleEt.setText("");
        mReportContentEt.setText("");
        mReporterPhone.setText("");
        dbHelper.getInstance(activity).deleteTable("table_image");
        imageAdapter.images = new ArrayList<>();
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early when called before initData has set up the adapter. Otherwise it replaces the
     * adapter list with dbHelper's current images, which may be null; the adapter counts null as
     * zero images.
     */
    private void refreshImages() {
        if (mRecyclerView == null || imageAdapter == null) {
            return;
        }
        List<ImageItem> images = dbHelper.getInstance(activity).listImages();
        imageAdapter.images = images;
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * onSucceed checks request code 120 and the permission again, and opens AlbumActivity only
     * when both hold. AlbumActivity is opened with plain startActivity, so its picks appear
     * through the onResume refresh and not through a result.
     */
    private void requestStoragePermission() {
        AndPermission.with(this)
                .requestCode(120)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        if (requestCode == 120 && AndPermission.hasPermission(activity, Permission.STORAGE)) {
                            Intent intent = new Intent(activity, AlbumActivity.class);
                            startActivity(intent);
                            return;
                        }
                        ToastUtil.showToast("请在设置中开启存储权限");
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        ToastUtil.showToast("请在设置中开启存储权限");
                    }
                }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qinshui_activity_report;
    }

    @Override
    protected void initImmersionBar() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Travel complaints show the telephone line. Any other type uses the default title string
        // and hides the line.
        if (reportType == REPORT_TYPE_TRAVEL) {
            setTitleText("旅游投诉");
            mReportTelephoneTv.setVisibility(View.VISIBLE);
        } else {
            setTitleText(getResources().getString(R.string.report_page_title));
            mReportTelephoneTv.setVisibility(View.GONE);
        }
        // The adapter starts empty, so only the add tile shows until onResume reads the stored
        // images.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        mRecyclerView.addItemDecoration(new DividerDecoration(ProgramDisplayHelper.getColorById(R.color.white), 30, 30));
        imageAdapter = new ImageAdapter(new ArrayList<ImageItem>());
        mRecyclerView.setAdapter(imageAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
        // One watcher serves all three fields, because afterTextChanged rereads every field
        // instead of using the edited text.
        mReportTitleEt.addTextChangedListener(this);
        mReportContentEt.addTextChangedListener(this);
        mReporterPhone.addTextChangedListener(this);
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // initData picks the title and the phone line from reportType, so this must run before it.
        reportType = getIntent().getIntExtra("report_type", REPORT_TYPE_DEFAULT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the images every time the activity comes back to the front, including on return
        // from AlbumActivity.
        refreshImages();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the stored images on back, so the grid, which is read from dbHelper, does not
        // bring them back next time.
        dbHelper.getInstance(activity).deleteTable("table_image");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (submitTask != null && !submitTask.isCancelled()) {
            submitTask.cancel(true);
        }
    }

    /**
     * Shows each image path as a picture tile and adds one add tile after them unless there are
     * exactly nine images. images may be null, which counts as zero.
     */
    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ImageItem> images;

        ImageAdapter(List<ImageItem> images) {
            this.images = images;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View.OnClickListener listener;
            // Both view types inflate the same layout. They differ in click handling, and the add
            // tile hides its close icon during bind.
            if (viewType == TYPE_ADD) {
                final AddViewHolder addHolder = new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qinshui_recycler_item_report_picture, parent, false));
                holder = addHolder;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestStoragePermission();
                    }
                };
                // add item
                addHolder.itemView.setOnClickListener(listener);
            } else {
                final PictureViewHolder pictureHolder = new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qinshui_recycler_item_report_picture, parent, false));
                holder = pictureHolder;
                // 关闭按钮
                pictureHolder.closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition gives the tile's current index, so the image deleted
                        // is the one shown now. The list is then reread from dbHelper instead of
                        // being edited in place.
                        ImageItem item = imageAdapter.images.get(pictureHolder.getLayoutPosition());
                        dbHelper.getInstance(activity).deleteImage(item.getImagePath());
                        refreshImages();
                    }
                });
                // 只有一个关闭按钮事件
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
                // picture item
                pictureHolder.itemView.setOnClickListener(listener);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AddViewHolder) {
                AddViewHolder addHolder = (AddViewHolder) holder;
                ImageLoader.loadLocalImage(R.drawable.btn_bl_img_add, addHolder.image);
                addHolder.closeIcon.setVisibility(View.GONE);
            } else if (holder instanceof PictureViewHolder) {
                PictureViewHolder pictureHolder = (PictureViewHolder) holder;
                // Only reached for positions below images.size(), because the position equal to
                // size is the add tile.
                ImageLoader.loadImageUrl(images.get(position).getImagePath(), pictureHolder.image);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // The index right after the last image is the add tile. Example: with 3 images,
            // positions 0 to 2 are pictures and position 3 is the add tile.
            List<ImageItem> oriList = this.images;
            int size = oriList == null ? 0 : oriList.size();
            if (position == size) {
                return TYPE_ADD;
            }
            return TYPE_PICTURE;
        }

        @Override
        public int getItemCount() {
            List<ImageItem> oriList = this.images;
            int size = oriList == null ? 0 : oriList.size();
            if (size == 9) {
                return size;
            }
            // 供添加图片按钮
            return ++size;
        }

        final int TYPE_ADD = 1;
        final int TYPE_PICTURE = 2;

        class AddViewHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final View closeIcon;

            public AddViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.img);
                closeIcon = itemView.findViewById(R.id.icon_close);
            }
        }

        class PictureViewHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final View closeIcon;

            PictureViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.img);
                closeIcon = itemView.findViewById(R.id.icon_close);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String title = mReportTitleEt.getText().toString();
        String content = mReportContentEt.getText().toString();
        String phone = mReporterPhone.getText().toString();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(phone)) {
            mSubmitBtn.setEnabled(false);
        } else {
            mSubmitBtn.setEnabled(true);
        }
    }

    /*
     * 判断点击是否在EditText以外区域
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Only an EditText is tested. A null or any other focused view counts as inside, so the
        // keyboard is not hidden.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The bounds are the view's position in the window plus its size. The edges are
            // exclusive, so a touch exactly on the border counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();

            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击在Edittext区域内
                return false;
            } else {
                // 使EditText失去焦点
                v.setFocusable(false);
                // setFocusable(false) just above drops the focus. Turning touch-mode focus back on
                // also makes the view focusable again, so a later tap can focus it.
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 重写该方法的主要目的是实现当点击空白时隐藏键盘（或者叫做输入法）
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 当前获得焦点的view
            View v = getCurrentFocus();
            // 点击是否在Edit以外区域
            if (isTouchOutsideEditText(v, event)) {
                // v is not null here, because isTouchOutsideEditText returns true only for an
                // EditText.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions follow the same order the base Activity uses: the window first, then
        // onTouchEvent. ACTION_DOWN goes through super above instead.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
}
