/*
 * Shows the signed-in user's favorites in a list of swipeable rows, lets them play an entry,
 * delete one by swiping it open, or check several in edit mode and delete them together. onResume
 * shows either the login tip or a loading state and then calls loadFavorites, whose success path
 * stores favoriteList and calls showFavorites to refill the adapter and reset checkedStates. That
 * map from item id to checked flag is shared by the adapter's getView, selectAll, deselectAll,
 * onItemClick and the delete button. The mode field decides whether a row tap toggles a check or
 * launches playback, and every delete goes through deleteFavorites, which reloads the list after
 * the server reports success.
 */
package com.melsadex.join.homed.mobile.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.daimajia.swipe.SwipeLayout;
import com.melsadex.join.animation.SizeAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.IconHelper;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as rootView, mTitleRight and mTitleBackLayout come from BaseToolBarFragment; this
 * class fills in its setup overrides and receives row taps through onItemClick.
 */
public class FavoriteListFragment extends BaseToolBarFragment implements AdapterView.OnItemClickListener {
    PageStateLayout pageStateLayout;
    ListView listView;
    FavoriteListAdapter adapter;
    private List<FavoriteListObject.FavoriteListItem> favoriteList;
    private View tipLoginView;
    private View noDataView;
    private View popView;

    private TextView selectAllView;
    private TextView deleteView;

    /**
     * Keyed by item id; showFavorites rebuilds it so each loaded id starts at false, and it stays
     * null until a load returns at least one item.
     */
    private Map<String,Boolean> checkedStates;
    /**
     * Not recounted from checkedStates; each toggle, selectAll and deselectAll adjust it directly,
     * and it only feeds the delete button's label.
     */
    private int selectedCount = 0;
    // 1: normal browsing, 2: edit mode with multi-select
    private int mode = 1;

    /**
     * Background for type 1 posters, picked by row position modulo 8, so position 10 uses index 2
     * and every eighth row repeats a color.
     */
    public static int[] posterColors = { 0xffee962b, 0xff8cb94c, 0xffcd7eaf, 0xff51b7e7,
        0xffce8fec, 0xff4cb9b3, 0xffefa3b1, 0xffe0b14e };

