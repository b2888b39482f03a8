/*
 * Runs the launch screen: it logs in automatically, fetches a list of timed ad images, plays them
 * in a flipper under a skip countdown, and then moves on to the main screen, the login screen, an
 * ad's target or a deep-link target. onCreate builds a Handler with two message types. Message 1
 * is sent 3 seconds after login starts and decides whether to skip, play ads or move on. Message 2
 * is a one-second tick that drives the countdown and the flipper. autoLogin's callback fills
 * adList through loadAdList, and message 1 reads adList only once, so a list that arrives after
 * that moment is never shown. A "jumpAd" preference, set on back press, makes the next launch skip
 * the ads once.
 */
package com.melsadex.join.homed.shuliyun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.melsadex.android.net.imgcache.ImageLoader;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.LoginCallbacks.LoginListener;
import com.melsadex.join.homed.TouristLoginHelper;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.ad.AdWebViewActivity;
import com.melsadex.join.homed.shuliyun.login.LoginRequest;
import com.melsadex.join.homed.shuliyun.media.SubjectInfoActivity;
import com.melsadex.join.homed.shuliyun.news.ReadNewsActivity;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Ads from request "3011". This stays null until loadAdList receives a non-empty list, and its
     * indexes line up with adViews and adEndTimes.
     */
    private List<AdListResp.AdItem> adList;
    /**
     * Cumulative second at which each ad ends. For example, show_time values "3" and "2" give {3,
     * 5}, and the tick compares elapsedTime with the entry for currentAdIndex.
     */
    private int[] adEndTimes;
    /**
     * Running sum of every ad's show_time in seconds; the countdown text shows this minus
     * elapsedTime.
     */
    private int totalShowTime = 0;
    /**
     * Number of ticks handled; it is incremented after each tick's comparison, so the first tick
     * compares 0.
     */
    private int elapsedTime = 0;
    private int currentAdIndex = 0;
    /**
     * Set when an ad opens its target or the skip path runs, so that the last tick does not call
     * jumpToNext as well.
     */
    boolean adClicked = false;
    boolean hasAds = false; // 是否获取到广告
    boolean jumpAd = false; // 上次按返回键退出后，本次跳过广告
    /**
     * Set when autoLogin has already started LoginActivity, so that jumpToNext does not start it a
     * second time.
     */
    boolean loginRedirected = false;

    ImageView defaultImage;
    ViewFlipper flipper;
    ImageView[] adViews;
    TextView timeView;
    SharedPreferences prefs;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch that only brings an existing task to the front carries
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT. The splash then closes at once so the screen already
        // open stays visible.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashview);

        defaultImage = (ImageView) findViewById(R.id.default_img);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        timeView = (TextView) findViewById(R.id.time);
        // The skip button cancels both pending messages so that no later tick can call jumpToNext
        // again. It then tries the deep link first and otherwise goes to the next screen.
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(handler != null) {
                    handler.removeMessages(2);
                    handler.removeMessages(1);
                }
                if(!handleViewIntent(getIntent()))
                    jumpToNext();
            }
        });

        AppConfig.init(MobileApplication.instance);

        // Written as true by onBackPressed and read here to decide whether this launch skips the
        // ads.
        prefs = getSharedPreferences("jumpAd",MODE_PRIVATE);
        jumpAd = prefs.getBoolean("jumpAd", false);

        Log.i("SplashActivity", "-----jumpAD:" + jumpAd);
        // Message 1 is the one-time decision and any other message is a countdown tick. The
        // Handler is created in onCreate, so it runs on the main thread and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                if (m.what == 1) {
                    // The flag is reset to false before leaving, so only one launch after a back
                    // press skips the ads.
                    if(jumpAd){//跳过广告直接跳转
                        adClicked = true;//让其不再继续执行
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("jumpAd", false);
                        editor.commit();
                        Log.d("SplashActivity", "----line 121");
                        if(!handleViewIntent(getIntent()))
                            jumpToNext();
                    }else{
                        // showAds puts the views into the flipper, and sendEmptyMessage(2) starts
                        // the first tick with no delay.
                        if (adList != null && adList.size() > 0) {
                            removeMessages(1);
                            showAds();
                            // hasAds is set together with adList in loadAdList, so it is true
                            // whenever this branch runs.
                            if (hasAds) {
                                timeView.setVisibility(View.VISIBLE);
                            }
                            flipper.setVisibility(View.VISIBLE);
                            defaultImage.setVisibility(View.GONE);
                            sendEmptyMessage(2);
                        }
                        else {
                            if(!handleViewIntent(getIntent()))  {
                                Log.d("SplashActivity", "----line 155");
                                jumpToNext();
                            }else{
                                Log.i("SplashActivity","----return SplashActivity");
                            }
                        }
                    }

                } else {
                    // On each tick the code shows the remaining seconds, retries any missing
                    // images, and at an ad's end second either flips to the next ad or leaves
                    // after the last one. With end times {3, 5}: ticks 0 to 2 only re-arm, at 3 it
                    // flips to ad 1, and at 5 it calls jumpToNext. The text counts down from 5 to
                    // 0.
                    if (!hasAds)
                        timeView.setVisibility(View.GONE);
                    timeView.setText((totalShowTime - elapsedTime) + " 跳过广告>>");
                    refreshAdImages();
                    // When the last ad ends, no further message 2 is sent, so the ticking stops
                    // here.
                    if (elapsedTime == adEndTimes[currentAdIndex]) {
                        if (currentAdIndex < adList.size() - 1) {
                            currentAdIndex++;
                            flipper.showNext();
                            // Only the view that just came on screen gets a listener. Its tag is
                            // the ad index that loadAdView set.
                            if (flipper.getCurrentView().getTag() != null)
                                flipper.getCurrentView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int adIndex = (Integer) view.getTag();
                                        int itype = adList.get(adIndex).link_type;
                                        // A link_type of 0 or less makes the ad non-clickable.
                                        if (itype > 0) {
                                            String urlString = adList.get(adIndex).url;
                                            openAdTarget(itype, urlString);
                                            adClicked = true;
                                            finish();
                                        }
                                    }
                                });
                            sendEmptyMessageDelayed(2, 1000);
                        }else {
                            if(!adClicked && !handleViewIntent(getIntent())) {
                                Log.d("SplashActivity", "----line 208");
                                jumpToNext();
                            }
                        }
                    } else
                        sendEmptyMessageDelayed(2, 1000);

                    elapsedTime++;
                }
            }
        };

        // 跟server通信，需要动态权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Login and the 3-second decision timer start only once the permission answer arrives;
            // request code 101 matches the case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    101);
        } else {
            autoLogin();
            handler.sendEmptyMessageDelayed(1, 3000);
        }

    }
    /**
     * Maps an ad's link_type to a screen, passing home=false each time. 5 opens VideoView_TV with
     * the url as channelid. 4 opens VideoView_Movie with the url as series_id. 3 opens the same
     * screen with the url as both vodid and series_id. 2 opens ImageScaleActivity. 1 opens
     * AdWebViewActivity, but only for a non-empty url. Any other value starts nothing.
     */
    private void openAdTarget(int itype,String urlString) {
        if(itype == 5){
            Intent intent = new Intent(this, VideoView_TV.class);

            intent.putExtra("channelid", urlString);
            intent.putExtra("type", 1);
            intent.putExtra("home", false);
            startActivity(intent);
        } else if (itype == 4) {
            Intent intent = new Intent(this, VideoView_Movie.class);
            intent.putExtra("series_id", urlString);
            intent.putExtra("type",98);
            intent.putExtra("action_param",10L);
            intent.putExtra("home", false);
            startActivity(intent);
        } else if (itype == 3) {
            Intent intent = new Intent(this, VideoView_Movie.class);
            intent.putExtra("vodid", urlString);
            intent.putExtra("series_id", urlString);
            intent.putExtra("type",98);
            intent.putExtra("action_param",10L);
            intent.putExtra("home", false);
            startActivity(intent);
        }else if (itype == 2) {
            Intent intent = new Intent(this, ImageScaleActivity.class);
            intent.putExtra("url", urlString);
            intent.putExtra("home", false);
            startActivity(intent);
        } else if (itype == 1) {
            if (!TextUtils.isEmpty(urlString)) {
                Intent intent = new Intent(this, AdWebViewActivity.class);
                intent.putExtra("ad_url", urlString);
                intent.putExtra("home", false);
                startActivity(intent);
            }
        }

    }
    /**
     * Routes an ACTION_VIEW link that has a non-empty "id" query parameter, with "type" choosing
     * the target. It returns true only when it has started a screen and finished this one; an
     * unknown type resets isHandle to false so the caller continues normally. For example,
     * ?type=1&id=42 opens VideoView_TV with channelid "42".
     */
    private boolean handleViewIntent(Intent intent){
            boolean isHandle = false;
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    Log.d("SplashActivity", "url:" + uri.toString());
                    String id = uri.getQueryParameter("id");
                    String itype = uri.getQueryParameter("type");
                    Log.d("SplashActivity", "itype: " + itype + "   id:" + id);
                    if (!TextUtils.isEmpty(id)) {
                        isHandle = true;
                        if ("2".equals(itype) || "4".equals(itype)) {
                            Intent intent1 = new Intent(this, VideoView_Movie.class);
                            intent1.putExtra("vodid", id);
                            // Here itype is "2" or "4", so it is always digits and is passed on as
                            // a long.
                            if (!TextUtils.isEmpty(itype) && TextUtils.isDigitsOnly(itype))
                                intent1.putExtra("type", Long.parseLong(itype));
                            intent1.putExtra("action_param", 24);
                            intent1.putExtra("offtime", 1);

                            startActivity(intent1);
                            finish();

                        } else if ("1".equals(itype)) {
                            Intent intent1 = new Intent(this, VideoView_TV.class);
                            intent1.putExtra("channelid", id);
                            intent1.putExtra("type", 1);
                            intent1.putExtra("action_param", 24);
                            startActivity(intent1);
                            finish();
                        } else if ("21".equals(itype)) {
                            Intent intent1 = new Intent(this, SubjectInfoActivity.class);
                            intent1.putExtra("id", id);
                            startActivity(intent1);
                            finish();
                        } else if ("8".equals(itype)) {
                            Intent intent1 = new Intent(this, ReadNewsActivity.class);
                            intent1.putExtra("news_id", id);
                            startActivity(intent1);
                            finish();
                        }else if("22".equals(itype)) {
                                // Type 22 goes through MainActivity with jumpToPlay and clears the
                                // task, and it carries the extra "eventid" parameter, which may be
                                // null.
                                String eventId = uri.getQueryParameter("eventid");
                                Log.d("SplashActivity", "eventid:" +eventId);

                                Intent intent1 = new Intent(this, MainActivity.class);
                                intent1.putExtra("jumpToPlay", true);
                                intent1.putExtra("type", itype);
                                intent1.putExtra("videoid", id);
                                intent1.putExtra("eventid", eventId);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }else{
                            isHandle = false;
                        }
                    }
                }
            }
        return isHandle;
    }
    private void loadAdList() {
        // If the response is null or empty, hasAds becomes false and adList keeps its earlier
        // value. That value is null on the first call, so message 1 then moves straight on.
        ApiClient.getInstance().request(
                "3011",
                null,
                AdListResp.class,
                new ServiceHelper.AdListCallback<AdListResp>() {
                    @Override
                    public void onResponse(boolean success, AdListResp obj) {
                        if (obj != null&& obj.list != null && obj.list.size() > 0) {
                            hasAds = true;
                            adList = obj.list;
                            // Both arrays are sized to the list before loadAdView fills them index
                            // by index.
                            adViews = new ImageView[adList.size()];
                            adEndTimes = new int[adList.size()];
                            for (int i = 0; i < adList.size(); i++) {
                                loadAdView(i);
                            }
                        } else {
                            hasAds = false;
                        }
                    }

                });

    }

    /**
     * Builds one full-screen ad view, starts its image load, and tags it with its index so click
     * handlers can find the ad. It also extends the running end time. Integer.parseInt throws
     * NumberFormatException if show_time is not a plain integer.
     */
    private void loadAdView(int index) {
        ImageView imgView = new ImageView(this);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance(this).loadImage(adList.get(index).ad_url, imgView);
        imgView.setTag(index);
        adViews[index] = imgView;
        totalShowTime += (Integer.parseInt(adList.get(index).show_time));
        adEndTimes[index] = totalShowTime;
    }

    /**
     * If loginStatus is 0 or higher, this opens MainActivity in a cleared task. Otherwise it opens
     * LoginActivity marked autoLoginFailed, unless autoLogin already redirected there. The splash
     * finishes in every case.
     */
    public void jumpToNext() {
        if (AppConfig.loginStatus >= 0) {
            Intent intent1 = new Intent(this, MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else
        {
            if(!loginRedirected) {
                Intent intent1 = new Intent(this, LoginActivity.class);
                intent1.putExtra("autoLoginFailed", true);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

        }
        finish();
    }

    /**
     * 自动登陆
     */
    public void autoLogin() {

        Log.i("SplashActivity","new version SplashActivity 2017.03.28");
        // The callback branches on the result code. 3 loads ads. 2 opens LoginActivity with the
        // returned credentials for validation. 1 opens LoginActivity marked as failed. 4 runs a
        // tourist login and loads ads only if it succeeds. Both redirects remove message 1 so the
        // decision timer cannot also navigate. Any other code, or a tourist failure, leaves adList
        // null, so message 1 falls through to jumpToNext.
        new LoginRequest(new LoginRequest.Callback() {
            @Override
            public void onResult(int result, String mac, String user) {
                Log.d("SplashActivity", "---code  username:" + result + "  " + mac);
                UserActionPoster.getInstance(SplashActivity.this).postLogin();

                if (result == 3) {
                    loadAdList();
                } else if (result == 2) {
                    Log.d("SplashActivity", "need validate");
                    // 转到登陆页面
                    handler.removeMessages(1);
                    loginRedirected = true;
                    Intent intent1 = new Intent(SplashActivity.this, LoginActivity.class);
                    intent1.putExtra("auto_validate", true);
                    intent1.putExtra("username", mac);
                    intent1.putExtra("pwd", user);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent1);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                } else if (result == 1) {
                    Log.d("SplashActivity", "need jump");

                    handler.removeMessages(1);
                    // 转到登陆页面
                    loginRedirected = true;
                    Intent intent1 = new Intent(SplashActivity.this, LoginActivity.class);
                    intent1.putExtra("autoLoginFailed", true);
                    startActivity(intent1);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();

                } else if (result == 4) {
                    // 游客登陆
                    TouristLoginHelper.getInstance(SplashActivity.this).login(new LoginListener() {
                        @Override
                        public void onSuccess() {
                            Log.d("SplashActivity","Tourist_V2 complete");
                            loadAdList();
                            UserActionPoster.getInstance(SplashActivity.this).postLogin();
                        }

                        @Override
                        public void onFailure() {
                            Log.d("SplashActivity","Tourist_V2 onFailure");
                            UserActionPoster.getInstance(SplashActivity.this).postLogin();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Adds every ad view to the flipper in list order, so flipper child i is ad i. Views whose
     * image has not arrived get a new load request. Only the first visible view gets a click
     * listener here; the tick handler adds listeners to the others as it flips to them.
     */
    protected void showAds() {
            for (int i = 0; i < adViews.length; i++) {
                Drawable img = adViews[i].getDrawable();
                if(img != null)
                    flipper.addView(adViews[i]);
                else
                {
                    ImageLoader.getInstance(this).loadImage(adList.get(i).ad_url, adViews[i]);
                    flipper.addView(adViews[i]);
                }
            }
            flipper.getCurrentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adIndex = (Integer)view.getTag();
                    int itype = adList.get(adIndex).link_type;
                    if(itype > 0)
                    {
                        String urlString = adList.get(adIndex).url;
                        openAdTarget(itype,urlString);
                        adClicked = true;
                        finish();
                    }
                }
            });
    }
    /**
     * Flipper positions match adList indexes because showAds added the views in order. A child
     * without a drawable gets a new load and is re-inserted at the same position.
     */
    protected void refreshAdImages() {
        for(int i = 0; i < flipper.getChildCount(); i++)
        {
            ImageView img = (ImageView)flipper.getChildAt(i);
            if(img.getDrawable() == null)
            {
                ImageLoader.getInstance(this).loadImage(adList.get(i).ad_url, adViews[i]);
                // The displayed child is restored afterwards so the current ad stays on screen.
                int shown = flipper.getDisplayedChild();
                flipper.removeViewAt(i);
                flipper.addView(img,i);
                flipper.setDisplayedChild(shown);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The countdown and any pending decision message are cancelled, so neither can call
        // jumpToNext after finish.
        handler.removeMessages(2);
        handler.removeMessages(1);
        //初始化一个editor对象
        SharedPreferences.Editor editor = prefs.edit();
        // Makes the next launch's message 1 take the skip-ads path.
        editor.putBoolean("jumpAd",true);
        editor.commit();

        finish();
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Login and the decision timer start whether or not the permission was granted, because
        // grantResults is not read.
        switch (requestCode) {
            case 101: {
                    autoLogin();
                    if(handler != null)
                        handler.sendEmptyMessageDelayed(1, 3000);
                return;
            }
        }
    }
}
