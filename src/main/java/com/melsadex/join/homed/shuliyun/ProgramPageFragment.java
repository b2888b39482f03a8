/*
 * Shows one home tab for a single label: a looping banner of programs and ads, a grid of child
 * types, one program section per child type, recommend-ad strips, a footer and pull-to-refresh.
 * createContentView must run first, because it binds pageState, refreshLayout and listView, which
 * every later step uses. loadData reads the label from the arguments and resolves labelType, then
 * loadPrograms fetches the banner programs. loadBannerItems appends ad items, and showPrograms
 * rebuilds the whole list adapter, choosing a section layout from labelType's label position.
 * autoScrollHandler advances the banner every loopBase milliseconds; page selection, hiding,
 * pausing and resuming stop or restart it.
 */
package com.melsadex.join.homed.shuliyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.widget.BaseListAdapter2;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.api.ApiClient;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject.MusicPlayItem;
import com.melsadex.join.homed.shuliyun.media.ProgramActivity;
import com.melsadex.join.homed.shuliyun.util.AdLinkHandler;
import com.melsadex.join.homed.shuliyun.util.ConnectivityChecker;
import com.melsadex.join.homed.shuliyun.util.ImageLoader;
import com.melsadex.join.homed.shuliyun.util.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.widget.AdImageSwitcher;
import com.melsadex.join.homed.shuliyun.widget.CirclePageIndicator;
import com.melsadex.join.homed.shuliyun.widget.LoopPagerAdapter;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.RatioImageView;
import com.melsadex.join.homed.shuliyun.widget.section.BottomSection;
import com.melsadex.join.homed.shuliyun.widget.section.GridSection;
import com.melsadex.join.homed.shuliyun.widget.section.LargeGridSection;
import com.melsadex.join.homed.shuliyun.widget.section.MiddleSection;
import com.melsadex.join.homed.shuliyun.widget.section.OnSectionClickListener;
import com.melsadex.join.homed.shuliyun.widget.section.ProgramSection;
import com.melsadex.join.homed.shuliyun.widget.section.TopSection;
import com.melsadex.join.homed.util.NetworkUtil;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Page state lives in instance fields that the async callbacks share: labelType drives every
 * layout and click, adapter is replaced on each showPrograms, and pager exists only after a banner
 * is built.
 */
public class ProgramPageFragment extends BaseHomePageFragment {
    /**
     * Banner pager; null until showPrograms builds a banner from a non-empty list, so the
     * auto-scroll handler checks it before advancing.
     */
    private ViewPager pager;
    private HFreeListView listView;
    /**
     * List adapter holding the banner, type grid, sections, ad strips and footer in the order they
     * are added; showPrograms makes a new one on every load or refresh.
     */
    HeaderListAdapter adapter;
    /**
     * Resolved type for this page; each layout method, showPrograms and both click handlers do
     * nothing when it is null.
     */
    private TypeChildren labelType;
    /**
     * Label id taken from the fragment arguments in loadData; loadPrograms and loadBannerItems
     * request with it.
     */
    private int label;
    private PageStateLayout pageState;
    private PtrHTFrameLayout refreshLayout;

    /**
     * Used twice: as the auto-scroll delay in milliseconds and as the pager's starting offset.
     * With 3 banner items the start is 10000 - 10000 % 3 = 9999, and 9999 % 3 = 0, so the first
     * item shows with thousands of pages to swipe back through.
     */
    private final int loopBase = 10000;
    /**
     * Shared with the banner's indicator; any page change restarts the auto-scroll timer.
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Removing before posting keeps a single pending advance, so a manual swipe delays the
            // next automatic move by a full loopBase.
            if (autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
                autoScrollHandler.sendEmptyMessageDelayed(0, loopBase);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Fragments are re-created by the framework through this public no-argument constructor, so
     * construction takes no parameters and the label travels in the arguments.
     */
    public ProgramPageFragment() {
    }

