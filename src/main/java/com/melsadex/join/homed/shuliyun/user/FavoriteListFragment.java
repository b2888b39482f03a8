/*
 * Shows the user's favorites in a swipeable list that is fetched again on every resume. A single
 * row can be removed by swiping, and several rows can be removed in batch edit mode. onResume
 * shows a loading state and calls loadFavorites, whose callback either replaces favoriteItems and
 * rebuilds selectionMap through showFavorites or shows the empty view. favoriteItems, selectionMap
 * and selectedCount are shared by the click listeners, the adapter's getView and the delete paths.
 * editMode (1 normal, 2 editing) decides whether a row tap toggles a checkbox or opens the player.
 */
package com.melsadex.join.homed.shuliyun.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.melsadex.join.anim.CollapseAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.SourceLabelHelper;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.util.NetworkUtil;
import com.melsadex.join.homed.shuliyun.util.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.RatioImageView;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表页面
 *
 */
public class FavoriteListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView favoriteListView;
    private View loginTipView;
    private View noDataView;
    /**
     * List from the last non-empty load, null before one succeeds; onItemClick indexes it by list
     * position, so it must stay in the same order as the adapter's rows.
     */
    private List<FavoriteListObject.FavoriteListItem> favoriteItems;
    FavoriteListAdapter adapter;
    /**
     * Item id to checked flag for edit mode, rebuilt on each showFavorites; items sharing an id
     * would share one entry.
     */
    private Map<String, Boolean> selectionMap;
    private TextView selectAllButton;
    private TextView deleteButton;
    private View popupView;
    /**
     * Number of true entries in selectionMap, kept in step by selectAll, deselectAll and
     * onItemClick; the delete listener uses it to spot the last checked item.
     */
    private int selectedCount = 0;
    /**
     * 1 is normal browsing with swipe enabled, 2 is edit mode with checkboxes; no other value is
     * assigned.
     */
    private int editMode = 1;
    TextView editButton;
    PageStateLayout pageStateLayout;

    /**
     * Binds the toolbar, state views and their listeners; onCreateView calls it before the adapter
     * exists, which works because the listeners only touch the adapter when clicked.
     */
    private void initViews(View view) {
        favoriteListView = (ListView) view.findViewById(R.id.listview);
        loginTipView = view.findViewById(R.id.tip_login);
        noDataView = view.findViewById(R.id.view_nodata);
        popupView = view.findViewById(R.id.popView);
        TextView backButton = (TextView) view.findViewById(R.id.toolbar_left);
        IconFontHelper.setIconFont(backButton);
        pageStateLayout = (PageStateLayout) view.findViewById(R.id.page_state);
        selectAllButton = (TextView) view.findViewById(R.id.allSelect);
        // Starts unselected so the first tap on the select-all button selects everything.
        selectAllButton.setSelected(false);
        deleteButton = (TextView) view.findViewById(R.id.delete);
        TextView titleTextView = (TextView) view.findViewById(R.id.toolbar_center);
        titleTextView.setText("我的收藏");
        view.findViewById(R.id.textview_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        editButton = (TextView) view.findViewById(R.id.toolbar_right);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is left first so the toolbar text and the action bar are reset before
                // the back press is handled.
                if (editMode == 2) {
                    exitEditMode();
                }
                getActivity().onBackPressed();
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state, set by selectAll and deselectAll, is what decides
                // which way the toggle goes.
                if (!selectAllButton.isSelected()) {
                    selectAll();
                } else {
                    deselectAll();
                }
            }
        });

        deleteButton.setOnClickListener(deleteClickListener);
        editButton.setOnClickListener(editClickListener);
    }

    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (editMode == 1) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        }
    };

    /**
     * Sends one delete request per checked item, in list order. i counts checked items, so the one
     * where i reaches selectedCount is flagged as last; with 3 items checked, only the third call
     * passes isLast true and only its success reloads the list.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = 0;
            for (Iterator<FavoriteListObject.FavoriteListItem> iterator = favoriteItems.iterator(); iterator.hasNext(); ) {
                FavoriteListObject.FavoriteListItem item = iterator.next();
                if (selectionMap.get(item.getId()))
                    deleteFavorite(item.getId(), ++i == selectedCount);
            }
            // Edit mode closes right away without waiting for the server replies; the list
            // refreshes only when the last reply arrives.
            exitEditMode();
        }
    };

    /**
     * Asks the server to drop one favorite through ApiClient.updateFavorite(true, id, …) and reads
     * the JSON ret field from the reply. ret 0 reloads the list only when isLast is set, while a
     * non-zero ret or unparsable text shows a failure toast. A null reply does nothing.
     */
    private void deleteFavorite(final String id, final boolean isLast) {
        ApiClient.getInstance().updateFavorite(true, id, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("ret");
                        if (code == 0 && isLast) {
                            loadFavorites();
                        }
                        if (code != 0) {
                            // The reply can arrive after the fragment has left its activity, so
                            // the toast is shown only while getActivity() is non-null.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Hides the edit button and makes it unclickable, so edit mode cannot be entered when there is
     * nothing to select.
     */
    private void showEmptyState() {
        noDataView.setVisibility(View.VISIBLE);
        favoriteListView.setVisibility(View.GONE);
        editButton.setClickable(false);
        editButton.setVisibility(View.INVISIBLE);
    }

    private void showListState() {
        // Runs only when the list is not already showing, so repeat loads skip resetting the
        // views; it also hides the login tip that onResume may have shown.
        if (favoriteListView.getVisibility() != View.VISIBLE) {
            loginTipView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            favoriteListView.setVisibility(View.VISIBLE);
            editButton.setClickable(true);
            editButton.setVisibility(View.VISIBLE);
            editButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Switches to mode 2, closes any row left swiped open (swiping is disabled in this mode),
     * clears every checkbox and shows the select/delete bar.
     */
    private void enterEditMode() {
        editMode = 2;
        editButton.setText("取消");

        // The swipe manager reports open row positions; -1 as the first entry means no row is
        // open.
        List<Integer> swiped_list = adapter.mItemManger.getOpenItems();
        if (swiped_list != null && swiped_list.size() > 0) {
            Integer swiped_item_index = swiped_list.get(0);
            if(swiped_item_index != -1){ // 有左滑项，直接将其关闭
                adapter.mItemManger.closeItem(swiped_item_index);
            }
        }
        deselectAll();
        popupView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * selectionMap is left as is here; the next enterEditMode clears it through deselectAll.
     */
    private void exitEditMode() {
        editMode = 1;
        editButton.setText("编辑");
        popupView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests page 1 with up to 200 favorites, so a user with more sees only the first 200. The
     * type filter string is passed through unchanged, and ForceUpdate is the callback type chosen
     * for the cached JSON helper.
     */
    private void loadFavorites() {
        String url = AppConfig.apiBaseUrl + "favorite/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("pageidx", "1");
        params.put("pagenum", "200");
        params.put("type", "2|4|5|21");
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                // The loading indicator is cleared before any outcome, whether the result is a
                // list, an empty list or no reply.
                pageStateLayout.hideAll();
                if (result != null) {
                    // A reply with malformed JSON or an empty body (null here) is treated as an
                    // empty list.
                    FavoriteListObject favoriteListObject = JsonUtils.fromJson(result, FavoriteListObject.class);
                    // Only a parsed object with at least one item counts as data; a missing or
                    // empty list falls to the empty view.
                    if (favoriteListObject != null && favoriteListObject.getFavoriteList() != null && (favoriteListObject.getFavoriteList().size() > 0)) {
                        favoriteItems = favoriteListObject.getFavoriteList();
                        showFavorites();
                    } else {
                        showEmptyState();
                    }
                } else {
                    showEmptyState();
                }
            }
        });
    }

    /**
     * Marks every id checked and sets the count to the list size, so 5 items give a delete label
     * of "删除(5)". favoriteItems must be non-null, which holds once edit mode has been reached
     * through a shown list.
     */
    public void selectAll() {
        selectAllButton.setText("取消全选");
        selectAllButton.setSelected(true);

        for (Iterator<FavoriteListObject.FavoriteListItem> iterator = favoriteItems.iterator(); iterator.hasNext(); ) {
            FavoriteListObject.FavoriteListItem item = iterator.next();
            selectionMap.put(item.getId(), true);
        }
        selectedCount = favoriteItems.size();
        deleteButton.setText("删除(" + selectedCount + ")");
        adapter.notifyDataSetChanged();

    }

    /**
     * The button text and count are reset before the early return, so they end up cleared even
     * when the list is empty.
     */
    public void deselectAll() {
        selectAllButton.setText("全选");
        selectAllButton.setSelected(false);

        selectedCount = 0;
        if(favoriteItems == null || favoriteItems.size() <= 0)
            return;
        for (Iterator<FavoriteListObject.FavoriteListItem> iterator = favoriteItems.iterator(); iterator.hasNext(); ) {
            FavoriteListObject.FavoriteListItem item = iterator.next();
            selectionMap.put(item.getId(), false);
        }
        deleteButton.setText("删除");
        adapter.notifyDataSetChanged();
    }

    void showFavorites() {
        // A fresh map each time, so ids from an earlier load never linger in the selection.
        selectionMap = new HashMap<>();
        showListState();
        adapter.replaceItems(favoriteItems);

        // The count goes back to 0 to match the all-false map filled below.
        selectedCount = 0;
        for (Iterator<FavoriteListObject.FavoriteListItem> iterator = favoriteItems.iterator(); iterator.hasNext(); ) {
            FavoriteListObject.FavoriteListItem item = iterator.next();
            selectionMap.put(item.getId(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_favoritelist, container, false);
        initViews(v);
        // The adapter starts empty and is filled by showFavorites once the first load returns.
        adapter = new FavoriteListAdapter(getActivity(), new ArrayList<FavoriteListObject.FavoriteListItem>());
        favoriteListView.setAdapter(adapter);
        favoriteListView.setOnItemClickListener(this);

        return v;
    }

    /**
     * Eight ARGB colors for type 1 posters, picked by row position modulo 8; position 10 uses
     * index 2.
     */
    public static int[] posterColors = new int[]{
            -1141205, -7554740, -3309905, -11421721,
            -3239956, -11748941, -1072207, -2051762,//8
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("onItemClick:currentModel=" + editMode);
        // In edit mode a tap toggles the item's flag and moves the count by one, so it always
        // matches the number of true entries.
        if (editMode == 2) {
            FavoriteListObject.FavoriteListItem item = favoriteItems.get(position);
            boolean isChecked = selectionMap.get(item.getId());
            if (isChecked) {
                selectedCount--;
            } else {
                selectedCount++;
            }
            selectionMap.put(item.getId(), !isChecked);
            adapter.notifyDataSetChanged();
            deleteButton.setText("删除(" + selectedCount + ")");
        } else {
            // In normal mode the player is started only when the manager reports a non-empty open
            // list whose first entry is -1; if a row is open, the tap just closes it.
            List<Integer> swipeItemIndexList = adapter.mItemManger.getOpenItems();
            if (swipeItemIndexList != null && swipeItemIndexList.size() > 0) {
                Integer swipeItemIndex = swipeItemIndexList.get(0);
                if (swipeItemIndex != -1) { // 有左滑项，直接将其关闭
                    adapter.mItemManger.closeItem(swipeItemIndex);
                } else {
                    FavoriteListObject.FavoriteListItem item = favoriteItems.get(position);

                    // Uses the id of the first label's top label, or "" when there is no label or
                    // it has no top label.
                    String toplabelId = item.getLabel_list() != null && item.getLabel_list().size() > 0 &&
                            item.getLabel_list().get(0).getToplabel() != null ? item.getLabel_list().get(0).getToplabel().getId() : "";

                    // The item type, id, series id and a music item built from the favorite are
                    // passed to the launcher; 16L is passed as the from-type unchanged.
                    new PlayerLauncher.Builder(getContext(), item.getType(), item.getId())
                            .setFromType(16L)
                            .setTopLabelId(toplabelId)
                            .setSeriesId(item.series_id)
                            .setMusicPlayItem(new MusicPlayObject.MusicPlayItem(item))
                            .setActionListener(new PlayerLauncher.ActionListener() {
                                @Override
                                public void onResult(int type, boolean isError) {
                                    // Only failures are acted on, with an error dialog; a
                                    // successful launch needs nothing here.
                                    if (isError) showErrorDialog();
                                }
                            })
                            .build().launch();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When loginStatus is 0 or above, stores the first favorite's id (or the string "null" for
        // an empty or unloaded list) with the current time under the user id.
        if (AppConfig.loginStatus >= 0) {
            if (favoriteItems == null || favoriteItems.size() == 0) {
                dbHelper.getInstance(getActivity()).update(dbHelper.UpdateType.UpdateFavorite, AppConfig.userId + "", "null", TimeFormatter.getCurrentTime() + "", 0);
            } else {
                dbHelper.getInstance(getActivity()).update(dbHelper.UpdateType.UpdateFavorite, AppConfig.userId + "", favoriteItems.get(0).getId(), TimeFormatter.getCurrentTime() + "", 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tip shows when loginStatus is below 1, yet loading still runs; a non-empty result
        // hides the tip again through showListState.
        if (AppConfig.loginStatus < 1) {
            loginTipView.setVisibility(View.VISIBLE);
        } else {
            loginTipView.setVisibility(View.GONE);
        }

        // Loading runs on every resume, so coming back from the login page or the player shows the
        // current server list.
        pageStateLayout.showLoading();
        loadFavorites();
    }

    /**
     * Swipe-enabled adapter that holds its own copy of the rows, filled by replaceItems, and draws
     * each row according to editMode and selectionMap from the fragment.
     */
    public class FavoriteListAdapter extends ArraySwipeAdapter<FavoriteListObject.FavoriteListItem> {
        /**
         * Tracks which rows are swiped open; getView registers rows with it, and the fragment
         * reads and closes its open items.
         */
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);
        public FavoriteListAdapter(Context context, List<FavoriteListObject.FavoriteListItem> items) {
            super(context, 0, items);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        /**
         * Clears and re-adds the rows so the adapter mirrors the given list, then redraws.
         */
        public void replaceItems(List<FavoriteListObject.FavoriteListItem> favoriteListItems) {
            clear();
            addAll(favoriteListItems);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemViewHolder holder;
            // Marks a newly inflated row so the swipe manager initializes it rather than updating
            // an existing binding.
            boolean isFirstTemp = false;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program_delete, parent, false);
                holder = new ItemViewHolder();
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                holder.checkbox = (TextView) convertView.findViewById(R.id.checkbox);
                IconFontHelper.setIconFont(holder.checkbox);
                holder.poster = (RatioImageView) convertView.findViewById(R.id.poster);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.score = (TextView) convertView.findViewById(R.id.score);
                holder.icon = (TextView) convertView.findViewById(R.id.icon);
                IconFontHelper.setIconFont(holder.icon);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.programSource = (TextView) convertView.findViewById(R.id.program_source);
                IconFontHelper.setIconFont(holder.programSource);
                holder.subjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);
                holder.playbackCorner = (ImageView) convertView.findViewById(R.id.playback_corner);
                holder.vipText = convertView.findViewById(R.id.vip_text);
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
                // The delete button behind a swiped row sends its click to the holder, which reads
                // the item and position refreshed on every bind.
                convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(holder);
                convertView.setTag(holder);
                isFirstTemp = true;
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Reset on every bind because checked rows in edit mode are tinted; without it a
            // recycled row would keep the tint.
            convertView.setBackgroundColor(getResources().getColor(R.color.white));
            FavoriteListObject.FavoriteListItem item = (FavoriteListObject.FavoriteListItem) getItem(position);

            holder.item = item;
            holder.position = position;
            // Made visible again because a swipe delete hides the layout, and the view may be
            // recycled for another row.
            holder.swipeLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getTimes()))
                holder.count.setText(NetworkUtil.formatCount(item.getTimes()) + "次");
            else
                holder.count.setText("1006次");
            // Edit mode shows the checkbox and turns swiping off; normal mode hides the checkbox
            // and turns swiping back on.
            if (editMode == 2) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.swipeLayout.setSwipeEnabled(false);
                if (selectionMap.get(item.getId())) {
                    holder.checkbox.setText(getResources().getString(R.string.icon_selected));
                    holder.checkbox.setTextColor(getResources().getColor(R.color.selected));
                    convertView.setBackgroundColor(getResources().getColor(R.color.lightpick));
                } else {
                    holder.checkbox.setText(getResources().getString(R.string.icon_unselected));
                    holder.checkbox.setTextColor(getResources().getColor(R.color.unselected));
                }
            } else {
                holder.checkbox.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(true);
            }

            holder.name.setText(item.getName());
            // The score is stored in tenths, so 85 shows as "8.5分".
            holder.score.setText(1.0 * item.getScore() / 10 + "分");
            SourceLabelHelper.getInstance().setSourceLabel(holder.programSource, item.getSource());

            if (!TextUtils.isEmpty(item.getDesc())) {
                holder.desc.setText(item.getDesc());
            }

            // Type 1 items get a palette color behind a centered poster and no source label; other
            // types get the item background, a cropped poster and the source label.
            if (item.getType() == 1) {
                holder.poster.setBackgroundColor(posterColors[position % posterColors.length]);
                holder.poster.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (item.getPosterList() != null && !TextUtils.isEmpty(item.getPosterList().getPostUrl())) {
                    ImageLoader.getInstance(holder.poster.getContext())
                            .displayImage(item.getPosterList().getPostUrl(), holder.poster);

                }
                holder.programSource.setVisibility(View.GONE);
            } else {
                holder.poster.setBackgroundResource(R.drawable.bg_item);
                holder.poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (item.getPosterList() != null && !TextUtils.isEmpty(item.getPosterList().getPostUrl())) {
                    ImageLoader.getInstance(holder.poster.getContext())
                            .displayImage(item.getPosterList().getPostUrl(), holder.poster);

                }
                holder.programSource.setVisibility(View.VISIBLE);
            }
            // Only type 21 shows the subject flag.
            if (item.getType() == 21) {
                holder.subjectFlag.setVisibility(View.VISIBLE);
            } else {
                holder.subjectFlag.setVisibility(View.GONE);
            }

            // When is_purchased is 0, the paid label replaces the playback corner; otherwise the
            // corner shows for type 4 or for items flagged to add it.
            if (item.getIs_purchased() == 0) { // 显示付费标志
                holder.vipText.setVisibility(View.VISIBLE);
                holder.playbackCorner.setVisibility(View.GONE);
            } else {
                holder.vipText.setVisibility(View.GONE);
                if (item.getType() == 4 || item.isAddLookbackCorner()) { // 显示 直播回看标志
                    holder.playbackCorner.setVisibility(View.VISIBLE);
                } else {
                    holder.playbackCorner.setVisibility(View.GONE);
                }
            }

            // 新建的条目交给滑动管理器初始化，复用的条目则更新其绑定
            if (isFirstTemp) {
                mItemManger.initialize(convertView, position);
            } else {
                mItemManger.updateConvertView(convertView, position);
            }

            return convertView;
        }

        /**
         * Holds the row's views plus the item and position bound last, and handles the
         * swipe-revealed delete button for that row.
         */
        class ItemViewHolder implements View.OnClickListener {
            FavoriteListObject.FavoriteListItem item;
            int position;
            SwipeLayout swipeLayout;
            TextView checkbox;
            RatioImageView poster;
            TextView name;
            TextView desc;
            TextView score;
            TextView icon;
            TextView count;
            TextView programSource;
            ImageView subjectFlag;
            ImageView playbackCorner;
            View vipText;

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.listview_sure_delete:
                        // Collapses the swiped row over 50 ms; removal waits for the animation to
                        // end.
                        final CollapseAnimation collapse = new CollapseAnimation(swipeLayout, -1, 0);
                        collapse.setAnimationListener(
                                new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The row stays hidden after collapsing until the adapter
                                        // redraws without it, and reset() lets the animation
                                        // object be discarded cleanly.
                                        swipeLayout.setVisibility(View.GONE);
                                        collapse.reset();
                                        // The row is dropped from the adapter right away; the
                                        // server delete and reload follow afterward. favoriteItems
                                        // is updated in step with the adapter.
                                        adapter.remove(item);
                                        favoriteItems.remove(item);
                                        // isLast is true, so a successful reply reloads the list
                                        // from the server.
                                        deleteFavorite(item.getId(), true);
                                    }
                                }
                        );
                        collapse.setDuration(50);
                        // The row is closed in the swipe manager first, so the manager does not
                        // still report it as open once it is gone.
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
