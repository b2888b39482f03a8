/*
 * Runs a personal-center screen: a list of profile rows built from fixed MenuItem entries and
 * filled from a UserInfoObject that loadUserInfo fetches on each resume and keeps in userInfo.
 * Tapping a row does one of three things: it opens ChangeInfoActivity with a type code, it shows a
 * bottom wheel dialog whose 1-based choice goes through updateUserField, or it opens a date picker
 * that ends in updateBirthday. Each successful update reloads the profile and redraws the list.
 * Changing the avatar is a chain: permission request, camera or gallery, system crop, saving to
 * external storage, a multipart upload on a worker thread, a handler hop back to the main thread,
 * a server-side cut, icon registration and finally an iconid update. Logging out clears stored
 * login state, ends the server session and falls back to a tourist login before restarting
 * MainActivity.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.http.ResponseCallback;
import cn.melsadex.android.net.imgcache.ImageLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.alarm.AlarmConfig;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.LoginCallbacks;
import com.melsadex.join.homed.TouristLoginHelper;
import com.melsadex.join.homed.database.DbEntry;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.PreferenceStore;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.ChangeInfoActivity;
import com.melsadex.join.homed.shuliyun.MainActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.websocket.SocketManager;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.homed.shuliyun.widget.RoundImageView;
import com.melsadex.join.homed.widget.DialogActionListener;
import com.melsadex.join.homed.widget.WheelView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by many callbacks: userInfo from the last profile load,
 * handler for the upload hop, popupWindow for the picture chooser, and awaitingBirthday for the
 * date dialog.
 */
public class MyCenterActivity extends BaseActivity {
    public static String TAG = MyCenterActivity.class.getSimpleName();
    public static String DEFAULT_AVATAR_URL = "http://img.example/sys_img/role/user0.jpg";

    /**
     * Set by showPicturePopup; pictureOptionClickListener reads it, so that listener only runs
     * once a popup has been created.
     */
    PopupWindow popupWindow;
    /**
     * Assigned in initViews; loadUserInfo calls notifyDataSetChanged on it, so a profile reply
     * must not arrive before initViews has run.
     */
    MenuAdapter adapter;
    private ListView listView;
    private TextView titleBackView;
    private TextView titleTextView;
    private TextView titleRightView;
    /**
     * Copy of AppConfig.loginVersion taken in onCreate. onResume compares it with the current
     * value to notice that another login happened while this screen was in the back stack.
     */
    private int savedLoginState;
    /**
     * Created in initViews on the main thread. uploadFile runs on a worker thread and posts a
     * what=0 message here carrying url, width and height.
     */
    private Handler handler;
    private MenuItem[] menuItems;
    /**
     * In each of the four option arrays, wheel index plus one is the value sent to the server. For
     * example, index 0 "男" is sent as gender 1, which fillItemValue shows again as "男".
     */
    public String[] genders = {"男", "女"};
    public String[] skinStyles = {"儿童绿", "深海蓝", "烂漫紫", "深灰色"};
    public String[] showNameOptions = {"用户名", "昵称"};
    /**
     * Index i is shown for portal_id i+1, and portal_id 0 also shows the first label. Picking the
     * first entry therefore writes 1, not 0.
     */
    public String[] portalNames = {"默认portal", "T型portal", "广告版", "右上推荐版", "左上推荐版", "左侧推荐版", "新版portal"};
    /**
     * Null until the first loadUserInfo reply. getView and fillItemValue only read it after
     * checking that it is non-null and that ret is 0.
     */
    public UserInfoObject userInfo = null;
    /**
     * Set true only by the date dialog's confirm button, just before that click is forwarded, so
     * dateSetListener acts on confirm and on nothing else. Cleared after the update is sent or on
     * cancel.
     */
    public Boolean awaitingBirthday = false;

    /**
     * File written by saveAndUploadBitmap and read by the upload thread. Each save uses the
     * current time in milliseconds as the name, so every save makes a new file.
     */
    private File savedImageFile;
    private File cameraFile;// 相机拍摄的临时图片