    /**
     * Intended way to build the page: loadData later casts the "label" argument to Integer, so it
     * expects a Bundle holding that key.
     */
    public static ProgramPageFragment newInstance(int label) {
        ProgramPageFragment pageFragment = new ProgramPageFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable (a boxed Integer) rather than with putInt; loadData reads it
        // back with getSerializable to match.
        bundle.putSerializable("label", label);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    /**
     * Binds the views of the inflated content; the one-argument overload only finds views and sets
     * handlers, while the no-argument initViews shows the loading state.
     */
    private void initViews(View view) {
        pageState = (PageStateLayout) view.findViewById(R.id.page_state);
        pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retrying from the error page looks the label type up again, then shows the
                // loading state and refetches the programs.
                loadData();
            }
        });
        // listView and refreshLayout are looked up here once; showContent, showError and
        // showPrograms all assume they are set.
        refreshLayout = (PtrHTFrameLayout) view.findViewById(R.id.pull_to_fresh_view);
        listView = (HFreeListView) view.findViewById(R.id.listView);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list content can be pulled down, i.e. it is scrolled
                // to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload starts 300 ms after the pull begins.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPrograms();
                        // refreshComplete runs right after loadPrograms starts its request, so the
                        // header closes before the response arrives and the list is rebuilt later
                        // by showPrograms.
                        refreshLayout.refreshComplete();
                    }
                }, 300);
            }
        });
    }


    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment; only message 0 is handled.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 自动跳转到下一页
                    if (pager != null) {
                        // Moves one page forward; the pager adapter's count is Integer.MAX_VALUE,
                        // so the index keeps growing while position % size picks the item.
                        int cur = pager.getCurrentItem() + 1;
                        pager.setCurrentItem(cur, true);
                    }
                    // Reposts itself even when pager is null, so the loop runs until
                    // removeMessages(0) is called in onPause, onHiddenChanged or onPageSelected.
                    sendEmptyMessageDelayed(0, loopBase);
                    break;
            }

        }
    };

    /**
     * Fetches ads for one child label and shows the strip's container, switcher and corner image
     * together, or hides all three; it hides them on a failed request, on an unparsed (null)
     * result and on an empty list.
     */
    private void loadAdBanner(final View adView, final AdImageSwitcher adSwitcher, int labelId, final ImageView angleImage) {
        ApiClient.getInstance().getAdList("3042", labelId + "", AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {
            @Override
            public void onResult(boolean result, AdListResp target) {
                if (!result) {
                    Log.i("ProgramPageFragment", "request failed");
                    adView.setVisibility(View.GONE);
                    adSwitcher.setVisibility(View.GONE);
                    angleImage.setVisibility(View.GONE);
                } else if (target == null) {
                    Log.i("ProgramPageFragment", "parse error");
                    adView.setVisibility(View.GONE);
                    adSwitcher.setVisibility(View.GONE);
                    angleImage.setVisibility(View.GONE);
                } else {
                    // Only the first entry's ad_url is checked; once it is non-empty the whole
                    // list goes to the switcher as it is.
                    if (target.list != null && target.list.size() > 0
                            && !TextUtils.isEmpty(target.list.get(0).ad_url)) {
                        adView.setVisibility(View.VISIBLE);
                        adSwitcher.setVisibility(View.VISIBLE);
                        angleImage.setVisibility(View.VISIBLE);
                        adSwitcher.setImageUrls(target.list, 1);
                    } else {
                        adView.setVisibility(View.GONE);
                        adSwitcher.setVisibility(View.GONE);
                        angleImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shared by every section and by the banner pager, so clicks on banner items and section items
     * take the same paths.
     */
    private OnSectionClickListener childClickListener = new OnSectionClickListener() {

        @Override
        public void onItemClick(TypeChildren child, ProgramListItem programItem) {
            // Id "0" plus this name marks items made from the ad list in loadBannerItems; they
            // open their source link with their link type instead of playing.
            if (programItem.getId().equals("0") && programItem.getName().equals("推广")) {
                int linkType = programItem.getLink_type();
                // An ad with an empty source (loadBannerItems stores "" when url is empty) does
                // nothing on click.
                if (!TextUtils.isEmpty(programItem.getSource())) {
                    AdLinkHandler.open(getActivity(), linkType, programItem.getSource());
                }
            } else {
                // Any other item starts the player with from-type 13 and the clicked child's id as
                // the label; a result with was == true shows the error dialog.
                new PlayerLauncher.Builder(getContext(), programItem.getType(), programItem.getId())
                        .setFromType(13L)
                        .setLabel("" + child.getId())
                        .setSeriesId(programItem.getSeries_id())
                        .setMusicItem(new MusicPlayItem(programItem))
                        .setListener(new PlayerLauncher.ActionListener() {
                            @Override
                            public void onResult(int id, boolean was) {
                                if (was) {
                                    showErrorDialog();
                                }
                            }
                        })
                        .build()
                        .start();
            }
        }


        @Override
        public void onTitleClick(TypeChildren child) {
            // A title opens the child's program list (type 3, with parent and child label ids)
            // unless the child's position is LABEL_POSITION_NO_LIST.
            if (child.getLabelPosition() != AppConfig.LABEL_POSITION_NO_LIST && labelType != null) {
                Intent in = new Intent(getActivity(), ProgramActivity.class);
                in.putExtra("type", 3);
                in.putExtra("label", labelType.getId());
                in.putExtra("child_label", child.getId());
                startActivity(in);
            }
        }


    };


    /**
     * 布局模板1
     */
    private void layoutStyleOne() {
        // Style one, chosen for LABEL_POSITION_STYLE_ONE: every child gets a GridSection followed
        // by a recommend-ad strip, and each section fills from its own loadProgramList request.
        if (labelType != null && labelType.getChildren() != null) {
            int typelistlength = labelType.getChildren().size();
            for (int i = 0; i < typelistlength; i++) {
                TypeChildren child = labelType.getChildren().get(i);
                // The last-two test runs before the index-1 test, so short lists never reach the
                // big-item grid. With 3 children, index 0 takes the 6-item grid, index 1 (length -
                // 2) and index 2 (last) take the 4-item grid.
                if (i == typelistlength - 1 || i == typelistlength - 2) {
                    // Each section is built with a null list and gets its programs later through
                    // setPrograms when its request answers.
                    GridSection layoutStyleOne = new GridSection(context, listView, child, null);
                    layoutStyleOne.setHasBigItem(false);
                    layoutStyleOne.setItemCount(4);
                    layoutStyleOne.setOnSectionClickListener(childClickListener);
                    layoutStyleOne.attach(adapter);
                    // Requested counts match the item count here; the big-item grid below asks for
                    // 7 programs while showing 6 grid items.
                    loadProgramList(layoutStyleOne, 4, child.getId());
                } else if (i == 1) {
                    GridSection layoutStyleOne = new GridSection(context, listView, child, null);
                    layoutStyleOne.setHasBigItem(true);
                    layoutStyleOne.setItemCount(6);
                    layoutStyleOne.setOnSectionClickListener(childClickListener);
                    layoutStyleOne.attach(adapter);
                    loadProgramList(layoutStyleOne, 7, child.getId());
                } else {
                    GridSection layoutStyleOne = new GridSection(context, listView, child, null);
                    layoutStyleOne.setHasBigItem(false);
                    layoutStyleOne.setItemCount(6);
                    layoutStyleOne.setOnSectionClickListener(childClickListener);
                    layoutStyleOne.attach(adapter);
                    loadProgramList(layoutStyleOne, 6, child.getId());
                }
                // Every child, whatever its section type, is followed by its own ad strip keyed on
                // the child's id.
                createRecommendAd(adapter, listView, child.getId());
            }
        }

    }

    /**
     * 布局模板2
     */
    private void layoutStyleTwo() {
        // Style two, for LABEL_POSITION_STYLE_TWO: indexes 0, 3 and 4 get a 6-item grid, 1 and 2 a
        // big-item grid of 4 fed by 5 programs, and every later index a big-item grid of 4 fed by
        // 4.
        if (labelType != null && labelType.getChildren() != null) {
            int typelistlength = labelType.getChildren().size();
            for (int i = 0; i < typelistlength; i++) {
                TypeChildren child = labelType.getChildren().get(i);
                // Unlike style one, the choice depends only on the index, not on the list length.
                if (i == 0 || i == 3 || i == 4) {
                    GridSection layoutStyleTwo = new GridSection(context, listView, child, null);
                    layoutStyleTwo.setHasBigItem(false);
                    layoutStyleTwo.setItemCount(6);
                    layoutStyleTwo.setOnSectionClickListener(childClickListener);
                    layoutStyleTwo.attach(adapter);
                    loadProgramList(layoutStyleTwo, 6, child.getId());
                } else if (i == 1 || i == 2) {
                    GridSection layoutStyleTwo = new GridSection(context, listView, child, null);
                    layoutStyleTwo.setHasBigItem(true);
                    layoutStyleTwo.setItemCount(4);
                    layoutStyleTwo.setOnSectionClickListener(childClickListener);
                    layoutStyleTwo.attach(adapter);
                    // One program more than the item count is requested for these big-item
                    // sections, while the later ones below request exactly 4.
                    loadProgramList(layoutStyleTwo, 5, child.getId());
                } else {
                    GridSection layoutStyleTwo = new GridSection(context, listView, child, null);
                    layoutStyleTwo.setHasBigItem(true);
                    layoutStyleTwo.setItemCount(4);
                    layoutStyleTwo.setOnSectionClickListener(childClickListener);
                    layoutStyleTwo.attach(adapter);
                    loadProgramList(layoutStyleTwo, 4, child.getId());
                }
                createRecommendAd(adapter, listView, child.getId());
            }
        }

    }

    /**
     * 布局模板3
     */
    private void layoutStyleThree() {
        // Style three, for the two STYLE_THREE positions: indexes 0, 3 and 4 get 6 items, 1 and 2
        // a big-item grid of 6 fed by 7 programs, later indexes a plain grid of 4.
        if (labelType != null && labelType.getChildren() != null) {
            int typelistlength = labelType.getChildren().size();
            for (int i = 0; i < typelistlength; i++) {
                TypeChildren child = labelType.getChildren().get(i);
                if (i == 0 || i == 3 || i == 4) {
                    GridSection layoutStyleThree = new GridSection(context, listView, child, null);
                    layoutStyleThree.setHasBigItem(false);
                    layoutStyleThree.setItemCount(6);
                    layoutStyleThree.setOnSectionClickListener(childClickListener);
                    layoutStyleThree.attach(adapter);
                    loadProgramList(layoutStyleThree, 6, child.getId());
                } else if (i == 1 || i == 2) {
                    GridSection layoutStyleThree = new GridSection(context, listView, child, null);
                    layoutStyleThree.setHasBigItem(true);
                    layoutStyleThree.setItemCount(6);
                    layoutStyleThree.setOnSectionClickListener(childClickListener);
                    layoutStyleThree.attach(adapter);
                    loadProgramList(layoutStyleThree, 7, child.getId());
                } else {
                    GridSection layoutStyleThree = new GridSection(context, listView, child, null);
                    layoutStyleThree.setHasBigItem(false);
                    layoutStyleThree.setItemCount(4);
                    layoutStyleThree.setOnSectionClickListener(childClickListener);
                    layoutStyleThree.attach(adapter);
                    loadProgramList(layoutStyleThree, 4, child.getId());
                }
                createRecommendAd(adapter, listView, child.getId());
            }
        }

    }

    /**
     * 布局模板4
     */
    private void layoutStyleFour() {
        // Style four, for the two STYLE_FOUR positions, uses LargeGridSection: indexes 0, 3 and 4
        // show 9 items from 9 programs, 1 and 2 a big-item grid of 6 from 7, later ones 6 from 6.
        if (labelType != null && labelType.getChildren() != null) {
            int typelistlength = labelType.getChildren().size();
            for (int i = 0; i < typelistlength; i++) {
                TypeChildren child = labelType.getChildren().get(i);
                if (i == 0 || i == 3 || i == 4) {
                    LargeGridSection layoutYuer = new LargeGridSection(context, listView, child, null);
                    layoutYuer.setHasBigItem(false);
                    layoutYuer.setItemCount(9);
                    layoutYuer.setOnSectionClickListener(childClickListener);
                    layoutYuer.attach(adapter);
                    loadProgramList(layoutYuer, 9, child.getId());
                } else if (i == 1 || i == 2) {
                    LargeGridSection layoutStyleFour = new LargeGridSection(context, listView, child, null);
                    layoutStyleFour.setItemCount(6);
                    layoutStyleFour.setHasBigItem(true);
                    layoutStyleFour.setOnSectionClickListener(childClickListener);
                    layoutStyleFour.attach(adapter);
                    loadProgramList(layoutStyleFour, 7, child.getId());
                } else {
                    LargeGridSection layoutStyleFour = new LargeGridSection(context, listView, child, null);
                    layoutStyleFour.setHasBigItem(false);
                    layoutStyleFour.setItemCount(6);
                    layoutStyleFour.setOnSectionClickListener(childClickListener);
                    layoutStyleFour.attach(adapter);
                    loadProgramList(layoutStyleFour, 6, child.getId());
                }
                createRecommendAd(adapter, listView, child.getId());
            }
        }

    }

    /**
     * 布局模板5
     */
    private void layoutStyleFive() {
        // Style five, for the two STYLE_FIVE positions: index 0 gets a TopSection (6 programs), 1
        // and 2 a MiddleSection (5 programs), the rest a BottomSection (3 programs). It is the
        // only style that adds no recommend-ad strips.
        if (labelType != null && labelType.getChildren() != null) {
            int typelistlength = labelType.getChildren().size();
            for (int i = 0; i < typelistlength; i++) {
                TypeChildren child = labelType.getChildren().get(i);
                // Sections here start from a fresh empty list rather than null; loadProgramList
                // fills them later.
                ArrayList<ProgramListItem> list = new ArrayList<>();
                if (i == 0) {
                    TopSection layoutFive = new TopSection(context, listView, child, list);
                    layoutFive.setOnSectionClickListener(childClickListener);
                    layoutFive.attach(adapter);
                    loadProgramList(layoutFive, 6, child.getId());
                } else if (i == 1 || i == 2) {
                    MiddleSection layoutFive = new MiddleSection(context, listView, child, list);
                    layoutFive.setOnSectionClickListener(childClickListener);
                    layoutFive.attach(adapter);
                    loadProgramList(layoutFive, 5, child.getId());
                } else {
                    BottomSection layoutFive = new BottomSection(context, listView, child, list);
                    layoutFive.setOnSectionClickListener(childClickListener);
                    layoutFive.attach(adapter);
                    loadProgramList(layoutFive, 3, child.getId());
                }
            }
        }


    }

    /**
     * 布局模板6
     */
    private void layoutStyleSix() {
        // Style six, the fallback for any other position; it builds the same sections, counts and
        // ad strips as layoutStyleThree.
        if (labelType != null && labelType.getChildren() != null) {
            int typelistlength = labelType.getChildren().size();
            for (int i = 0; i < typelistlength; i++) {
                TypeChildren child = labelType.getChildren().get(i);
                if (i == 0 || i == 3 || i == 4) {
                    GridSection layoutSix = new GridSection(context, listView, child, null);
                    layoutSix.setHasBigItem(false);
                    layoutSix.setItemCount(6);
                    layoutSix.setOnSectionClickListener(childClickListener);
                    layoutSix.attach(adapter);
                    loadProgramList(layoutSix, 6, child.getId());
                } else if (i == 1 || i == 2) {
                    GridSection layoutSix = new GridSection(context, listView, child, null);
                    layoutSix.setHasBigItem(true);
                    layoutSix.setItemCount(6);
                    layoutSix.setOnSectionClickListener(childClickListener);
                    layoutSix.attach(adapter);
                    loadProgramList(layoutSix, 7, child.getId());
                } else {
                    GridSection layoutSix = new GridSection(context, listView, child, null);
                    layoutSix.setHasBigItem(false);
                    layoutSix.setItemCount(4);
                    layoutSix.setOnSectionClickListener(childClickListener);
                    layoutSix.attach(adapter);
                    loadProgramList(layoutSix, 4, child.getId());
                }
                createRecommendAd(adapter, listView, child.getId());
            }
        }

    }

    /**
     * Inflates one ad strip, starts its ad request and appends it to the list adapter at once; the
     * strip is added visible and loadAdBanner hides its parts later if no usable ad comes back.
     */
    private View createRecommendAd(HeaderListAdapter adapter, HFreeListView mFreeListView, int id) {
        // Without an attached activity there is nothing to inflate from, so no strip is added.
        if (getActivity() == null) {
            return null;
        }
        // Inflating against the list with attachToRoot false gives the view list layout params
        // without adding it to the list directly.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view_recommend, mFreeListView, false);
        final View adView = view.findViewById(R.id.ad_linear);
        RatioImageView ad_img = (RatioImageView) view.findViewById(R.id.ad_img);
        AdImageSwitcher adSwitcher = (AdImageSwitcher) view.findViewById(R.id.ad_switcher);
        final ImageView angle = (ImageView) view.findViewById(R.id.angle);
        loadAdBanner(adView, adSwitcher, id, angle);
        // Appended right after the section attached in the same loop pass, and
        // notifyDataSetChanged redraws the list with it.
        adapter.addView(view);
        adapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Fills one section asynchronously: page 1, cnt programs for the given label id; the section
     * keeps what it had if the body is null or the list is missing or empty.
     */
    private void loadProgramList(final ProgramSection layoutStyle, int cnt, int labelid) {
        ApiClient.getInstance().getProgramList(labelid + "", 1, cnt, "0", null, new StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    ProgramListObject programList = gson.fromJson(content, ProgramListObject.class);
                    // A response with an empty list, or an empty body, leaves the section as it
                    // was.
                    if (programList != null && programList.getList() != null && programList.getList().size() > 0) {
                        layoutStyle.setPrograms(programList.getList());
                    }

                }

            }

        });
    }


    /**
     * Adds ad entries to the end of the program list, then shows the page; bindListeners and
     * showPrograms run whatever the ad request returns, so a failed or empty ad request still
     * shows the programs.
     */
    private void loadBannerItems(final List<ProgramListItem> result) {
        ApiClient.getInstance().getAdList("3044", label + "", AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {
            @Override
            public void onResult(boolean success, AdListResp target) {
                // The success flag is not read; only a non-null target with a non-empty list adds
                // items.
                if (target != null) {
                    if (target.list != null && target.list.size() > 0) {
                        for (int i = 0; i < target.list.size(); i++) {
                            // Each ad becomes a ProgramListItem with id "0" and the marker name,
                            // which the pager adapter and childClickListener test for. With 5
                            // programs and 2 ads the banner list holds 7 items, the ads last.
                            ProgramListItem item = new ProgramListItem();
                            item.setId("0");
                            item.setName("推广");
                            // The tag carries the ad image URL for the pager; an empty ad_url
                            // becomes "" so the pager skips loading an image.
                            if (!TextUtils.isEmpty(target.list.get(i).ad_url)) {
                                item.setTag(target.list.get(i).ad_url);
                            } else {
                                item.setTag("");
                            }
                            if (!TextUtils.isEmpty(target.list.get(i).url)) {
                                item.setSource(target.list.get(i).url);
                            } else {
                                item.setSource("");
                            }
                            item.setLink_type(target.list.get(i).link_type);
                            System.out.println("big imageurl:" + target.list.get(i).ad_url);
                            // A null result list gets no items, and showPrograms then builds no
                            // banner for it.
                            if (result != null) {
                                result.add(item);
                            }
                        }
                    }
                }
                // Hides the loading or error overlay before the list is rebuilt.
                bindListeners();
                showPrograms(result);
            }
        });
    }

    /**
     * Rebuilds the whole list: banner header (when result has items), type grid, sections in the
     * chosen style, footer, then installs the new adapter; it does nothing if labelType is null.
     */
    private void showPrograms(List<ProgramListItem> result) {
        if (labelType == null) {
            return;
        }
        // A new adapter each call, so a pull-to-refresh replaces every earlier section and ad
        // strip instead of adding to them.
        adapter = new HeaderListAdapter();
        if (result != null && result.size() > 0) {
            View view = LayoutInflater.from(MobileApplication.instance).inflate(R.layout.home_viewpager_with_circle_indicator, listView, false);
            pager = (ViewPager) view.findViewById(R.id.pager);
            List<ProgramListItem> imagelist = new ArrayList<>();
            // Keeps items whose poster at POSTER_SIZE has no "album" in its URL; items without a
            // poster list are left out of the filtered list.
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getPoster_list() != null) {
                    if (!result.get(i).getPoster_list().getPostUrlBySize(AppConfig.POSTER_SIZE).contains("album")) {
                        imagelist.add(result.get(i));
                        Log.i("ProgramPageFragment", "PostUrl==" + result.get(i).getPoster_list().getPostUrlBySize(AppConfig.POSTER_SIZE));
                    }
                }
            }
            // If the filter keeps nothing, the unfiltered list is used. With 5 programs of which 2
            // have album posters, the banner shows the other 3.
            if (imagelist.size() != 0) {
                result = imagelist;
            }
            // This local adapter shadows the field, which is why the list adapter is reached
            // through this.adapter below.
            ProgramPagerAdapter adapter = new ProgramPagerAdapter(result);
            pager.setAdapter(adapter);
            // Starts at the largest multiple of the list size not above loopBase, so the first
            // item shows first; result is non-empty here, so the modulo never divides by zero.
            pager.setCurrentItem(loopBase - loopBase % result.size());
            CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(pageChangeListener);
            // The banner is added before showChildTypes and the sections, so it sits at the top of
            // the list.
            this.adapter.addView(view);
            this.adapter.notifyDataSetChanged();
            // The refresh layout is given the banner pager as well.
            refreshLayout.setViewPager(pager);
        }

        // The type grid goes right under the banner and before any section.
        showChildTypes();

        // The label position picks one of six layouts; any position not listed falls through to
        // layoutStyleSix.
        if (labelType.getLabelPosition() == AppConfig.LABEL_POSITION_STYLE_FOUR_1 || labelType.getLabelPosition() == AppConfig.LABEL_POSITION_STYLE_FOUR_2) {
            layoutStyleFour();
        } else if (labelType.getLabelPosition() == AppConfig.LABEL_POSITION_STYLE_THREE_1 || labelType.getLabelPosition() == AppConfig.LABEL_POSITION_STYLE_THREE_2) {
            layoutStyleThree();
        } else if (labelType.getLabelPosition() == AppConfig.LABEL_POSITION_STYLE_ONE) {
            layoutStyleOne();
        } else if (labelType.getLabelPosition() == AppConfig.LABEL_POSITION_STYLE_TWO) {
            layoutStyleTwo();
        } else if (labelType.getLabelPosition() == AppConfig.LABEL_POSITION_STYLE_FIVE_1 || labelType.getLabelPosition() == AppConfig.LABEL_POSITION_STYLE_FIVE_2) {
            layoutStyleFive();
        } else {
            layoutStyleSix();
        }
        // The footer is added last, after all sections and ad strips.
        adapter.addView(getFooterView(listView));
        listView.setAdapter(adapter);
    }

    /**
     * Banner adapter that loops by reporting a huge count and mapping each position to position %
     * size; items with id "0" show their tag image, the rest their poster, and a click is passed
     * on to childClickListener.
     */
    class ProgramPagerAdapter extends LoopPagerAdapter implements OnClickListener {

        /**
         * Replaced by the constructor argument; the adapter then refers to the caller's list
         * itself.
         */
        private List<ProgramListItem> items = new ArrayList<ProgramListItem>();

        public ProgramPagerAdapter(List<ProgramListItem> items) {
            this.items.clear();
            this.items = items;
        }

        @Override
        public int getRealCount() {
            // Real item count, used by LoopPagerAdapter, as opposed to the virtual count from
            // getCount.
            return items == null ? 0 : items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE lets the pager scroll forward with no practical end; the real item
            // comes from the modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page view is inflated for every position and removed again in destroyItem.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_viewpager, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView subjectFlag = (ImageView) view.findViewById(R.id.subject_flag);
            View playback_corner = view.findViewById(R.id.playback_corner);
            View vip_text = view.findViewById(R.id.vip_text);
            if (items != null && items.size() > 0) {
                // Maps the virtual position to a real item: with 3 items, position 9999 gives item
                // 0 and 10000 gives item 1.
                ProgramListItem item = items.get(position % items.size());

                // Ad and pushed items (id "0") have only a tag URL; an empty tag leaves the image
                // unset.
                if (item.getId().equals("0")) {
                    if (item.getTag() != null && !TextUtils.isEmpty(item.getTag().toString())) {
                        ImageLoader.getInstance().loadImage(getActivity(), item.getTag()
                                .toString(), img);
                    }
                } else {
                    // Type 1 uses the realtime poster; both branches try POSTER_SIZE, then
                    // "500x280", then the default URL, in that order.
                    if (item.getPoster_list() != null && item.getType() == 1) {
                        String realUrl;
                        if (item.getPoster_list().containsRealTimePostUrlBySize(AppConfig.POSTER_SIZE)) {
                            realUrl = item.getPoster_list().getRealtimePostUrlBySize(AppConfig.POSTER_SIZE);
                        } else if (!item.getPoster_list().containsRealTimePostUrlBySize(AppConfig.POSTER_SIZE) && item.getPoster_list().containsRealTimePostUrlBySize("500x280")) {
                            realUrl = item.getPoster_list().getRealtimePostUrlBySize("500x280");
                        } else {
                            realUrl = item.getPoster_list().getRealtimePostUrl();
                        }
                        ImageLoader.getInstance().loadRealtimeImage(getContext(), realUrl, img);
                    } else if (item.getPoster_list() != null) {
                        String realUrl;
                        if (item.getPoster_list().containsPostUrlBySize(AppConfig.POSTER_SIZE)) {
                            realUrl = item.getPoster_list().getPostUrlBySize(AppConfig.POSTER_SIZE);
                        } else if (!item.getPoster_list().containsPostUrlBySize(AppConfig.POSTER_SIZE) && item.getPoster_list().containsPostUrlBySize("500x280")) {
                            realUrl = item.getPoster_list().getPostUrlBySize("500x280");
                        } else {
                            realUrl = item.getPoster_list().getPostUrl();
                        }
                        ImageLoader.getInstance().loadImage(getContext(), realUrl, img);
                    }

                    // An unpurchased item shows the VIP label and leaves the playback corner
                    // untouched; a purchased one hides the label and shows the corner for type 4
                    // or when isAddLookbackCorner is set.
                    if (item.getIs_purchased() == 0) {
                        vip_text.setVisibility(View.VISIBLE);
                    } else {
                        vip_text.setVisibility(View.GONE);
                        if (item.getType() == 4 || item.isAddLookbackCorner()) {
                            playback_corner.setVisibility(View.VISIBLE);
                        } else {
                            playback_corner.setVisibility(View.GONE);
                        }
                    }
                }

                // Type 21 items show the subject flag; this check also runs for id "0" items.
                if (item.getType() == 21) {
                    subjectFlag.setVisibility(View.VISIBLE);
                } else {
                    subjectFlag.setVisibility(View.GONE);
                }
                name.setText(item.getName());
                // The item is stored as the view tag so onClick can recover it without a position.
                view.setTag(item);
                view.setOnClickListener(this);
                // Inserted at index 0 of the container; isViewFromObject matches pages by
                // identity, not by child order.
                container.addView(view, 0);
            } else {
                // With no items a placeholder page shows a loading text and gets no click handler;
                // showPrograms only builds this adapter for a non-empty list.
                name.setText("正在加载");
                container.addView(view, 0);
            }

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public void onClick(View v) {
            ProgramListItem item = (ProgramListItem) v.getTag();
            Log.i("ProgramPageFragment", "type====" + item.getType());
            // Banner clicks pass the page's own labelType as the child, so the player gets this
            // page's label id.
            childClickListener.onItemClick(labelType, item);
        }
    }

    /**
     * Grid of child types laid out as rows of 4 cells; a click opens ProgramActivity for the
     * child, or the parent's full list when the cell carries the parent's id.
     */
    class TypeGridAdapter extends BaseListAdapter2<TypeChildren> {

        public TypeGridAdapter(Activity context, List<TypeChildren> items) {
            super(context);
            // Four columns; getView below builds each row as a horizontal LinearLayout of this
            // many cells.
            setColumnCount(4);
            setItems(items);
        }

        @Override
        protected View createItemView(View convertView, int position, final TypeChildren item,
                                      ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.grid_item_typechild, parent, false);
            }

            convertView.setPadding(0, 0, 0, 0);

            TextView name = (TextView) convertView.findViewById(R.id.columnName);
            String temp = item.getName();
            // Names longer than 4 characters are cut to their first 4, e.g. a 6-character name
            // shows only its first 4.
            if (temp != null && temp.length() > 4) {
                name.setText(temp.substring(0, 4));
            } else {
                name.setText(item.getName());
            }

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (labelType != null) {
                        // A cell with the parent's id, such as the extra cell added by
                        // showChildTypes, opens type 2 with only the label; every other child
                        // opens type 3 with its own id as child_label.
                        if (item.getId() == labelType.getId()) {
                            Intent in = new Intent(getActivity(), ProgramActivity.class);
                            in.putExtra("type", 2);
                            in.putExtra("label", labelType.getId());
                            startActivity(in);
                        } else {
                            Intent in = new Intent(getActivity(), ProgramActivity.class);
                            in.putExtra("type", 3);
                            in.putExtra("label", labelType.getId());
                            in.putExtra("child_label", item.getId());
                            startActivity(in);
                        }
                    }
                }
            });

            return convertView;
        }

        // 每行放 columnCount 个条目，行布局可复用时只替换格子里的内容
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Here position is a row index: with 4 columns, row 1 holds items 4 to 7.
            ViewGroup row = (ViewGroup) convertView;
            boolean reuse = false;
            // A row is reused only when it has the expected number of cells and carries the
            // bucket-layout tag set below; anything else is rebuilt.
            if (convertView != null
                    && row.getChildCount() == columnCount &&
                    "bucket-layout".equals(row.getTag())) {
                reuse = true;
            } else {
                // With one column no row wrapper is used and the item view is returned directly.
                if (columnCount == 1) {
                    row = null;
                } else {
                    row = new LinearLayout(context);
                    row.setTag("bucket-layout");
                }
            }
            if (columnCount == 1) {
                convertView = createItemView(row, position, (TypeChildren) items.get(position), row);
            } else {
                FrameLayout frame;
                for (int c = 0; c < columnCount; c++) {
                    View v;
                    // Weight 1 with width 0 splits the row evenly between the cells.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    if (!reuse) {
                        frame = new FrameLayout(context);
                        // Every cell gets 10 dp left and top margins; only the fourth cell of a
                        // row (c % 4 == 3) also gets 10 dp on the right.
                        if (c % 4 == 0) {
                            lp.setMargins((int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)), 0, 0);
                        } else if (c % 4 == 1) {
                            lp.setMargins((int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)), 0, 0);
                        } else if (c % 4 == 2) {
                            lp.setMargins((int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)), 0, 0);
                        } else {
                            lp.setMargins((int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)), 0);
                        }

                        // The cell holding the last item also gets a 10 dp bottom margin. With 6
                        // items, row 1 cell 1 maps to 4 * 1 + 1 = 5 = size - 1. Margins are only
                        // set when a row is built, not when it is reused.
                        if (columnCount * position + c == items.size() - 1) {
                            if (c % 4 == 0) {
                                lp.setMargins((int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)), 0, (int) (AppConfig.dpToPx(10)));
                            } else if (c % 4 == 1) {
                                lp.setMargins((int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)), 0, (int) (AppConfig.dpToPx(10)));
                            } else if (c % 4 == 2) {
                                lp.setMargins((int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)), 0, (int) (AppConfig.dpToPx(10)));
                            } else {
                                lp.setMargins((int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)), (int) (AppConfig.dpToPx(10)));
                            }
                        }
                        frame.setLayoutParams(lp);
                    } else {
                        // A reused row already holds its FrameLayout cells in column order.
                        frame = (FrameLayout) row.getChildAt(c);
                    }
                    // Same flat index as above: columnCount times row plus column.
                    int position2 = columnCount * position + c;
                    if (position2 < items.size()) {
                        // The cell's old item view is handed to createItemView, which reuses it
                        // instead of inflating a new one.
                        View convertView2 = frame.getChildAt(0);

                        v = createItemView(convertView2, position2, (TypeChildren) items.get(position2), frame);
                        // The reused view is still a child of this frame, and a view can have only
                        // one parent, so it is removed before addView puts it back.
                        if (convertView2 != null) {
                            frame.removeAllViews();
                        }
                        frame.addView(v);
                    } else {
                        // Cells past the end of the list are emptied; with 6 items, cells 6 and 7
                        // of row 1 stay blank so a reused row shows no stale items.
                        frame.removeAllViews();
                    }
                    // Frames are added only to new rows; reused rows keep their existing frames.
                    if (!reuse) {
                        row.addView(frame);
                    }
                }
                convertView = row;
            }
            return convertView;
        }
    }

    /**
     * Fetches the full type list with forced update when the application has no home type; on
     * success the first type becomes the home type and the page reloads through loadData.
     */
    private void loadTypeInfo() {
        // Shows the loading state while the type list is fetched.
        initViews();

        ApiClient.getInstance().getTypeList("0", CallbackType.ForceUpdate, new StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    TypeListObject typeList = gson.fromJson(content, TypeListObject.class);
                    // The result of fromJson is null-checked before it is used, since content may
                    // not parse.
                    if (typeList != null && typeList.getRet().equals("0")) {
                        // A ret of "0" with an empty or missing type list matches neither branch,
                        // so the loading state stays on screen.
                        if (typeList != null && typeList.getType_list() != null
                                && typeList.getType_list().size() > 0) {
                            // The first type in the list becomes the application's home type and,
                            // for now, this page's labelType.
                            TypeChildren home = typeList.getType_list().get(0);
                            MobileApplication.setHomeType(home);
                            labelType = home;
                            bindListeners();
                            // loadData then resolves labelType again from this fragment's own
                            // label argument, replacing the value set just above.
                            loadData();
                            showContent();
                        }
                    } else {
                        // A non-"0" ret, or a body that parses to null, shows the server-error
                        // page; a null body goes to the network checks through type 2.
                        showError(0);
                    }
                } else {
                    showError(2);
                }
            }

        });

    }

    // 子栏目超过 8 个时只显示前 7 个，再加一个“更多”
    private void showChildTypes() {
        // Adds the child-type grid to the list adapter; with no children nothing is added.
        if (labelType != null && labelType.getChildren() != null) {
            List<TypeChildren> children = labelType.getChildren();
            List<TypeChildren> result = new ArrayList<>();
            if (children != null) {
                // With more than 8 children the grid shows the first 7 and a "more" cell. With 10
                // children that is 8 cells, two rows of 4.
                if (children.size() > 8) {
                    for (int i = 0; i < 7; i++) {
                        result.add(children.get(i));
                    }
                    TypeChildren child = new TypeListObject.TypeChildren();
                    child.setName("更多");
                    // The extra cell takes the parent's id, which sends its click to the type 2
                    // branch in TypeGridAdapter.
                    child.setId(labelType.getId());
                    result.add(child);
                } else {
                    // With 8 or fewer children the original list is shown as it is.
                    result = children;
                }
                // Called after the banner is added, so the grid follows it in the list.
                adapter.addAdapter(new TypeGridAdapter(getActivity(), result));
            }
        }
    }

    /**
     * Fetches the first 5 programs of this label for the banner; on success loadBannerItems
     * appends ads and builds the page, otherwise an error page is shown.
     */
    private void loadPrograms() {
        int id = label;
        // The fourth argument is null here, while loadProgramList passes "0".
        ApiClient.getInstance().getProgramList(id + "", 1, 5, null, null, new StringResponseListener() {


            @Override
            public void onResponse(String content) {
                if (content != null) {
                    // Shows the disconnection toast once per fragment if the device reports no
                    // network even though a body came back.
                    checkNetwork();
                    Gson gson = new GsonBuilder().create();
                    ProgramListObject result = gson.fromJson(content, ProgramListObject.class);
                    if (result != null && result.getRet() == 0) {
                        List<ProgramListItem> datas = result.getList();
                        // A missing list becomes an empty one, so ads alone can still fill the
                        // banner.
                        if (datas == null) {
                            datas = new ArrayList<ProgramListItem>();
                        }
                        // 指定日期在首位插入一条直播海报
                        String date = TimeFormatter.formatDate(System.currentTimeMillis() / 1000);
                        if (!TextUtils.isEmpty(date) && date.equals("2016-01-29")) {
                            ProgramListItem item = new ProgramListItem();
                            item.setId("0");
                            item.setName("2016 Acme年会现场直播");
                            item.setTag("http://203.0.113.10/android/annual%20meeting/poster_test.jpg");
                            // The inserted item has id "0", so the pager loads its image from the
                            // tag, but its name differs from the ad marker, so a click takes the
                            // player path in childClickListener.
                            datas.add(0, item);
                        }
                        // The fetched list, possibly empty, goes on to the ad request, which ends
                        // in showPrograms.
                        loadBannerItems(datas);

                    } else {
                        // A non-zero ret, or a body that parses to null, shows the server-error
                        // page; a null body is treated as a network problem.
                        showError(0);
                    }
                } else {
                    showError(2);
                }
            }

        });
    }

    @Override
    public void loadData() {
        // Expects arguments set by newInstance; the label is read as a boxed Integer and unboxed
        // into label.
        Bundle args = getArguments();
        label = (Integer) args.getSerializable("label");
        // The type is looked up in the application by id; when none is found the page shows a
        // network-style error instead of loading.
        labelType = MobileApplication.findType(label);
        if (labelType != null) {
            // Shows the loading overlay, makes the list visible and starts the program request;
            // the overlay is hidden later by bindListeners in loadBannerItems.
            initViews();
            showContent();
            loadPrograms();
        } else {
            // Type 2 runs the network checks in showError to choose which message to show.
            showError(2);

        }
    }

    /**
     * Only shows the list; the overlay is hidden separately by bindListeners or initData.
     */
    private void showContent() {
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and shows a state page by type: 0 is a server error, 1 shows nothing, any
     * other value checks the network. The pages are built with their third argument true, and
     * pageState's refresh listener calls loadData.
     */
    private void showError(int type) {
        // Clears the base class's dataLoaded flag before the error page is shown.
        dataLoaded = false;
        initData();
        refreshLayout.setVisibility(View.GONE);
        // initData above has already hidden the overlay, so type 1 leaves the page with neither
        // list nor state page visible.
        if (type == 0) {
            pageState.setState(R.drawable.image_server_return_false,
                    getResources().getString(R.string.server_retrun_false), true).show();

        } else if (type == 1) {

        } else {
            // Network type 0 means no connection; the toast for it is shown only the first time,
            // shared with checkNetwork.
            if (NetworkUtil.getNetworkType(getActivity()) == 0) {
                pageState.setState(R.drawable.image_network_not_connection,
                        getResources().getString(R.string.network_disconnection), true).show();
                // firstNetworkError is also cleared by checkNetwork, so across both methods this
                // toast appears at most once per fragment instance.
                if (firstNetworkError == true) {
                    showToast(getResources().getString(R.string.network_disconnection));
                    firstNetworkError = false;
                }
            } else {
                // With a connection present, the reachability check decides between a
                // service-exception page (internet reachable) and a network-disabled page with its
                // own one-time toast.
                if (ConnectivityChecker.isInternetReachable() == true) {

                    Log.d("ProgramPageFragment", "connect baidu.com success,but unable connect homed server");
                    pageState.setState(R.drawable.image_service_exception,
                            getResources().getString(R.string.service_exception), true).show();
                } else {

                    pageState.setState(R.drawable.image_network_disable,
                            getResources().getString(R.string.network_disable), true).show();
                    if (firstNetworkDisable == true) {
                        showToast(getResources().getString(R.string.network_disable));
                        firstNetworkDisable = false;
                    }
                }
            }
        }

    }

    /**
     * One-time flags for the two toasts; they are set once and never reset, so each toast appears
     * at most once per fragment instance.
     */
    private boolean firstNetworkError = true;
    private boolean firstNetworkDisable = true;

    /**
     * Toast only, with no state page change; it shares firstNetworkError with showError.
     */
    private void checkNetwork() {
        if (NetworkUtil.getNetworkType(getActivity()) == 0 && firstNetworkError == true) {
            showToast(getResources().getString(R.string.network_disconnection));
            firstNetworkError = false;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with no parent, so the base fragment decides where the content goes.
        View view = inflater.inflate(R.layout.fragment_recommend_page, null);
        // Must run before loadData or any callback, since they use pageState, refreshLayout and
        // listView.
        initViews(view);
        return view;
    }

    /**
     * No-argument overload used by loadData and loadTypeInfo to show the loading state; it binds
     * no views.
     */
    @Override
    protected void initViews() {
        pageState.showLoading();
    }

    /**
     * Only hides the state overlay; loadTypeInfo and loadBannerItems call it right before content
     * is shown.
     */
    @Override
    protected void bindListeners() {
        pageState.hideAll();
    }

    /**
     * Hides the overlay; showError calls it before setting its own state.
     */
    @Override
    protected void initData() {
        pageState.hideAll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops auto-scroll; showing removes any pending advance first so only one message
        // is queued, then restarts with a full delay.
        if (hidden) {
            if (autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
            }
        } else {
            if (autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
                autoScrollHandler.sendEmptyMessageDelayed(0, loopBase);
            }
        }
        // The base class is notified after the timer has been adjusted.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing drops the pending advance so the banner does not move while the page is off
        // screen.
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ProgramPageFragment", "onResume");
        // Without a home type in the application, the type list is fetched first, and that path
        // calls loadData again.
        if (MobileApplication.instance.homeType == null) {
            loadTypeInfo();
        }
        if (autoScrollHandler != null) {
            // Restarts auto-scroll on resume; onPause removed any pending message, so one advance
            // is queued.
            autoScrollHandler.sendEmptyMessageDelayed(0, loopBase);
        }

    }
}
