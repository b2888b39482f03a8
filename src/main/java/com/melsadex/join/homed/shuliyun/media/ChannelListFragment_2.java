/*
 * Builds a tabbed channel browser from the channel type's children held by MobileApplication, with
 * a fixed "喜爱" tab of id 0 placed ahead of them, and pages them through a ViewPager tied to an
 * underline indicator. When the type data is missing, the pager and indicator are hidden and
 * PageStateLayout shows an error state; its refresh action re-reads the data and rebuilds the
 * tabs. Once tabs exist, a rank list fetch supplies names for the toolbar's search hint, which is
 * re-picked on page changes and on resume. A Handler keeps a two-minute tick running while the
 * fragment is resumed.
 */
package com.melsadex.join.homed.shuliyun.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.entity.RankListResponse;
import com.melsadex.join.homed.entity.RankListResponse.RankListItem;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.entity.UserListObject.UserListItem;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.ToolsBarView_3;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment_2 extends BaseFragment {
  public static String TAG = ChannelListFragment_2.class.getSimpleName();
  public static String[] colors = new String[] { "#e886fa", "#dd67bf", "#b69ce7",
      "#bf8cf5", "#82bbfe", "#609de8", "#43bac8", "#2ab0c9", "#9492ff",
      "#7673fd", "#9bd05a", "#74b51d", "#d7c842", "#c3b005", "#f1a357",
      "#d67e28", "#fd8254", "#e65e2c", "#e78383", "#ca5858" };
  ViewPager viewPager;
  UnderLinePageIndicator indicator;
  View indicatorLine;
  List<String> titles = null;
  List<Integer> channelIds = null;
  List<UserListObject.UserListItem> userList = new ArrayList<UserListItem>();
  ChannelPagerAdapter adapter = null;
  private Handler handler;
  TypeListObject.TypeChildren typeChildren = null;
  private PageStateLayout pageState;
  ToolsBarView_3 toolsBar;
  /**
   * Stays null until loadRankList gets a response with ret 0, and updateSearchHint skips a null or
   * empty list.
   */
  List<RankListResponse.RankListItem> rankList;

  /**
   * Registered on the indicator in loadChannelTabs, so page changes reach it through the indicator
   * rather than straight from the pager.
   */
  ViewPager.OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

    @Override
    public void onPageSelected(int position) {
      updateSearchHint();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // Re-picking on SETTLING as well as on selection means a fling gets a new hint as it starts
      // to snap, before the page is selected.
      if (state == ViewPager.SCROLL_STATE_SETTLING)
        updateSearchHint();
    }
  };

  /**
   * titles and channelIds are parallel lists kept by reference, so index i of each describes the
   * same page and both must hold the same number of entries; the page count comes from titles
   * alone.
   */
  class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    List<String> titles = new ArrayList<String>();
    List<Integer> channelIds = new ArrayList<Integer>();

    public ChannelPagerAdapter(FragmentManager fm, List<String> titles,
        List<Integer> channelIds) {
      super(fm);
      this.titles = titles;
      this.channelIds = channelIds;
    }

    @Override
    public int getCount() {
      return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
      ChannelViewPagerFragment frag = ChannelViewPagerFragment
          .newInstance(channelIds.get(position));
      // Every page reports to the one shared listener, so firstError spans all tabs and only the
      // first error from any page gets a toast.
      frag.setListener(listener);
      return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }
  }

  private void showToast(String info) {
    ToastUtil.show(17, getActivity(), info, Toast.LENGTH_LONG);
  }

  private boolean firstLoad = true;
  private boolean firstError = true;

  ChannelListListener listener = new ChannelListListener() {

    @Override
    public void onLoadError(String error) {
      if (firstError) {
        showToast(error);
        firstError = false;
      }
    }

    @Override
    public void onFirstLoad() {
      if (firstLoad) {
        firstLoad = false;
      }
    }
  };

  private void showNetworkError() {
    indicator.setVisibility(View.GONE);
    viewPager.setVisibility(View.GONE);
    // A network type of 0 shows the disconnected state. Otherwise an unreachable server shows the
    // service-exception state, and any other case shows the network-disabled state.
    if (NetworkUtil.getNetworkType(getActivity()) == 0) {
      pageState.setState(R.drawable.image_network_not_connection,
          getResources().getString(R.string.network_disconnection), true)
          .show();
    } else if (com.melsadex.join.homed.shuliyun.util.NetworkUtil.isServerUnreachable()) {
      Log.d(TAG, "cannot connect Server");
      pageState.setState(R.drawable.image_service_exception,
          getResources().getString(R.string.service_exception), true).show();
    } else {
      pageState.setState(R.drawable.image_network_disable,
          getResources().getString(R.string.network_disable), true).show();
    }
  }

  private void showContent() {
    indicator.setVisibility(View.VISIBLE);
    viewPager.setVisibility(View.VISIBLE);
    pageState.setVisibility(View.GONE);
  }

  /**
   * The request arguments are fixed. The callback acts only on a non-null response whose ret is 0,
   * and a null list becomes an empty one, so the hint is then left unchanged.
   */
  private void loadRankList() {
    ApiClient
        .getInstance()
        .getRankList("1001", "0", "2", "20", "0", "246x138", "1",
            new StringResponseListener() {

              @Override
              public void onResponse(String response) {
                if (response != null) {
                  Gson gson = new GsonBuilder().create();
                  RankListResponse info = gson.fromJson(response,
                      RankListResponse.class);
                  if (info.ret == 0) {
                    List<RankListResponse.RankListItem> list = info.list != null ? info.list
                        : new ArrayList<RankListItem>();
                    rankList = list;
                    updateSearchHint();
                  }
                }
              }
            });

  }

  private void updateSearchHint() {
    if (toolsBar != null && rankList != null && rankList.size() > 0) {
      // The clock modulo the size gives an index in [0, size). For example, 20 items at a time
      // ending in 1234 ms give 1234 % 20 = 14.
      int idx = (int) (System.currentTimeMillis() % rankList.size());
      toolsBar.setSearchHintText(rankList.get(idx).name);
    }
  }

  public void loadChannelTabs() {
    // With no type data this shows the error state and returns without building tabs, loading
    // ranks or starting the timer.
    if (typeChildren == null) {
      showNetworkError();
    } else {
      titles = new ArrayList<String>();
      channelIds = new ArrayList<Integer>();
      titles.add("喜爱");
      // The fixed tab is added first, so channelIds always has at least one entry and the branch
      // below always runs in this path.
      channelIds.add(0);
      if (typeChildren != null && typeChildren.getChildren() != null
          && typeChildren.getChildren().size() > 0) {
        List<TypeChildren> children = typeChildren.getChildren();
        for (TypeChildren typeChild : children) {
          titles.add(typeChild.getName());
          channelIds.add(typeChild.getId());
        }
      }
      if (channelIds.size() > 0) {

        showContent();
        adapter = new ChannelPagerAdapter(getChildFragmentManager(), titles,
            channelIds);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        indicator.setOnPageChangeListener(pageChangeListener);
        indicator.setViewPager(viewPager);
        // Opens on index 1, which is the first type child, rather than on the fixed tab at index
        // 0.
        viewPager.setCurrentItem(1);
        loadRankList();
      }
      // Each call makes a new handler. On message 0 it drops any pending message 0 and posts
      // another 120000 ms (two minutes) ahead, so this handler keeps one tick queued at a time.
      handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          if (msg.what == 0) {
            if (viewPager.getCurrentItem() == 0)// 如果是喜爱
            {
            }
            // re-arm the two-minute timer
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 120000);
          }
          super.handleMessage(msg);
        }
      };
      if (handler != null) {
        handler.sendEmptyMessageDelayed(0, 120000);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_channellist_2, container, false);

    indicator = (UnderLinePageIndicator) view
        .findViewById(R.id.channel__indicator);
    viewPager = (ViewPager) view.findViewById(R.id.channel_pager);
    // Read before the views are wired, because loadChannelTabs at the end of this method branches
    // on it.
    typeChildren = MobileApplication.getTypeChildren(AppConfig.channelTypeId);
    pageState = (PageStateLayout) view.findViewById(R.id.page_state);
    pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        typeChildren = MobileApplication.getTypeChildren(AppConfig.channelTypeId);
        // Showing content first clears the error layout. If the data is still missing,
        // loadChannelTabs puts the error state back.
        showContent();
        loadChannelTabs();
      }

    });
    indicatorLine = view.findViewById(R.id.channel_indicator_line);
    indicatorLine
        .setBackgroundColor(getActivity().getResources().getColor(AppConfig.themeColor));
    toolsBar = (ToolsBarView_3) view.findViewById(R.id.tools_bar);
    toolsBar.setToolBarListener(new ToolsBarView_3.ToolbarListener() {

      @Override
      public void onToolBarClick() {
        handleToolBarClick();
      }

    });

    // Must run after every view lookup, since showNetworkError and showContent touch indicator,
    // viewPager and pageState.
    loadChannelTabs();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cancels the pending tick so that the timer does not fire while paused. onResume posts it
    // again.
    if (handler != null) {
      handler.removeMessages(0);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Retries loading on resume only when the type data was missing before.
    if (typeChildren == null) {
      typeChildren = MobileApplication.getTypeChildren(AppConfig.channelTypeId);
      loadChannelTabs();
    }
    if (handler != null) {
      handler.sendEmptyMessageDelayed(0, 120000);
    }
    updateSearchHint();
    toolsBar.refresh();
  }

  /**
   * Callback through which each page reports its first load and its load errors back to this
   * fragment.
   */
  interface ChannelListListener {
    void onFirstLoad();

    void onLoadError(String error);
  }
}
