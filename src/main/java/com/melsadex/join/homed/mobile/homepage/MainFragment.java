/*
 * Hosts the home page's category tabs, fed by a chain of loads that can start with a guest token
 * request, then fetch the category list and finally build one pager tab per child category. The
 * loading, content, empty and error states are all shown in mStatusFrameLayout, and the retry
 * buttons restart the chain at a fixed step. After the tabs exist, a ranked list is fetched whose
 * item names rotate through the toolbar search hint on resume and on page changes. A touch hook
 * registered with MainActivity watches vertical swipes to flip a menuOpen flag without consuming
 * events.
 */
package com.melsadex.join.homed.mobile.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import cn.melsadex.android.adapter.CommonFragmentStatePagerAdapter;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.flyco.tablayout.IPanelSlidingTabLayout;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.LoginManager;
import com.melsadex.join.homed.TouristTokenHelper;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.RankListResponse;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.TypeSortActivity;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.qinshui.TourFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.ToolsBarView;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends AbsBaseFragment {
    @BindView(R.id.img_all_type_entry)
    ImageView mAllTypeEntryIcon;
    @BindView(R.id.toolsBarView)
    ToolsBarView mToolsBarView;

    @BindView(R.id.ll_wrap_tab_layout)
    View mWrapTabLayoutView;
    @BindView(R.id.iPanelSlidingTabLayout)
    IPanelSlidingTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.multiStatusFrameLayout)
    MultiStatusFrameLayout mStatusFrameLayout;

    /**
     * Wrapper passed to MainActivity.addTouchListener; it forwards each event to handleTouch
     * below.
     */
    MainActivity.TouchListener touchListener;
    private MainActivity.TabBarCallback parentCallback;
    /**
     * Swipe state is written only by handleTouch; menuOpen flips on each swipe that qualifies as
     * opening or closing.
     */
    private boolean swipeClosing = false;
    private boolean swipeOpening = false;
    private boolean menuOpen = false;
    /**
     * Position from the previous DOWN or MOVE event, so each offset is measured from the last
     * event, not from where the gesture began.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    /**
     * The default of 8 is replaced in onCreateView by the platform slop scaled down.
     */
    private int touchSlop = 8;

    /**
     * Parent category whose children become the tabs, chosen in loadTypeChildren.
     */
    private TypeListObject.TypeChildren typeChildren;
    /**
     * Filled in setupTabs in the same order as the fragment list, so titles and pages line up by
     * index.
     */
    private List<String> tabTitles;

    @Override
    protected void initListener() {
        super.initListener();
        mAllTypeEntryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TypeSortActivity.class);
                startActivity(intent);
            }
        });
        mToolsBarView.setToolBarListener(new ToolsBarView.ToolBarListener() {
            @Override
            public void onToolBarAction() {
                showMessageDialog();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loginAndLoadTypes();
    }

    public void setParentCallback(MainActivity.TabBarCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_page_fragment_main;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration waits for the activity to exist because the listener is attached to it.
        super.onActivityCreated(savedInstanceState);
        registerTouchListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 90% of the device's scaled slop, truncated; for example, a scaled slop of 24 gives (int)
        // 21.6 = 21.
        touchSlop = (int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 0.9);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // A new hint is picked each time the page becomes visible, using the rank list from the
        // last successful load.
        super.onResume();
        updateSearchHint();
        if (mToolsBarView != null)
            mToolsBarView.hideDot();
    }

    // 竖直滑动超过阈值时切换展开状态, 不消费事件
    private boolean handleTouch(MotionEvent event) {
        // Both flags start false on every call, so a drag counts only when this single MOVE
        // crosses the thresholds; a slow swipe whose per-event steps stay under touchSlop never
        // toggles anything.
        boolean menuDrag = false;
        boolean menuDragDown = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currX = event.getX();
                float currY = event.getY();
                // With touchSlop 21, moving from (100,200) to (103,170) gives offsetX 3 and
                // offsetY 30.
                float offsetX = Math.abs(currX - lastTouchX);
                float offsetY = Math.abs(currY - lastTouchY);
                if (currY > lastTouchY) {
                    menuDragDown = true;
                }
                lastTouchX = currX;
                lastTouchY = currY;
                // In that example 3 < 21 and 30 > 21, so menuDrag is true; since Y shrank the drag
                // is upward, which opens a closed menu, while only a downward drag closes an open
                // one.
                menuDrag = (offsetX < touchSlop && offsetY > touchSlop);
                swipeOpening = menuDrag && !menuOpen && !menuDragDown;
                swipeClosing = menuDrag && menuOpen && menuDragDown;
                if (swipeOpening || swipeClosing)
                    menuOpen = !menuOpen;
                break;
        }
        // Always false, so the activity keeps dispatching the event as usual.
        return false;
    }

    private void registerTouchListener() {
        touchListener = new MainActivity.TouchListener() {
            @Override
            public boolean handleTouch(MotionEvent event) {
                return MainFragment.this.handleTouch(event);
            }
        };
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        MainActivity activity = (MainActivity) getActivity();
        activity.addTouchListener(touchListener);
    }

    private void setupTabs() {
        // Without a parent or its child list there is nothing to page, so the empty state is shown
        // instead.
        if (typeChildren == null || typeChildren.getChildren() == null) {
            showNoData();
            return;
        }
        tabTitles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        int i = 0;
        // i advances for every child, including tour pages, so the index given to NewsFragment
        // equals its tab position.
        for (TypeListObject.TypeChildren children : typeChildren.getChildren()) {
            tabTitles.add(children.getName());
            // A non-empty name containing 旅游 gets a TourFragment; every other child, including one
            // with an empty name, gets a NewsFragment.
            if (!TextUtils.isEmpty(children.getName()) && children.getName().contains("旅游")) {
                fragments.add(TourFragment.newInstance(children.getId()));
            } else
                fragments.add(NewsFragment.newInstance(i, children.getId(), children.getName()));
            i++;
        }
        // Child fragment manager ties the page fragments to this fragment's lifecycle.
        CommonFragmentStatePagerAdapter fragmentAdapter = new CommonFragmentStatePagerAdapter(getChildFragmentManager(), tabTitles, fragments);
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // The first tab's hook is invoked directly rather than relying on the listener for the
        // initial page.
        onPageChanged(0);
        // Rank data is requested only after the tabs exist; content is then revealed without
        // waiting for it.
        loadRankList();
        showContent();
    }

    // 为全部加载数据
    private void loginAndLoadTypes() {
        showLoading();
        // A negative loginState means no login yet, so a guest token comes first; otherwise a
        // cached current type skips the list request.
        if (AppConfig.loginState < 0) {
            loadTourist();
        } else if (MobileApplication.instance.currentType == null) {
            loadTypeList();
        } else
            loadTypeChildren();
    }

    // 游客登录后加载栏目
    private void loadTourist() {
        showLoading();
        // Both outcomes post the launch action, so it is sent whether or not the token arrives.
        TouristTokenHelper.getInstance(getContext()).requestToken(new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                Logger.log("MainFragment", "Tourist_V2 complete");
                UserActionPoster.getInstance(getContext()).postLaunchAction();
                if (MobileApplication.instance.currentType == null) {
                    loadTypeList();
                } else
                    loadTypeChildren();
            }

            @Override
            public void onLoginFailure() {
                Logger.log("MainFragment", "Tourist_V2 onFailure");
                UserActionPoster.getInstance(getContext()).postLaunchAction();
                // This retry repeats the token request, unlike showError, whose retry restarts at
                // loadTypeList.
                mStatusFrameLayout.showError(R.drawable.image_service_exception, "", "数据异常【1003】", "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTourist();
                    }
                });
            }
        });
    }

    // 获取栏目集合
    private void loadTypeList() {
        showLoading();
        // No-cache callback type, so the category list is fetched from the server on every call.
        ApiManager.getInstance().getProgramTypesWithType("0", JSONApiHelper.CallbackType.NoCache, new ApiCallback<TypeListObject>(TypeListObject.class) {
            @Override
            public void onSuccess(TypeListObject typeListObject) {
                // ret is compared as a string; any value other than "0" is shown in the error
                // text, e.g. "数据异常【5】".
                if (typeListObject.getRet().equals("0")) {
                    if (typeListObject.getType_list() != null && typeListObject.getType_list().size() > 0) {
                        // Only the first entry is kept, stored globally so later loads and
                        // loadTourist skip this request.
                        TypeListObject.TypeChildren typeChildren = typeListObject.getType_list().get(0);
                        MobileApplication.setCurrentType(typeChildren);
                        loadTypeChildren();
                    } else
                        showNoData();
                } else {
                    Logger.error("获取栏目数据异常");
                    showError(R.drawable.image_server_return_false, "数据异常【" + typeListObject.getRet() + "】");
                }
            }

            @Override
            public void onError(Throwable e, int code, String msg) {
                // The drawable and message are chosen by code: two groups pass the server's
                // message through, and any other code gets a fixed message.
                switch (code) {
                    case -10000:
                    case -10001:
                    case -10002:
                        showError(R.drawable.image_network_disable, msg);
                        break;
                    case -10003:
                    case -10005:
                        showError(R.drawable.image_service_exception, msg);
                        break;
                    default:
                        showError(R.drawable.image_service_exception, "访问数据异常");
                        break;
                }
            }
        });
    }

    // 获取子栏目
    private void loadTypeChildren() {
        // A missing type, a null child list or an empty one all end in the empty state.
        TypeListObject.TypeChildren children = MobileApplication.findTypeByLabelPosition(1999);
        if (children == null || children.getChildren() == null || children.getChildren().size() <= 0) {
            showNoData();
            return;
        }
        // Only the first child of the found type is used; its own children become the tabs.
        typeChildren = children.getChildren().get(0);
        setupTabs();
    }

    private void showNoData() {
        // The tab wrapper is left hidden from showLoading, so only the empty view shows.
        mStatusFrameLayout.showEmpty(R.drawable.image_no_data, "", getResources().getString(R.string.channel_no_data));
    }

    private void showContent() {
        mWrapTabLayoutView.setVisibility(View.VISIBLE);
        mStatusFrameLayout.showContent();
    }

    private void showLoading() {
        // Tabs are hidden while loading so a partial pager is never shown; showContent restores
        // them.
        mWrapTabLayoutView.setVisibility(View.GONE);
        mStatusFrameLayout.showLoading();
    }

    private void showError(int resId, String message) {
        // Retry always restarts at loadTypeList, whichever step failed.
        mStatusFrameLayout.showError(resId, "", message, "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTypeList();
            }
        });
    }

    /**
     * Stays null until the first successful rank response; updateSearchHint does nothing while it
     * is null or empty.
     */
    private List<RankListResponse.RankListItem> rankList;

    private void loadRankList() {
        // The response is handled as a raw string and parsed here with JsonUtils.
        ApiManager.getInstance().getRankList("1100", "0", "2", "20",
                "0", "246x138", "1", new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String json) {
                        // A null body, one that is empty or not JSON (parsed to null), or a
                        // non-zero ret, leaves the previous rankList in place. A null list becomes
                        // empty, so no hint is set.
                        if (json != null) {
                            RankListResponse response = JsonUtils.fromJson(json, RankListResponse.class);
                            if (response != null && response.ret == 0) {
                                List<RankListResponse.RankListItem> items = response.list;
                                if (items == null)
                                    items = new ArrayList<>();
                                rankList = items;
                                updateSearchHint();
                            }
                        }
                    }
                });
    }

    private void updateSearchHint() {
        // The view check covers calls that arrive from the network callback when the view is not
        // bound.
        if (mToolsBarView == null || rankList == null || rankList.size() <= 0)
            return;
        // The clock picks a pseudo-random item: with 20 items and a time ending in ...1234567,
        // 1234567 % 20 = 7.
        int index = (int) (System.currentTimeMillis() % rankList.size());
        RankListResponse.RankListItem item = rankList.get(index);
        mToolsBarView.setSearchHintText(item.name);
    }

    private void onPageChanged(int position) {
    }

    /**
     * Registered in setupTabs; selecting a page or settling a swipe both refresh the search hint.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateSearchHint();
            MainFragment.this.onPageChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Settling fires while the pager glides to rest, so the hint changes before
            // onPageSelected may fire again.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                updateSearchHint();
            }
        }
    };
}
