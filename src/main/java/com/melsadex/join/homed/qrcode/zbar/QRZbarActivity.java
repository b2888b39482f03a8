/*
 * Scans codes from the camera preview and turns the decoded text into one of several account,
 * device, playback or payment actions. The camera opens only after the preview surface exists and
 * the camera permission is granted. Frames then go from the preview callback to a background
 * DecodeTask, whose main-thread result is classified by detectCodeType, split into key=value
 * params for some types, and dispatched by handleScanResult. Most actions call a server
 * asynchronously and close the activity from the response callback. The scanned text, the parsed
 * params, the target home id and the main-thread messageHandler are shared by these steps, and a
 * 20-second timeout is armed once the preview starts.
 */
package com.melsadex.join.homed.qrcode.zbar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.PostRequest2;
import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.request.ResultCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.UserInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.PayInfoObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.UserListFragment;
import com.melsadex.join.homed.mobile.account.AddAccountFragment;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.pay.UnionPayActivity;
import com.melsadex.join.homed.mobile.util.LivePlayerLauncher;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.util.ThemeHelper;
import com.melsadex.join.homed.mobile.widget.ExpandCollapseAnimation;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.mobile.application.MobileApplication;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

//扫描二维码
public class QRZbarActivity extends BaseToolBarActivity implements
        SurfaceHolder.Callback
{
    private static String TAG="QRZbarActivity";


    private SurfaceView previewView;
    private SurfaceHolder surfaceHolder;
    private FinderView finderView;
    private FrameLayout fragmentContainer;
    private Camera camera;
    /**
     * Created in initData. init runs only on the first successful open, guarded by cameraReady;
     * configure runs on every open.
     */
    private CameraHelper cameraHelper;
    private boolean cameraReady;
    /**
     * Rebuilt in each openCamera. DecodeTask reads it from its background thread.
     */
    private ImageScanner imageScanner;
    /**
     * Used only to delay autofocus re-triggers. It is created inside openCamera, so it posts to
     * the thread that opened the camera.
     */
    private Handler cameraHandler;
    /**
     * The most recently started decode. previewCallback checks its idle flag to decide whether to
     * start another decode or hand the frame buffer back.
     */
    private DecodeTask decodeTask;
    private MediaPlayer beepPlayer;
    private boolean beepEnabled;
    private boolean vibrateEnabled;
    private View popupView;
    private Button mobileToStbButton;
    private Button stbToMobileButton;
    /**
     * Raw text of the first decoded scan. Once it is non-empty, the timeout message is ignored;
     * the handlers re-parse it as JSON.
     */
    private String qrContent;
    private final int MSG_SCAN_TIMEOUT=101;
    private final int MSG_LOGIN_RESULT=102;
    private final int MSG_REFRESH=103;

    private boolean running=false;
    /**
     * Filled by parseParams from key=value scans. Nothing shown clears it, so keys from an earlier
     * scan in the same activity remain.
     */
    private Map<String,String> params=new HashMap<>();
    /**
     * Target home from a type 8 code. applyRelevance sends this value, not Config.homeId.
     */
    public int homeId;
    /**
     * Distance between two fingers, recorded when the second finger goes down. Move events compare
     * against it and do not update it.
     */
    float pinchDistance=0;
    /**
     * Read from the camera parameters in openCamera. A value of 0 makes both zoom methods set zoom
     * 0.
     */
    private int maxZoom=0;
    /**
     * Set by the first successful decode and cleared in onResume, so only one result is handled
     * per resume.
     */
    private boolean scanDone=false;
    private boolean resultHandled=false;
    static
    {
        // Loads the native "iconv" library when the class is initialised, before any ImageScanner
        // is built.
        System.loadLibrary("iconv");
    }

    /**
     * Built with the no-argument Handler while the activity is constructed on the main thread, so
     * messages run on the main thread. onDestroy sets it to null, which is why async callbacks
     * check it before sending.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_SCAN_TIMEOUT:
                    // A non-empty qrContent means a scan already happened, so a late timeout shows
                    // nothing.
                    if (!TextUtils.isEmpty(qrContent))return;
                    MessageDialog dialog=MessageDialog.newInstance(105,"二维码扫描超时！");
                    dialog.show(getSupportFragmentManager(),"tipDialog");
                    dialog.setCallback(new DialogResultListener()
                    {
                        @Override
                        public void onResult(int resultCode)
                        {
                            // Any result from the timeout dialog re-arms the timeout for another
                            // 20 seconds. Removing first keeps at most one timeout pending.
                            messageHandler.removeMessages(MSG_SCAN_TIMEOUT);
                            messageHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT,20*1000);
                        }
                    });
                    break;
                case MSG_LOGIN_RESULT:
                    // msg.obj holds the raw mobile-login response passed on by loginMobile.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        Toast toast;
                        Logininfo logininfo = new Gson().fromJson((String) msg.obj, Logininfo.class);
                        // Success returns without finishing: saveLoginInfo leads through
                        // fetchUserTheme and loadTypeList to goToMainPage, which closes this
                        // screen.
                        if (logininfo.getRet() == 0) {
                            saveLoginInfo(logininfo);
                            return;
                        } else if (logininfo.getRet() == 9221) {
                            toast = Toast.makeText(QRZbarActivity.this, "您的账号已在其他终端登录，请先退出!", Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (logininfo.getRet() == 9225) {
                            toast = Toast.makeText(QRZbarActivity.this, "您的登录已被机顶盒驳回!", Toast.LENGTH_SHORT);
                            toast.show();
                            // After the rejected-by-set-top-box reply, the user is logged out only
                            // if the phone is logged in and the scanned userid equals the current
                            // one, compared as strings (e.g. 42 vs "42").
                            if(Config.loginState > 0 && (""+Config.userId).equals(params.get("userid")))
                            logoutStb();
                        } else {
                            toast = Toast.makeText(QRZbarActivity.this, "登录失败" + logininfo.getMessage(), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(QRZbarActivity.this, "登录失败", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    // Every path except success ends here and closes the scanner.
                    finish();
                    return;
                case MSG_REFRESH:

            }
        }
    };

    /**
     * Sends the mobile relation login with a fixed third argument of "1". An empty reply fails and
     * finishes at once. Any other reply goes through messageHandler as MSG_LOGIN_RESULT and is
     * dropped if the activity was already destroyed.
     */
    private void loginMobile(String homeId, String deviceno) {
        ApiManager.getInstance().mobileRelationLogin(homeId, deviceno, "1", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if(TextUtils.isEmpty(content)) {
                    Toast.makeText(QRZbarActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.d(TAG, content);
                Message message= Message.obtain();
                message.what=MSG_LOGIN_RESULT;
                message.obj=content;
                if (messageHandler!=null)
                    messageHandler.sendMessage(message);
            }
        });
    }

    //获取节目类型列表后进入主页
    private void loadTypeList(final String token) {
        // Fetches program types without cache. The first type becomes the current one when the
        // list is non-empty. The main page opens whatever happens, even on a null response or an
        // empty list.
        ApiManager.getInstance().getProgramTypesByLabel(token, "0", JSONApiHelper.CallbackType.NoCache, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    TypeListObject object = (new GsonBuilder()).create().fromJson(response, TypeListObject.class);
                    if (object != null && object.getType_list() != null && object.getType_list().size() > 0)
                        MobileApplication.setCurrentType(object.getType_list().get(0));
                }
                goToMainPage();
            }
        });
    }

    public QRZbarActivity()
    {

    }

    /**
     * Prepares the beep player once per activity. It does nothing when beeping is disabled, which
     * onResume decides from the ringer mode. On IOException the player stays null, so
     * playBeepAndVibrate makes no sound. The volume is 0.1 on both channels.
     */
    private void playBeep() {
        if (beepEnabled && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        // Beep needs both the flag and a prepared player. Vibration for 200 ms depends only on
        // vibrateEnabled.
        if (beepEnabled && beepPlayer != null) {
            beepPlayer.start();
        }

        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    /**
     * Expects JSON with an integer type from 1 to 4 and a userid equal to the logged-in
     * Config.userId; any other value returns silently or shows a tip. Each type then needs its own
     * fields. A JSON parse error is only logged, so the scanner stays open with no feedback.
     */
    private void handleCrossScreen()
    {
        if (TextUtils.isEmpty(qrContent))return;
        try
        {
            JSONObject jsonObject=new JSONObject(qrContent);
            if (!jsonObject.has("type"))return;
            int type=jsonObject.getInt("type");
            if (type<1||type>4)return;
            if (!jsonObject.has("userid"))return;
            long userId=jsonObject.getLong("userid");
            if (userId!= Config.userId)
            {
                showTipDialog("手机端与PC端非同一账户，不能进行跨屏播放！");
                return;
            }
            switch (type)
            {
                case 1:
                    if (!jsonObject.has("userid")||!jsonObject.has("channelid"))
                    {
                        showTipDialog("跨屏信息不足");
                        return;
                    }
                    // Type 1 opens live playback of the given channel.
                    long channelId=jsonObject.getLong("channelid");
                    //直播
                    LivePlayerLauncher.startLive(QRZbarActivity.this, channelId + "",  "",22L);
                    break;
                case 2:
                    if (!jsonObject.has("userid")||!jsonObject.has("videoid")||!jsonObject.has("offtime"))
                    {
                        showTipDialog("跨屏信息不足");
                        return;
                    }
                    // Type 2 first fetches video info for its series id. offtime is passed as the
                    // launcher sub type. A non-zero ret or a null reply starts nothing.
                    final long videoId=jsonObject.getLong("videoid");
                    final int offTime=jsonObject.getInt("offtime");
                    //点播
                    ApiManager.getInstance().getVideoInfo(videoId + "", new JSONApiHelper.StringResponseListener()
                    {
                        @Override
                        public void onResponse(String content)
                        {
                            if (content != null){
                                VideoDetail detail = new Gson().fromJson(content, VideoDetail.class);
                                if (detail.getRet() == 0) {
                                    ProgramLauncher.createBuilder(QRZbarActivity.this, 2, videoId + "").setSeriesId(detail.getSeries_id()).setSubType(offTime).setActionParam(22L).build().startPlayer();
                                }
                            }
                        }
                    });
                    break;

                case 3:
                    {
                        if (!jsonObject.has("userid") || !jsonObject.has("channelid") || !jsonObject.has("offtime") || !jsonObject.has("starttime") || !jsonObject.has("endtime") || !jsonObject.has("videoid"))
                        {
                            showTipDialog("跨屏信息不足");
                            return;
                        }
                        long channel_id = jsonObject.getLong("channelid");
                        long video_id = jsonObject.getLong("videoid");
                        long offtime = jsonObject.getLong("offtime");
                        long starttme = jsonObject.getLong("starttime");
                        long endtime = jsonObject.getLong("endtime");
                        // The flag handed to startTimeShift is 0 when starttime is 0 and 1 for any
                        // other start time.
                        int ret = 1;
                        if (starttme == 0)
                            ret = 0;

                        LivePlayerLauncher.startTimeShift(this, channel_id + "", video_id + "", starttme + "", endtime + "", ret, offtime, "", 22L);
                    }
                    break;
                case 4:
                    if (!jsonObject.has("userid") || !jsonObject.has("eventid")||!jsonObject.has("offtime"))
                    {
                        showTipDialog("跨屏信息不足");
                        return;
                    }
                    // Type 4 fetches event details for the series id. Unlike type 2, it launches
                    // without checking a ret code whenever a reply arrives.
                    final long eventId=jsonObject.getLong("eventid");
                    final int offset=jsonObject.getInt("offtime");

                    //普通时移
                    ApiManager.getInstance().getEventDetail(eventId + "", new JSONApiHelper.StringResponseListener()
                    {
                        @Override
                        public void onResponse(String content)
                        {

                            if (content != null){
                                EventDetail eventDetail=new Gson().fromJson(content, EventDetail.class);
                                ProgramLauncher.createBuilder(QRZbarActivity.this ,4, eventId+"").setSeriesId(eventDetail.getSeries_id()).setSubType(offset).setActionParam(22L).build().startPlayer();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the phone to be logged in. It then validates deviceno, devicetype and identityid
     * from the JSON scan and asks for confirmation before sending them.
     */
    private void handlePcLogin()
    {
        //pc端登录
        if (Config.loginState <= 0)
        {
            showTipDialog("手机端还未登录，请先登录手机端");
            return;
        }
        if (TextUtils.isEmpty(qrContent))return;
        try
        {
            JSONObject jsonObject=new JSONObject(qrContent);
            if (!jsonObject.has("deviceno")||!jsonObject.has("devicetype")||!jsonObject.has("identityid")){
                showTipDialog("PC端登录信息不足！");
                return;
            }
            final String deviceno=jsonObject.getString("deviceno");
            final int devicetype=jsonObject.getInt("devicetype");
            final String identityid=jsonObject.getString("identityid");
            // devicetype must be between 0 and 5; for example, 6 or -1 shows the insufficient-info
            // tip.
            if (TextUtils.isEmpty(deviceno)||TextUtils.isEmpty(identityid)||devicetype<0||devicetype>5){
                showTipDialog("PC端登录信息不足！");
                return;
            }
            MessageDialog messageDialog = MessageDialog.newInstance(100);
            messageDialog.show(getSupportFragmentManager(), "pcLogin");
            // Runs the show transaction at once so the dialog is attached before its texts and
            // button visibility are set.
            getSupportFragmentManager().executePendingTransactions();
            messageDialog.setButtonTexts("是否确认使用当前账号登录PC端？", "否", "", "是");
            messageDialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
            messageDialog.setCallback(new DialogResultListener()
            {
                @Override
                public void onResult(int resultCode)
                {
                    // Result 102 closes the scanner and 104 sends the login info; any other result
                    // does nothing.
                    if (resultCode == 102)
                    {
                        finish();
                    } else if (resultCode == 104)
                    {
                        sendPcLoginInfo(deviceno, devicetype, identityid);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendPcLoginInfo(String deviceno, int devicetype, String identityid)
    {
            // Posts the scanned device fields together with the phone's access token without
            // cache.
            String url = Config.accessUrl + "account/send_pc_login_info";
            RequestParams params = new RequestParams();
            params.put("deviceno", deviceno);
            params.put("devicetype", devicetype + "");
            params.put("accesstoken", Config.accessToken);
            params.put("identityid", identityid);
            JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener()
            {
                @Override
                public void onResponse(String content) {
                    if (content != null) {
                        Log.i(TAG, content);
                        try {
                            JSONObject object = new JSONObject(content);
                            int ret = object.getInt("ret");
                            if (ret == 0) {
                                Toast.makeText(QRZbarActivity.this, "PC登录成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(QRZbarActivity.this, "PC登录失败" + object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            // Finishes after any reply that parses, whether it succeeded or not. A
                            // null reply or bad JSON leaves the screen open, and since scanDone is
                            // already set no further scan is handled.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }

    private void openCamera() {
        Logger.info(TAG, "openCamera");
        try {
            // Releases any camera still held so that Camera.open below can get the device again.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            camera = Camera.open();
            Camera.Parameters para=camera.getParameters();
            maxZoom=para.getMaxZoom();
            if (!cameraReady) {
                cameraReady = true;
                cameraHelper.init(camera);
            }
            cameraHelper.configure(camera);
            imageScanner = new ImageScanner();
            // The imageScanner.setConfig calls configure the new scanner before any frame reaches
            // it.
            imageScanner.setConfig(0, 256, 3);
            imageScanner.setConfig(0, 257, 3);
            cameraHandler = new Handler();
            decodeTask = new DecodeTask();
            // Drops any login result still queued from a previous open.
            messageHandler.removeMessages(MSG_LOGIN_RESULT);
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                // Buffer size is width × height × bits per pixel / 8. For example, a 640×480 NV21
                // preview at 12 bits gives 640 × 480 × 1.5 = 460800 bytes.
                int bufferSize = (int) (size.height * size.width * (ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8.0));
                camera.addCallbackBuffer(new byte[bufferSize]);
                camera.addCallbackBuffer(new byte[bufferSize]);
                camera.addCallbackBuffer(new byte[bufferSize]);
                // Rotates only the on-screen preview. Frames keep sensor orientation, which is why
                // previewCallback passes height and width swapped to the finder view.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(surfaceHolder);
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
                // Starts the autofocus loop. autoFocusCallback and autoFocusRunnable keep it
                // going.
                camera.autoFocus(autoFocusCallback);
                // The 20-second scan timeout starts only once the preview is running.
                messageHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT,20*1000);
            } catch (Exception e) {
                // Any failure while setting up the preview shows this permission tip and logs the
                // error; the camera object is kept.
                showTipDialog("您未允许" + getResources().getString(com.melsadex.alarm.R.string.app_name) + "访问您的相册\n请在“安全中心 -授权管理”中更改设置");
                Logger.info("DBG", "Error starting camera preview: "
                        + e.getMessage());
            }
        } catch (Exception e) {
            // A failure in Camera.open or the parameter setup leaves camera null, so the zoom
            // methods and the decode buffer return do nothing.
            camera = null;
        }
    }

    private void handlePayment()
    {
        // With no scanned text, this only toasts and returns; nothing is posted.
        if (TextUtils.isEmpty(qrContent)){
            System.out.println("qrcode == null");
            Toast.makeText(this, "二维码识别失败！", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = Config.slaveUrl + "feemanager/ordermanager/pay";
        PostRequest2 postRequest = new PostRequest2();
        StringEntity stringEntity;
        try
        {
            JSONObject qrcodeObject = new JSONObject(qrContent);
            // The "function" key is removed before the object is forwarded to the pay endpoint.
            if(qrcodeObject.has("function"))
                qrcodeObject.remove("function");
            if(qrcodeObject.has("paymentinfo"))
            {
                // paymentinfo is modified in place and then put back under the same key, with a
                // showUrl entry added.
                JSONObject paymentInfo = qrcodeObject.getJSONObject("paymentinfo");
                paymentInfo.put("showUrl","http://pay-return.example");
                qrcodeObject.put("paymentinfo", paymentInfo);
            }
            // A JSON or encoding failure here toasts a numbered failure message and returns before
            // any request is made.
            stringEntity = new StringEntity(qrcodeObject.toString(), "UTF-8");
            Log.d(TAG, "pay para:" + qrcodeObject.toString());
        } catch (JSONException e1)
        {
            Log.d(TAG, "JSONException:" + e1.toString());
            Toast.makeText(this, "pay购买失败0", Toast.LENGTH_SHORT).show();
            return;
        } catch (UnsupportedEncodingException e1)
        {
            Log.d(TAG, "UnsupportedEncodingException:" + e1.toString());
            Toast.makeText(this, "pay购买失败1", Toast.LENGTH_SHORT).show();
            return;
        }
        // Posts the JSON body with content type "text/html".
        postRequest.post(this, url, stringEntity, "text/html", new ResultCallback()
        {
            @Override
            public void onResult(String content)
            {
                Log.d(TAG, "pay result:" + content);
                if(content != null)
                {
                    PayInfoObject obj = new Gson().fromJson(content, PayInfoObject.class);
                    // Success needs ret 0 and a pay_info string that parses as JSON with a "url".
                    // That url is passed to the pay activity as "unionFrom", and the scanner
                    // finishes.
                    if(obj.getRet() == 0 && obj.getPay_info() != null)
                    {
                        try
                        {
                            JSONObject payInfo = new JSONObject(obj.getPay_info());
                            if (payInfo != null && payInfo.has("url"))
                            {
                                Intent intent = new Intent(QRZbarActivity.this, UnionPayActivity.class);
                                intent.putExtra("unionFrom", payInfo.getString("url"));
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            // The numeric suffixes (0 to 3) show which stage failed: building the
                            // request, encoding, null reply, or parsing pay_info.
                            Toast.makeText(QRZbarActivity.this, "pay购买失败3", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(QRZbarActivity.this, "pay购买失败," + obj.getRet_msg(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(QRZbarActivity.this, "pay购买失败2", Toast.LENGTH_SHORT).show();

                super.onResult(content);
            }
        });
    }
    private void parseParams()
    {
        if (TextUtils.isEmpty(qrContent))return;
        // Splits on ';' and then on '='. For "homeid=5;deviceno=ab" the map gets homeid→5 and
        // deviceno→ab. "a=b=c" stores a→b, and an item without '=' is skipped. An existing key is
        // overwritten.
        String[] paras=qrContent.split(";");
        if (paras==null||paras.length<=0)return;
        for (int i=0;i<paras.length;i++){
            String item=paras[i];
            String[] pairs=item.split("=");
            if (pairs==null||pairs.length<2)continue;
            params.put(pairs[0],pairs[1]);
        }
    }

    public float spacing(MotionEvent event)
    {
        // Straight-line distance between the first two pointers. For example, points (0,0) and
        // (3,4) give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     *
     * @param type
     * @param qrContent
     *  1: 未登录，键值对内容不含userid
     *  2: 未登录，键值对内容含userid
     *  3: 已登录，键值对内容不含userid
     *  4: 已登录，键值对内容含userid
     *  5: 跨屏播放
     *  6：电脑端登录
     *  7：未登录，二维码内容为JSON格式且含userid
     *  8：账户加入组
     *  9：支付
     */
    public void handleScanResult(int type, String qrContent)
    {
        // Types 1 to 4 read from params, which parseParams has already filled. Types 5 to 9 read
        // the raw scan text through qrContent.
        Log.i(TAG,"code,,"+type);
        switch (type)
        {
            case 1:
                // Type 1 shows the user list for the device with an empty verify code. Type 2
                // below passes the scanned verifycode.
                String deviceno1=params.get("deviceno");
                String devicetype1=params.get("devicetype");
                fragmentContainer.setVisibility(View.VISIBLE);
                UserListFragment fragment=UserListFragment.newInstance(deviceno1,"",devicetype1);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_code,fragment).commit();
                break;
            case 2:
                String deviceno = params.get("deviceno");
                String verifycode2 = params.get("verifycode");
                String devicetype2 = params.get("devicetype");
                fragmentContainer.setVisibility(View.VISIBLE);
                UserListFragment fragment2 = UserListFragment.newInstance(deviceno, verifycode2, devicetype2);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_code, fragment2).commit();
                break;
            case 3:
                // Types 3 and 4 both check whether the logged-in user belongs to the scanned home
                // before logging the set-top box in or offering to join.
                String homeid1 = params.get("homeid");
                String deviceno3 = params.get("deviceno");
                String devicetype3 = params.get("devicetype");
                checkHomeMembership(homeid1, deviceno3, devicetype3);
                break;
            case 4:
                // Type 4 refuses when the scanned userid equals the phone's own user id.
                String userid1 = params.get("userid");
                if (userid1.equals(Config.userId + ""))
                {
                    showTipDialog("机顶盒与手机端登录了相同账号！");
                    return;
                }
                String homeid2 = params.get("homeid");
                String deviceno4 = params.get("deviceno");
                String devicetype4 = params.get("devicetype");
                checkHomeMembership(homeid2, deviceno4, devicetype4);
                break;
            case 5://跨屏
                // Cross-screen playback requires Config.loginState above 0.
                if (Config.loginState<=0)
                {
                    showTipDialog("登录才能使用跨屏播放功能,请先登录");
                    return;
                }
                handleCrossScreen();
                break;
            // Login state and field checks for PC login happen inside handlePcLogin.
            case 6:
                //pc端登录
                handlePcLogin();
                break;
            case 7:
                try
                {
                    // Type 7 needs devicetype 5 plus userid and deviceid. A deviceid or userid of
                    // 0 is rejected.
                    JSONObject jsonObject = new JSONObject(this.qrContent);
                    if (jsonObject.has("devicetype") && jsonObject.getInt("devicetype") == 5 && jsonObject.has("userid") && jsonObject.has("deviceid"))
                    {
                        String deviceId = jsonObject.getInt("deviceid") + "";
                        String userId   = jsonObject.getLong("userid") + "";
                        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userId) || deviceId.equals("0") || userId.equals("0"))
                        {
                            showTipDialog("二维码信息不足!");
                            return;
                        }
                        // deviceid and userid are passed as bindDevice's first and second
                        // arguments.
                        bindDevice(deviceId, userId);
                    } else
                    {
                        showTipDialog("二维码信息不足!");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            case 8: //加入组
                try
                {
                    // Type 8 needs homeid, accesstoken and devicetype, all non-empty or non-zero.
                    JSONObject object = new JSONObject(this.qrContent);
                    if (! object.has("homeid") || !object.has("accesstoken") || !object.has("devicetype"))
                    {
                        showTipDialog("二维码信息不足!");
                        return;
                    }
                    String token = object.getString("accesstoken");
                    int homeid = object.getInt("homeid");
                    int devicetype = object.getInt("devicetype");
                    if (TextUtils.isEmpty(token) || homeid==0 || devicetype==0)
                    {
                        showTipDialog("二维码信息不足!");
                        return;
                    }
                    // The target home is stored in the field so that applyRelevance, which may run
                    // later from a dialog or a response, sends it.
                    homeId=homeid;
                    // Without a login, the add-account fragment is shown with the scanned token
                    // and home instead of any join request.
                    if (Config.loginState<=0)
                    {//首先要求登录
                        fragmentContainer.setVisibility(View.VISIBLE);
                        AddAccountFragment accountFragment=AddAccountFragment.newInstance(token,homeid);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_code,
                                accountFragment).commit();
                        return;
                    }
                    // A super user is stopped before any join attempt.
                    if (Config.superUserFlag ==1)
                    {
                        showTipDialog("您当前已是超级用户，无法加入其它家庭！");
                        return;
                    }
                    // A user with no home (Config.homeId 0) applies to join directly.
                    if (Config.homeId==0)
                    {
                        //直接申请加入
                        applyRelevance();
                        return;
                    }
                    // A user in a different home is asked first. Result 104 cancels the current
                    // relevance, which then applies to the new home; 102 closes the scanner.
                    if (homeId != Config.homeId)
                    {
                        //已属于其它家庭，是否从该家庭中退出
                        MessageDialog messageDialog = MessageDialog.newInstance(100);
                        messageDialog.show(getSupportFragmentManager(), "ll");
                        getSupportFragmentManager().executePendingTransactions();
                        messageDialog.setButtonTexts("您已属于其它家庭，是否从其它家庭中退出，加入新的家庭？", "否", "", "是");
                        messageDialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                        messageDialog.setCallback(new DialogResultListener()
                        {
                            @Override
                            public void onResult(int resultCode)
                            {
                                if (resultCode == 102)
                                {
                                    finish();
                                } else if (resultCode == 104)
                                {
                                    //从之前的家庭中退出
                                    cancelRelevance();
                                }
                            }
                        });
                    } else
                    {
                        //已是该家庭成员
                        showTipDialog("已经是此家庭成员，不需要再次申请！");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            case 9: //缴费
                // Payment passes the raw JSON text to handlePayment.
                handlePayment();
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.ac_zbar_finder;
    }

    /**
     * Classifies by plain substring tests, not by parsing. "devicetype" also contains "type", so a
     * userid plus devicetype string passes the second gate test. After the gate, the order is:
     * pay, then cross-screen, PC login and join, then login-state-dependent types. 0 means
     * unrecognised.
     */
    public int detectCodeType(String content)
    {
        if ((content.contains("homeid")&&content.contains("deviceno")&&content.contains("devicetype"))
                ||(content.contains("userid")&&content.contains("type"))
                ||(content.contains("deviceno")&&content.contains("devicetype")&&content.contains("identityid"))
                ||(content.contains("homeid")&&content.contains("accesstoken")&&content.contains("devicetype"))
                ||content.contains("\"function\":\"pay\"")
                )
        {
            if (content.contains("\"function\":\"pay\""))//支付
                return  9;
            // Cross-screen requires no homeid, deviceno or devicetype, so a type that comes only
            // from "devicetype" is excluded here.
            if (content.contains("userid") && content.contains("type") && !content.contains("homeid") && !content.contains("deviceno") && !content.contains("devicetype"))
                return 5;   //跨屏播放
            if (content.contains("deviceno") && content.contains("devicetype") && content.contains("identityid") && !content.contains("userid") && !content.contains("homeid"))//pc端登录
                return 6;
            // The join code has no userid. With userid it falls through to the types below.
            if (content.contains("homeid") && content.contains("accesstoken") && content.contains("devicetype") && !content.contains("userid"))
                return 8;//加入组


            // Login state comes from the "login" preference, which saveLoginInfo writes, not from
            // Config. Example: logged in and "homeid=5;deviceno=ab;devicetype=1" gives 3. With
            // ";userid=7" added it gives 4.
            int isLogin=PreferenceStore.getInstance(this).getInt("login");
            if (isLogin<=0)//用户未登录
            {
                // Not logged in: userid with braces and ':' gives 7, and userid with '=' gives 2.
                // Without userid, '=' gives 1. Anything else gives 0.
                if (content.contains("userid"))
                {
                    //JSON格式
                    if (content.contains("{") && content.contains("}") && content.contains(":"))
                        return 7;
                    else if (content.contains("="))
                        return 2;
                }
                else if (content.contains("="))
                    return 1;
            } else
            {
                //用户已登录
                if (content.contains("userid") && content.contains("="))
                    return 4;
                else if (content.contains("="))
                    return 3;
            }
        }
        // Also reached when the gate passes but no branch matches, such as a logged-out JSON scan
        // without userid.
        return  0;
    }

    @Override
    protected void initListener() {
        // The title back area closes the scanner directly, without going through onBackPressed.
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The help button is hidden in initData and its listener does nothing.
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        // Opening the camera is left to surfaceCreated, which this method arms by registering the
        // holder callback below.
        running=true;
        cameraHelper = new CameraHelper(this);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        finderView = (FinderView) findViewById(R.id.viewfinder_view);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_code);
        // The fragment container stays hidden until a scan result shows a user list or the
        // add-account fragment.
        fragmentContainer.setVisibility(View.GONE);
        setTitleText(getString(R.string.scan_title));
        mTitleRight.setVisibility(View.INVISIBLE);
        mTitleRight.setText("帮助");
        popupView = findViewById(R.id.qrcode_pop);
        mobileToStbButton = (Button) findViewById(R.id.qrcode_pop_mobiletostb);
        stbToMobileButton = (Button) findViewById(R.id.qrcode_pop_stbtomobile);
        mobileToStbButton.setOnClickListener(popupClickListener);
        stbToMobileButton.setOnClickListener(popupClickListener);
        surfaceHolder = previewView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

    }

    /**
     * 以展开或收起动画显示视图。
     */
    public void animateView(View v, int cmd) {
        Animation a = new ExpandCollapseAnimation(v, cmd);
        // Animation lasts 330 ms. showPopup passes cmd 0 and hidePopup passes 1.
        a.setDuration(330);
        v.startAnimation(a);
    }

    void saveLoginInfo(Logininfo logininfo)
    {
        // Clearing first wipes every stored preference before the new login is written. The login
        // flag of 1 is what detectCodeType later reads.
        PreferenceStore.getInstance(this).clear();
        PreferenceStore.getInstance(this).putInt("login", 1);
        PreferenceStore.getInstance(this).putInt("identity", 1);
        PreferenceStore.getInstance(this).saveLogin(logininfo);
        fetchUserTheme(logininfo.getAccess_token());
        hideHandleView();
    }

    //展示提示框
    @Override
    public void showTipDialog(String message)
    {
        // Any result from the tip dialog calls onBackPressed, which hides the popup and then runs
        // the normal back handling.
        MessageDialog dialog=MessageDialog.newInstance(105,message);
        dialog.show(getSupportFragmentManager(),"tipDialog");
        dialog.setCallback(new DialogResultListener()
        {
            @Override
            public void onResult(int resultCode)
            {
                onBackPressed();
            }
        });
    }

    /**
     * 显示处理界面并请求手机登录
     * @param deviceNo
     * @param deviceType
     */
    public void bindDevice(String deviceNo, String deviceType)
    {
        // Shows the handling fragment before the request. deviceNo becomes loginMobile's homeId
        // argument and deviceType its deviceno argument.
        showHandleFragment();
        loginMobile(deviceNo, deviceType);
    }

    void checkHomeMembership(final String toHomeId, final String deviceNo, final String deviceType) {
        // Fetches the current user's info with the phone token.
        String url = Config.accessUrl + "account/user/get_info?accesstoken=" + Config.accessToken;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    UserInfoObject userObj = new Gson().fromJson(content, UserInfoObject.class);
                    List<UserInfoObject.Home> homeList = new ArrayList<UserInfoObject.Home>();
                    homeList = userObj.getHome_list();
                    if(homeList != null) {
                        for (UserInfoObject.Home item : homeList) {
                            // The home id is compared as a string, e.g. "12" against home id 12. A
                            // match without a scanned userid logs the set-top box in. A match with
                            // a userid shows the direction popup instead.
                            if (toHomeId.equals(item.getHome_id() + "")) {
                                if (!params.containsKey("userid"))
                                    loginStb(toHomeId, deviceNo, deviceType);
                                else
                                    showPopup();
                                return;
                            }
                        }
                    }
                    // No matching home, or a null home list, offers to join the scanned home. A
                    // null reply does nothing.
                    showRelevanceDialog();
                }
            }
        });
    }

    //获取用户主题颜色信息
    void fetchUserTheme(final String token) {
        // Uses the token from the new login, not Config.accessToken.
        String url = Config.accessUrl + "account/user/get_info?accesstoken=" + token;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                UserInfoObject userObj;
                if (content != null && (userObj = new Gson().fromJson(content, UserInfoObject.class)).getRet() == 0) {
                    // color_id is stored minus one, so color 3 becomes theme 2; 0 or less becomes
                    // theme 0.
                    Config.currentTheme = userObj.getColor_id() > 0 ? userObj.getColor_id()-1 : 0;
                    ThemeHelper.setThemeColor(Config.currentTheme);
                    PreferenceStore.getInstance(QRZbarActivity.this).putInt("current_theme",  userObj.getColor_id() > 0 ? userObj.getColor_id()-1 : 0);
                    PreferenceStore.getInstance(QRZbarActivity.this).putInt("current_theme_color", Config.themeColor);
                    if (userObj.getHome_list() != null && userObj.getHome_list().size() > 0)
                        Config.cityCode = userObj.getHome_list().get(0).getHome_name();
                    PreferenceStore.getInstance(QRZbarActivity.this).commit();
                } else {
                    showTipDialog("获取手机主题颜色失败!");
                }
                // Runs on both success and failure, so a failed theme fetch still leads to the
                // main page.
                loadTypeList(token);
            }
        });
    }

    void loginStb(String toHomeId, String deviceno, String devicetype)
    {
        // toHomeId is only printed. The request uses deviceno, devicetype and a fixed "1".
        showHandleFragment();
        System.out.println("homeid: " + toHomeId);
        System.out.println("Config.homeID:  " + Config.homeId);
        ApiManager.getInstance().stbRelationLogin(deviceno, devicetype, "1", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Log.i(TAG, content);
                    try {
                        JSONObject object = new JSONObject(content);
                        int ret = object.getInt("ret");
                        if (ret == 0) {
                            Toast.makeText(QRZbarActivity.this, "STB登录成功", Toast.LENGTH_SHORT).show();
                        } else if (ret == 9224) {
                            Toast.makeText(QRZbarActivity.this, "STB登录失败,手机与机顶盒不在同一家庭！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(QRZbarActivity.this, "STB登录失败" + object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // Finishes after any reply that parses. A null reply only logs and leaves
                        // the screen open.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Log.d(TAG, "content is null");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hides the direction popup first, if it is visible.
        hidePopup();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending timeout and nulls the handler, so callbacks that check it stop
        // posting after destroy.
        messageHandler.removeMessages(MSG_SCAN_TIMEOUT);
        messageHandler=null;
        super.onDestroy();
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds after each play so the next start() replays the beep from the beginning.
            mp.seekTo(0);
        }
    };

    /**
     * Decodes one frame off the main thread and reports on the main thread. The idle flag tells
     * previewCallback whether it may start another decode.
     */
    private class DecodeTask extends AsyncTask<Image, Void, Void> {
        private String result = "";
        private boolean idle = true;

        @Override
        protected Void doInBackground(Image... params) {
            // Busy from the moment the background work begins until onPostExecute runs.
            idle = false;
            StringBuilder builder = new StringBuilder();
            Image image = params[0];
            int ret = imageScanner.scanImage(image);
            // Hands the frame array back to the camera queue once scanning is done, unless the
            // camera was already released.
            if (camera != null) {
                camera.addCallbackBuffer(image.getData());
            }
            if (ret != 0) {
                SymbolSet symbolSet = imageScanner.getResults();
                // All symbols are joined with newlines, so two codes "A" and "B" give "A\nB". The
                // type switch only chooses the log label.
                for (Symbol symbol : symbolSet) {
                    switch (symbol.getType()) {
                        case Symbol.NONE:
                            Log.d(TAG, "未知   : " + symbol.getData());
                            break;
                        case Symbol.QRCODE:
                            Log.d(TAG, "QR码二维码  :" + symbol.getData());
                            break;
                        case Symbol.CODE128:
                            Log.d(TAG, "128编码格式二维码:  " + symbol.getData());
                            break;
                        case 38:
                            Log.d(TAG, "条形码  " + symbol.getData());
                            break;
                        case Symbol.ISBN10:
                            //图书信息
                            Log.d(TAG, "ISBN10图书查询  :   " + symbol.getData());
                            break;
                        case Symbol.ISBN13:
                            //图书信息
                            Log.d(TAG, "ISBN13图书查询   : " + symbol.getData());
                            break;

                        default:
                            Log.d(TAG, "其他:   " + symbol.getData());
                            break;
                    }
                    if (builder.length() > 0) builder.append("\n");
                    builder.append(symbol.getData());
                }
            }
            result = builder.toString();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            idle = true;
            // Empty results, meaning nothing found, are ignored. Only the first result after a
            // resume is handled, because scanDone stays true.
            if (result != null && !result.equals("")) {
                if (resultHandled) return;
                if (!scanDone)//防止多次进入
                {
                    playBeepAndVibrate();
                    scanDone = true;
                    String content = result;
                    System.out.println("二维码：  " + content);
                    qrContent = content;
                    if (messageHandler!=null)
                        messageHandler.removeMessages(MSG_SCAN_TIMEOUT);
                    int codeType = detectCodeType(content);
                    if (codeType != 0) {
                        // Only the key=value types 1 to 4 are split into params. Types 5 to 9 are
                        // read as JSON by their handlers.
                        if (codeType != 5 && codeType != 6 && codeType != 7 && codeType != 8 && codeType !=9)
                            parseParams();
                    }
                    if (codeType == 0) {
                        // Unrecognised content is only shown as a toast. scanDone stays true, so
                        // no further scan is handled until the next resume.
                        Toast.makeText(QRZbarActivity.this, "二维码： " + content, Toast.LENGTH_SHORT).show();
                    } else {
                        handleScanResult(codeType, content);
                    }
                }

            }
        }

        public boolean isIdle() {
            return idle;
        }
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons hide the popup first. "Mobile to STB" logs the set-top box in with the
            // parsed params. "STB to mobile" passes verifycode and userid to bindDevice.
            hidePopup();
            switch (view.getId()) {
                case R.id.qrcode_pop_mobiletostb:
                    loginStb(params.get("homeid"), params.get("deviceno"), params.get("devicetype"));
                    break;
                case R.id.qrcode_pop_stbtomobile:
                    System.out.println("qrcode" + qrContent);
                    System.out.println("getUserid:  " + params.get("userid"));
                    bindDevice(params.get("verifycode"), params.get("userid"));
                    break;

            }
        }
    };

    void logoutStb()
    {
        // Logs out locally: clears the stored login, marks the stored user's state as 0 if found,
        // reloads Config, and opens the login screen. Closing this screen is left to the caller.
        PreferenceStore.getInstance(this).logout();
        UserInfo userVo = dbHelper.getInstance(this).queryUser("" + Config.userId);
        if (userVo != null) {
            userVo.setState(0);
            dbHelper.getInstance(this).saveUser(userVo);
        }
        Config.loadPreferences(this, false);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    void showRelevanceDialog() {
        // Shown when the phone user is not in the scanned home. "Yes" applies directly when the
        // user has no home, otherwise it cancels the current relevance first; "No" only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("机顶盒与手机端账号不在同一个家庭，是否立即关联该家庭！");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Config.homeId == 0)
                            applyRelevance();
                        else
                            cancelRelevance();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    //加入前取消关联
    void cancelRelevance()
    {
        // Cancels relevance to the user's current home (Config.homeId). Only on ret 0 does it go
        // on to apply for the target home.
        String url = Config.accessUrl + "account/user/cancel_relevance?accesstoken=" + Config.accessToken + "&homeid=" + Config.homeId;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    System.out.println("cancel_relevance: " + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        if (object.getInt("ret") == 0) {
                            Toast.makeText(QRZbarActivity.this, "取消关联成功！", Toast.LENGTH_SHORT).show();
                            applyRelevance();
                        } else
                        {
                            showTipDialog("取消关联失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    void applyRelevance() {
        // Applies for the home held in the homeId field, set by a type 8 scan. Both outcomes end
        // in a tip dialog, which leaves the screen.
        String url = Config.accessUrl + "account/user/apply_relevance?accesstoken=" + Config.accessToken + "&homeid=" + homeId;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    System.out.println("apply_relevance: " + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        if (object.getInt("ret") == 0) {
                            showTipDialog("申请关联成功，请等待管理员审批！");
                        } else {
                            showTipDialog("申请关联失败！" + object.getString("ret_msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    void goToMainPage() {
        // Reloads Config from preferences before opening the main page. The flags reuse an
        // existing main activity and ask it to open the mine page.
        Config.loadPreferences(this, true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_to_mine_page", true); // 跳转到mine fragment
        startActivity(intent);
        finish();
    }

    void showHandleFragment()
    {
        // Allows state loss because it is called from async callbacks that may run after the
        // activity state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.handlesms, new HandleQrcodeFragment()).commitAllowingStateLoss();
    }

    void hideHandleView()
    {
        // Hides the whole handling container rather than removing the fragment.
        findViewById(R.id.handlesms).setVisibility(View.GONE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume allows one new scan result. Beeping is re-enabled and then turned off unless
        // the ringer is in normal mode.
        scanDone=false;
        beepEnabled = true;
        running=false;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beepEnabled = false;
        }
        // Prepares the beep player here so it is ready before a scan succeeds.
        playBeep();
        vibrateEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int count = event.getPointerCount();
        // Two-finger gestures only. The distance is recorded when the second finger lands.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
                && 2 == count)
        {
            pinchDistance = spacing(event);
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
                && 2 == count)
        {
            // Each move compares against the starting distance. While fingers stay farther apart
            // than at the start, every move event zooms in by another 3 steps.
            float newDistance = spacing(event);
            if (newDistance > pinchDistance)
            {
                zoomIn();
            } else
            {
                zoomOut();
            }
        }
        return super.onTouchEvent(event);
    }

    public void zoomIn()
    {
        if (camera==null) return;
        Camera.Parameters params = camera.getParameters();
        // Example: zoom 10 with max 30 gives 13. Zoom 29 gives 32, which is clamped to 30. A
        // maxZoom of 0 always gives 0.
        int zoomValue=params.getZoom()+3;
        if (maxZoom==0||zoomValue>maxZoom) zoomValue=maxZoom;
        params.setZoom(zoomValue);
        camera.setParameters(params);

    }

    public void zoomOut()
    {
        if (camera==null) return;
        Camera.Parameters params = camera.getParameters();
        // Example: zoom 2 gives -1, which is clamped to 0. A maxZoom of 0 also forces 0.
        int zoomValue=params.getZoom()-3;
        if (zoomValue<0||maxZoom==0) zoomValue=0;
        params.setZoom(zoomValue);
        camera.setParameters(params);
    }

    /**
     * Shows the popup that lets the user choose the login direction.
     */
    public void showPopup() { animateView(popupView, 0);}
    public void hidePopup(){
        if (popupView.getVisibility() == View.VISIBLE) animateView(popupView, 1);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Logger.debug(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Logger.debug(TAG, "surfaceCreated");
        // The camera opens only after the surface exists and the camera permission request with
        // code 100 succeeds. Denial shows a tip, which leaves the screen when dismissed.
        AndPermission.with(this).permission(Permission.CAMERA)
                .requestCode(100).callback(new PermissionListener()
        {
            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions)
            {
                Logger.info(TAG,"onFailed");
                showTipDialog("您未允许" + getResources().getString(com.melsadex.alarm.R.string.app_name) + "访问您的相机\n请在“安全中心 -授权管理”中更改设置");
            }

            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions)
            {
                Logger.info(TAG,"onSucceed");
                if (requestCode == 100)
                {
                    // Checks the permission again after the success callback before opening the
                    // camera.
                    if (AndPermission.hasPermission(QRZbarActivity.this, Permission.CAMERA))
                    {
                        openCamera();
                    } else
                    {
                        showTipDialog("您未允许" + getResources().getString(com.melsadex.alarm.R.string.app_name) + "访问您的相机\n请在“安全中心 -授权管理”中更改设置");
                    }
                }
            }
        }).start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Logger.debug(TAG, "surfaceDestroyed");
        if (camera != null)
        {
            // The preview callback is removed before release so that no frame arrives for a
            // released camera. The autofocus runnable stops itself once camera is null.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            // 上一帧解码结束后才开始解码新的一帧，否则归还缓冲区
            if (decodeTask.isIdle()) {
                // Converts the frame into a greyscale "Y800" image. For NV21 frames its first
                // width × height bytes are luminance.
                Camera.Size size = camera.getParameters().getPreviewSize();
                Image image = new Image(size.width, size.height, "Y800");
                // Width and height are swapped because the finder view is laid out in the
                // 90-degree rotated orientation. The returned rect limits scanning to the finder
                // area.
                Rect rect = finderView.getScaledFrame(size.height, size.width);
                image.setCrop(rect.top, rect.left, rect.bottom, rect.right);
                image.setData(data);
                // A new task is created per frame, since an AsyncTask instance can execute only
                // once.
                decodeTask = new DecodeTask();
                decodeTask.execute(image);
            } else {
                // While a decode is running, the frame is skipped and its buffer is returned to
                // the camera at once.
                camera.addCallbackBuffer(data);
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Autofocus is retriggered 1 second after each focus attempt, whether or not it
            // succeeded.
            cameraHandler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once the camera has been released.
            if (camera == null || autoFocusCallback == null) {
                return;
            }
            camera.autoFocus(autoFocusCallback);
        }
    };
}
