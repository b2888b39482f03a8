/*
 * Lets a logged-in user write feedback of up to 200 characters, add an optional mail address and
 * attach images listed in a local image table, then sends everything in two stages. submitFeedback
 * uploads each stored image on its own thread through uploadImage, which reports each result to
 * uploadHandler; once the collected urls reach pendingUploads, postFeedback sends the text,
 * terminal info, version, mail and image urls as JSON. The draft text and mail live in static
 * fields, so they survive the fragment being re-created until Back or a parsed server reply clears
 * them. The image grid is rebuilt from the table on each resume.
 */
package com.melsadex.join.homed.shuliyun.setting;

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
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.ResponseCallback;

import com.bumptech.glide.Glide;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.tools.ActivityHelper;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.photo.AlbumActivity;
import com.melsadex.join.homed.photo.ImageItem;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.ImagePickerPopup;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.homed.widget.autoscale.AutofitTextView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends BaseFragment{
    public static String TAG = FeedBackFragment.class.getSimpleName();
    /**
     * Draft text shared across fragment instances: the text watcher writes it, initViews restores
     * it, and Back or a parsed reply in postFeedback resets it to empty.
     */
    public static String savedContent;
    public static String savedMail;
    private TextView backButton;
    private TextView titleText;
    private TextView systemText;
    private AutofitTextView versionText;
    private EditText feedbackInput;
    private EditText mailInput;
    private TextView countText;
    private Button submitButton;
    private GridView imageGrid;
    private ImageGridAdapter imageAdapter;
    private View rootView;
    /**
     * Device description sent as the "terminal" field; initViews builds it once with devicetype 3,
     * the OS release and the model.
     */
    JSONObject terminalInfo;
    public static Bitmap bitmap;

    /**
     * Urls returned by finished uploads. Only uploadHandler adds to it, on the main thread, and it
     * is cleared before each submit so urls from an earlier attempt are not sent again.
     */
    public List<String> uploadedUrls = new ArrayList<String>();
    /**
     * Number of results the handler still waits for. It is set from the image count before uploads
     * start and lowered by each failed upload, so postFeedback runs when uploadedUrls.size()
     * reaches it.
     */
    public int pendingUploads = 0;

    /**
     * Binds views, fills the system and version labels, restores the saved draft and wires all
     * listeners. It also creates uploadHandler on the calling thread, which during onCreateView is
     * the main thread, so upload results are handled there.
     */
    private void initViews(View v){
        backButton = (TextView)v.findViewById(R.id.title_back);
        titleText = (TextView)v.findViewById(R.id.title_text);
        IconFontHelper.apply(backButton);
        titleText.setText("意见反馈");
        systemText = (TextView)v.findViewById(R.id.system);
        versionText = (AutofitTextView) v.findViewById(R.id.apk_version);
        feedbackInput = (EditText)v.findViewById(R.id.input_feedback);
        mailInput = (EditText)v.findViewById(R.id.input_mail);
        countText = (TextView)v.findViewById(R.id.input_count);
        submitButton = (Button)v.findViewById(R.id.submit);
        systemText.setText("系统： "+ Build.VERSION.RELEASE);
        try {
            // If the package lookup fails, the label keeps its layout text and only the stack
            // trace is printed.
            versionText.setText("客户端版本："+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try{
            terminalInfo = new JSONObject();
            terminalInfo.put("devicetype",3);
            terminalInfo.put("osversion",  ""+android.os.Build.VERSION.RELEASE);
            terminalInfo.put("model",android.os.Build.MODEL);

        }catch (JSONException e1){
            e1.printStackTrace();
        }

        imageGrid = (GridView)v.findViewById(R.id.noScrollgridview);
        // A transparent selector keeps the grid from drawing a highlight over the pressed image
        // cell.
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Restoring happens before the text watchers are attached below, so putting the saved text
        // back does not rewrite the static fields.
        if(!TextUtils.isEmpty(savedContent)) {
            feedbackInput.setText(savedContent);
        }
        if(!TextUtils.isEmpty(savedMail)) {
            mailInput.setText(savedMail);
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through this button discards the draft and the stored image list, so the
                // next visit starts empty.
                savedContent = "";
                savedMail = "";
                dbHelper.getInstance(getActivity()).clearTable("table_image");
                getActivity().onBackPressed();
            }
        });
        // The counter starts at 0/200; the current length is coloured separately from the fixed
        // limit.
        countText.setText(Html.fromHtml("<font  size='2' color='#8C593A'>0</font><font  size='2' color='#666666'>/200</font>"));
        // Tapping the page background hides the soft keyboard.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.hideSoftInput(getActivity());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit updates the static draft and the counter. Past 200 characters the
                // text is cut to its first 200 and a dialog is shown; that setText re-enters this
                // method, so pasting up to 205 characters briefly shows 205/200, then 200/200,
                // with savedContent left holding the cut text.
                String str = s.toString();
                savedContent = s.toString();
                String countstr = "<font  size='2' color='#8C593A'>"+str.length()+"</font><font  size='2' color='#666666'>/200</font>";
                countText.setText(Html.fromHtml(countstr));
                if(str.length()>200){
                    MessageDialog messageDialog = MessageDialog.createWithText(107, Html
                            .fromHtml
                                    ("评论不能超过<font color='#FF0000'>200</font>字"));
                    feedbackInput.setText(str.substring(0,200));
                    messageDialog.show(getActivity().getSupportFragmentManager(),
                            "tipDialog");
                }
            }
        });
        mailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The mail draft is saved on every change, the same way as the content.
                savedMail = s.toString();
            }
        });

        // Collects the uploaded image urls and posts the feedback once every upload has finished
        uploadHandler = new Handler() {
            // This runs on the main thread because the handler was created there, so uploadedUrls
            // and pendingUploads are changed from one thread even though the uploads run in
            // parallel.
            @Override
            public void handleMessage(Message msg) {
                // Every upload sends exactly one what=0 message, with a url on success and none on
                // failure. A failure lowers pendingUploads here, so e.g. 3 images with one failure
                // post once 2 urls arrive.
                if (msg.what == 0) {
                    String url = (String) msg.obj;
                    if(!TextUtils.isEmpty(url))
                        uploadedUrls.add(url);
                    else
                        pendingUploads--;
                    if (uploadedUrls.size() >= pendingUploads) {
                        postFeedback();
                    }
                }
                super.handleMessage(msg);
            }
        };

    }

    public Handler uploadHandler;
    /**
     * Multipart boundary: each part starts with "--" plus this value, and the body ends with "--"
     * plus this value plus "--".
     */
    private static final String BOUNDARY = "AaB03x"; //数据分隔线

    /**
     * Runs on a worker thread. It sends one image file as a multipart POST to the file server,
     * reads the JSON reply and passes the returned url, or nothing, to uploadHandler. The part
     * always uses the field name file1 and the filename newimage.jpg, whatever the local file is
     * called.
     */
    private void uploadImage(String filePath){
        // The access token and type=2 travel in the query string, so the body carries only the
        // file part.
        String url = AppConfig.fileServerUrl+"httpdocsup/suggestion?accesstoken="+AppConfig.accessToken+"&type=2";
        try {
            URL uri = new URL(url);
            //生成一个HttpURLConnection对象，用于连接url对象所表示的URL对象
            HttpURLConnection con = (HttpURLConnection) uri.openConnection();
            //以下为相关设置
            con.setDoInput(true);
            // Output has to be enabled before getOutputStream, or the request body cannot be
            // written.
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            // The boundary declared in this header must match the one written around the part
            // below.
            con.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + BOUNDARY);

            //生成数据输出流
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());


            //第一行开始为--分隔符加文件开始标识
            ds.writeBytes("--" + BOUNDARY + "\r\n");
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=" + "\"" + "file1"+ "\""+";"
                    + "filename=" + "\"" + "newimage.jpg" + "\"" + "\r\n");
            ds.writeBytes("Content-Type:" + "image/jpg");
            // The blank line (two CRLF) ends the part headers; the file bytes follow directly.
            ds.writeBytes("\r\n" + "\r\n");

            FileInputStream fStream = new FileInputStream(filePath);
            // The file is copied in 1024-byte chunks until read returns -1. Only the bytes
            // actually read are written each time, so a short last read of, say, 300 bytes sends
            // no leftover data from the previous chunk.
            byte[] bytes = new byte[1024];
            int length = -1;

            while ((length = fStream.read(bytes)) != -1) {
                ds.write(bytes, 0, length);
            }

            //末尾为结束分隔符
            ds.writeBytes("\r\n");
            // The closing boundary with trailing dashes tells the server that no more parts
            // follow.
            ds.writeBytes("--" + BOUNDARY + "--" + "\r\n");

            fStream.close();
            ds.flush();
            //读取服务端返回的数据，其中包含上传后的图片地址
            InputStream is = con.getInputStream();
            // The reply is read one byte at a time and each byte is cast to a char, so only
            // single-byte text comes through unchanged.
            int byteCount = -1;
            StringBuffer sb = new StringBuffer();
            while ((byteCount = is.read()) != -1) {
                sb.append((char) byteCount);
            }

            System.out.println("上传成功"+sb.toString().trim());
            JSONObject object = new JSONObject(sb.toString().trim());
            // url is read before ret, so a reply without url throws JSONException and ends in the
            // catch block, which reports a failed upload.
            String file_server = object.getString("url");
            int ret = object.getInt("ret");
            // A non-zero ret still sends a message, but with no url; the handler counts it as a
            // failed upload.
            if(ret == 0){
                Message message = new Message();
                message.what = 0;
                message.obj = file_server;
                uploadHandler.sendMessage(message);
            }else {
                uploadHandler.sendEmptyMessage(0);
            }


            ds.close();

        } catch (Exception e) {
            // The handler lowers the expected count on its own thread, so it can post once the
            // remaining uploads finish.
            uploadHandler.sendEmptyMessage(0);
            System.out.println("上传失败" + e);
        }
    }

    /**
     * Re-reads the stored images, resets pendingUploads to their count and gives the grid a new
     * adapter. onResume calls it, so the grid matches the table whenever this screen returns to
     * the front, for example after the album screen.
     */
    private void loadImages(){
        List<ImageItem> items = dbHelper.getInstance(getActivity()).queryImages();
        pendingUploads = items.size();
        imageAdapter = new ImageGridAdapter(getActivity(),items);
        // imageGrid is null only if this runs before initViews; the adapter is then kept but not
        // attached.
        if(imageGrid!=null){
            imageGrid.setAdapter(imageAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback,container,false);
        initViews(v);
        // rootView is kept as the anchor for the image preview popup.
        rootView = v;
        return v;
    }

    @Override
    public void onResume() {
        loadImages();
        super.onResume();
    }

    /**
     * Shows up to nine thumbnails plus one add cell. images and imagePaths are parallel lists of
     * the same length, and imagePaths is what gets handed to the preview popup.
     */
    public class ImageGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ImageItem> images = new ArrayList<ImageItem>();
        private List<String> imagePaths = new ArrayList<String>();
        public ImageGridAdapter(Context context,List<ImageItem> imageItems) {
            inflater = LayoutInflater.from(context);
            this.images = imageItems;
            imagePaths.clear();
            for(ImageItem item:images){
                imagePaths.add(item.getPath());
            }
        }
        /**
         * Replaces the list, rebuilds the paths and resets pendingUploads to match; postFeedback
         * calls it with an empty list to clear the grid after a reply.
         */
        public void setImages(List<ImageItem> items){
            this.images = items;
            imagePaths.clear();
            for(ImageItem item:images){
                imagePaths.add(item.getPath());
            }
            pendingUploads = items.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The result is the image count capped at nine, plus one cell for the add button: 3
            // images give 4 cells and 12 give 10. A null or empty list gives 1, the add cell
            // alone.
            int count = 0;
            if(images!=null&&images.size()>0){
                count = images.size();
            }
            if(count>=9)
                return 9+1;
            else
                return count+1;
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
            ImageViewHolder imageViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                imageViewHolder = new ImageViewHolder();
                imageViewHolder.image = (ImageView)convertView.findViewById(R.id.item_grida_image);

                convertView.setTag(imageViewHolder);
            } else {
                imageViewHolder = (ImageViewHolder) convertView.getTag();
            }
            // The cell whose position equals the database image count is the add cell. With nine
            // images that is position 9, and it is hidden so no more images can be added.
            if(position ==dbHelper.getInstance(getActivity()).getImageCount()){
                imageViewHolder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.addimage));
                if(position ==9){
                    imageViewHolder.image.setVisibility(View.GONE);
                }
            }else{
                // Every other cell loads its thumbnail from the file path through Glide into the
                // holder's ImageView.
                Glide.with(getActivity()).load(images.get(position).getPath()).into(imageViewHolder
                        .image);
            }
            // The listener is set again on each bind because a recycled cell may now stand at a
            // different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add cell opens the album. Any other cell opens the preview popup at that
                    // index, and changes made there reload the grid from the table.
                    if(position ==dbHelper.getInstance(getActivity()).getImageCount()){
                        openAlbum();
                    } else {
                        ImagePickerPopup popup = new ImagePickerPopup(getActivity(),imagePaths,position,1);
                        popup.showAtLocation(rootView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                        popup.setOnImagesChangedListener(new ImagePickerPopup.OnImagesChangedListener() {
                            @Override
                            public void onImagesChanged() {
                                loadImages();
                            }
                        });
                    }
                }
            });
            return convertView;
        }
        public class ImageViewHolder{
            public ImageView image;
        }
    }

    /**
     * Requests storage permission with request code 120 and opens the album screen only if the
     * callback reports that code and the permission is actually held. Otherwise, or on denial, a
     * toast asks the user to turn on storage in settings.
     */
    private void openAlbum(){
        AndPermission
                .with(getContext())
                .requestCode(120)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        Log.d(TAG, "onSucceed");
                        if (requestCode == 120 && AndPermission.hasPermission(getContext(),Permission.STORAGE)) {
                            Intent intent = new Intent(getContext(), AlbumActivity.class);
                            startActivity(intent);
                        }else {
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
     * Builds the JSON request from the current inputs, terminal info, app version and any uploaded
     * urls, then posts it. picurl is added only when at least one url exists and mail only when
     * the field is not empty, so a text-only submission sends neither key.
     */
    void postFeedback(){
        String url = AppConfig.accessServerUrl + "system/suggestion/suggest";
        JSONObject object = new JSONObject();
        HttpPoster poster = new HttpPoster();
        StringEntity entity = null;

        try {
            object.put("accesstoken",AppConfig.accessToken);
            object.put("content",feedbackInput.getText().toString());
            object.put("terminal",terminalInfo);
            if(uploadedUrls!=null&&uploadedUrls.size()>0){
                JSONArray array = new JSONArray();
                for(String image:uploadedUrls){
                    array.put(image);
                }
                object.put("picurl",array);
            }
            try {
                // If the version lookup fails, appversion is left out and the request still goes
                // out.
                object.put("appversion",getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(mailInput.getText().toString())){
                object.put("mail",mailInput.getText().toString());
            }
            // The body is encoded as UTF-8 so non-ASCII feedback text is sent intact; the content
            // type given to the poster below is text/html.
            entity = new StringEntity(object.toString(),"UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        poster.post(getActivity(), url, entity, "text/html", new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String errMsg) {
                System.out.println("sstatusCode: "+statusCode);
                // Only a status other than 200 shows the failure dialog.
                if(statusCode != 200){
                    showMessageDialog("反馈失败！");
                }
                super.onFailure(statusCode,errMsg);
            }

            @Override
            public void onSuccess(String s) {
                try {
                    Log.d(TAG,s);
                    JSONObject object = new JSONObject(s);
                    int ret = object.getInt("ret");
                    // ret 0 means the feedback was accepted; any other value shows the failure
                    // dialog.
                    if(ret == 0){
                        showMessageDialog("反馈成功，您的意见我们将尽快处理！");
                    }else{
                        showMessageDialog("反馈失败！");
                    }
                    // After any reply that parses as JSON, whether accepted or not, the image
                    // table, the static drafts, both inputs and the grid are all cleared, so the
                    // next feedback starts from an empty form.
                    dbHelper.getInstance(getActivity()).clearTable("table_image");
                    savedContent = "";
                    savedMail = "";
                    feedbackInput.setText("");
                    mailInput.setText("");
                    imageAdapter.setImages(new ArrayList<ImageItem>());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onSuccess(s);
            }
        } );

    }

    /**
     * Checks run in order. A negative AppConfig.userId means the user is not logged in, and that
     * ends the method before the content check; empty content shows a dialog and moves focus to
     * the field. Otherwise the images in the table are uploaded first, each on its own thread, and
     * uploadHandler calls postFeedback once all are accounted for; with no images the feedback is
     * posted at once.
     */
    void submitFeedback(){
        if(AppConfig.userId<0){
            showMessageDialog("登录后才能使用此功能，请先登录！");
        }else if(TextUtils.isEmpty(feedbackInput.getText().toString())){
            showMessageDialog("意见内容不能为空，请重新输入！");
            feedbackInput.requestFocus();
        }else {
            final List<ImageItem> imageItems = dbHelper.getInstance(getActivity()).queryImages();
            if(imageItems!=null&&imageItems.size()>0){
                // The counter and url list are reset before any thread starts, so even the
                // earliest reply is compared against this submission's count.
                pendingUploads = imageItems.size();
                uploadedUrls.clear();
                System.err.println("上传图片-----");
                for(final ImageItem item:imageItems){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadImage(item.imagePath);
                        }
                    }).start();
                }
            }else {
                uploadedUrls.clear();
                postFeedback();
            }
        }

    }
}