    /**
     * Request code 101 is the camera path, which needs CAMERA and WRITE_EXTERNAL_STORAGE; 102 is
     * the gallery path, which needs storage only. Success is checked again with hasPermission for
     * every permission the branch needs, and it proceeds only when all of them are held.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 101) {
                boolean ret = AndPermission.hasPermission(MyCenterActivity.this, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (ret) {
                    openCamera();
                } else {
                    Toast.makeText(MyCenterActivity.this, "权限不够，不能打开相机的功能 ", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 102) {
                boolean ret = AndPermission.hasPermission(MyCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (ret) {
                    // The pick result comes back with request code 2, and onActivityResult hands
                    // the chosen Uri to cropImage.
                    Intent intent = new Intent(Intent.ACTION_PICK);// 从相册选取
                    intent.setType("image/*");//相片类型
                    startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(MyCenterActivity.this, "权限不够，不能从相册中选择照片", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Denial only shows a toast; neither the camera nor the gallery is started.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 101) {
                Toast.makeText(MyCenterActivity.this, "权限不够，不能打开相机的功能 ", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 102) {
                Toast.makeText(MyCenterActivity.this, "权限不够，不能从相册中选择照片 ", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Encodes the cropped bitmap into a byte array and writes it to a new file in the external
     * storage root. It then starts a worker thread that uploads that file and recycles the bitmap
     * afterwards. width and height pass through unchanged so that cutImage can later ask for a
     * region covering the whole picture, for example 250 by 250 after the system crop. An
     * exception before the thread starts is only printed, and no upload happens.
     */
    private void saveAndUploadBitmap(final Bitmap bitmap, final int width, final int height){// 将照片保存到SD卡上并上传
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream b = null;

        try {
            b = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);// 压缩Bitmap
            byte[] bs = b.toByteArray();//Bitmap转换成字节数组

            String imgName = System.currentTimeMillis() + ".jpg";// 得到文件名
            savedImageFile = new File(Environment.getExternalStorageDirectory(), imgName);// 在SD卡目录下新建文件

            fos = new FileOutputStream(savedImageFile);
            bos = new BufferedOutputStream(fos);
            bos.write(bs);// 用输出流把字节数组写入文件
            // The upload goes on its own thread because uploadFile does blocking HttpURLConnection
            // I/O; the bitmap is recycled there, after uploadFile returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadFile(savedImageFile.toString(), width, height);
                    if (bitmap != null) {
                        bitmap.recycle();// 回收
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {// 释放资源
            if (b != null) {
                try {
                    b.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the system crop activity for a square 250x250 crop of the image at uri, with request
     * code 3. Because return-data is true, the result intent carries the cropped Bitmap in its
     * "data" extra, which onActivityResult reads. If no activity handles this action, a toast is
     * shown and the avatar flow stops.
     */
    private void cropImage(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);// 设置裁剪区域的宽和高
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);// 去除人脸识别
        intent.putExtra("return-data", true);// true:不返回uri，false：返回uri
        try {
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(MyCenterActivity.this, "无法裁剪图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the local file at path url as one multipart/form-data part to the icon upload endpoint
     * built from AppConfig.baseUrl and AppConfig.userId, and expects a JSON reply with a "url"
     * field. That url, with width and height, goes to handler as message what=0, which moves the
     * next step, cutImage, onto the main thread. Any failure, including a reply without "url", is
     * only printed and no message is sent, so the avatar chain stops without telling the user.
     */
    private void uploadFile(String url, int width, int height) {
        String urlServer = AppConfig.baseUrl + "httpdocsup/ius/icon/" + AppConfig.userId + "_140x140.jpg";
        StringBuilder sb2 = null;
        final String BOUNDARY = "AaB03x"; // 边界标识
        final String PREFIX = "--";
        final String LINE_END = "\r\n";
        final String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        try {
                /*
                 * 通过URL向远程地址发送请求，同时设置请求参数
                 * URLConnection 表示应用程序和URL之间请求的连接
                 */
            URL url1 = new URL(urlServer);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.setDoInput(true);//允许输入流
            conn.setDoOutput(true);//允许输出流
            conn.setUseCaches(false);//不使用缓存
            conn.setRequestMethod("POST");//请求方式：POST
            conn.setRequestProperty("Connection", "Keep-Alive");//通信方式
            conn.setRequestProperty("Charset", "UTF-8");//字符编码
            // The boundary declared in this header must match the PREFIX+BOUNDARY delimiters
            // written into the body below, or the parts cannot be told apart.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary" + "=" + BOUNDARY);//内容类型

            //通过DataOutputStream 向服务器端写文件（request)
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // The part header goes before the file bytes: the delimiter line, a
            // Content-Disposition line naming field file1, a Content-Type line, then an empty line
            // (two CRLFs) that separates headers from data.
            sb2 = new StringBuilder();
            sb2.append(PREFIX);
            sb2.append(BOUNDARY);
            sb2.append(LINE_END);

            //file1是请求的name,newimage.jpg 是文件名
            sb2.append("Content-Disposition: form-data; name=\"file1\";filename=\"newimage.jpg" + "\"" + LINE_END);
            sb2.append("Content-Type:image/" + "jpg");
            sb2.append(LINE_END).append(LINE_END);

            dos.writeBytes(sb2.toString());
            FileInputStream fis = new FileInputStream(url);
            byte[] buffer = new byte[1024];
            int count = 0;
            //读取文件
            while ((count = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, count);
            }

            // A CRLF ends the file data, and the boundary followed by a trailing "--" is the
            // closing delimiter that multipart/form-data requires after the last part.
            dos.writeBytes(LINE_END);
            dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);

            //关闭流
            fis.close();
            dos.flush();

            //获取服务器端返回的信息（response)
            InputStream is = conn.getInputStream();

            //将获取的信息保存到StringBuffer中去
            StringBuffer b = new StringBuffer();

            int ch;

            // Reads the reply one byte at a time, turning each byte into one char, until the
            // stream ends.
            while ((ch = is.read()) != -1){
                b.append((char) ch);
            }
            System.out.println("上传成功" + b.toString().trim());

            JSONObject jsonObject = new JSONObject(b.toString().trim());
            String myUrl = jsonObject.getString("url");

            //更新ui
            Message msg = new Message();
            // Code 0 is the only value handleMessage in initViews acts on.
            msg.what = 0;
            Bundle data = new Bundle();
            data.putString("url", myUrl);
            data.putInt("width", width);
            data.putInt("height", height);
            msg.setData(data);
            handler.sendMessage(msg);
            dos.close();

        } catch (Exception e) {//如果出现异常
            System.out.println("上传失败" + e);
        }
    }

    /**
     * Writes the display value for the row with the given negative id into itemView from userInfo,
     * which callers must have checked is non-null. Ids not in the switch, such as -106 and -108,
     * keep the layout's own text.
     */
    public void fillItemValue(int id, TextView itemView) {
        switch (id) {
            case -109:// 手机号绑定
                // A telephone of "0" means no phone is bound and shows 未绑定; any other value is
                // shown as it is.
                itemView.setText(userInfo.getTelephone().equals("0") ? "未绑定" : userInfo.getTelephone());
                break;
            case -107:// 首页模式选择
                // Examples: portal_id 0 and 1 both show 默认portal, 3 shows portalNames[2] 广告版, 7
                // shows 新版portal, and 8 or any negative value shows 未知.
                int i = userInfo.getPortal_id();
                if (i >= 0 && i <= portalNames.length) {
                    String value;
                    if (i == 0) {
                        value = "默认portal";
                    } else {
                        value = portalNames[i - 1];
                    }
                    itemView.setText(value);
                } else {
                    itemView.setText("未知");
                }
                break;
            case -105:// 电视换肤
                // style_id 0 and 1 both show 儿童绿, 2 shows 深海蓝, and values above 4 show undefined.
                if (userInfo.getStyle_id() > skinStyles.length) {
                    itemView.setText("undefined");
                } else {
                    itemView.setText(userInfo.getStyle_id() == 0 ? skinStyles[0] : skinStyles[userInfo.getStyle_id() - 1]);
                }
                break;
            case -104:// 名称显示
                // show_name 1 shows the username label; any other value shows the nickname label.
                itemView.setText(userInfo.getShow_name() == 1 ? "用户名" : "昵称");
                break;
            case -103:// 生日
                itemView.setText(userInfo.getBirthday());
                break;
            case -102:// 性别
                // gender 1 shows 男; every other value, including 0, shows 女.
                itemView.setText(userInfo.getGender() == 1 ? "男" : "女");
                break;
            case -101:// 昵称
                itemView.setText(userInfo.getNick_name());
                break;
            case -100:// 我的套餐
                itemView.setText(userInfo.getRank_name());
                break;
            case -111:// 家庭住址
                itemView.setText(userInfo.getAddress());
                // The address can be long, so this row is allowed to wrap onto several lines.
                itemView.setSingleLine(false);
                break;
        }
    }

    /**
     * Immutable description of one list row. Rows with id 0 are headers or separators with no
     * click action. Negative ids choose both the value shown by fillItemValue and the action in
     * getView's click handler.
     */
    public static class MenuItem {
        private final String title;
        private final String info;
        private final int id;// 条目标识，负值
        private final int type;// type=0 - item use R.layout.list_item_find1
        // type=1 - item use R.layout.mycenter_item0
        // type=2 - item use R.layout.mycenter_item2
        // type=3 - item use R.layout.userinfo_item3

        public MenuItem(int id, String title, String info, int type) {
            this.id = id;
            this.title = title;
            this.info = info;
            this.type = type;
        }
    }

    /**
     * Adapter over the menu rows. Each getView call inflates a fresh view for the row's type
     * instead of reusing convertView, then binds listeners to that row's item.
     */
    class MenuAdapter extends BaseAdapter {
        private List<MenuItem> items = new ArrayList<>();

        public MenuAdapter(List<MenuItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // When userType is 1 or homeId is 0 the count is one lower, which hides the final
            // entry. With the list from initMenuItems that entry is the -111 家庭住址 row, so that row
            // must stay last.
            return ((AppConfig.userType == 1) || (AppConfig.homeId == 0)) ? items.size() - 1 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MenuItem item = (MenuItem) getItem(position);
            if (item.type == 0) {// item use R.layout.list_item_find1
                // Type 0 rows are spacers: the layout is inflated but no data or listener is
                // bound.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1, parent, false);
            } else if (item.type == 1) {// item use R.layout.mycenter_item0
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycenter_item0, parent, false);
                RoundImageView iconView = (RoundImageView) convertView.findViewById(R.id.mycenter_icon);
                TextView usernameView = (TextView) convertView.findViewById(R.id.mycenter_username);
                TextView webiconView = (TextView) convertView.findViewById(R.id.mycenter_webicon);
                IconFontHelper.apply(webiconView);
                Button logoutButton = (Button) convertView.findViewById(R.id.logout);

                // Tapping the avatar opens the source chooser, which starts the whole upload
                // chain.
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPicturePopup();
                    }
                });

                logoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showExitDialog();
                    }
                });
                // The header is filled only after a successful profile load. The picture comes
                // from AppConfig.userIconUrl rather than from userInfo, and a show_name other than
                // 1 or 2 leaves the name text as the layout sets it.
                if (userInfo != null && userInfo.getRet() == 0) {
                    ImageLoader.getInstance(MyCenterActivity.this).display(AppConfig.userIconUrl, iconView);
                    if (userInfo.getShow_name() == 1) {// username
                        usernameView.setText(userInfo.getUser_name());
                    } else if (userInfo.getShow_name() == 2) {// nick name
                        usernameView.setText(userInfo.getNick_name());
                    }
                }
            } else if (item.type == 2) {// item use R.layout.mycenter_item2
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycenter_item2, parent, false);
                TextView titleView = (TextView) convertView.findViewById(R.id.mycenter_title);
                TextView infoView = (TextView) convertView.findViewById(R.id.mycenter_info);
                TextView moreView = (TextView) convertView.findViewById(R.id.mycenter_more);

