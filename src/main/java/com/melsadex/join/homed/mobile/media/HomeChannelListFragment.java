/*
 * Shows a tabbed pager of channel lists under a toolbar, with a status layout that switches
 * between loading, error, empty and content. Startup goes through loadTouristData: a negative
 * login state first requests a tourist token, then the type list is fetched when no current type
 * is cached, and setupChannelPages builds the tabs. After the pages are built, loadRankList fills
 * rankList, which refreshSearchHint and the page listener use to rotate the toolbar's search hint.
 * The page listener also restyles the toolbar and tab bar for the selected tab title.
 */
package com.melsadex.join.homed.mobile.media;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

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
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.ToolsBarView;
import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.homed.style.data.TabStyleBean;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ColorUtils;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class HomeChannelListFragment extends AbsBaseFragment {
    public static String TAG = HomeChannelListFragment.class.getSimpleName();
    @BindView(R.id.tools_bar)
    ToolsBarView mToolbar;
    @BindView(R.id.iPanelSlidingTabLayout)
    IPanelSlidingTabLayout mTabLayout;
    @BindView(R.id.channel_pager)
    ViewPager mViewPager;
    @BindView(R.id.multiStatusFrameLayout)
    MultiStatusFrameLayout mStatusFrameLayout;
    /**
     * Set by setupChannelPages; when the lookup returns null the empty view is shown and no pages
     * are built.
     */
    TypeListObject.TypeChildren rootType = null;
    /**
     * Index i holds the title of pager page i, and applyTabStyle looks up styles by these titles.
     * It stays null until setupChannelPages runs.
     */
    private List<String> tabTitles;
    /**
     * Stays null until loadRankList succeeds, and refreshSearchHint does nothing until then.
     */
    List<RankListResponse.RankListItem> rankList;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The hint changes as soon as a swipe is released, and again in onPageSelected once
            // the page is chosen.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                refreshSearchHint();
            }
        }

        @Override
        public void onPageSelected(int position) {
            refreshSearchHint();
            applyTabStyle(position);


        }
    };

    /**
     * Falls back to the theme-coloured header, a white tab bar and 15/15 text when the title has
     * no style, the style asks for the theme colour, either state style is missing, or either text
     * colour is invalid. Otherwise the header and the tab bar each prefer an image, then a valid
     * colour, then the default. The position must be a valid index into tabTitles.
     */
    private void applyTabStyle(int position) {
        if (tabTitles != null && tabTitles.size() > 0) {
            TabStyleBean bean = StyleConfig.getInstance().getTabStyle(tabTitles.get(position));
            // Checking both text colours here lets the final Color.parseColor calls receive only
            // strings that passed ColorUtils.isValidColor.
            if (bean == null || bean.useThemeColor || bean.normalTabStyle == null || bean.selectTabStyle == null
                    || !ColorUtils.isValidColor(bean.normalTabStyle.color)
                    || !ColorUtils.isValidColor(bean.selectTabStyle.color)) {
                mToolbar.setContentBackgroundColor(getResources().getColor(AppConfig.themeColor));
                mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
                mTabLayout.setSelectTextStyle(15, 15,
                        getResources().getColor(AppConfig.themeColor),
                        getResources().getColor(R.color.black),
                        getResources().getColor(AppConfig.themeColor));
            } else {
                //标题背景
                if (!TextUtils.isEmpty(bean.selectTabStyle.headerBgImg)) {
                    mToolbar.setContentBackgroundImage(bean.selectTabStyle.headerBgImg);
                } else if (ColorUtils.isValidColor(bean.selectTabStyle.headerBgColor)) {

                    mToolbar.setContentBackgroundColor(Color.parseColor(bean.selectTabStyle.headerBgColor));
                } else {
                    mToolbar.setContentBackgroundColor(getResources().getColor(AppConfig.themeColor));
                }

                //TAB背景
                if (!TextUtils.isEmpty(bean.selectTabStyle.navBgImg)) {
                    ImageLoader.loadIntoView(getContext(), bean.selectTabStyle.navBgImg, mTabLayout);
                } else if (ColorUtils.isValidColor(bean.selectTabStyle.navBgColor)) {
                    mTabLayout.setBackgroundColor(Color.parseColor(bean.selectTabStyle.navBgColor));
                } else {
                    mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
                }


                //分页样式
                mTabLayout.setSelectTextStyle(StyleConfig.parseSize(bean.selectTabStyle.size) / 2,
                        StyleConfig.parseSize(bean.normalTabStyle.size) / 2,
                        Color.parseColor(bean.selectTabStyle.color),
                        Color.parseColor(bean.normalTabStyle.color),
                        Color.parseColor(bean.selectTabStyle.color)
                );
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Picks between the tourist-token path and direct page setup.
        loadTouristData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_fragment_home_page;
    }

    @Override
    protected void initListener() {
        super.initListener();
        mToolbar.setToolBarListener(new ToolsBarView.ToolBarListener() {
            @Override
            public void onToolBarAction() {
                showMessageDialog();

            }


        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment can show a different rank item as the hint. The null check
        // guards the case where the view is not bound.
        refreshSearchHint();
        if (mToolbar != null) {
            mToolbar.hideDot();
        }
    }


    /**
     * Retry always reruns loadTypeList, not the tourist-token request.
     */
    private void showError(int resId, String msg) {
        mStatusFrameLayout.showError(resId, "", msg, "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTypeList();
            }
        });
    }

    private void loadTouristData() {

        showLoading();
        // A negative login state means a tourist token is fetched first. Otherwise a cached
        // current type lets the network call be skipped.
        if (AppConfig.loginState < 0) {
            requestChannelPage();
        } else {

            if (MobileApplication.instance.currentType == null) {
                loadTypeList();
            } else {
                setupChannelPages();
            }
        }
    }

    private void requestChannelPage() {
        showLoading();
        // The launch action is posted whether or not the token request succeeds. On success it
        // continues exactly as loadTouristData does. On failure it shows error 1003, and retry
        // repeats this request.
        TouristTokenHelper.getInstance(getContext()).requestToken(new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                Logger.log(TAG, "Tourist_V2 complete");
                UserActionPoster.getInstance(getContext()).postLaunchAction();
                if (MobileApplication.instance.currentType == null) {
                    loadTypeList();
                } else {
                    setupChannelPages();
                }
            }

            @Override
            public void onLoginFailure() {
                Logger.log(TAG, "Tourist_V2 onFailure");
                UserActionPoster.getInstance(getContext()).postLaunchAction();
                mStatusFrameLayout.showError(R.drawable.image_service_exception,
                        "", "数据异常【1003】", "点击重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestChannelPage();
                            }
                        });
            }
        });
    }

    private void loadTypeList() {
        showLoading();
        ApiManager.getInstance().getProgramTypesWithType("0", JSONApiHelper.CallbackType.NoCache,
                new ApiCallback<TypeListObject>(TypeListObject.class) {
                    @Override
                    public void onSuccess(TypeListObject entity) {
                        // A ret of "0" counts as success, and the first type in the list becomes
                        // the current type. An empty list gives the empty view, and any other ret
                        // shows its value inside the error text.
                        if (entity.getRet().equals("0")) {
                            if (entity.getType_list() != null && entity.getType_list().size() > 0) {
                                MobileApplication.setCurrentType(entity.getType_list().get(0));
                                setupChannelPages();
                            } else {
                                showEmptyView();
                            }
                        } else {
                            Logger.error("获取栏目数据异常");
                            showError(R.drawable.image_server_return_false, "数据异常【" + entity.getRet() + "】");

                        }

                    }

                    @Override
                    public void onError(Throwable ex, int code, String costStr) {
                        // Codes -10000 to -10002 show the network-disabled image with the
                        // callback's message. Codes -10003 and -10005 show the service image with
                        // that message. Any other code shows a generic message.
                        if (code == -10000 || code == -10001 || code == -10002) {
                            showError(R.drawable.image_network_disable, costStr);
                        } else if (code == -10005 || code == -10003) {
                            showError(R.drawable.image_service_exception, costStr);

                        } else {
                            showError(R.drawable.image_service_exception, "数据异常");

                        }

                    }

                });
    }

    private void showContent() {
        mStatusFrameLayout.showContent();
    }

    private void showLoading() {
        mStatusFrameLayout.showLoading();
    }

    private void showEmptyView() {
        mStatusFrameLayout.showEmpty(R.drawable.image_no_data, "", "暂无数据");
    }

    /**
     * Builds one fixed first tab with id "0", then one tab per child of the live root type. For
     * example, a root with three children gives four tabs and four HomeInnerChannelListFragment
     * pages.
     */
    public void setupChannelPages() {

        rootType = MobileApplication.findTypeByLabelPosition(AppConfig.typeLive);
        if (rootType == null) {

            showEmptyView();
            return;
        } else {

            showContent();

        }

        tabTitles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        tabTitles.add("喜爱");
        fragments.add(HomeInnerChannelListFragment.newInstance("0"));
        if (rootType != null && rootType.getChildren() != null && rootType.getChildren().size() > 0) {
            for (TypeListObject.TypeChildren children : rootType.getChildren()) {
                tabTitles.add(children.getName());
                fragments.add(HomeInnerChannelListFragment.newInstance(children.getId() + ""));
            }
        }
        // Titles and fragments are built in the same order, so the adapter pairs them by index.
        mViewPager.setAdapter(new CommonFragmentStatePagerAdapter(getChildFragmentManager(), tabTitles, fragments));
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mTabLayout.setViewPager(mViewPager);
        // Opens on the first child tab when one exists. With four tabs, tab 1 is selected and
        // styled; with only the fixed tab, tab 0 is styled.
        if (tabTitles.size() > 1) {
            mTabLayout.setCurrentTab(1);
            applyTabStyle(1);
        } else {
            applyTabStyle(0);
        }
        // The rank list is requested only after the pages exist, and its result feeds the search
        // hint.
        loadRankList();


    }

    private void loadRankList() {
        ApiManager.getInstance().getRankList("1001", "0", "2", "20", "0", "246x138", "1", new ApiCallback<RankListResponse>(RankListResponse.class) {
            @Override
            public void onSuccess(RankListResponse entity) {
                // A null list becomes an empty list, and refreshSearchHint skips empty lists.
                List<RankListResponse.RankListItem> dataList = entity.list == null ? new ArrayList<>() : entity.list;
                rankList = dataList;
                refreshSearchHint();
            }

            // Failures are ignored, so rankList keeps its earlier value and the hint is left
            // unchanged.
            @Override
            public void onError(Throwable ex, int code, String costStr) {

            }

        });
    }

    private void refreshSearchHint() {
        if (mToolbar != null && rankList != null && rankList.size() > 0) {
            long now = System.currentTimeMillis();
            // Uses the current time modulo the list size as a cheap rotating choice. For example,
            // with 20 items and a time value of 1000123, the index is 3.
            int index = (int) (now % rankList.size());
            mToolbar.setSearchHintText(rankList.get(index).name);
        }

    }


}
