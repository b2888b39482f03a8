/*
 * Main screen: a title bar of five tab views and a holder of four fragments, of which one is shown
 * at a time and the others hidden. initViews labels the tabs and calls initFragments, which adds
 * every fragment hidden and shows tab 0; after that, switchTab moves between tabs and keeps
 * currentTab up to date. Fragments reach back through TabCallback, and other views receive every
 * touch through TouchListener. onResume compares the user state saved in onCreate and restarts the
 * screen if it changed; otherwise it refreshes the red dot on tab 3 and may fetch user info. Two
 * back presses within three seconds finish the screen, clear preferences and log out.
 */
package com.melsadex.join.homed.shuliyun;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;

import com.melsadex.join.alarm.base.BackPressHelper;
import com.melsadex.join.alarm.ui.MainFragment;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.common.NetworkUtil;
import com.melsadex.join.homed.common.TimeFormatter;
import com.melsadex.join.homed.database.FavoriteRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.entity.UpdateInfo;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.CacheUtil;
import com.melsadex.join.homed.helper.PreferenceStore;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.util.FileDownloader;
import com.melsadex.join.homed.shuliyun.media.ChannelListFragment_2;
import com.melsadex.join.homed.update.UpdateChecker;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.IconTextView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面框架
 *
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Index of the visible tab; switchTab receives it as lastIndex, and only showTab and switchTab
     * change it.
     */
    private int currentTab = 0;

    /**
     * Icon strings are matched to categoryNames by position in initViews, so this array needs at
     * least as many entries as the category array.
     */
    public static final int[] tabIconResIds = {
            R.string.icon_home_pressed,
            R.string.icon_channel_homed,
            R.string.icon_snow_project,
            R.string.icon_mine,
            R.string.icon_bo_home};

    View titleBar;
    Toast exitToast;
    /**
     * Elapsed-realtime time of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    long lastBackPressedTime;

    /**
     * 项目分类
     */
    String[] categoryNames;

    /**
     * 所有tab页
     */
    List<IconTextView> tabViews;

    /**
     * 所有fragment
     */
    List<Fragment> fragments;
    /**
     * Ensures the network-dependent startup task is tried on the first onResume only.
     */
    private boolean firstResume = true;

    //记录创建时的用户状态
    private int savedFlag;
    private long savedUserId;
    private String savedToken;


    private ServiceConnection serviceConnection;


    /**
     * Each tab view's id maps to a tab index. Tabs 3 and 5 need a login, and tab 5 never switches
     * fragments; it opens another activity instead.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_textview1:// 首页
                    switchTab(currentTab, 0);
                    break;
                case R.id.titlebar_textview2://频道
                    switchTab(currentTab, 1);
                    break;
                case R.id.titlebar_textview3://雪亮工程
                    // A user who is not logged in goes to the login screen and the current tab
                    // stays.
                    if (!isLoggedIn()) {
                        goToLogin();
                        break;
                    }
                    switchTab(currentTab, 2);
                    break;
                case R.id.titlebar_textview4://我的
                    // Opening tab 4 clears its red dot, which onResume and the update check may
                    // have set.
                    tabViews.get(3).setDotVisible(View.GONE);
                    switchTab(currentTab, 3);
                    break;
                case R.id.titlebar_textview5://BO主页
                    if (!isLoggedIn()) {
                        goToLogin();
                        break;
                    }
                    try {
                        // An implicit intent by action name; if nothing handles it, the
                        // ActivityNotFoundException is logged and the current tab stays.
                        Intent intent = new Intent("ipanel.bo.SetPosterActivity");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "Not Found Activity--SetPosterActivity");
                    }
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Passed to fragments so they can hide or show the title bar and ask for a tab change;
     * selectTab goes through switchTab with the current index, so it follows the same range rules.
     */
    TabCallback fragmentCallback = new TabCallback() {

        @Override
        public void showTitleBar() {
            if (titleBar.getVisibility() != View.VISIBLE)
                titleBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void selectTab(int index) {
            switchTab(currentTab, index);
        }

        @Override
        public void hideTitleBar() {
            if (titleBar.getVisibility() != View.GONE)
                titleBar.setVisibility(View.GONE);
        }
    };

    //从网络下载图标字体
    Runnable iconFontLoader = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "urlStr:" + "http://apps.vendor.example/weixinnew/wisdomCircle/css/fonts/icons.ttf");
            // The font is saved under an icons folder in the app's private files directory; an
            // IOException is only printed.
            String dir = getFilesDir() + File.separator + "icons";
            try {
                FileDownloader.download("http://apps.vendor.example/weixinnew/wisdomCircle/css/fonts/icons.ttf", "homed_icon.ttf", dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Shows one fragment without hiding any other, so it relies on initFragments having hidden all
     * four first. An index outside categoryNames is ignored.
     */
    private void showTab(int which) {
        if (which < 0 || which >= categoryNames.length)
            return;
        getSupportFragmentManager().beginTransaction().show(fragments.get(which)).commitAllowingStateLoss();
        try {
            // Any exception while looking up the theme color is printed; the tab is still marked
            // selected and currentTab is still updated.
            tabViews.get(which).setTextColor(getResources().getColor(AppConfig.themeColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabViews.get(which).setSelected(true);
        currentTab = which;

    }


    /**
     * Runs only when a user id above 0 is stored. A reply with ret 0 sets has_toast_bingding,
     * which stops onResume from calling here again until onDestroy resets it. A telephone that is
     * neither empty nor "0" is stored as phone; otherwise a toast asks the user to bind one.
     */
    private void getUserfromServer() {
        long userId = PreferenceStore.getInstance(this).getLong("userid");
        if (userId > 0) {
            ApiClient.getInstance().getUserInfo(userId + "", new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String s) {
                    Log.i(TAG, "---getUserInfo:" + s);
                    try {
                        if (s != null) {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("ret");
                            if (code == 0) {//获取到userinfo
                                PreferenceStore.getInstance(MainActivity.this).putBoolean("has_toast_bingding", true);
                                if (!TextUtils.isEmpty(jsonObject.getString("telephone")) && !jsonObject.getString("telephone").equals("0"))
                                    PreferenceStore.getInstance(MainActivity.this).putString("phone", jsonObject.getString("telephone"));
                                else {
                                    Toast.makeText(MainActivity.this,"你还没有绑定手机号，请绑定",2500).show();
                                }
                                // Writes the flag and the phone number in one commit.
                                PreferenceStore.getInstance(MainActivity.this).commit();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The length of the category array decides how many tab views get a label, icon and click
     * listener; only five views are listed, so the array must not hold more than five names.
     */
    private void initViews() {
        Log.i(TAG, "initUI");
        titleBar = findViewById(R.id.titlebar);
        categoryNames = getResources().getStringArray(R.array.portal_categories);


        tabViews = new ArrayList<IconTextView>();
        tabViews.add((IconTextView) findViewById(R.id.titlebar_textview1));
        tabViews.add((IconTextView) findViewById(R.id.titlebar_textview2));
        tabViews.add((IconTextView) findViewById(R.id.titlebar_textview3));
        tabViews.add((IconTextView) findViewById(R.id.titlebar_textview4));
        tabViews.add((IconTextView) findViewById(R.id.titlebar_textview5));
        for (int i = 0; i < categoryNames.length; i++) {
            tabViews.get(i).setOnClickListener(tabClickListener);
            tabViews.get(i).setText(categoryNames[i]);
            tabViews.get(i).setIcon(getResources().getString(tabIconResIds[i]));
            // Every tab starts unselected; the showTab(0) call at the end of initFragments selects
            // the first.
            tabViews.get(i).setSelected(false);
        }
        initFragments();

    }

    /**
     * Builds the four fragments in tab order: recommend, channel list, main, then personal.
     * Fragments the manager already holds are removed, all four are added hidden in one
     * transaction, and tab 0 is shown.
     */
    private void initFragments() {
        Log.i(TAG, "initFragment");
        fragments = new ArrayList<Fragment>();
        //首页
        new HomeWisdomFragment().setTabCallback(fragmentCallback);
        HomeRecommendFragmentNew recommendFragment = new HomeRecommendFragmentNew();
        recommendFragment.setTabCallback(fragmentCallback);
        fragments.add(recommendFragment);
        //频道
        fragments.add(new ChannelListFragment_2());
        //雪亮
        MainFragment mainFragment = new MainFragment();
        mainFragment.setTabCallback(fragmentCallback);
        fragments.add(mainFragment);
        //个人
        fragments.add(new HomeFragment_2());
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        List<Fragment> currentFragments = getSupportFragmentManager().getFragments();
        // getFragments may return null or hold null entries. Removing the existing fragments
        // leaves only the four new instances in the holder.
        if (currentFragments != null && currentFragments.size() > 0) {
            for (Fragment baseFragment : currentFragments) {
                if (baseFragment != null) {
                    Log.i(TAG, "remove fragment:" + baseFragment.getClass().getSimpleName());
                    tran.remove(baseFragment);
                }
            }
        }
        // Because every fragment is added here, switchTab normally takes its show/hide branch.
        tran.add(R.id.fragment_holder, fragments.get(0)).hide(fragments.get(0));
        tran.add(R.id.fragment_holder, fragments.get(1)).hide(fragments.get(1));
        tran.add(R.id.fragment_holder, fragments.get(2)).hide(fragments.get(2));
        tran.add(R.id.fragment_holder, fragments.get(3)).hide(fragments.get(3));

        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        tran.commitAllowingStateLoss();
        showTab(0);
    }

    /**
     * Ignores the same index or one outside categoryNames; index and lastIndex must also be valid
     * positions in fragments and tabViews. Example: currentTab 0 and a tap on the channel tab call
     * switchTab(0, 1): fragment 0 is hidden, fragment 1 is shown, tab 0 turns gray, tab 1 takes
     * the theme color, and currentTab becomes 1.
     */
    public void switchTab(int lastIndex, int index) {
        if (lastIndex == index || index < 0 || index >= categoryNames.length)
            return;
        Log.i(TAG, "textViews.size:" + tabViews.size());
        Fragment lastFragment = fragments.get(lastIndex);
        Fragment tobeFragment = fragments.get(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment not yet added is added and the last one hidden in a single commit.
        if (!tobeFragment.isAdded())
            transaction.add(R.id.fragment_holder, tobeFragment).hide(lastFragment).commitAllowingStateLoss();
        else {
            transaction.show(tobeFragment).hide(lastFragment).commitAllowingStateLoss();
            // HomeFragment_2 is told through its user-visible hint whether it is now shown or
            // hidden.
            if (tobeFragment instanceof HomeFragment_2) {
                ((HomeFragment_2) tobeFragment).setUserVisibleHint(true);
            }
            if (lastFragment instanceof HomeFragment_2) {
                ((HomeFragment_2) lastFragment).setUserVisibleHint(false);
            }
        }
        // The target fragment's onResume is called directly, so it refreshes on every switch and
        // not only on activity resume.
        fragments.get(index).onResume();

        IconTextView lastTabView = tabViews.get(lastIndex);
        IconTextView currentTabView = tabViews.get(index);
        lastTabView.setTextColor(getResources().getColor(R.color.gray_textcolor));
        currentTabView.setTextColor(getResources().getColor(AppConfig.themeColor));
        currentTabView.setTextColor(getResources().getColor(AppConfig.themeColor));


        lastTabView.setSelected(false);
        currentTabView.setSelected(true);
        currentTab = index;
    }


    /**
     * 注销账号，并在QQ会话有效时退出QQ登录
     *
     * @param deviceId
     * @param accessToken
     */
    public void logoutAccount(long deviceId, String accessToken) {
        // Posts the device id and access token to the account logout endpoint without caching. The
        // QQ check runs whatever the reply, even null: the SDK logs out only when the QQ login
        // flag is set and its session is still valid.
        String url = AppConfig.accountUrl + "account/logout";
        RequestParams params = new RequestParams();
        params.put("deviceid", deviceId + "");
        params.put("accesstoken", accessToken);
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String s) {
                if (s != null) {
                    Log.i(TAG, "content:" + s);
                }
                Log.i(TAG, "check for Tourist login");
                Tencent tencent = Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
                if (LoginActivity.isQQLogin && tencent.isSessionValid()) {
                    tencent.logout(getApplicationContext());
                }

            }
        });

    }


    //实现onTouch场景接口
    public interface TouchListener {// 创建监听接口
        /**
         * Every registered listener gets each touch event before normal dispatch; the returned
         * value is ignored.
         */
        public boolean onTouch(MotionEvent ev);
    }

    //用ArrayList存储addTouchListener函数传进来的多个参数。
    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>(10);

    /**
     * No removal method exists here, so a listener stays registered for the life of this activity.
     */
    public void addTouchListener(TouchListener touchListener) {
        touchListeners.add(touchListener); //存储TouchListener接口类型数据
    }

    //onTouch事件。该方法需在所有Touch场景被触发时，执行dispatchTouchEvent()方法时能被调用。所以，需重写dispatchTouchEvent()。
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // All listeners run on every event, and dispatch to the view tree continues whatever they
        // return.
        for (TouchListener listener : touchListeners) {//迭代，也即需要执行多次listener.onTouch(ev);
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        //允许fragment拦截返回键，不继续判断tab或双击退出
        if (BackPressHelper.handleBackPressed(this))
            return;

        // Example: the first press at 10000 ms, with the last time at 0, is 10000 > 3000 ms apart,
        // so the toast shows and 10000 is stored; a second press at 11500 ms is 1500 ms apart and
        // exits.
        if (SystemClock.elapsedRealtime() - lastBackPressedTime > 3000) {
            if (exitToast == null) {
                exitToast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
            }
            exitToast.show();
            lastBackPressedTime = SystemClock.elapsedRealtime();
        } else {
            super.onBackPressed();

            // Device id and token are read before preferences are cleared and the login state is
            // saved as false, so the logout request carries the values of the session being ended.
            long deviceid = AppConfig.deviceId;
            String accessToken = AppConfig.accessToken;
            PreferenceStore prefs = PreferenceStore.getInstance(this);
            boolean wasLoggedIn = isLoggedIn();

            prefs.clear();
            AppConfig.saveLoginState(this, false);
            // logoutAccount is sent only if the user was logged in before the preferences and
            // login state were cleared.
            if (wasLoggedIn) {
                logoutAccount(deviceid, accessToken);
            }

            // Stops the user-action poster and drops the application's session data after the
            // screen is finished.
            UserActionPoster.getInstance(this).stop();
            MobileApplication.instance.sessionData = null;
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_main_new);
        // Snapshot of user type, user id and token; onResume compares against it to detect a login
        // change.
        savedFlag = AppConfig.userType;
        savedUserId = AppConfig.userId;
        savedToken = AppConfig.accessToken;

        initViews();
        //版本更新检测
        UpdateChecker.check(this, true, AppConfig.updateUrl, new UpdateChecker.UpdateListener() {

            // A new version shows the red dot on tab 4 and saves the update record with flag 1;
            // otherwise the flag is 0. The current time is saved in both cases.
            @Override
            public void onCheckResult(boolean has_new) {
                //更新小红点
                if (has_new) {
                    // The dot is set only if the tab views exist, so a callback that comes before
                    // they are built is skipped.
                    if (tabViews != null && tabViews.size()!=0)
                        tabViews.get(3).setDotVisible(View.VISIBLE);

                }
                if (has_new) {
                    dbHelper.getInstance(MainActivity.this).saveUpdateRecord(dbHelper.UpdateType.UpdateVersion, "null", "null", "" + TimeFormatter.getCurrentTime(), 1);
                } else
                    dbHelper.getInstance(MainActivity.this).saveUpdateRecord(dbHelper.UpdateType.UpdateVersion, "null", "null", "" + TimeFormatter.getCurrentTime(), 0);

            }

            @Override
            public void onStoreVersion(UpdateInfo.storeVersion storeVer) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "homed mobile has exit");

        if (null != serviceConnection) {
            unbindService(serviceConnection);
        }
        // Resets has_toast_bingding so that the next onResume while logged in fetches user info
        // again.
        PreferenceStore.getInstance(this).putBoolean("has_toast_bingding", false);
        PreferenceStore.getInstance(this).commit();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();

        //用户状态已变化时重新打开主页面
        if (savedFlag != AppConfig.userType || savedUserId != AppConfig.userId || !savedToken.equals(AppConfig.accessToken)) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return;
        }
        try {
            // The image cache is cleared when the cache directory exceeds 50 * 1024 * 1024 =
            // 52,428,800 bytes; any error from the size check is only printed.
            if (CacheUtil.getDirSize(getCacheDir()) > 50 * 1024 * 1024) {
                ImageLoader.clearCache(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (firstResume) {
            if (NetworkUtil.getNetworkType(this) == 0) {
                runFirstResumeTask();
            }
            firstResume = false;
        }
        // The dot is cleared on every resume; the favorite and guide checks below may set it
        // again.
        tabViews.get(3).setDotVisible(View.GONE);

        // With loginState below 1, the favorite check, guide dot and user-info fetch are all
        // skipped.
        if (AppConfig.loginState < 1)
            return;
        // Stored record of the newest favorite seen so far for this user; it may be null.
        final FavoriteRecord fr = dbHelper.getInstance(this).getUpdateRecord(dbHelper.UpdateType.UpdateFavorite, "" + AppConfig.userId);

        ApiClient.getInstance().getFavoriteList(1, 1, "2|4|5", new JSONApiHelper.StringResponseListener() {


            @Override
            public void onResponse(String s) {
                if (s == null) {
                    return;
                }
                FavoriteListObject fl = JsonUtils.fromJson(s, FavoriteListObject.class);
                // A reply that is empty or not JSON (null here), or an empty or missing favorite
                // list, leaves both the dot and the stored record as they are.
                if (fl == null || fl.getFavoriteList() == null || fl.getFavoriteList().size() <= 0)
                    return;
                // If a stored record exists and its content id matches the newest favorite, the
                // record is saved again with flag 0. Example: stored "A" with newest "A" gives
                // flag 0; newest "B", or no stored record, shows the dot and saves "B" with flag
                // 1.
                if (fr != null && (fr == null || fr.getContentId().equals(fl.getFavoriteList().get(0).getId()))) {
                    dbHelper.getInstance(MainActivity.this).saveUpdateRecord(dbHelper.UpdateType.UpdateFavorite, "" + AppConfig.userId, fr.getContentId(), "" + TimeFormatter.getCurrentTime(), 0);
                } else {
                    tabViews.get(3).setDotVisible(View.VISIBLE);
                    dbHelper.getInstance(MainActivity.this).saveUpdateRecord(dbHelper.UpdateType.UpdateFavorite, "" + AppConfig.userId, fl.getFavoriteList().get(0).getId(), "" + TimeFormatter.getCurrentTime(), 1);
                }
            }
        });

        //未看过引导时显示小红点
        if (AppConfig.loginState == 1 && !PreferenceStore.getInstance(this.getApplicationContext(), AppConfig.guidePrefsName).getBoolean("hasShowGuide")) {
            // A logged-in user (loginState 1) who has not yet seen the guide gets the dot on tab
            // 4.
            tabViews.get(3).setDotVisible(View.VISIBLE);
        }
        // User info is fetched only while has_toast_bingding is false, which getUserfromServer
        // sets after a successful reply.
        if (AppConfig.userLoggedIn && !PreferenceStore.getInstance(this).getBoolean("has_toast_bingding"))
            getUserfromServer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Implemented by fragmentCallback and given to the tab fragments that need title-bar or tab
     * control.
     */
    public interface TabCallback {
        public void hideTitleBar();

        public void showTitleBar();

        public void selectTab(int index);
    }
}