                titleView.setText(item.title);
                IconFontHelper.apply(moreView);

                // The value and the click handler are bound only after a profile load with ret 0,
                // so until loadUserInfo replies these rows are blank and ignore taps.
                if (userInfo != null && userInfo.getRet() == 0) {
                    fillItemValue(item.id, infoView);

                    convertView.findViewById(R.id.click_region).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (item.id) {
                                case -100:// 我的套餐
                                    // ChangeInfoActivity is told what to edit by its "type" extra:
                                    // 19 with package_type 4 here, 0 for nickname, 11 for phone
                                    // skin, 2 for password and 1 for phone binding. Extra settings
                                    // travel in a Bundle under "data".
                                    Intent intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                    intent.putExtra("type", 19);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("package_type", 4);
                                    intent.putExtra("data", bundle);
                                    startActivity(intent);
                                    break;
                                case -101:// 昵称
                                    intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                    intent.putExtra("type", 0);
                                    bundle = new Bundle();
                                    bundle.putBoolean("member", false);
                                    bundle.putString("userid", "");
                                    intent.putExtra("data", bundle);
                                    startActivity(intent);
                                    break;
                                case -102:// 性别
                                    // Preselects the wheel: gender 1 maps to index 0 (男) and any
                                    // other value to index 1. Confirming index 0 sends 1 again.
                                    int selected = userInfo.getGender() == 1 ? 0 : 1;
                                    showOptionDialog("gender", genders, selected);
                                    break;
                                case -103:// 生日
                                    final Calendar now = Calendar.getInstance();
                                    int year, month, day;
                                    String birthday = userInfo.getBirthday();
                                    // "0000-00-00", or any value with fewer than three
                                    // dash-separated parts, falls back to 1970-01-01. "1990-05-20"
                                    // gives year 1990, month 5 and day 20. Each part must be
                                    // numeric, because Integer.valueOf throws otherwise.
                                    if (!birthday.equals("0000-00-00") && birthday.split("-").length >= 3) {
                                        year = Integer.valueOf(birthday.split("-")[0]);
                                        month = Integer.valueOf(birthday.split("-")[1]);
                                        day = Integer.valueOf(birthday.split("-")[2]);
                                    } else {
                                        year = 1970;
                                        month = 1;
                                        day = 1;
                                    }

                                    // DatePickerDialog months count from 0, so month 5 (May) is
                                    // passed as 4; dateSetListener adds the 1 back.
                                    final DatePickerDialog dialog = new DatePickerDialog(
                                            new ContextThemeWrapper(MyCenterActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
                                            dateSetListener, year, month - 1, day);

                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(true);
                                    DatePicker datePicker = dialog.getDatePicker();
                                    Calendar min = Calendar.getInstance();
                                    // The earliest date comes from a Calendar set to year 0, month
                                    // 0, day 0, and the latest is the current moment, so future
                                    // dates cannot be picked.
                                    min.set(0, 0, 0);
                                    datePicker.setMinDate(min.getTimeInMillis());
                                    datePicker.setMaxDate(now.getTimeInMillis());
                                    // Replacing the positive button sets awaitingBirthday before
                                    // forwarding the click to the dialog's own onClick, which is
                                    // what delivers onDateSet. Closing the dialog any other way
                                    // leaves the flag false, so no update is sent.
                                    dialog.setButton(Dialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            awaitingBirthday = true;
                                            dialog.onClick(dialogInterface, which);
                                        }
                                    });
                                    dialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            awaitingBirthday = false;
                                        }
                                    });
                                    dialog.show();
                                    break;
                                case -104:// 显示名称
                                    // show_name 1 preselects index 0; any other value preselects
                                    // index 1, which is sent back as 2 if confirmed.
                                    selected = userInfo.getShow_name() == 1 ? 0 : 1;
                                    showOptionDialog("showname", showNameOptions, selected);
                                    break;
                                case -105:// 电视换肤
                                    // style_id 0 and 1 both preselect index 0; style 3 preselects
                                    // index 2, 烂漫紫.
                                    selected = userInfo.getStyle_id() == 0 ? 0 : userInfo.getStyle_id() - 1;
                                    showOptionDialog("styleid", skinStyles, selected);
                                    break;
                                case -106:// 手机换肤
                                    intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                    intent.putExtra("type", 11);
                                    startActivity(intent);
                                    break;

                                case -107://首页模式选择
                                    selected = userInfo.getPortal_id() == 0 ? 0 : userInfo.getPortal_id() - 1;
                                    showOptionDialog("portalid", portalNames, selected);
                                    break;

                                case -108:// 修改密码
                                    intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                    intent.putExtra("type", 2);
                                    startActivity(intent);
                                    break;
                                case -109:// 手机号绑定
                                    intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                    intent.putExtra("type", 1);
                                    bundle = new Bundle();
                                    // The raw number is passed along with the bound flag that
                                    // PhoneBindFragment.isBound derives from it.
                                    bundle.putBoolean("bind", PhoneBindFragment.isBound(userInfo.getTelephone()));
                                    bundle.putString("number", userInfo.getTelephone());
                                    intent.putExtra("data", bundle);
                                    startActivity(intent);
                                    break;

                            }
                        }
                    });
                }
            } else if (item.type == 3) {// use layout userinfo_item3
                // A type 3 row carries a cancel-relevance button. It asks for confirmation, and
                // action 102 from that dialog leads to cancelRelevance.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.userinfo_item3, parent, false);
                Button cancelButton = (Button) convertView.findViewById(R.id.cancel_relevance);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDialog dialog = MessageDialog.create(100);
                        dialog.show(getSupportFragmentManager(), "cancel relevance");
                        // Runs the show transaction at once so that the dialog fragment is
                        // attached before setContent and setButtonVisibility touch it.
                        getSupportFragmentManager().executePendingTransactions();
                        dialog.setContent("取消关联将解除与该家庭的关联，是否继续？", "是", "", "否");
                        dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                        dialog.setListener(cancelRelevanceListener);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Fixed row order: the header row, then groups of rows separated by type 0 spacers. This must
     * run before initViews, which copies the array. The final row must stay the one
     * MenuAdapter.getCount may drop.
     */
    public void initMenuItems() {
        menuItems = new MenuItem[]{
                new MenuItem(0, "", "", 1),
                new MenuItem(0, "", "", 0),
                new MenuItem(-100, "我的套餐", "丨", 2),
                new MenuItem(-101, "昵称", "丨", 2),
                new MenuItem(-102, "性别", "丨", 2),
                new MenuItem(-103, "生日", "丨", 2),
                new MenuItem(-104, "名称显示", "丨", 2),
                new MenuItem(0, "", "", 0),
                new MenuItem(-106, "手机换肤", "", 2),
                new MenuItem(-105, "电视换肤", "", 2),
                new MenuItem(-107, "首页模式选择", "", 2),
                new MenuItem(0, "", "", 0),
                new MenuItem(-108, "修改密码", "丨", 2),
                new MenuItem(-109, "手机号绑定", "丨", 2),
                new MenuItem(0, "", "", 0),
                new MenuItem(-111, "家庭住址", "丨", 2),
        };
    }

    /**
     * When storage is mounted, the camera is told to write temp_photo.jpg in the storage root, and
     * the result handler for code 1 rebuilds that same path. Without mounted storage no output
     * path is set, and the result handler shows a toast instead of cropping. Start failures are
     * only logged.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //android自带
            //Environment.getExternalStorageState()判断SD卡是否被挂载
            //Environment.getExternalStorageDirectory()获取SD卡路径
            if (isSdCardMounted()) { // 有SD卡就指定照片存放路径
                Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),// 照片存放路径
                        "temp_photo.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            startActivityForResult(intent, 1); //启动摄像组件，这里接返回值
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "open cammera something happen:" + e.getMessage());
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; any other state, including read-only mounting, returns false.
     */
    private boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Binds the title bar and list, copies menuItems into the adapter's list and creates handler.
     * It needs initMenuItems to have run first, and it must run on the main thread so that handler
     * delivers there.
     */
    public void initViews() {
        titleBackView = (TextView) findViewById(R.id.title_back);
        IconFontHelper.apply(titleBackView);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("个人中心");

        titleRightView = (TextView) findViewById(R.id.title_right);
        // INVISIBLE hides the right-hand icon but keeps its space, so the title stays centred.
        titleRightView.setVisibility(View.INVISIBLE);
        titleRightView.setText(R.string.icon_username);
        IconFontHelper.apply(titleRightView);

        listView = (ListView) findViewById(R.id.mycenter_list);
        List<MenuItem> items = new ArrayList<>();
        // A null or empty menuItems array leaves the list empty instead of failing.
        if (menuItems != null && menuItems.length > 0) {
            for (int i = 0; i < menuItems.length; i++) {
                items.add(menuItems[i]);
            }
        }

        listView.setAdapter(adapter = new MenuAdapter(items));

        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A Handler made with no arguments binds to the current thread's Looper. Created here from
        // onCreate, it runs cutImage on the main thread even though the upload finished on a
        // worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    //更新界面
                    Bundle data = msg.getData();
                    String myUrl = data.getString("url");
                    int width = data.getInt("width");
                    int height = data.getInt("height");
                    cutImage(myUrl, width, height);
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Asks the server to end the session for this device id and token. The reply is only logged;
     * nothing waits on it, so the caller carries on at once.
     */
    public void logout(long deviceId, String accessToken) {
        String url = AppConfig.apiUrl + "account/logout";
        RequestParams params = new RequestParams();
        params.put("deviceid", "" + deviceId);
        params.put("accesstoken", accessToken);
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Log.i(TAG, "content:" + content);
                }
                Log.i(TAG, "check for Tourist login");

            }
        });
    }
    public void showMessage(String message) {
        MessageDialog tipDialog = MessageDialog.createWithMessage(105, message);
        tipDialog.show(getSupportFragmentManager(), "tipDialog");
    }

    /**
     * Posts JSON to image/cut asking for a crop of pictureUrl from (0,0) at the given size, which
     * is the whole uploaded bitmap, for example x 0, y 0, width 250, height 250. On ret 0 the
     * returned url is parsed as a URL and passed to uploadIcon. Any other ret shows 修改头像失败, and a
     * malformed url or bad JSON is only printed.
     */
    void cutImage(String pictureUrl, final int width, final int height) {
        final String url = AppConfig.baseUrl + "image/cut";
        JSONObject jsonObject = new JSONObject();

        HttpPoster poster = new HttpPoster();
        StringEntity stringEntity = null;
        try {
            jsonObject.put("accesstoken", AppConfig.accessToken);
            jsonObject.put("pictureurl", pictureUrl);
            jsonObject.put("x", 0);
            jsonObject.put("y", 0);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            System.out.println("cut: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        poster.post(this, url, stringEntity, "text/html", new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                System.out.println("cut success");
                try {
                    Log.d(TAG, response);
                    JSONObject jsonObject = new JSONObject(response);
                    int ret = jsonObject.getInt("ret");
                    if (ret == 0) {
                        String urlString = jsonObject.getString("url");
                        try {
                            URL url1 = new URL(urlString);
                            uploadIcon(url1);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage("修改头像失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(response);
            }
        });
    }

    /**
     * Sends one profile field as text; for example, ("gender", 2) is sent as "2". A reply with ret
     * 0 reloads the profile so the list shows the server's value. A null reply or non-zero ret
     * shows 修改失败, and the success flag is not checked.
     */
    public void updateUserField(String field, long value) {
        ApiClient.getInstance().updateField(field, "" + value, null, BaseResponse.class, new ServiceHelper.AdListCallback<BaseResponse>() {
            @Override
            public void onResult(boolean success, BaseResponse response) {
                if (response == null) {
                    showMessage("修改失败！");
                } else if (response.ret == 0) {
                    loadUserInfo();
                } else {
                    showMessage("修改失败！");
                }
            }
        });
    }

    /**
     * Shows a wheel dialog at the bottom of the screen with selected preselected. The custom
     * layout is set on the window after show() has created the dialog, and its views are then
     * found through that window. Confirming sends the chosen index plus one under key; for
     * example, picking 深海蓝 (index 1) for styleid sends 2.
     */
    public void showOptionDialog(final String key, String[] options, int selected) {
        final AlertDialog dialog = new AlertDialog.Builder(MyCenterActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView okButton = (TextView) window.findViewById(R.id.dialog_ok);
        final TextView cancelButton = (TextView) window.findViewById(R.id.dialog_cancel);
        final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
        wheelView.setItems(Arrays.asList(options));
        wheelView.setSeletion(selected);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                updateUserField(key, wheelView.getSeletedIndex() + 1);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Registers the cut image as an account icon by putting the token and urlObj's text into the
     * query string. On ret 0 the returned iconid is saved with updateUserField, which in turn
     * reloads the profile. Any other ret shows 上传头像失败, and a null reply does nothing.
     */
    void uploadIcon(URL urlObj) {
        String url = AppConfig.apiUrl + "account/icon/add?accesstoken=" + AppConfig.accessToken + "&url=" + urlObj;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Log.i(TAG, "uploadImage: " + content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int ret = jsonObject.getInt("ret");
                        if (ret == 0) {
                            long iconid = jsonObject.getLong("iconid");
                            updateUserField("iconid", iconid);
                        } else {
                            showMessage("上传头像失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the profile and replaces userInfo with the Gson-parsed result. The list is refreshed
     * only for ret 0, but the parsed object is saved to PreferenceStore whatever its ret. A null
     * reply leaves userInfo as it was and shows a message.
     */
    public void loadUserInfo() {
        ApiClient.getInstance().getUserInfo(null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    System.out.println("getdata: " + response);
                    Gson gson = new GsonBuilder()
                            .serializeNulls()
                            .create();
                    userInfo = gson.fromJson(response, UserInfoObject.class);
                    if (userInfo.getRet() == 0) {
                        adapter.notifyDataSetChanged();
                    }
                    PreferenceStore.getInstance(MyCenterActivity.this).saveUserInfo(userInfo);
                } else {
                    showMessage("获取用户信息失败");
                }
            }
        });
    }

    /**
     * Same flow as updateUserField, but the value is the text built by dateSetListener, such as
     * "1990-5-20", with no zero padding.
     */
    public void updateBirthday(String birthday) {
        ApiClient.getInstance().updateField("birthday", birthday, null, BaseResponse.class, new ServiceHelper.AdListCallback<BaseResponse>() {
            @Override
            public void onResult(boolean success, BaseResponse response) {
                if (response == null) {
                    showMessage("修改失败！");
                } else if (response.ret == 0) {
                    loadUserInfo();
                } else {
                    showMessage("修改失败！");
                }
            }
        });
    }
    //图片来源选择：相册或相机
    View.OnClickListener pictureOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // The popup is dismissed first, then permissions are requested. The flow continues in
            // permissionListener under code 102 for the gallery or 101 for the camera.
            switch (v.getId()) {
                case R.id.picture_gallery://相册

                    AndPermission.with(MyCenterActivity.this)
                            .requestCode(102)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(permissionListener)
                            .start();

                    break;
                case R.id.picture_camera://相机
                    AndPermission.with(MyCenterActivity.this)
                            .requestCode(101)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(permissionListener)
                            .start();

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Builds a new popup on each call and anchors it at the bottom of the list. A tap on the
     * popup's root view, outside the two options, closes it. Both options share
     * pictureOptionClickListener, which tells them apart by view id.
     */
    public void showPicturePopup() {
        //创建popwindow布局
        View v = LayoutInflater.from(MyCenterActivity.this).inflate(R.layout.select_picture, null);
        TextView openGallery = (TextView) v.findViewById(R.id.picture_gallery);
        TextView openCamera = (TextView) v.findViewById(R.id.picture_camera);

        openGallery.setOnClickListener(pictureOptionClickListener);
        openCamera.setOnClickListener(pictureOptionClickListener);

        int backgroundColor = getResources().getColor(R.color.black_half_transparent);
        // The last argument makes the popup focusable, so it takes touch and key events while
        // shown.
        popupWindow = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable cd = new ColorDrawable(backgroundColor);
        popupWindow.setBackgroundDrawable(cd);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.showAtLocation(findViewById(R.id.mycenter_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Only action 102 logs the user out; every other action from the exit dialog leaves the
     * session as it is.
     */
    DialogActionListener logoutListener = new DialogActionListener() {
        @Override
        public void onAction(int action) {
            if (action == 102) {
                Log.i(TAG, "mlistener abortWebsocket");
                SocketManager.getInstance(MyCenterActivity.this).disconnect();
                // If a stored entry exists for this user, its state is set to 0.
                DbEntry userInfo = dbHelper.getInstance(MyCenterActivity.this).query("" + AppConfig.userId);
                if (userInfo != null) {
                    userInfo.setState(0);
                    dbHelper.getInstance(MyCenterActivity.this).update(userInfo);
                }

                // Device id and token are read before the preference store is cleared, so the
                // server logout below receives the session being ended.
                long lastDeviceId = AppConfig.deviceId;
                String lastAccessToken = AppConfig.accessToken;
                PreferenceStore.getInstance(MyCenterActivity.this).clear();
                PreferenceStore.getInstance(MyCenterActivity.this).commit();
                // Auto-login is switched off both in the APP_LOGIN preferences and through
                // AppConfig.setAutoLogin.
                SharedPreferences sharedPre = getSharedPreferences("APP_LOGIN", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPre.edit();
                editor.putBoolean("autologin", false);
                editor.commit();
                AppConfig.setAutoLogin(MyCenterActivity.this, false);
                logout(lastDeviceId, lastAccessToken);

                AlarmConfig.cancelAll();
                Tencent qqz;
                qqz = Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
                // The QQ SDK logout runs only when this app logged in through QQ and the SDK still
                // reports a valid session.
                if (LoginActivity.qqLoginSucceeded && qqz.isSessionValid())
                    qqz.logout(getApplicationContext());
                // Only a successful tourist login clears the cached data and restarts MainActivity
                // in a fresh task, finishing this screen. On failure a toast appears and the user
                // stays here, with the stored login already cleared.
                TouristLoginHelper.getInstance(MyCenterActivity.this).login(new LoginCallbacks.LoginListener() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "complete");
                        MobileApplication.instance.cachedData = null;
                        Intent intent = new Intent(MyCenterActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        Log.i(TAG, "onFailure");
                        Toast.makeText(MyCenterActivity.this, "游客登录失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

    /**
     * Shows the logout confirmation. executePendingTransactions attaches the dialog before its
     * text, button visibility and logoutListener are set.
     */
    public void showExitDialog() {
        FragmentManager fm = getSupportFragmentManager();
        MessageDialog dialog = MessageDialog.create(100);
        dialog.show(fm, "out");
        fm.executePendingTransactions();
        dialog.setContent("  退出后将无法使用" + getResources().getString(R.string.app_name) + "给您带来的视觉盛宴，确定退出？", "忍痛离开", "", "再留一会");
        dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        dialog.setListener(logoutListener);
    }

    /**
     * Asks the server to end the link with AppConfig.homeId. ret 0 leaves the screen through
     * onBackPressed, any other ret shows 解除关联失败, and a null reply does nothing.
     */
    public void cancelRelevance() {
        String urlString = AppConfig.apiUrl + "account/user/cancel_relevance?accesstoken=" + AppConfig.accessToken + "&homeid=" + AppConfig.homeId;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, urlString, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Log.i(TAG, content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int ret = jsonObject.getInt("ret");
                        if (ret == 0) {
                            onBackPressed();
                        } else {
                            showMessage("解除关联失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    DialogActionListener cancelRelevanceListener = new DialogActionListener() {
        @Override
        public void onAction(int action) {
            switch (action) {
                // Only action 102 from the confirmation dialog cancels the relevance.
                case 102:
                    cancelRelevance();
                    break;
                default:
                    break;
            }
        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Builds the date text without zero padding: year 1990, monthOfYear 4 and dayOfMonth
            // 20 become "1990-5-20".
            if (awaitingBirthday) {
                updateBirthday(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                awaitingBirthday = false;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip every branch, including the super call.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes: 1 is the camera, 2 is the gallery pick and 3 is the crop. The first
            // two both lead into cropImage.
            if (requestCode == 2) {//如果从相册中读取图片
                if (data != null) {
                    cropImage(data.getData());
                }
            } else if (requestCode == 1) {//如果是相机返回
                // The camera result rebuilds the temp_photo.jpg path that openCamera supplied and
                // keeps it in cameraFile so it can be deleted after the crop.
                if (isSdCardMounted()) {
                    cameraFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");// 相机拍摄的照片
                    cropImage(Uri.fromFile(cameraFile));
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 3) {// 调用系统裁剪照片
                System.out.println("crop return ");
                try {
                    // 取出裁剪后的图片
                    Bitmap bitmap = data.getParcelableExtra("data");
                    saveAndUploadBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
                    // 删除相机拍摄照
                    if (cameraFile != null) {
                        boolean ret = cameraFile.delete();
                        System.out.println("delete = " + ret);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before anything else so that onResume can tell whether a new login happened
        // later.
        savedLoginState = AppConfig.loginVersion;
        setContentView(R.layout.activity_mycenter);
        // Must come before initViews, which copies menuItems into the adapter.
        initMenuItems();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases. A changed loginVersion recreates the screen, and onCreate captures the new
        // value. A stored "login" of 0 or less, or missing (-1), leaves the screen. Otherwise the
        // profile is reloaded, which also covers the first load after onCreate.
        if (savedLoginState != AppConfig.loginVersion) {
            recreate();
        } else if (PreferenceStore.getInstance(MyCenterActivity.this).getInt("login", -1) <= 0)
            onBackPressed();
        else
            loadUserInfo();
    }
}
