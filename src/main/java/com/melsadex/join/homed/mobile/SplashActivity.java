/*
 * Runs the launch screen: on a fresh start it restores saved server addresses, asks for storage
 * and then phone-state permission, and runs auto-login. A three-second timer then either shows a
 * countdown of downloaded ads or moves on to the main screen, the login screen or a deep-link
 * target. Permission callbacks chain into startLoginFlow, whose result either leaves for login or
 * schedules handler message 1 and, for some states, fetches the ad list into ads, adImages and
 * adEndTimes. SplashHandler reads and updates the activity's fields on each message, so those
 * fields are shared state between the two. Most exit paths try jumpToPlay first, so a VIEW intent
 * with id and type query parameters opens its content instead of the main screen.
 */
package com.melsadex.join.homed.mobile;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageFetcher;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.LoginManager;
import com.melsadex.join.homed.TouristTokenHelper;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.ad.AdWebViewActivity;
import com.melsadex.join.homed.mobile.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.news.ReadNewsActivity;
import com.melsadex.join.homed.mobile.util.AutoLoginHandler;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.LivePlayerLauncher;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Splash screen activity; its fields are read and written both by its own callbacks and by
 * SplashHandler on the main thread.
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    ViewFlipper adFlipper;
    ImageView defaultImage;
    ImageView[] adImages;
    TextView skipView;
    SharedPreferences prefs;
    /**
     * Sum of every ad's show_time in seconds, built up by addAdView; the countdown label shows
     * this minus elapsedTime.
     */
    private int totalShowTime = 0;
    /**
     * Countdown ticks handled so far, starting at 0 and incremented at the end of each message 2.
     */
    private int elapsedTime = 0;
    /**
     * Index of the ad on screen, valid both for ads and for adFlipper's children because views are
     * added in list order.
     */
    private int currentAdIndex = 0;
    /**
     * Set once an ad click or the skip-ads branch of message 1 has navigated, so the last
     * countdown tick does not navigate a second time.
     */
    boolean adClicked = false;
    boolean hasAds = false;
    /**
     * Copy of the jumpAd preference read in onCreate; true when back was pressed on the previous
     * splash, which makes message 1 bypass the ads and clear the flag.
     */
    boolean jumpedAd = false;
    private List<AdListResp.AdItem> ads;
    /**
     * Cumulative end second per ad: adEndTimes[i] is the sum of show_time for ads 0 through i.
     */
    private int[] adEndTimes;
    /**
     * Set by openAppSettings so onResume knows to ask for storage permission again when the user
     * returns.
     */
    private boolean awaitingSettings = false;
    SplashHandler handler;
    /**
     * Set when auto-login itself opened LoginActivity, so a later gotoMain call does not open it a
     * second time.
     */
    boolean loginRequested = false;

    /**
     * Builds the view for ads[index], starts its image load, and extends the timeline; must be
     * called in index order because each end time adds to the previous total.
     */
    private void addAdView(int index) {
        ImageView dynamicView = new ImageView(this);
        dynamicView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dynamicView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageFetcher.getInstance(this).loadImage(ads.get(index).ad_url,
                dynamicView);
        // The tag carries the ad's index so click listeners can find the matching entry in ads.
        dynamicView.setTag(index);
        adImages[index] = dynamicView;
        // show_time must be a decimal integer string, otherwise parseInt throws; e.g. show times
        // "3" then "2" give totalShowTime 3 then 5 and adEndTimes {3, 5}.
        totalShowTime += Integer.parseInt(ads.get(index).show_time);
        adEndTimes[index] = totalShowTime;
    }

    /**
     * Opens the target of a clicked ad by link type: 5 live channel, 4 on-demand series, 3
     * program, 2 full-screen image, 1 web page. Any other type, a null builder intent or an empty
     * web URL opens nothing.
     */
    private void jumpToAd(int adType, String adData) {
        Intent intent;
        if (adType == 5) {
            // Live, on-demand and program targets fall through to finish below; the image and web
            // branches return early, leaving finishing to the caller.
            LivePlayerLauncher.startLiveWithHome(this, adData, "", 10L, false);
        } else if (adType == 4) {// 点播跳转
            // The builder type here is 4, while the program branch below passes 2; the ad data
            // serves as both id and series id.
            intent = ProgramLauncher.createBuilder(this,
                    4, adData).setSeriesId(adData).setActionParam(10L).build().getIntent();
            if (intent == null) {
                return;
            }
            intent.putExtra("home", false);
            startActivity(intent);
        } else if (adType == 3) {// program
            intent = ProgramLauncher.createBuilder(this,
                    2, adData).setSeriesId(adData).setActionParam(10L).build().getIntent();
            if (intent == null) {
                return;
            }
            intent.putExtra("home", false);
            startActivity(intent);
        } else if (adType == 2) {
            intent = new Intent(this,
                    ImageScaleActivity.class);
            intent.putExtra("url", adData);
            intent.putExtra("home", false);
            startActivity(intent);
            return;
        } else if (adType == 1) {
            if (TextUtils.isEmpty(adData)) {
                return;
            }
            intent = new Intent(this,
                    AdWebViewActivity.class);
            intent.putExtra("ad_url", adData);
            intent.putExtra("home", false);
            startActivity(intent);
            return;
        } else {
            return;
        }
        finish();
    }

    /**
     * Explains that refusing storage permission closes the app. With goConfig true, because the
     * user chose never to be asked again, the left button opens system settings; otherwise it
     * repeats the request. The right button always closes the activity.
     */
    private void showPermissionDialog(boolean goConfig) {
        final Dialog dialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_dialog, null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        // Neither outside touches nor back dismiss the dialog, so the user must pick one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.show();
        // The content view is installed after show(), once the dialog window exists.
        dialog.getWindow().setContentView(dialogView);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the screen width, e.g. 864 px on a 1080 px wide display.
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        TextView msgView = (TextView) dialogView.findViewById(R.id.msg);
        msgView.setText(String.format(Locale.getDefault(), "不开启存储权限将会关闭%s，\n确定不开启吗？", getResources().getString(R.string.app_name)));
        TextView rightView = (TextView) dialogView.findViewById(R.id.right);
        final TextView leftView = (TextView) dialogView.findViewById(R.id.left);
        leftView.setText(goConfig ? "去设置" : "取消");
        rightView.setText("确定");
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (goConfig) {
                    openAppSettings();
                } else {
                    applyStoragePermission();
                }
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Handles a deep link: returns true when it started navigation or has an asynchronous
     * navigation pending, false when the caller should fall back to gotoMain. For example a VIEW
     * URI with type=8&id=abc opens ReadNewsActivity with news_id "abc" and finishes this screen.
     */
    private boolean jumpToPlay(Intent intent) {
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            Logger.info("jumpToPlay not equals ACTION_VIEW,return false");
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            Logger.info("jumpToPlay uri is null,return false");
            return false;
        }
        Logger.info(TAG, "jumpToPlay url:" + uri.toString());
        String id = uri.getQueryParameter("id");
        String typeStr = uri.getQueryParameter("type");
        Logger.info(TAG, "typeStr: " + typeStr + "   id:" + id);
        // An empty or missing id rejects the link before the type is looked at.
        if (TextUtils.isEmpty(id)) {
            Logger.warn(TAG, "share id is empty");
            return false;
        }
        int type;
        try {
            // A missing type parameter is null, which parseInt rejects, so it is treated like a
            // non-numeric type.
            type = Integer.parseInt(typeStr);
        } catch (Exception e) {
            Logger.warn(TAG, "share type can not parse");
            return false;
        }
        Intent intent1;
        if (type == 1) {
            LivePlayerLauncher.startLiveWithHome(this, id, "", 24L, false);
        } else if (type == 2) {
            // Reuses the intent parameter to hold the built program intent; the builder may return
            // null, in which case the link is reported as not handled.
            intent = ProgramLauncher.createBuilder(this, type, id).setActionParam(24L)
                    .build().getIntent();
            if (intent == null)
                return false;
            intent.putExtra("home", false);
            startActivity(intent);
        } else if (type == 4) {
            // Event links need the series id first, so this returns true at once and finishes or
            // falls back to gotoMain only when the response arrives.
            ApiManager.getInstance().getEventDetail(id, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String resp) {
                    if (TextUtils.isEmpty(resp)) {
                        gotoMain();
                        return;
                    }
                    Gson gson = new Gson();
                    EventDetail eventDetail = gson.fromJson(resp, EventDetail.class);
                    // A non-zero ret means the event lookup failed, so the user is sent to the
                    // main screen instead.
                    if (eventDetail.ret != 0) {
                        gotoMain();
                        return;
                    }
                    Intent intent = ProgramLauncher.createBuilder(SplashActivity.this,
                            4, id).setSeriesId(eventDetail.getSeries_id())
                            .setActionParam(24L).build().getIntent();
                    if (intent == null) {
                        gotoMain();
                        return;
                    }
                    intent.putExtra("home", false);
                    startActivity(intent);
                    finish();
                }
            });
            return true;
        } else if (type == 21) {
            intent1 = new Intent(this, SubjectInfoActivity.class);
            intent1.putExtra("id", id);
            intent1.putExtra("EXTRA_FROM_HOME", false);
            startActivity(intent1);
        } else if (type == 8) {
            intent1 = new Intent(this, ReadNewsActivity.class);
            intent1.putExtra("news_id", id);
            intent1.putExtra("EXTRA_FROM_HOME", false);
            startActivity(intent1);
        } else if (type == 22) {
            String eventId = uri.getQueryParameter("eventid");
            Logger.info(TAG, "eventId:" + eventId);
            // This type is handed to MainActivity as extras and the task is cleared, unlike the
            // other types, which open their screen on top.
            intent1 = new Intent(this, MainActivity.class);
            intent1.putExtra("jumpToPlay", true);
            intent1.putExtra("type", typeStr);
            intent1.putExtra("videoid", id);
            intent1.putExtra("eventid", eventId);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
            return true;
        } else {
            return false;
        }
        // Shared exit for the live, program, subject and news branches once their screen has been
        // started.
        finish();
        return true;
    }

    /**
     * Overrides the configured server URLs and style path with values saved in the settings
     * preferences, keeping the current value when a key is missing; runs only when
     * CommonUtils.isEnabled() is true.
     */
    private void restoreServerConfig() {
        if (!CommonUtils.isEnabled()) {
            return;
        }
        // Initialization comes first so the defaults exist before saved values replace them.
        AppConfig.initialize(MobileApplication.application);
        SharedPreferences sp = getSharedPreferences(AppConfig.settingsKey, MODE_PRIVATE);
        AppConfig.slaveUrl = sp.getString("server_slave", AppConfig.slaveUrl);
        AppConfig.accessUrl = sp.getString("server_access", AppConfig.accessUrl);
        AppConfig.chatSocketUrl = sp.getString("ws_url", AppConfig.chatSocketUrl);
        StyleConfig.stylePath = sp.getString("style_path", StyleConfig.stylePath);
    }

    /**
     * First step of the permission chain: a grant moves on to phone state, a denial shows the
     * explanatory dialog. The request code 100 filters out callbacks meant for another request.
     */
    private void applyStoragePermission() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                Logger.info("applyStoragePermission onSucceed");
                if (requestCode == 100) {
                    applyPhoneStatePermission();
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                Logger.info("applyStoragePermission onFailed");
                if (requestCode == 100) {
                    if (AndPermission.hasAlwaysDeniedPermission(SplashActivity.this, deniedPermissions)) {
                        Logger.warn("用户勾选了不再询问了");
                        showPermissionDialog(true);
                    } else {
                        showPermissionDialog(false);
                    }
                }
            }
        }).start();
    }

    /**
     * Phone-state permission is optional: grant or denial both continue to startLoginFlow, so
     * login starts only after storage has been granted.
     */
    private void applyPhoneStatePermission() {
        AndPermission.with(this)
                .requestCode(200)
                .permission(Manifest.permission.READ_PHONE_STATE).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                Logger.info("applyPhoneStatePermission onSucceed");
                if (requestCode == 200) {
                    startLoginFlow();
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                Logger.info("applyPhoneStatePermission onFailed");
                if (requestCode == 200) {
                    startLoginFlow();
                }
            }
        }).start();
    }

    /**
     * Opens this app's system details page and marks that the permission check must be repeated in
     * onResume.
     */
    private void openAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package",
                getPackageName(), null));
        startActivity(intent);
        awaitingSettings = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("onCreate");
        Logger.info("flags:" + (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        Logger.info("action:" + getIntent().getAction());
        // A brought-to-front launch reuses an existing task, so no splash is shown: only a deep
        // link is handled, and otherwise this instance closes.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            boolean alreadyJump = jumpToPlay(getIntent());
            Logger.info("action:" + getIntent().getAction() + " alreadyJump:" + alreadyJump);
            if (!alreadyJump) {
                finish();
            }
            return;
        }
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashview);
        defaultImage = (ImageView) findViewById(R.id.default_img);
        adFlipper = (ViewFlipper) findViewById(R.id.flipper);
        skipView = (TextView) findViewById(R.id.time);
        // Skipping cancels the splash timeout and the countdown before navigating, so neither can
        // fire a second navigation.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.removeMessages(2);
                    handler.removeMessages(1);
                }
                boolean alreadyJump = jumpToPlay(getIntent());
                if (!alreadyJump) {
                    gotoMain();
                }
            }
        });
        restoreServerConfig();
        prefs = getSharedPreferences("jumpAd",
                MODE_PRIVATE);
        // The flag is reset to false by message 1 when it is honoured, so it affects only one
        // launch.
        jumpedAd = prefs.getBoolean(
                "jumpAd", false);
        Logger.debug(TAG, "-----jumpAD:" + jumpedAd);
        // The handler must exist before the permission chain can reach startLoginFlow, which posts
        // to it.
        handler = new SplashHandler(this);
        applyStoragePermission();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Dropping all pending messages stops the timeout and countdown from running after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("openSetting:" + awaitingSettings);
        // The flag is cleared after the request so a later resume does not ask again unless
        // settings were reopened.
        if (awaitingSettings) {
            applyStoragePermission();
            awaitingSettings = false;
        }
    }

    /**
     * Leaves the splash: a non-negative login state opens MainActivity, otherwise LoginActivity is
     * opened unless auto-login already opened it. Either way this activity finishes, and both new
     * screens clear the task.
     */
    public void gotoMain() {
        if (AppConfig.loginState >= 0) {
            Intent intent = new Intent(
                    SplashActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else if (!loginRequested) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("autoLoginFailed", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        finish();
    }

    /**
     * Runs auto-login and branches on its state: 3 loads ads, 1 and 2 go straight to the login
     * screen, 4 first requests a tourist token and loads ads only if that succeeds. Any other
     * state just waits for the timer.
     */
    public void startLoginFlow() {
        Logger.debug(TAG, "new version SplashActivity 2017.03.28");
        AutoLoginHandler autoLogin = new AutoLoginHandler(new AutoLoginHandler.LoginCallback() {
            @Override
            public void onResult(int state, String username, String password) {
                Logger.info(TAG, "---code  username:" + state
                        + "  " + username);
                UserActionPoster.getInstance(SplashActivity.this).postLaunchAction();
                // Message 1 fires three seconds later whatever the ad request does; if the ad list
                // has not arrived by then, ads is still null and the splash moves on without ads.
                handler.sendEmptyMessageDelayed(1, 3000);
                if (state == 3) {
                    loadAdList();
                } else if (state == 1) {
                    Logger.info(TAG, "need jump");
                    // Leaving for login now, so the pending timeout is cancelled and
                    // loginRequested stops gotoMain from opening another login screen.
                    handler.removeMessages(1);
                    loginRequested = true;
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    intent.putExtra("autoLoginFailed", true);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                } else if (state == 2) {
                    Logger.info(TAG, "need validate");
                    handler.removeMessages(1);
                    loginRequested = true;
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    // The saved credentials are forwarded so LoginActivity can validate them
                    // itself.
                    intent.putExtra("auto_validate", true);
                    intent.putExtra("username", username);
                    intent.putExtra("pwd", password);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                } else if (state == 4) {
                    TouristTokenHelper.getInstance(SplashActivity.this).requestToken(new LoginManager.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            Logger.info(TAG, "Tourist_V2 complete");
                            loadAdList();
                            UserActionPoster.getInstance(SplashActivity.this).postLaunchAction();
                        }

                        @Override
                        public void onLoginFailure() {
                            Logger.info(TAG, "Tourist_V2 onFailure");
                            UserActionPoster.getInstance(SplashActivity.this).postLaunchAction();
                        }
                    });
                }
            }
        });
        autoLogin.autoLogin();

    }

    /**
     * Requests the ad list for slot "3011" and, when it has entries, builds one view per ad and
     * the timeline arrays; an empty or null list leaves hasAds false and ads untouched.
     */
    private void loadAdList() {
        ApiManager.getInstance().getAdList("3011", null, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean fromCache, AdListResp resp) {
                if (resp != null && resp.list != null && resp.list.size() > 0) {
                    hasAds = true;
                    ads = resp.list;
                    // Both arrays are sized to the list before addAdView fills them by index.
                    adImages = new ImageView[ads.size()];
                    adEndTimes = new int[ads.size()];
                    for (int i = 0; i < ads.size(); i++) {
                        addAdView(i);
                    }
                } else {
                    hasAds = false;
                }
            }
        });
    }

    /**
     * Puts every ad view into the flipper in list order, retrying the image load for any view that
     * has no drawable yet, and makes the first view clickable.
     */
    protected void showAds() {
        for (int i = 0; i < adImages.length; i++) {
            if (adImages[i].getDrawable() != null) {
                adFlipper.addView(adImages[i]);
            } else {
                ImageFetcher.getInstance(this)
                        .loadImage(ads.get(i).ad_url, adImages[i]);
                adFlipper.addView(adImages[i]);
            }
        }
        adFlipper.getCurrentView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        int adType = ads.get(index).link_type;
                        // A link type of zero or below means the ad has no target, so the click is
                        // ignored.
                        if (adType <= 0) {
                            return;
                        }
                        String data = ads.get(index).url;
                        // jumpToAd may open nothing, but the splash still closes here and
                        // adClicked stops the final countdown tick from navigating.
                        jumpToAd(adType, data);
                        adClicked = true;
                        finish();
                    }
                });
    }

    /**
     * Called on every countdown tick to retry loads for ad views still without an image.
     */
    protected void refreshAdImages() {
        for (int i = 0; i < adFlipper.getChildCount(); i++) {
            ImageView image = (ImageView) adFlipper.getChildAt(i);
            if (image.getDrawable() == null) {
                ImageFetcher.getInstance(this)
                        .loadImage(ads.get(i).ad_url, adImages[i]);
                // Removing the child and adding it back at the same position re-attaches the view
                // after a fresh load is requested. Flipper order must stay aligned with the ads
                // indices.
                // The displayed child is restored afterwards so the current ad stays on screen.
                int shown = adFlipper.getDisplayedChild();
                adFlipper.removeViewAt(i);
                adFlipper.addView(image, i);
                adFlipper.setDisplayedChild(shown);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The flag makes the next launch skip the ads. commit writes it synchronously before
        // finish. The splash timeout and the countdown are cancelled, so neither can navigate
        // after the user left.
        handler.removeMessages(2);
        handler.removeMessages(1);
        // Written to the jumpAd preferences file, which onCreate reads into jumpedAd on the next
        // launch.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("jumpAd", true);
        editor.commit();
        finish();
    }

    // Message 1: splash delay over, show ads or leave; message 2: one-second ad countdown tick
    static class SplashHandler extends Handler {
        /**
         * The weak reference lets a pending delayed message run after the activity is gone without
         * keeping it alive; such messages are dropped.
         */
        WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity splashActivity) {
            activityRef = new WeakReference<>(splashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                // Back was pressed on the previous splash, so the ads are bypassed and the flag is
                // cleared for the launch after this one.
                if (activity.jumpedAd) {
                    activity.adClicked = true;
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putBoolean("jumpAd", false);
                    editor.commit();
                    if (!activity.jumpToPlay(activity.getIntent())) {
                        activity.gotoMain();
                    }
                } else {
                    // No ad list has arrived, so a deep link is tried before the main screen.
                    if (activity.ads == null || activity.ads.size() <= 0) {
                        boolean jump = activity.jumpToPlay(activity.getIntent());
                        if (jump) {
                            Logger.debug(TAG, "----return SplashActivity");
                            return;
                        }
                        activity.gotoMain();
                    } else {// show ads view
                        // Drops any other pending message 1 so the ad views are not added to the
                        // flipper twice.
                        removeMessages(1);
                        activity.showAds();
                        if (activity.hasAds) {
                            activity.skipView.setVisibility(View.VISIBLE);
                        }
                        activity.adFlipper.setVisibility(View.VISIBLE);
                        activity.defaultImage.setVisibility(View.GONE);
                        // The first countdown tick runs immediately; later ones are one second
                        // apart.
                        sendEmptyMessage(2);
                    }
                }
            } else {
                if (!activity.hasAds) {
                    activity.skipView.setVisibility(View.GONE);
                }
                // With ads of 3 and 2 seconds the label reads 5 on the first tick and counts down
                // to 0 on the final one.
                activity.skipView.setText((activity.totalShowTime - activity.elapsedTime) + " "
                        + "跳过广告" + ">>");
                activity.refreshAdImages();
                // Tick numbers run from 0, so with adEndTimes {3, 5} the first ad stays up for
                // ticks 0 to 3, the second shows at tick 3, and the splash leaves at tick 5.
                if (activity.elapsedTime == activity.adEndTimes[activity.currentAdIndex]) {
                    if (activity.currentAdIndex >= activity.ads.size() - 1) {
                        // An ad click has already navigated away, so the end of the countdown must
                        // not open the link target or the main screen as well.
                        if (activity.adClicked) {
                            return;
                        }
                        boolean jump = activity.jumpToPlay(activity.getIntent());
                        if (jump) {
                            return;
                        }
                        activity.gotoMain();
                    } else {
                        // Index and flipper advance together, keeping currentAdIndex equal to the
                        // displayed child's position.
                        activity.currentAdIndex++;
                        activity.adFlipper.showNext();
                        // addAdView tags every ad view with its index, so the newly shown ad gets
                        // the same click handling as the first.
                        if (activity.adFlipper.getCurrentView()
                                .getTag() != null) {
                            activity.adFlipper.getCurrentView().setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int index = (Integer) v
                                                    .getTag();
                                            int adType = activity.ads
                                                    .get(index).link_type;
                                            if (adType <= 0) {
                                                return;
                                            }
                                            String data = activity.ads
                                                    .get(index).url;
                                            activity.jumpToAd(adType, data);
                                            activity.adClicked = true;
                                            activity.finish();
                                        }
                                    });
                        }
                        sendEmptyMessageDelayed(2, 1000);
                    }
                } else {
                    sendEmptyMessageDelayed(2, 1000);
                }
                // Incremented after the comparison, so the check above always sees the tick number
                // being handled.
                activity.elapsedTime++;
            }
        }

    }

}