    /**
     * Collects the checked ids into a pipe-terminated string, so checked ids a and c give "a|c|";
     * an empty string means nothing was checked and no request is sent, but edit mode is left
     * either way.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String deleteIds = "";
            for (FavoriteListObject.FavoriteListItem item:favoriteList) {
               if (checkedStates.get(item.getId())) {
                   deleteIds += item.getId()+"|";
               }
            }

            Logger.log("FavoriteListFragment","deleteIds:"+deleteIds);
            if (!TextUtils.isEmpty(deleteIds)) {
                deleteFavorites(deleteIds,true);
            }
            exitEditMode();
        }
    };

    /**
     * ids is one id or a pipe-joined list, passed with the leading true to setFavorite. A null
     * response is ignored; a non-zero ret or unparsable JSON shows a failure toast, and the
     * getActivity check keeps the toast from running once the fragment is detached.
     */
    private void deleteFavorites(String ids,final boolean needReload) {
        ApiManager.getInstance().setFavorite(true,ids, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String data) {
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int ret = jsonObject.getInt("ret");
                        // Reloading through loadFavorites replaces favoriteList and clears every
                        // check, so the list reflects the server rather than the local removals.
                        if (ret == 0 && needReload) {
                            loadFavorites();
                        }
                        if (ret != 0) {
                            if (getActivity() != null)
                                Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Besides swapping the list for the empty view, this hides and disables the right title action
     * so edit mode cannot be entered with nothing to select.
     */
    private void showNoData(){
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        mTitleRight.setClickable(false);
        mTitleRight.setVisibility(View.INVISIBLE);
    }

    private void showList(){
        // Returns early when the list is already shown, so repeated loads do not redo the view and
        // title changes.
        if(listView.getVisibility() == View.VISIBLE)return;
        tipLoginView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        mTitleRight.setClickable(true);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
    }

    /**
     * If a row is open, as reported by the item manager's getOpenItems(), close it first; a value
     * of -1 means no row is open. Then clear any earlier selection before the checkboxes are shown.
     */
    private void enterEditMode(){
        mode = 2;
        mTitleRight.setText("取消");
        List<Integer> data = adapter.mItemManger.getOpenItems();
        if(data != null && data.size() > 0 && data.get(0) != -1)
            adapter.mItemManger.closeItem(data.get(0));
        deselectAll();
        popView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks are left as they are here; enterEditMode clears them through deselectAll on the next
     * entry.
     */
    private void exitEditMode(){
        mode = 1;
        mTitleRight.setText("编辑");
        popView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for page 1 with up to 200 items and the given type filter string. Both callbacks hide
     * the loading state that onResume showed; a null or empty result and an error both fall back
     * to the no-data view without changing favoriteList.
     */
    private void  loadFavorites(){
        ApiManager.getInstance().getFavoriteList(1, 200, "2|4|5|21", new ApiCallback<FavoriteListObject>(FavoriteListObject.class) {
            @Override
            public void onSuccess(FavoriteListObject result) {
                pageStateLayout.hideLoading();
                if(result.getFavoriteList() == null || result.getFavoriteList().size() <= 0)
                    showNoData();
                else {
                    favoriteList = result.getFavoriteList();
                    showFavorites();
                }
            }

            @Override
            public void onError(Throwable e, int errorCode, String errorMessage) {
                pageStateLayout.hideLoading();
                showNoData();
            }
        });
    }

    /**
     * A fresh map each load drops ids from earlier loads; the count resets to zero to match the
     * all-false entries.
     */
    private void showFavorites() {
        checkedStates = new HashMap<>();
        showList();
        adapter.setData(favoriteList);
        selectedCount = 0;
        for (FavoriteListObject.FavoriteListItem item:favoriteList) {
            checkedStates.put(item.getId(),false);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        listView = (ListView)rootView.findViewById(R.id.listview);
        tipLoginView = rootView.findViewById(R.id.tip_login);
        noDataView = rootView.findViewById(R.id.view_nodata);
        popView = rootView.findViewById(R.id.popView);
        pageStateLayout = (PageStateLayout) rootView.findViewById(R.id.page_state);
        selectAllView = (TextView) rootView.findViewById(R.id.allSelect);
        selectAllView.setSelected(false);
        deleteView = (TextView) rootView.findViewById(R.id.delete);

        setTitleText("我的收藏");
        setRightText("编辑");

        adapter = new FavoriteListAdapter(getActivity(), new ArrayList<FavoriteListObject.FavoriteListItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_favoritelist;
    }

    @Override
    protected void initListener() {
        super.initListener();
        rootView.findViewById(R.id.textview_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
            }
        });

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectAllView.isSelected()) {
                    selectAll();
                } else {
                    deselectAll();
                }
            }
        });
        deleteView.setOnClickListener(deleteClickListener);
    }

    /**
     * The count becomes the list size, so five favorites give the label 删除(5).
     */
    public void selectAll(){
        selectAllView.setText("取消全选");
        selectAllView.setSelected(true);
        for (FavoriteListObject.FavoriteListItem item:favoriteList) {
            checkedStates.put(item.getId(),true);
        }
        selectedCount = favoriteList.size();
        deleteView.setText("删除(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * The count and toggle text reset before the early return, so with no favorites checkedStates
     * is never touched and may still be null.
     */
    public  void deselectAll(){
        selectAllView.setText("全选");
        selectAllView.setSelected(false);
        selectedCount = 0;
        if (favoriteList == null || favoriteList.size() <= 0 ) return;
        for (FavoriteListObject.FavoriteListItem item:favoriteList) {
            checkedStates.put(item.getId(),false);
        }
        deleteView.setText("删除");
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setBackListener() {
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode == 2) {
                    exitEditMode();
                }
                getActivity().onBackPressed();
            }
        });

        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.log("onItemClick:currentModel="+mode);
        // Edit mode only flips the row's check and adjusts the count, e.g. count 2 and a tap on an
        // unchecked row give 3 and the label 删除(3).
        if (mode == 2) {
            FavoriteListObject.FavoriteListItem item = favoriteList.get(position);
            boolean currentSelected = checkedStates.get(item.getId());
            if (currentSelected) {
               selectedCount--;
            } else {
                selectedCount++;
            }
            checkedStates.put(item.getId(),!currentSelected);
            adapter.notifyDataSetChanged();
            deleteView.setText("删除(" + selectedCount + ")");
        } else {
            // A tap while any row is swiped open only closes that row; playback starts only when
            // the manager reports -1 as its first open item, and nothing happens when it reports
            // none.
            List<Integer> data = adapter.mItemManger.getOpenItems();
            if(data != null && data.size() > 0) {
                int dataPosition = data.get(0);
                if( dataPosition != -1) {
                    adapter.mItemManger.closeItem(dataPosition);
                } else {
                    FavoriteListObject.FavoriteListItem item = favoriteList.get(position);
                    // An is_effective value of 1 shows the not-supported message instead of
                    // launching.
                    if (item.is_effective == 1) {
                        showTipDialog(getResources().getString(R.string.app_non_support_play));
                        return;
                    }

                    // The label passed to the launcher is the first label's top label id, or an
                    // empty string when either is missing.
                    String featureLabelId = "";
                    if (item.getLabel_list() != null && item.getLabel_list().size() > 0
                            && item.getLabel_list().get(0).getToplabel() != null) {
                        featureLabelId = item.getLabel_list().get(0).getToplabel().getId();
                    }
                    // Starts playback from the item's type and id with action param 16, its series
                    // id and a music item built from it; the callback shows a message dialog only
                    // when the launcher asks for a tip.
                    ProgramLauncher.createBuilder(getContext(),item.getType(),item.getId())
                            .setActionParam(16L)
                            .setLabelParam(featureLabelId)
                            .setSeriesId(item.series_id)
                            .setMusicItem(new MusicPlayObject.MusicPlayItem(item))
                            .setListener(new ProgramLauncher.Callback(){
                                @Override
                                public void onResult(int resultCode, boolean needMessageTip) {
                                    if (needMessageTip) {
                                        showMessageDialog();
                                    }
                                 }
                            }).build().startPlayer();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.loginState < 0)return;
        if (favoriteList == null || favoriteList.size() == 0) {
            dbHelper.getInstance(getActivity()).saveUpdate(dbHelper.UpdateType.UpdateFavorite, AppConfig.userId + "", "null", DateUtil.getCurrentSeconds() + "", 0);
        } else {
            dbHelper.getInstance(getActivity()).saveUpdate(dbHelper.UpdateType.UpdateFavorite, AppConfig.userId + "", favoriteList.get(0).getId(), DateUtil.getCurrentSeconds() + "", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoggedIn()) {
            tipLoginView.setVisibility(View.VISIBLE);
            showNoData();
        } else {
            tipLoginView.setVisibility(View.GONE);
            pageStateLayout.showLoading();
            loadFavorites();
        }
    }

    /**
     * mItemManger is this adapter's own swipe manager, which the fragment also queries to find and
     * close open rows.
     */
    public class FavoriteListAdapter extends com.daimajia.swipe.adapters.ArraySwipeAdapter<FavoriteListObject.FavoriteListItem> {
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);

        public FavoriteListAdapter(Context context, List<FavoriteListObject.FavoriteListItem> objects) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context,0,objects);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        /**
         * Replaces the whole contents in one step and redraws.
         */
        public void setData(List<FavoriteListObject.FavoriteListItem> objects){
            clear();
            addAll(objects);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            boolean newView = false;
            if (convertView == null) {
                newView = true;
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program_delete, parent, false);
                holder = new ViewHolder();
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                holder.checkboxView = (ImageView) convertView.findViewById(R.id.checkbox);
                holder.posterView = (RatioImageView) convertView.findViewById(R.id.poster);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.descView = (TextView) convertView.findViewById(R.id.desc);
                holder.scoreView = (TextView) convertView.findViewById(R.id.score);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                holder.countView = (TextView) convertView.findViewById(R.id.count);
                holder.programSourceView = (TextView) convertView.findViewById(R.id.program_source);
                holder.subjectFlagView = (ImageView) convertView.findViewById(R.id.subject_flag);
                holder.playbackCornerView = (ImageView) convertView.findViewById(R.id.playback_corner);
                holder.vipTextView = (TextView) convertView.findViewById(R.id.vip_text);
                convertView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
                // The delete button's listener is set only once, when the row is inflated; because
                // item and position on the holder are rewritten on each bind, a tap acts on the
                // row currently shown.
                convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset to white on every bind because checked rows get a tinted background that a
            // recycled view would otherwise keep.
            convertView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
            FavoriteListObject.FavoriteListItem item = (FavoriteListObject.FavoriteListItem) getItem(position);
            holder.item = item;
            holder.position = position;
            holder.swipeLayout.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            // An empty play count string shows as 0次 rather than going through the formatter.
            if(!TextUtils.isEmpty(item.getTimes())){
                holder.countView.setText(ProgramDisplayHelper.formatPlayCountText(item.getTimes()));
            } else {
                holder.countView.setText("0次");
            }

            // Swiping is turned off in edit mode so a tap only checks the row; checked rows get
            // the checked icon, selected tint and row background.
            if (mode == 2 ) {
                holder.checkboxView.setVisibility(View.VISIBLE);
                holder.swipeLayout.setSwipeEnabled(false);
                if (checkedStates.get(item.getId())) {
                    holder.checkboxView.setImageResource(R.drawable.btn_checkbox_02_chected);
                    holder.checkboxView.setColorFilter(ContextCompat.getColor(getContext(),R.color.selected));
                    convertView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.lightpick));
                } else{
                    holder.checkboxView.setImageResource(R.drawable.btn_checkbox_02_unchect);
                    holder.checkboxView.setColorFilter(ContextCompat.getColor(getContext(),R.color.unselected));
                }
            } else {
                holder.checkboxView.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(true);
            }
            holder.nameView.setText(item.getName());
            // Scores are kept in tenths, so a score of 85 shows as 8.5分.
            holder.scoreView.setText((1.0*item.getScore()/10) + "分");
            IconHelper.getInstance().setIcon(holder.programSourceView,item.getSource());
            if(!TextUtils.isEmpty(item.getDesc()))
                holder.descView.setText(item.getDesc());
            // Type 1 items get a rotating solid color with a centered poster; other types use the
            // item background and a cropped poster, and a poster loads only when its URL is
            // non-empty.
            if(item.getType() == 1){
                holder.posterView.setBackgroundColor(posterColors[position%posterColors.length]);
                holder.posterView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if(item.getPosterList() != null && !TextUtils.isEmpty(item.getPosterList().getPostUrl())){
                    ImageLoader.loadImage(holder.posterView.getContext(),item.getPosterList().getPostUrl(),holder.posterView);
                }
                holder.programSourceView.setVisibility(View.GONE);
            } else {
                holder.posterView.setBackgroundResource(R.drawable.bg_item);
                holder.posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(item.getPosterList() != null && !TextUtils.isEmpty(item.getPosterList().getPostUrl())){
                    ImageLoader.loadImage(holder.posterView.getContext(), item.getPosterList().getPostUrl(), holder.posterView);
                }
                holder.programSourceView.setVisibility(View.VISIBLE);
            }

            // Tag visibility depends on the purchase flag, the type and whether a lookback corner
            // is wanted.
            ProgramDisplayHelper.setTagVisibility(holder.vipTextView, item.getIs_purchased(), item.getType(),item.isAddLookbackCorner());
            holder.programSourceView.setVisibility(View.GONE);
            // let the swipe item manager bind or refresh the row's swipe state
            if (newView) {
                mItemManger.initialize(convertView,position);
            } else {
                mItemManger.updateConvertView(convertView,position);
            }

            return convertView;
        }

