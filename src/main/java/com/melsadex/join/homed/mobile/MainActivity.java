/*
 * Hosts the app's bottom navigation: five tab views and a center button over a holder where four
 * fragments are swapped by showing and hiding them. initData reads the starting tab from the
 * intent, snapshots theme, user id and token, styles the tabs and calls initFragments, which ends
 * in selectTab; later changes go through switchTab, driven by tab clicks or by the home fragment's
 * TabBarCallback. onResume restarts the activity when the snapshot no longer matches AppConfig,
 * then recomputes the red dot on the fourth tab. Update checks, favorite checks and EventBus
 * socket messages can also turn that dot on. A second back press within three seconds exits,
 * clears the local login and asks the server to log out.
 */
package com.melsadex.join.homed.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.melsadex.android.event.EventBus;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;

import com.gyf.barlibrary.ImmersionBar;
import com.melsadex.alarm.base.BackPressHandler;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.database.UpdateRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.listener.ResultListener;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;
import com.melsadex.join.homed.mobile.homepage.MainFragment;
import com.melsadex.join.homed.mobile.qinshui.EventLiveFragment;
import com.melsadex.join.homed.mobile.qinshui.ReportActivity;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.FileUtils;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.websocket.SocketMessage;
import com.melsadex.join.homed.widget.ImageIconWithTextView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.service.LogService;
import com.squareup.otto.Subscribe;
import com.tencent.tauth.Tencent;
import com.vector.update_app.custom.UpdateListener;
import com.vector.update_app.custom.HomedUpdater;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbsBaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Icons are indexed by tab position, parallel to tabViews and categoryTitles; the fifth entry
     * is the same drawable in both arrays, so that tab never changes look.
     */
    public static final int[] TAB_ICONS_NORMAL = new int[]{
            R.drawable.icon_tab_home_normal,
            R.drawable.icon_tab_live_normal,
            R.drawable.icon_tab_cam_normal,
            R.drawable.icon_tab_my_normal,
            R.drawable.icon_tab_bl,
    };

    public static final int[] TAB_ICONS_SELECTED = new int[]{
            R.drawable.icon_tab_home_selected,
            R.drawable.icon_tab_live_selected,
            R.drawable.icon_tab_cam_selected,
            R.drawable.icon_tab_my_selected,
            R.drawable.icon_tab_bl,
    };

    /**
     * Listeners added here see every touch in dispatchTouchEvent before normal dispatch; their
     * boolean result is ignored, so they can observe events but not consume them.
     */
    public interface TouchListener {
        boolean handleTouch(MotionEvent ev);
    }

    /**
     * Its length sets how many tabs are styled in initData and is the upper bound that selectTab
     * and switchTab accept for a tab index.
     */
    String[] categoryTitles;
    List<ImageIconWithTextView> tabViews;
    View navBar;
    View centerTab;
    View navTopLine;
    View centerTabBg;
    /**
     * Index of the fragment currently shown; every click passes it to switchTab as the tab to
     * hide.
     */
    private int currentTab = 0;
    private int initialTab = 0;
    /**
     * Holds the elapsedRealtime of the last back press that showed the exit toast; it starts at 0,
     * so the first press always shows the toast.
     */
    long lastBackPressTime;
    Toast exitToast;

    List<Fragment> fragments;

    /**
     * Snapshot of theme, user id and access token taken in initData; onResume relaunches the
     * activity when any of them differs from AppConfig.
     */
    private int savedConfigKey;
    private long savedUserId;
    private String savedAccount;

    /**
     * Given to the home MainFragment so it can hide or show the whole bottom bar and ask for a tab
     * change without holding a reference to this activity.
     */
    public interface TabBarCallback {
        void showBars();
        void onTabChanged(int tabIndex);
        void hideBars();
    }
    /**
     * Tabs one to four switch fragments, and the fourth also clears its red dot first; the fifth
     * never switches and only opens the report screen, which is why fragments has four entries for
     * five tabs.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_tab_1:
                    switchTab(currentTab, 0);
                    break;
                case R.id.nav_tab_2:
                    switchTab(currentTab, 1);
                    break;
                case R.id.nav_tab_3:
                    switchTab(currentTab, 2);
                    break;
                case R.id.nav_tab_4:
                    tabViews.get(3).setDotVisible(View.GONE);
                    switchTab(currentTab, 3);
                    break;
                case R.id.nav_tab_5:
                    openReport();
                    break;
            }
        }
    };

    /**
     * Shared by the fifth tab and the center tab: starts ReportActivity when isLoggedIn() is true,
     * otherwise shows the login dialog instead.
     */
    private void openReport() {
        if (isLoggedIn()) {
            Intent intent = new Intent(activity, ReportActivity.class);
            startActivity(intent);
        } else {
            showLoginDialog();
        }
    }

    /**
     * Toggles all four bar views together so the nav bar, the center button, its background and
     * the top divider never end up in mixed visibility.
     */
    TabBarCallback homeBarListener = new TabBarCallback() {
        @Override
        public void showBars() {
            navBar.setVisibility(View.VISIBLE);
            centerTab.setVisibility(View.VISIBLE);
            centerTabBg.setVisibility(View.VISIBLE);
            navTopLine.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTabChanged(int tab) {
            switchTab(currentTab, tab);
        }

        @Override
        public void hideBars() {
            navBar.setVisibility(View.GONE);
            centerTab.setVisibility(View.GONE);
            centerTabBg.setVisibility(View.GONE);
            navTopLine.setVisibility(View.GONE);
        }
    };
    /**
     * Adapts the user fragment's result callback to bar visibility: success shows the bars,
     * failure hides them.
     */
    ResultListener userBarListener = new ResultListener() {
        @Override
        public void onSuccess() {
            homeBarListener.showBars();
        }

        @Override
        public void onFailure() {
            homeBarListener.hideBars();
        }
    };

    /**
     * Grows with each addTouchListener call; nothing in this class removes entries.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>(10);

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The boolean extra wins over the index extra: with extra_to_mine_page true and an index
        // of 1 the start tab is 3; with the boolean absent and no index it is 0.
        initialTab = getIntent().getBooleanExtra("extra_to_mine_page", false) ? 3 : getIntent()
                .getIntExtra("extra_init_open_tab_index", 0);

        savedConfigKey = AppConfig.currentTheme;
        savedUserId = AppConfig.userId;
        savedAccount = AppConfig.accessToken;

        navBar = findViewById(R.id.nav_bar);
        centerTab = findViewById(R.id.nav_center_tab);
        centerTabBg = findViewById(R.id.tv_center_tab_bg);
        navTopLine = findViewById(R.id.nav_top_line);

        categoryTitles = getResources().getStringArray(R.array.portal_categories);

        tabViews = new ArrayList<>();
        tabViews.add((ImageIconWithTextView) findViewById(R.id.nav_tab_1));
        tabViews.add((ImageIconWithTextView) findViewById(R.id.nav_tab_2));
        tabViews.add((ImageIconWithTextView) findViewById(R.id.nav_tab_3));
        tabViews.add((ImageIconWithTextView) findViewById(R.id.nav_tab_4));
        tabViews.add((ImageIconWithTextView) findViewById(R.id.nav_tab_5));

        // Iterates over the titles, so the array may hold at most five entries, matching the five
        // tab views and icons; each tab starts unselected with its normal icon.
        for (int i = 0; i < categoryTitles.length; i++) {
            tabViews.get(i).setOnClickListener(tabClickListener);
            tabViews.get(i).setText(categoryTitles[i]);
            tabViews.get(i).setIcon(TAB_ICONS_NORMAL[i]);
            tabViews.get(i).setSelected(false);
        }

        // Must run after the tab views and titles are ready, because it finishes by calling
        // selectTab.
        initFragments();
    }

    /**
     * Used once at start-up, when every tab is still unselected, so it only shows and highlights
     * the target without hiding anything; an out-of-range index leaves currentTab unchanged.
     */
    private void selectTab(int tab) {
        if(tab < 0) return;
        if(tab >= categoryTitles.length) return;

        getSupportFragmentManager()
                .beginTransaction()
                .show(fragments.get(tab))
                .commitAllowingStateLoss();
        ImageIconWithTextView textView = tabViews.get(tab);

        textView.setTextColor(getResources().getColor(AppConfig.themeColor), false);
        textView.setIcon(TAB_ICONS_SELECTED[tab]);
        textView.setSelected(true);

        currentTab = tab;
    }

    /**
     * List order fixes the tab index of each fragment: 0 homepage, 1 live events, 2 the user
     * fragment from the alarm package, 3 HomeFragment_2.
     */
    private void initFragments() {
        fragments = new ArrayList<>();

        MainFragment mainFragment = new MainFragment();
        mainFragment.setParentCallback(homeBarListener);
        fragments.add(mainFragment);
        fragments.add(new EventLiveFragment());
        com.melsadex.alarm.ui.user.MainFragment userFragment = new com.melsadex.alarm.ui.user.MainFragment();
        userFragment.setBarListener(userBarListener);
        fragments.add(userFragment);
        fragments.add(new HomeFragment_2());


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments the FragmentManager restored after a recreation are removed in the same
        // transaction, so the fresh instances are not stacked over stale copies in the same
        // holder.
        List<Fragment> oldFragments = getSupportFragmentManager().getFragments();
        if(oldFragments != null && oldFragments.size() > 0) {
            for(Fragment f : oldFragments) {
                if(f != null) {
                    Logger.log(TAG, "remove fragment:"+f.getClass().getSimpleName());
                    ft.remove(f);
                }
            }
        }

        // Only fragments 0 and 3 are attached here, both hidden; fragments 1 and 2 are attached by
        // switchTab the first time their tab is opened.
        ft
            .add(R.id.fragment_holder, fragments.get(0))
            .hide(fragments.get(0));
        ft
                .add(R.id.fragment_holder, fragments.get(3))
                .hide(fragments.get(3));

        ft.commitAllowingStateLoss();

        Logger.print("tabIndex:"+initialTab);
        // Shows and highlights the requested start tab once the add transaction has been
        // committed.
        selectTab(initialTab);

    }

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    /**
     * Every registered TouchListener is called before the normal view dispatch, which always runs
     * regardless of what the listeners return.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for(TouchListener listener : touchListeners) {
            listener.handleTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The center button behaves exactly like the fifth tab, so both routes share openReport's
     * login check.
     */
    @Override
    protected void initListener() {
        super.initListener();
        centerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReport();
            }
        });

        setupLogListeners();
    }

    /**
     * Only when CommonUtils.isEnabled() returns true: a long press on the first tab starts
     * LogService, a long press on the fourth stops it; returning false leaves the long press
     * unconsumed.
     */
    private void setupLogListeners() {
        if (!CommonUtils.isEnabled())
            return;
        tabViews.get(0).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!LogService.enabled) {
                    ToastUtil.showToast(MainActivity.this, "LogCat模式已开启，长按“我的”结束");
                    LogService.start(MainActivity.this);
                    return true;
                } else {
                    ToastUtil.showToast(MainActivity.this, "已开启LogCat模式，请勿重复操作");
                    return false;
                }
            }
        });
        tabViews.get(3).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (LogService.enabled) {
                    ToastUtil.showToast(MainActivity.this, "正在关闭LogCat模式");
                    LogService.stop(MainActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Back is offered first to BackPressHandler, then to a HomeWisdomFragment's own history, and
     * only then counted toward exiting.
     */
    @Override
    public void onBackPressed() {
        if(BackPressHandler.handleBackPressed(this))
            return;

        if(fragments != null && fragments.size() > currentTab
                && fragments.get(currentTab) instanceof HomeWisdomFragment) {
            HomeWisdomFragment bodyFragment = (HomeWisdomFragment) fragments.get(currentTab);
            if(bodyFragment.goBackIfPossible()) {
                return;
            }
        }

        // Example: a press at 10,000 ms shows the toast; one at 12,500 ms is 2,500 ms later, at
        // most 3,000, so the app exits; one at 14,000 ms instead is 4,000 ms later and shows the
        // toast again. The toast is created once and reused.
        if(SystemClock.elapsedRealtime() - lastBackPressTime > 3000) {
            if(exitToast == null)
                exitToast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
            exitToast.show();
            lastBackPressTime = SystemClock.elapsedRealtime();
        } else {
            super.onBackPressed();
            // Device id and token are read before the preferences are cleared and AppConfig is
            // reloaded, because the reload can replace both values the server logout needs.
            long deviceId = AppConfig.deviceId;
            String accessToken = AppConfig.accessToken;
            boolean wasLoggedIn = isLoggedIn();
            PreferenceStore.getInstance(this).logout();
            AppConfig.loadPreferences(this, false);

            // The server logout is sent only if the user was logged in before local
            // preferences were cleared and reloaded.
            if (wasLoggedIn) {
                logout(deviceId, accessToken);
            }

            // Posting the standby action and clearing currentType happen on every exit, whether or
            // not a user was logged in.
            UserActionPoster.getInstance(this).postStandbyAction();
            MobileApplication.instance.currentType = null;
        }

    }

    /**
     * Registering with EventBus is what lets onReceiveMessage run; onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkAppUpdate();

        EventBus.getDefault().register(this);
    }

    /**
     * Compares the id of the newest favorite with the id stored for this user: a match re-saves
     * the record with the dot flag 0; a different id, or no stored record, shows the dot and
     * stores the new id with flag 1. An empty list or an error changes nothing.
     */
    private void checkFavoriteUpdate() {

        final UpdateRecord updateRecord = dbHelper.getInstance(MainActivity.this).queryUpdate(dbHelper.UpdateType.UpdateFavorite, AppConfig.userId + "") ;

        ApiManager.getInstance().getFavoriteList(1, 1, "2|4|5", new ApiCallback<FavoriteListObject>(FavoriteListObject.class) {
            @Override
            public void onSuccess(FavoriteListObject object) {
                if(object.getFavoriteList() != null && object.getFavoriteList().size() > 0) {
                    if(updateRecord != null && updateRecord.getId().equals(object.getFavoriteList().get(0).getId())) {
                        dbHelper.getInstance(MainActivity.this).saveUpdate(dbHelper.UpdateType.UpdateFavorite, AppConfig.userId + "", updateRecord.getId(), DateUtil.getCurrentSeconds() + "", 0);
                        return ;
                    }
                    tabViews.get(3).setDotVisible(View.VISIBLE);
                    dbHelper.getInstance(MainActivity.this).saveUpdate(dbHelper.UpdateType.UpdateFavorite, AppConfig.userId + "", object.getFavoriteList().get(0).getId(), DateUtil.getCurrentSeconds() + "", 1);
                }
            }

            @Override
            public void onError(Throwable tr, int errorNo, String strMsg) {
            }
        });
    }

    /**
     * onShow marks the fourth tab and stores the version record with flag 1; onConfirm clears the
     * dot and stores flag 0. The null and empty checks keep either callback from failing before
     * tabViews has been built.
     */
    private void checkAppUpdate() {
        HomedUpdater.setSmallIcon(getResources().getColor(AppConfig.themeColor));
        HomedUpdater.checkUpdate(this, false, new UpdateListener() {
            @Override
            public void onConfirm() {
                if (tabViews != null && tabViews.size() != 0) {
                    tabViews.get(3).setDotVisible(View.GONE);
                }
                dbHelper.getInstance(MainActivity.this).saveUpdate(dbHelper.UpdateType.UpdateVersion, "null", "null", DateUtil.getCurrentSeconds() + "", 0);
            }

            @Override
            public void onShow(String versionCode, String updateLog, boolean hasUpdate) {
                if (tabViews != null && tabViews.size() != 0) {
                    tabViews.get(3).setDotVisible(View.VISIBLE);
                }
                dbHelper.getInstance(MainActivity.this).saveUpdate(dbHelper.UpdateType.UpdateVersion, "null", "null", DateUtil.getCurrentSeconds() + "", 1);
            }
        });
    }

    /**
     * A stored user id of 0 or less skips the request. On success has_toast_bingding is set, so
     * onResume does not ask again during this run; an empty phone number or "0" prompts the user
     * to bind one, otherwise the number is saved.
     */
    private void syncPhoneBinding() {
        long userId = PreferenceStore.getInstance(this).getLong("userid");
        if (userId <= 0) {
            return;
        }
        ApiManager.getInstance().getCurrentUserInfo(userId + "", new ApiCallback<UserInfoObject>(UserInfoObject.class) {
            @Override
            public void onSuccess(UserInfoObject object) {
                PreferenceStore.getInstance(MainActivity.this).putBoolean("has_toast_bingding", true);
                if (TextUtils.isEmpty(object.getTelephone()) || object.getTelephone().equals("0")) {
                    ToastUtil.showToast("你还没有绑定手机号，请绑定");
                } else {
                    PreferenceStore.getInstance(MainActivity.this).putString("phone", object.getTelephone());
                }
                PreferenceStore.getInstance(MainActivity.this).commit();
            }

            @Override
            public void onError(Throwable tr, int errorNo, String strMsg) {
            }
        });

    }

    /**
     * Resetting has_toast_bingding to false makes the next launch check the phone binding again.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "homed mobile has exit");
        EventBus.getDefault().unregister(this);
        PreferenceStore.getInstance(this).putBoolean("has_toast_bingding", false);
        PreferenceStore.getInstance(this).commit();
        super.onDestroy();
    }

    @Subscribe
    public void onReceiveMessage(SocketMessage message) {
        // Any socket message with this code marks the fourth tab; other codes are ignored.
        if(message.getCode() == 20013) {
            tabViews.get(3).setDotVisible(View.VISIBLE);
        }
    }

    /**
     * A changed theme, user id or token relaunches MainActivity with CLEAR_TOP and skips the rest.
     * savedAccount is dereferenced here, so this expects accessToken to have been non-null when
     * initData ran.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (savedConfigKey != AppConfig.currentTheme
                || savedUserId != AppConfig.userId
                || !savedAccount.equals(AppConfig.accessToken)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        trimCache();

        UpdateRecord record ;
        // The dot is reset, then set from the stored message record; the steps below can only turn
        // it back on, either synchronously for the guide or later when the favorite check returns.
        tabViews.get(3).setDotVisible(View.GONE);
        record = dbHelper.getInstance(MainActivity.this).queryUpdate(dbHelper.UpdateType.UpdateMessage, "null");
        if (record != null && record.getShowDot() == 1) {
            tabViews.get(3).setDotVisible(View.VISIBLE);
        }else {
            tabViews.get(3).setDotVisible(View.GONE);
        }

        // Below login state 1 no favorite check, guide dot or phone-binding check runs.
        if (AppConfig.loginState < 1)
            return;
        checkFavoriteUpdate();

        // Only login state exactly 1, with the guide not yet shown in the settings store, forces
        // the dot on.
        if(AppConfig.loginState == 1
                && !PreferenceStore.getInstance(
                getApplicationContext(), AppConfig.settingsKey).getBoolean("hasShowGuide")) {
            tabViews.get(3).setDotVisible(View.VISIBLE);
        }

        if (AppConfig.loggedInFlag && !PreferenceStore.getInstance(this).getBoolean("has_toast_bingding")) {
            syncPhoneBinding();
        }
    }

    /**
     * Returns without change when the index is the current one or lies outside 0 to
     * categoryTitles.length minus one. A fragment not yet attached is added and the previous one
     * hidden in a single transaction; an attached one is shown instead.
     */
    public void switchTab(int preIndex, int index) {

        if(preIndex == index)
            return;

        if(index < 0)
            return;

        if(index >= categoryTitles.length)
            return;

        Log.i(TAG, "textViews.size:"+tabViews.size());

        Fragment preFragment = fragments.get(preIndex);
        Fragment nextFragment = fragments.get(index);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(!nextFragment.isAdded()) {
            ft.add(R.id.fragment_holder, nextFragment)
                    .hide(preFragment).commitAllowingStateLoss();
        } else {
            ft.show(nextFragment).hide(preFragment).commitAllowingStateLoss();
            // HomeFragment_2 receives explicit visibility hints because show and hide alone do
            // not change getUserVisibleHint.
            if(nextFragment instanceof HomeFragment_2) {
                nextFragment.setUserVisibleHint(true);
            }
            if(preFragment instanceof HomeFragment_2) {
                preFragment.setUserVisibleHint(false);
            }
        }

        // Called directly on every switch because showing a hidden fragment does not run its
        // lifecycle onResume, so this is the fragment's chance to refresh.
        fragments.get(index).onResume();

        ImageIconWithTextView preTab = tabViews.get(preIndex);
        ImageIconWithTextView nextTab = tabViews.get(index);

        // The new tab gets the theme color and selected icon, the old one gray text and its normal
        // icon; currentTab is updated last so the next click hides the right fragment.
        nextTab.setTextColor(getResources().getColor(AppConfig.themeColor), false);
        nextTab.setIcon(TAB_ICONS_SELECTED[index]);
        nextTab.setSelected(true);

        preTab.setTextColor(getResources().getColor(R.color.gray_textcolor), false);
        preTab.setIcon(TAB_ICONS_NORMAL[preIndex]);
        preTab.setSelected(false);

        currentTab = index;
    }

    /**
     * Posts deviceid and accesstoken to the account/logout endpoint without caching; whatever the
     * response, the QQ session is also ended when a QQ login succeeded and its session is still
     * valid. A null response only skips the log line.
     */
    public void logout(long deviceId, String token) {
        String url = AppConfig.accessUrl + "account/logout";
        RequestParams params = new RequestParams();
        params.put("deviceid", deviceId + "");
        params.put("accesstoken", token);

        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache,
                url, params, new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String result) {
                        if (result != null) Log.i(TAG, "content:" + result);
                        Log.i(TAG, "check for Tourist login");
                        Tencent mTencent = Tencent.createInstance(AppConfig.qqAppId,
                                MainActivity.this.getApplicationContext());
                        if (LoginActivity.qqLoginSucceed && mTencent.isSessionValid()) {
                            mTencent.logout(MainActivity.this.getApplicationContext());
                        }
                    }
                });
    }

    /**
     * The limit is 50 × 1024 × 1024 = 52,428,800 bytes; any exception while measuring or clearing
     * is printed and swallowed so onResume carries on.
     */
    private void trimCache() {
        try {
            // 缓存目录超过50MB时调用图片缓存清理
            double size = FileUtils.getDirSize(getCacheDir());
            if (size > 50 * 1024 * 1024) {
                cn.melsadex.android.net.imgcache.ImageCacheUtils.clearCache(MainActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
