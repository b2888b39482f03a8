/*
 * Shows a pull-to-refresh list of programs shared to the signed-in user, and reloads it through
 * ApiManager on every resume and every pull. initData finds the views and starts the list and
 * no-data views hidden behind an empty adapter. initListener reads ptrLayout, mTitleRight and
 * loginTextView, so it must run after those have been found. onResume either shows the login tip
 * or shows loadingView and calls loadShareList, whose callback switches between the list and
 * noDataView. A row's delete button sends a delete request, closes the row and shrinks it before
 * removing the item from the adapter.
 */
package com.melsadex.join.homed.mobile;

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

import com.daimajia.swipe.SwipeLayout;
import com.melsadex.join.animation.SizeAnimation;
import com.melsadex.join.homed.entity.ShareListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.IconHelper;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.GifView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class HomeTVFragment extends BaseToolBarFragment {
    public final String logTag=HomeTVFragment.class.getSimpleName();;
    LinearLayout loginTipView, noDataView;
    TextView loginTextView;
    PtrClassicFrameLayout ptrLayout;
    GifView loadingView;
    ListView listView;
    /**
     * The one adapter, created in initData; refreshData replaces its contents and the delete path
     * removes single items from it.
     */
    ShareListAdapter shareAdapter;

    @Override
    protected void initData(Bundle in) {
        super.initData(in);
        setTitleText("回家看");
        setRightText("给家人");

        ptrLayout = rootView.findViewById(R.id.pull_to_fresh_view);
        loadingView = rootView.findViewById(R.id.loadingview);

        listView = rootView.findViewById(R.id.listview);
        noDataView = rootView.findViewById(R.id.nodata);
        // The adapter is backed by a mutable ArrayList because refreshData and the delete path
        // clear it, add to it and remove from it.
        listView.setAdapter(shareAdapter = new ShareListAdapter(getActivity(), new ArrayList<>()));
        // Both stay hidden until the first non-null response decides which one to show.
        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

        loginTipView = rootView.findViewById(R.id.tip_login);
        loginTextView = rootView.findViewById(R.id.textview_login);
    }

    private void loadShareList() {
        ApiManager.getInstance().getShareList(1, 500, "0", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // A null content changes no view, so the loadingView shown by onResume stays
                // visible after such a reply.
                if (content != null) {
                    ShareListObject listObject=JsonUtils.fromJson(content, ShareListObject.class);
                    // A reply that is empty or not JSON (null here), or a missing or empty list,
                    // hides ptrLayout along with the list, so pull-to-refresh is not reachable
                    // until the next onResume reloads the list.
                    if(listObject!=null&&listObject.getList()!=null&&listObject.getList().size()>0){
                        // The whole list is replaced rather than appended to, so repeated pulls or
                        // resumes never duplicate rows.
                        shareAdapter.refreshData(listObject.getList());
                        ptrLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.GONE);
                    }else {
                        System.out.println("获取分享数据失败");
                        loadingView.setVisibility(View.GONE);
                        ptrLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_tv;
    }


    @Override
    protected void initListener() {
        super.initListener();
        // The toolbar's right text opens MyHomeActivity with the extra "type" set to 113.
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyHomeActivity.class);
                intent.putExtra("type", 113);
                startActivity(intent);
            }
        });
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The share list is reloaded 300 ms after the pull starts. ptrLayout.refreshComplete()
                        // runs right after the request is issued, not when the response arrives.
                        loadShareList();
                        ptrLayout.refreshComplete();
                    }
                }, 300);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The default check lets a pull start only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoggedIn()) {
            loginTipView.setVisibility(View.VISIBLE);
        } else {//如果已经登录了,在每次回到该fragment中,加载该用户账号下的分享列表
            loginTipView.setVisibility(View.GONE);
            // loadingView is hidden again only in the two branches of loadShareList's callback
            // that run on a non-null reply.
            loadingView.setVisibility(View.VISIBLE);
            loadShareList();
        }
    }

    public class ShareListAdapter extends com.daimajia.swipe.adapters.ArraySwipeAdapter<ShareListObject.ShareListItem> {
        /**
         * Tracks the swipe state of rows; getView registers or updates each row with it, and the
         * delete handler closes a row through it by position.
         */
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);
        public ShareListAdapter(Context context, List<ShareListObject.ShareListItem> objects) {
            // The resource id 0 is unused here because getView inflates list_item_share1 itself.
            super(context, 0, objects);
        }

        class ViewHolder implements View.OnClickListener {//自定义的查看holder并实现onclick接口,接着在holder点击事件里删除第position前的对象
            SwipeLayout swipeLayout;
            RoundImageView sharerIcon;// 用户头像
            TextView shareName;// 分享用户名
            TextView shareTime;
            TextView shareReason;
            ImageView poster;// 分享节目海报
            TextView programName;
            TextView desc;
            TextView score;
            ImageView playIcon;
            TextView playTimes;
            TextView programSource;

            Button deleteButton;

            /**
             * position and item are reassigned on every getView, so a recycled holder always acts
             * on the row it currently shows.
             */
            int position;
            ShareListObject.ShareListItem item;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.listview_sure_delete:
                        // The reply to the delete request is only logged; the row is removed
                        // locally whatever the server answers.
                        ApiManager.getInstance().deleteShare(item.getId(), item.getShare_id(), new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String content) {
                                Log.d(logTag, "content=" + content);
                            }
                        });
                        // The animation is built with the row's swipeLayout, MATCH_PARENT and 0,
                        // and after 50 ms its end listener removes the item.
                        final SizeAnimation sizeAnimation = new SizeAnimation(swipeLayout, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        sizeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The size is restored before removal because the view is recycled
                                // for other rows and would otherwise come back collapsed.
                                sizeAnimation.restoreSize();
                                shareAdapter.remove(item);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        sizeAnimation.setDuration(50);
                        // The row's swipe state at this position is closed before the shrink
                        // animation starts.
                        mItemManger.closeItem(position);
                        swipeLayout.startAnimation(sizeAnimation);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Must match the id that getView reads into holder.swipeLayout, so the swipe manager
            // and the holder see the same layout.
            return R.id.swipe;
        }

        /**
         * @param names update to the list
         */
        public void refreshData(List<ShareListObject.ShareListItem> names) {
            // names must not be null; loadShareList only calls this with a non-empty list.
            this.clear();
            this.addAll(names);
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Stays true for a recycled convertView and turns false once a new row is inflated; it
            // picks initialize or updateConvertView at the end.
            boolean bUpdateContentOnly = true;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_share1, parent, false);
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                holder.shareName = convertView.findViewById(R.id.share_name);
                holder.sharerIcon = convertView.findViewById(R.id.sharer_icon);
                holder.shareTime = convertView.findViewById(R.id.share_time);
                holder.shareReason = convertView.findViewById(R.id.share_reason);

                holder.poster = convertView.findViewById(R.id.poster);
                holder.programName = convertView.findViewById(R.id.name);
                // Colours and visibility that are the same for every row are set once at
                // inflation, not on each bind.
                holder.programName.setTextColor(getResources().getColor(R.color.color_9));
                holder.score = convertView.findViewById(R.id.score);
                holder.score.setVisibility(View.GONE);
                holder.desc = convertView.findViewById(R.id.desc);
                holder.playIcon = convertView.findViewById(R.id.play_icon);
                holder.playIcon.setColorFilter(getResources().getColor(R.color.color_9));
                holder.playTimes = convertView.findViewById(R.id.play_times);
                holder.deleteButton = convertView.findViewById(R.id.listview_sure_delete);
                holder.programSource= convertView.findViewById(R.id.program_source);
                convertView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                IconFont.applyToView(holder.programSource);
                convertView.setTag(holder);
                bUpdateContentOnly = false;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Swiping is turned off on every bind, for new and recycled rows alike.
            holder.swipeLayout.setSwipeEnabled(false);
            final ShareListObject.ShareListItem data = (ShareListObject.ShareListItem) getItem(position);
            holder.item = data;
            holder.position = position;
            holder.shareName.setText(data.getSharer_name());
            holder.shareTime.setText(DateUtil.formatDateTime(data.getShare_time()));
            holder.shareReason.setText(data.getReason());
            // Without a poster URL the image is cleared, so a recycled view does not keep the
            // previous row's poster.
            if (data.getPoster_list() != null && !TextUtils.isEmpty(data.getPoster_list().getPostUrl()))
                ImageLoader.loadImage(holder.poster.getContext(), data.getPoster_list().getPostUrl(), holder.poster);
            else
                holder.poster.setImageDrawable(null);

            final ViewHolder finalHolder = holder;
            // A new listener is set on each bind; it forwards to the holder, whose item and
            // position were updated just above.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.onClick(v);
                }
            });
            holder.programName.setText(data.getName());
            // For example, a showTimes of 12 is shown as "12次".
            holder.playTimes.setText(data.getShowTimes() + "次");
            // An empty description is written as "" so that a recycled row does not keep the
            // previous row's text.
            if (!TextUtils.isEmpty(data.getDesc()))
                holder.desc.setText(data.getDesc());
            else
                holder.desc.setText("");
            // The provider id of each item decides the icon drawn into programSource, which had
            // IconFont applied when the row was inflated.
            IconHelper.getInstance().setIcon(holder.programSource, data.getProvider_id());
            //新建的视图需要初始化滑动状态,复用的视图只更新
            if (!bUpdateContentOnly)
                mItemManger.initialize(convertView, position);
            else
                mItemManger.updateConvertView(convertView, position);
            return convertView;
        }
    }
}
