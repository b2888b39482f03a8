/*
 * Collects a feedback text, an optional contact and images shown in a grid of at most nine,
 * uploads each image, then submits the text with the image URLs the server returns. Draft text and
 * contact live in static fields so a new instance of the fragment can restore them. The images are
 * kept in a database table that is reread on every resume and on every submit. Submitting starts
 * one upload thread per stored image. Each thread posts a what-0 message to handler, which gathers
 * URLs and calls submitFeedback once the replies reach pendingCount. Any non-null server reply
 * clears the table and the inputs, while a null reply keeps the draft.
 */
package com.melsadex.join.homed.mobile.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.ImageBrowsePopupWindow;
import com.melsadex.join.homed.photo.AlbumActivity;
import com.melsadex.join.homed.photo.ImageItem;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.widget.autoscale.AutofitTextView;
import com.melsadex.join.protocol.service.ServiceHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedBackFragment extends BaseToolBarFragment {
    public static String TAG = "FeedBackFragment";
    /**
     * Draft text and contact are kept static so a later instance restores them in initData. The
     * text watchers write them, and they are cleared on back navigation and after a non-null
     * server reply.
     */
    public static String content, mail;

    private TextView systemText;
    private AutofitTextView versionText;
    private EditText feedbackInput, mailInput;
    private TextView countText;
    private Button submitButton;

    private GridView imageGrid;
    private ImageAdapter imageAdapter;

    static public Bitmap previewBitmap;

    public Handler handler;
    /**
     * Server URLs of the images uploaded in the current submit. It is cleared at the start of each
     * submit and sent along with the text.
     */
    public List<String> uploadedUrls = new ArrayList<>();
    /**
     * Number of upload replies to wait for before submitting. Reset from the image table on every
     * resume and decremented by the handler when an upload fails.
     */
    public int pendingCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setTitleText("意见反馈");

        systemText = rootView.findViewById(R.id.system);
        versionText = rootView.findViewById(R.id.apk_version);

        feedbackInput = rootView.findViewById(R.id.input_feedback);
        mailInput = rootView.findViewById(R.id.input_mail);

        countText = rootView.findViewById(R.id.input_count);
        submitButton = rootView.findViewById(R.id.submit);

        systemText.setText("系统： " + Build.VERSION.RELEASE);
        // If the package name is not found, the exception is only logged and the version text
        // stays unset.
        try {
            versionText.setText("客户端版本：" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        imageGrid = rootView.findViewById(R.id.noScrollgridview);
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Restores a draft left in the static fields by an earlier instance.
        if(!TextUtils.isEmpty(content))feedbackInput.setText(content);
        if(!TextUtils.isEmpty(mail))mailInput.setText(mail);

        // The counter starts at 0 of 200, and the text watcher rewrites it on every edit.
        String countHtml = "<font  size='2' color='#8C593A'>0</font><font  size='2' color='#666666'>/200</font>";
        countText.setText(Html.fromHtml(countHtml));

        // A no-argument Handler is bound to the looper of the thread running initData, so the
        // results posted by upload threads are processed on that thread.
        handler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){
                    String url = (String)msg.obj;
                    // A failed upload posts a message with no url, so nothing is added and the
                    // remaining count is lowered.
                    if(!TextUtils.isEmpty(url))  uploadedUrls.add(url);
                    else pendingCount--;
                    // submit once every pending upload has reported back
                    if(uploadedUrls.size() >= pendingCount)  {
                        // Example with pendingCount 3: a success gives 1 >= 3, which is false. A
                        // failure lowers the target to 2, and 1 >= 2 is still false. A final
                        // success gives 2 >= 2 and submits. If all three fail, the target falls to
                        // 0 and the feedback goes out with no URLs.
                        submitFeedback();
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Tapping any empty part of the layout hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MiscUtil.hideKeyboard(getActivity());
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                submit();
            }

        });

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Mirrors each edit into the static draft.
                content = s.toString();
                String countHtml = "<font  size='2' color='#8C593A'>" + text.length() + "</font><font  size='2' color='#666666'>/200</font>";
                countText.setText(Html.fromHtml(countHtml));

                if (text.length() > 200) {
                    MessageDialog messageDialog = MessageDialog.newInstance(107,Html.fromHtml("评论不能超过<font color='#FF0000'>200</font>字"));
                    // Cutting the text to its first 200 characters calls setText, which runs this
                    // watcher again and updates the counter. For example, pasting up to 205
                    // characters shows 205/200, then 200/200 after the cut, with the tip dialog on
                    // top.
                    feedbackInput.setText(text.substring(0,200));
                    messageDialog.show(getActivity().getSupportFragmentManager(),"tipDialog");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        mailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the contact draft in step with the field.
                FeedBackFragment.mail = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

    }

    /**
     * Sends the current text and contact with whatever URLs uploadedUrls holds. Any non-null
     * reply, whether ret is 0 or not, shows a result tip, deletes the stored images and clears
     * both the drafts and the fields. A null reply shows a failure tip and keeps everything, so
     * the user can retry.
     */
    void submitFeedback(){
        String content = feedbackInput.getText().toString();
        String contact = mailInput.getText().toString();
        ApiManager.getInstance().submitSuggestion(content, contact, uploadedUrls, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean success, BaseResponse data) {
                if(data != null){
                    showTipDialog(data.ret == 0 ? "反馈成功，您的意见我们将尽快处理！" : "反馈失败！");
                    dbHelper.getInstance(getActivity()).deleteTable("table_image");
                    FeedBackFragment.content = "";
                    mail = "";
                    feedbackInput.setText("");
                    mailInput.setText("");
                    // Giving the adapter an empty list also resets pendingCount to 0 and redraws
                    // the grid with only the add cell.
                    imageAdapter.setImages(new ArrayList<ImageItem>());
                }else {
                    showTipDialog("反馈失败！");
                }
            }
        });
    }

    /**
     * Checks the login state and that the text is not empty, then either uploads the stored images
     * or submits at once. With images, pendingCount is set to their number before any thread
     * starts, so each thread's reply is counted against it.
     */
    void submit(){

        // A negative loginState is treated as not logged in.
        if(AppConfig.loginState < 0) {
            showTipDialog("登录后才能使用此功能，请先登录！");

            return;
        }

        String content = feedbackInput.getText().toString();

        if(TextUtils.isEmpty(content)){
            showTipDialog("意见内容不能为空，请重新输入！");
            feedbackInput.requestFocus();
            return;
        }

        // The list is read again from the table rather than from the adapter, so the upload set is
        // whatever is stored at this moment.
        List<ImageItem> images = dbHelper.getInstance(getActivity()).listImages();
        if(images != null && images.size() > 0){
            pendingCount = images.size();
            uploadedUrls.clear();
            System.err.println("上传图片-----");
            for(final ImageItem item : images){
                // One thread runs per image, and their replies can reach the handler in any order.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(item.imagePath);
                    }
                }).start();

            }
        }else {
            // Without images, URLs left over from an earlier submit are dropped and the text goes
            // out directly.
            uploadedUrls.clear();
            submitFeedback();
        }
    }

    /**
     * 上传服务器
     *
     * @param filePath
     */
    private void uploadImage(String filePath) {
        // Builds one multipart/form-data request by hand. It writes the opening boundary, part
        // headers naming field file1, a blank line, the raw file bytes, and then the closing
        // boundary. It runs on an upload thread and reports back through handler with what 0,
        // attaching the URL only when ret is 0.
        String BOUNDARY = "AaB03x"; // 边界标识
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        // The access token and type go in the query string, and the body holds only the file.
        String url = AppConfig.slaveUrl + "httpdocsup/" + "suggestion?accesstoken=" + AppConfig.accessToken + "&type=2";
        try {
            URL uri = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uri
                    .openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
                    + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"file1\";"
                    + "filename=\"newimage.jpg\"" + LINE_END);
            sb.append("Content-Type:image/jpg");
            sb.append(LINE_END);
            sb.append(LINE_END);
            dos.writeBytes(sb.toString());
            // The file is copied in 1024-byte chunks straight into the request body.
            FileInputStream is = new FileInputStream(filePath);
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = is.read(bytes)) != -1) {
                dos.write(bytes, 0, len);
            }
            dos.writeBytes(LINE_END);
            // The closing boundary is the boundary with "--" both before and after it.
            dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
            is.close();
            dos.flush();
            // 获取响应的流
            InputStream input = conn.getInputStream();
            // Reading the reply gathers it one byte at a time, taking each byte as one char.
            StringBuffer responseBuffer = new StringBuffer();
            int ss;
            while ((ss = input.read()) != -1) {
                responseBuffer.append((char) ss);
            }
            // 转换为字符串
            String res = responseBuffer.toString().trim();
            System.out.println("上传成功" + res.toString());

            // The reply must be JSON with url and ret. Bad JSON or a missing key throws, and the
            // catch below handles that as a failed upload.
            JSONObject object = new JSONObject(res.toString());
            String urlpath = object.getString("url");
            int ret = object.getInt("ret");

            if(ret==0) {
                android.os.Message message = new android.os.Message();
                message.what=0;
                message.obj=urlpath;
                handler.sendMessage(message);
            }else {
                // A non-zero ret posts a message with no url, which the handler counts as a
                // failed upload.
                handler.sendEmptyMessage(0);
            }

            dos.close();
        } catch (Exception e) {
            // Runs on the upload thread; the handler lowers pendingCount on its own thread.
            handler.sendEmptyMessage(0);
            System.out.println("上传失败" + e);

        }
    }

    @Override
    protected void setBackListener() {
        // Going back drops the draft text, the contact and the stored images, so the next visit
        // starts empty.
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = "";
                mail = "";
                dbHelper.getInstance(getActivity()).deleteTable("table_image");
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        // Reloading before super.onResume picks up images stored while another screen, such as the
        // album, was in front. It also resets pendingCount to the stored count.
        loadImages();
        super.onResume();
    }

    private void loadImages(){
        List<ImageItem> images = dbHelper.getInstance(getActivity()).listImages();
        pendingCount = images.size();
        imageAdapter = new ImageAdapter(getActivity(), images);
        // The adapter is rebuilt on every call and attached only once the grid has been found.
        if(imageGrid != null)imageGrid.setAdapter(imageAdapter);
    }

    private void pickImage(){
        // Asks for storage permission under request code 120. The album screen opens only when
        // that code matches and the permission is actually held. Otherwise, or on denial, a long
        // toast asks the user to grant it in settings.
        AndPermission.with(getContext())
                .requestCode(120)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        Log.d(TAG,"onSucceed");

                        if (requestCode == 120 && AndPermission.hasPermission(getContext(),Permission.STORAGE)) {
                            Intent intent = new Intent(getContext(), AlbumActivity.class);
                            startActivity(intent);

                        } else {
                            Toast.makeText(getContext(), "请在设置中开启存储权限", Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        Toast.makeText(getContext(), "请在设置中开启存储权限", Toast.LENGTH_LONG).show();

                    }
                })
                .start();
    }

    /**
     * Grid adapter that shows the stored images followed by an add cell. imagePaths is kept
     * parallel to images for the preview popup.
     */
    public class ImageAdapter extends BaseAdapter {
        private List<ImageItem> images = new ArrayList<>();
        private List<String> imagePaths = new ArrayList<>();
        private LayoutInflater inflater; // 视图容器

        public ImageAdapter(Context context, List<ImageItem> list) {
            inflater = LayoutInflater.from(context);

            images = list;
            imagePaths.clear();
            for (ImageItem item : images){
                imagePaths.add(item.getImagePath());
            }
        }

        public void setImages(List<ImageItem> images) {
            this.images = images;
            imagePaths.clear();
            for (ImageItem item : this.images){
                imagePaths.add(item.getImagePath());
            }
            // pendingCount follows the list size here, as it does in loadImages.
            pendingCount = images.size();
            notifyDataSetChanged();
        }

        // one extra cell for the "add image" button, at most 10 cells
        @Override
        public int getCount() {
            // A null or empty list counts as 0. For example, 0 images give 1 cell, 4 give 5, and 9
            // or more give 10.
            int size = images != null && images.size() > 0 ? images.size() : 0;
            if(size >= 9){

                return 10;
            }
            return (size + 1);
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The add cell is the one whose position equals the image count stored in the
            // database, not this adapter's list size. With 9 images the add cell falls at position
            // 9 and is hidden, so no more images can be picked from the grid.
            if (position == dbHelper.getInstance(getActivity()).countImages()) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.addimage));
                if (position == 9) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {

                Glide.with(getActivity()).load(images.get(position).getImagePath()).into(holder.imageView);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This uses the same test as above: the add cell opens the picker, and any
                    // other cell opens the preview popup at that image.
                    if (position == dbHelper.getInstance(getActivity()).countImages()) {

                        pickImage();
                    }else {
                        ImageBrowsePopupWindow window = new ImageBrowsePopupWindow(getActivity(),imagePaths,position,1);
                        window.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                        window.setActionListener(new ImageBrowsePopupWindow.DeleteListener() {
                            @Override
                            public void onDelete() {

                            }

                        });
                        // Once the popup closes, the grid is rebuilt from the table so it matches
                        // the table's current contents.
                        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                loadImages();
                            }
                        });
                    }
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public ImageView imageView;
        }

    }

}
