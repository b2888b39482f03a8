/*
 * Shows the logged-in user's list of shared programs and lets them remove entries. onCreateView
 * builds the title bar and calls bindViews, which must run first because onResume and the response
 * listener use the fields it fills. Each resume checks the login state and, if the user is logged
 * in, fetches the list; pull-to-refresh fetches it again. The response listener either fills the
 * single adapter and shows the list, or shows the empty view. Each row's delete button calls the
 * delete API, collapses the row and then removes the item from that same adapter.
 */
package com.melsadex.join.homed.shuliyun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageFetcher;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.melsadex.join.anim.CollapseAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.api.ApiClient;
import com.melsadex.join.homed.api.SourceLabelHelper;
import com.melsadex.join.homed.entity.ShareListObject;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.widget.RoundImageView;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.TimeUtils;
import com.melsadex.join.homed.widget.GifView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class HomeTVFragment extends BaseFragment {
    /**
     * Used as the log tag when the delete response is printed in ViewHolder.onClick.
     */
    public final String TAG = HomeTVFragment.class.getSimpleName();

    PtrClassicFrameLayout refreshLayout;
    ListView listView;
    GifView loadingView;
    LinearLayout noDataView;
    LinearLayout tipLoginView;
    TextView loginTextView;

    /**
     * Created once in bindViews with an empty list, then reused: loads replace its contents and
     * deletes remove single items from it.
     */
    ShareListAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_tv, container, false);

        TextView titleBack = (TextView)view.findViewById(R.id.title_back);
        titleBack.setVisibility(View.VISIBLE);
        IconFontHelper.setIconFont(titleBack);

        // 返回
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        TextView title = (TextView)view.findViewById(R.id.title_center);
        title.setText("回家看");

        TextView delete = (TextView)view.findViewById(R.id.title_right);
        delete.setText("给家人");

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyHomeActivity.class);
                intent.putExtra("type", 113);
                startActivity(intent);
            }
        });

        // Must run before onResume, which reads tipLoginView and loadingView and would otherwise
        // get null fields.
        bindViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 检查用户信息
        if (AppConfig.userId < 1) {
            // 未登录,请先登录
            tipLoginView.setVisibility(View.VISIBLE);
        } else {
            // 已登录,获取分享列表
            tipLoginView.setVisibility(View.GONE);
            // Stays visible until the response listener hides it in either branch.
            loadingView.setVisibility(View.VISIBLE);
            loadShareList();
        }
    }


    /**
     * 绑定控件
     */
    private void bindViews(View view) {
        refreshLayout = (PtrClassicFrameLayout)view.findViewById(R.id.pull_to_fresh_view);
        loadingView = (GifView)view.findViewById(R.id.loadingview);

        listView = (ListView)view.findViewById(R.id.listview);
        noDataView = (LinearLayout)view.findViewById(R.id.nodata);

        // The adapter is attached at once with an empty list, so the ListView never has a null
        // adapter. Both the list and the empty view start hidden, and the first response decides
        // which one to show.
        adapter = new ShareListAdapter(getActivity(), new ArrayList<ShareListObject.ShareListItem>());
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // 下拉刷新列表
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新分享列表的数据
                        loadShareList();
                        refreshLayout.refreshComplete();
                    }
                }, 300);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Delegates to the library default, which allows a pull only when the list is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }
        });

        tipLoginView = (LinearLayout)view.findViewById(R.id.tip_login);
        loginTextView = (TextView)view.findViewById(R.id.textview_login);

        // 登录
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载分享列表
     */
    private void loadShareList() {
        // 调用接口获取分享数据
        ApiClient.getInstance().getShareList(1, 500, "0", new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        // A null content skips both branches, so the views stay as they were,
                        // including the loading view if it was showing.
                        if (content != null) {
                            // A reply that is empty or not JSON parses to null and shows no data.
                            ShareListObject shareListObject = JsonUtils.fromJson(content, ShareListObject.class);
                            // An empty list is handled the same way as a failed parse: both fall
                            // through to the empty view. Only a list with at least one item
                            // replaces the adapter contents.
                            if (shareListObject != null && shareListObject.getList() != null && shareListObject.getList().size() > 0) {
                                adapter.replaceItems(shareListObject.getList());
                                refreshLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.GONE);
                            } else {
                                // 暂无数据
                                System.out.println("获取分享数据失败");
                                loadingView.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    //List adapter
    public class ShareListAdapter extends ArraySwipeAdapter<ShareListObject.ShareListItem> {
        /**
         * Tracks which rows are swiped open. getView registers rows with it, and the delete
         * handler closes a row by position.
         */
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);

        public ShareListAdapter(Context context, List<ShareListObject.ShareListItem> shares) {
            super(context, 0, shares);
        }

        /**
         * Clears the list before adding, so a refresh replaces the old items instead of appending
         * duplicates to them.
         */
        public void replaceItems(List<ShareListObject.ShareListItem> shares) {
            clear();
            addAll(shares);
            notifyDataSetChanged();
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Must match the SwipeLayout id inside list_item_share1, which is also looked up as
            // R.id.swipe in getView.
            return R.id.swipe;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Records whether this call inflated the row, so the end of the method can choose
            // initialize or updateConvertView.
            boolean isNew = false;
            ViewHolder viewHolder;
            if (convertView == null) {
                isNew = true;
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_share1, parent, false);
                viewHolder.swipeLayout = (SwipeLayout)convertView.findViewById(R.id.swipe);
                viewHolder.shareName = (TextView)convertView.findViewById(R.id.share_name);
                viewHolder.sharerIcon = (RoundImageView)convertView.findViewById(R.id.sharer_icon);

                viewHolder.shareTime = (TextView)convertView.findViewById(R.id.share_time);
                viewHolder.shareReason = (TextView)convertView.findViewById(R.id.share_reason);
                viewHolder.poster = (ImageView)convertView.findViewById(R.id.poster);
                viewHolder.programName = (TextView)convertView.findViewById(R.id.name);
                // Styling done only when the row is created persists when the row is recycled, so
                // it is not repeated on each bind.
                viewHolder.programName.setTextColor(getResources().getColor(R.color.color_9));
                viewHolder.score = (TextView) convertView.findViewById(R.id.score);
                viewHolder.score.setVisibility(View.GONE);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
                viewHolder.playIcon = (TextView) convertView.findViewById(R.id.play_icon);
                IconFontHelper.setIconFont(viewHolder.playIcon);
                viewHolder.playIcon.setTextColor(getResources().getColor(R.color.color_9));
                viewHolder.playTimes = (TextView) convertView.findViewById(R.id.play_times);
                viewHolder.deleteButton = (Button) convertView.findViewById(R.id.listview_sure_delete);
                viewHolder.programSource = (TextView) convertView.findViewById(R.id.program_source);
                convertView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);

                IconFontHelper.setIconFont(viewHolder.programSource);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Runs on every bind, so swiping stays off for recycled rows as well as new ones.
            viewHolder.swipeLayout.setSwipeEnabled(false);

            ShareListObject.ShareListItem item = (ShareListObject.ShareListItem) this.getItem(position);
            // Updated on every bind, so a click on a recycled row deletes the item the row
            // currently shows, not the one it was first built for.
            viewHolder.shareItem = item;
            viewHolder.position = position;

            viewHolder.shareName.setText(item.getSharer_name());

            viewHolder.shareTime.setText(TimeUtils.formatTime(item.getShare_time()));
            viewHolder.shareReason.setText(item.getReason());
            if (item.getPoster_list() != null && !TextUtils.isEmpty(item.getPoster_list().getPostUrl())) {
                ImageFetcher.getInstance(viewHolder.poster.getContext())
                    .loadImage(item.getPoster_list().getPostUrl(),
                            viewHolder.poster);
            } else {
                // Clears the image so a recycled row does not keep the previous item's poster when
                // this item has no URL.
                viewHolder.poster.setImageDrawable(null);
            }
            // The holder is the listener, and it reads shareItem and position at click time rather
            // than capturing them here.
            viewHolder.deleteButton.setOnClickListener(viewHolder);

            viewHolder.programName.setText(item.getName());
            // For example, a show count of 12 is displayed as "12次".
            viewHolder.playTimes.setText(item.getShowTimes() + "次");
            if (!TextUtils.isEmpty(item.getDesc()))
                viewHolder.desc.setText(item.getDesc());
            else
                viewHolder.desc.setText("");
            SourceLabelHelper.getInstance().showSource(viewHolder.programSource, item.getProvider_id());

            // 让滑动管理器跟踪新建或复用的条目
            if (isNew)
                mItemManger.initialize(convertView, position);
            else
                mItemManger.updateConvertView(convertView, position);

            return convertView;
        }


        /**
         * Caches one row's child views and acts as that row's delete click handler, using the item
         * and position set in the last getView.
         */
        class ViewHolder implements View.OnClickListener {
            SwipeLayout swipeLayout;
            RoundImageView sharerIcon;
            TextView shareName;
            TextView shareTime;
            TextView shareReason;

            ImageView poster;
            TextView programName;
            TextView score;
            TextView desc;
            TextView playTimes;
            TextView playIcon;
            TextView programSource;
            Button deleteButton;

            ShareListObject.ShareListItem shareItem;
            int position;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.listview_sure_delete:

                        // 调用API删除分享
                        ApiClient.getInstance().deleteShare(shareItem.getId(), shareItem.getShare_id(), new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String content) {
                                Log.d(TAG, "content=" + content);
                            }
                        });

                        // The collapse plays on the row's SwipeLayout, and the item leaves the
                        // adapter only when the animation ends.
                        final CollapseAnimation collapse = new CollapseAnimation(swipeLayout, -1, 0);
                        collapse.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    collapse.finish();
                                    // Removing the item makes the list rebind its rows, so the row
                                    // that was collapsed is reused for other items.
                                    adapter.remove(shareItem);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        // A 50 ms duration makes the row vanish almost at once.
                        collapse.setDuration(50);

                        // The manager closes this position first, so it no longer records it as
                        // open once the items after it shift up.
                        mItemManger.closeItem(position);
                        swipeLayout.startAnimation(collapse);
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