        /**
         * Each holder is also the click listener of its row's delete button, so it can reach the
         * bound item and position.
         */
        class ViewHolder implements View.OnClickListener{
            RatioImageView posterView;
            ImageView checkboxView;
            TextView nameView;
            TextView descView;
            TextView scoreView;
            TextView countView;
            TextView programSourceView;
            ImageView iconView;
            SwipeLayout swipeLayout;
            ImageView subjectFlagView;
            ImageView playbackCornerView;
            TextView vipTextView;
            FavoriteListObject.FavoriteListItem item;
            int position;

            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.listview_sure_delete:
                        // The row is shrunk to zero size first. Only when the animation ends is
                        // the item removed locally (adapter and favoriteList together, so taps
                        // keep matching rows) and the delete request sent. restoreSize then
                        // returns the size so the recycled view is not left collapsed.
                        final SizeAnimation sizeAnimation = new SizeAnimation(swipeLayout, -1, 0);
                        sizeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                swipeLayout.setVisibility(View.GONE);
                                sizeAnimation.restoreSize();
                                adapter.remove(item);
                                favoriteList.remove(item);
                                deleteFavorites(item.getId(),true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // The row collapses in 50 ms; closeItem runs first so the swipe panel
                        // closes as the row shrinks.
                        sizeAnimation.setDuration(50);
                        mItemManger.closeItem(position);
                        swipeLayout.startAnimation(sizeAnimation);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
