/*
 * Shows the user's viewing history as a swipeable list fetched from the server, and lets rows be
 * played, deleted one at a time by swipe, or deleted in batches in an edit mode. onResume calls
 * loadHistory, whose reply fills the adapter and switches between the list and the empty view;
 * each successful delete reloads the list the same way. The click handlers and the adapter's
 * getView share the fields mode, selectedMap and selectedCount, so any change to them must be
 * followed by notifyDataSetChanged to redraw the rows. Deletes also lower a per-user history count
 * kept in SharedPreferences, keyed by user id when logged in and by a fixed key otherwise.
 */
package com.melsadex.join.homed.shuliyun.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.anim.CollapseAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.ui.IconFontHelper;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.player.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.RatioImageView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观看记录页面。
 */
public class HistoryListFragment extends BaseFragment {

    /**
     * Bar asking the user to log in; onResume shows it while loginStatus is below 1.
     */
    private View tipLoginView;
    /**
     * Bottom bar holding the select-all and delete buttons, visible only in edit mode.
     */
    private View popView;
    /**
     * Shown in place of the list when the server returns no history.
     */
    private View noDataView;
    /**
     * Toolbar button that toggles edit mode; it is visible and clickable only while the list has
     * rows.
     */
    TextView rightButton;
    private TextView deleteView, allSelectView;
    ListView listView;
    PageStateLayout pageStateLayout;
    /**
     * Last list received from the server, null until a reply with a list arrives; select-all,
     * deselect-all and batch delete walk every entry of it.
     */
    private List<HistoryListObject.HistoryListItem> historyItems;
    HistoryListAdapter adapter;

    SharedPreferences preferences;
    /**
     * Edit-mode selection keyed by item id; deselectAll writes an entry for every loaded item when
     * edit mode starts, and getView and the row click read it.
     */
    private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();

    public static final int[] selectionStates = {0, -1};
    /**
     * Number of true entries in selectedMap, kept by hand rather than counted; compared with
     * historyItems.size() to choose between deleting all and deleting one by one.
     */
    private int selectedCount = 0;
    private int mode = 1;//编辑模式    1:正常;2:编辑

    /**
     * Looks up the views and wires every listener; onCreateView calls it once per created view,
     * before onResume loads any data.
     */
    private void initViews(View layout) {
        listView = (ListView) layout.findViewById(R.id.listview);
        // The adapter starts empty; loadHistory later swaps in the server list through setItems.
        adapter = new HistoryListAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(adapter);
        tipLoginView = layout.findViewById(R.id.tip_login);
        popView = layout.findViewById(R.id.popView);
        noDataView = layout.findViewById(R.id.view_nodata);
        pageStateLayout = (PageStateLayout) layout.findViewById(R.id.page_state);
        TextView btnBack = (TextView) layout.findViewById(R.id.toolbar_left);
        IconFontHelper.setIconFont(btnBack);
        allSelectView = (TextView) layout.findViewById(R.id.allSelect);
        allSelectView.setSelected(false);
        deleteView = (TextView) layout.findViewById(R.id.delete);
        ((TextView) layout.findViewById(R.id.toolbar_center)).setText("观看记录");
        ((TextView) layout.findViewById(R.id.textview_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        rightButton = (TextView) layout.findViewById(R.id.toolbar_right);
        // Hidden until showListView confirms there is something to edit.
        rightButton.setVisibility(View.INVISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode first so mode is back to normal before the activity handles
                // back.
                if (mode == 2) exitEditMode();
                getActivity().onBackPressed();
            }
        });
        allSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected flag, not selectedCount, decides whether this tap selects or
                // clears everything.
                if (!allSelectView.isSelected()) selectAll();
                else deselectAll();
            }
        });
        deleteView.setOnClickListener(deleteClickListener);
        rightButton.setOnClickListener(editToggleListener);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final HistoryListObject.HistoryListItem item = (HistoryListObject.HistoryListItem) adapter.getItem(position);
                // In edit mode a tap flips the row's selection and adjusts the count; for example
                // with two rows selected, tapping a third sets the count to 3 and the label to
                // 删除(3).
                if (mode == 2) {
                    boolean selected = selectedMap.get(item.getId());
                    if (selected) selectedCount--;
                    else selectedCount++;
                    selectedMap.put(item.getId(), !selected);
                    deleteView.setText("删除(" + selectedCount + ")");
                    adapter.notifyDataSetChanged();
                } else {
                    // In normal mode a tap either closes an open swiped row or plays the item:
                    // playback starts only when the first open entry is -1, and nothing happens
                    // when the open list is empty.
                    List<Integer> opens = adapter.mItemManger.getOpenItems();
                    if (opens != null && opens.size() > 0) {
                        int openPos = opens.get(0);
                        if (openPos != -1)
                            adapter.mItemManger.closeItem(openPos);
                        else {
                            // Builds a player launch for this item; the listener below calls
                            // refresh() when it reports the item as deleted.
                            new PlayerLauncher.Builder(getContext(), item.getType(), item.getId())
                                    .a(15L)
                                    .b(item.series_id)
                                    .a(new MusicPlayObject.MusicPlayItem(item))
                                    .a(item.getOfftime())
                                    .a(new PlayerLauncher.ActionListener() {
                                        @Override
                                        public void a(int mOffset, boolean deleted) {
                                            if (deleted) refresh();
                                        }
                                    })
                                    .j()
                                    .a();
                        }
                    }
                }
            }
        });
    }

    /**
     * Count of single-item delete requests still awaiting a reply; each call raises it and each
     * reply lowers it, so a batch reloads the list only once.
     */
    private int pendingDeletes = 0;

    /**
     * Sends one delete request for the given id; on success the stored history count drops by one
     * and stops at zero, for example 5 becomes 4 while 0 stays 0.
     */
    private void deleteHistory(String id) {
        String url = AppConfig.baseUrl + "history/delete";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("id", id);
        pendingDeletes++;
        JSONApiHelper.callJSONAPI(MobileApplication.application, JSONApiHelper.CallbackType.NoCache, url, params,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String data) {
                        // Lowered before the reply is parsed, so a failed or unparseable reply
                        // still counts as finished.
                        pendingDeletes--;
                        try {
                            if (null != data) {
                                JSONObject jsonObject = new JSONObject(data);
                                int ret = jsonObject.getInt("ret");
                                // Every successful reply lowers the stored count; the reload runs
                                // only once no other delete is pending. A failure shows a toast.
                                if (ret == 0) {
                                    if (pendingDeletes == 0)
                                        loadHistory();

                                    // Key for the stored count: the user id when logged in, a
                                    // fixed key when logged out.
                                    String suffix = null;
                                    if (AppConfig.loginStatus > 0)//已登录
                                        suffix = "" + AppConfig.userId;
                                    else if (AppConfig.loginStatus == 0)//未登录
                                        suffix = "unlogin_history_list_size";

                                    preferences = MobileApplication.application.getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE);
                                    int size = preferences.getInt(suffix, 0);
                                    if (size >= 1)//当为0的时候，不需要再存储
                                        preferences.edit().putInt(suffix, size - 1).commit();

                                    Log.d("HistoryListFragment", "------------ZZ delete by id:" + suffix + "  " + size + "   ");
                                }
                                // Any non-zero ret shows the failure toast, and the list is not
                                // reloaded in that case.
                                if (ret != 0)
                                    Toast.makeText(MobileApplication.application, "删除失败:", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks ret also shows the failure toast.
                            Toast.makeText(MobileApplication.application, "删除失败:", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Switches to the list and enables the edit button; the visibility check skips redundant
     * changes when the list is already shown.
     */
    private void showListView() {
        rightButton.setClickable(true);
        rightButton.setVisibility(View.VISIBLE);
        if (listView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the list and disables editing, since there are no rows to select.
     */
    private void showEmptyView() {
        rightButton.setClickable(false);
        rightButton.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /*******************************
     ********* 以下是编辑操作 ***********
     ********************************/
    View.OnClickListener editToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same button enters and leaves edit mode; its text switches between 编辑 and 取消 to
            // match.
            if (mode == 1) enterEditMode();
            else exitEditMode();
        }
    };

    /**
     * Closes the first open swiped row, if any, so no row stays slid open while checkboxes are
     * shown; it selects nothing.
     */
    private void selectFirstItem() {
        List<Integer> opens = adapter.mItemManger.getOpenItems();
        if (opens != null && opens.size() > 0) {
            int openPos = opens.get(0);
            if (openPos != -1)
                adapter.mItemManger.closeItem(openPos);
        }
    }

    /**
     * Order matters: mode is set first so the final notify redraws rows with checkboxes, and
     * deselectAll resets selectedMap and selectedCount from historyItems before any row reads
     * them.
     */
    private void enterEditMode() {
        mode = 2;
        rightButton.setText("取消");
        selectFirstItem();
        deselectAll();
        popView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the bottom bar and redraws rows without checkboxes; selections stay as they are until
     * deselectAll resets them on the next entry.
     */
    private void exitEditMode() {
        mode = 1;
        rightButton.setText("编辑");
        popView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selecting every row sends one delete-all request instead of one per item; for
            // example 3 of 3 selected uses deleteAll, while 2 of 3 sends two requests. With no
            // rows loaded and none selected the counts are also equal, so deleteAll is chosen.
            if (selectedCount == historyItems.size()) {
                deleteAll();
            } else {
                for (HistoryListObject.HistoryListItem item : historyItems) {
                    if (selectedMap.get(item.getId())) {
                        // The requests run in parallel. Each successful reply lowers the stored
                        // count by one, and the list reloads only once no delete is still pending.
                        deleteHistory(item.getId());
                    }
                }
            }
            // Leaves edit mode right away, without waiting for the replies.
            exitEditMode();
        }
    };

    /**
     * Requests the first page of up to 200 entries with ForceUpdate; Gson parses the reply into
     * HistoryListObject, whose list becomes historyItems and fills the adapter, while a null
     * reply, a missing list or an empty list shows the empty view.
     */
    private void loadHistory() {
        String url = AppConfig.baseUrl + "history/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("pageidx", "1");
        params.put("pagenum", "200");
        params.put("postersize", "246x138");
        JSONApiHelper.callJSONAPI(MobileApplication.application, JSONApiHelper.CallbackType.ForceUpdate, url, params,
                new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String data) {
                // Hides the loading state whatever the outcome.
                pageStateLayout.hideAll();
                if (null != data) {
                    Gson gson = new GsonBuilder().create();
                    HistoryListObject object = gson.fromJson(data, HistoryListObject.class);
                    if (object.getHistoryList() != null) {
                        historyItems = object.getHistoryList();
                        if (historyItems != null && historyItems.size() > 0) {
                            // Only a non-empty list reaches the adapter; an empty one leaves the
                            // previous rows in the adapter while the empty view covers them.
                            adapter.setItems(historyItems);
                            System.err.println("----------------showData");
                            showListView();

                        } else {
                            System.err.println("----------------showData");
                            showEmptyView();
                        }
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Deletes the whole history with one request whose id parameter is empty; on success the list
     * reloads and the stored count is set to 0.
     */
    private void deleteAll() {
        String url = AppConfig.baseUrl + "history/delete";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("id", "");
        JSONApiHelper.callJSONAPI(MobileApplication.application, JSONApiHelper.CallbackType.ForceUpdate, url, params,
                new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String data) {
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int ret = jsonObject.getInt("ret");
                        if (ret == 0) {

                            String suffix = null;
                            if (AppConfig.loginStatus > 0)//已登录
                                suffix = "" + AppConfig.userId;
                            else if (AppConfig.loginStatus == 0)//未登录
                                suffix = "unlogin_history_list_size";

                            // The reload is only requested here; its reply arrives later through
                            // loadHistory's callback.
                            loadHistory();

                            preferences = MobileApplication.application.getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE);
                            int v = preferences.getInt(suffix, 0);
                            // Written as 0 whatever the previous value, which is read only for the
                            // log line.
                            preferences.edit().putInt(suffix, 0).commit();
                            Log.d("HistoryListFragment", "------------ZZ delete all:" + suffix + "  " + v);
                        } else {
                            Toast.makeText(MobileApplication.application, "删除失败:", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(MobileApplication.application, "删除失败:", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Marks every loaded item selected and sets the count to the list size, so 4 items show 删除(4).
     */
    public void selectAll() {
        allSelectView.setText("取消全选");
        allSelectView.setSelected(true);
        selectedCount = historyItems.size();
        for (HistoryListObject.HistoryListItem item : historyItems) {
            selectedMap.put(item.getId(), true);
        }
        deleteView.setText("删除(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes false for every loaded item, which is how edit mode gives each row an entry before
     * getView reads it.
     */
    public void deselectAll() {
        allSelectView.setText("全选");
        allSelectView.setSelected(false);
        selectedCount = 0;
        for (HistoryListObject.HistoryListItem item : historyItems) {
            selectedMap.put(item.getId(), false);
        }
        deleteView.setText("删除");
        adapter.notifyDataSetChanged();
    }
    /*******************************
     ******* 以上是全选/删除功能 ********
     ********************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and wires the views; data loading waits for onResume.
        View rootView = inflater.inflate(R.layout.frag_historylist, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A loginStatus below 1 counts as not logged in and shows the login tip.
        if (AppConfig.loginStatus < 1)
            tipLoginView.setVisibility(View.VISIBLE);
        else
            tipLoginView.setVisibility(View.GONE);
        // Every resume shows the loading state and reloads the list from the server.
        pageStateLayout.showLoading();
        loadHistory();
    }

    /**
     * Array adapter with swipe-to-delete rows; it reads the fragment's mode and selectedMap
     * directly when binding.
     */
    public class HistoryListAdapter extends com.daimajia.swipe.adapters.ArraySwipeAdapter<HistoryListObject.HistoryListItem> {
        /**
         * Tracks which rows are swiped open; the fragment closes rows through it and getView
         * registers each row with it.
         */
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Tells the swipe manager which child of a row is the SwipeLayout.
            return R.id.swipe;
        }

        public HistoryListAdapter(Context context, List<HistoryListObject.HistoryListItem> objects) {
            // Resource id 0 is passed because getView inflates its own layout.
            super(context, 0, objects);
        }

        /**
         * Replaces the whole content with the given list and redraws.
         */
        public void setItems(List<HistoryListObject.HistoryListItem> items) {
            clear();
            addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Whether a new row is inflated decides between initialize and updateConvertView on
            // the swipe manager at the end.
            boolean created = convertView == null;
            ItemHolder holder;
            if (created) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program_delete, parent, false);
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.posterView = (RatioImageView) convertView.findViewById(R.id.poster);
                holder.countView = (TextView) convertView.findViewById(R.id.count);
                holder.iconView = (TextView) convertView.findViewById(R.id.icon);
                IconFontHelper.setIconFont(holder.iconView);
                holder.descView = (TextView) convertView.findViewById(R.id.desc);
                holder.checkBox = (TextView) convertView.findViewById(R.id.checkbox);
                IconFontHelper.setIconFont(holder.checkBox);
                holder.sourceView = (TextView) convertView.findViewById(R.id.program_source);
                holder.cornerView = (ImageView) convertView.findViewById(R.id.playback_corner);
                holder.vipView = convertView.findViewById(R.id.vip_text);
                // The holder itself handles the delete button, so it always acts on the item bound
                // last.
                convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(holder);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            HistoryListObject.HistoryListItem item = (HistoryListObject.HistoryListItem) getItem(position);
            // Reset to white on every bind because a recycled row may still carry the selected
            // background.
            convertView.setBackgroundColor(getResources().getColor(R.color.white));
            holder.swipeLayout.setVisibility(View.VISIBLE);
            // item and position are rebound each time so the holder's delete click targets the
            // current row.
            holder.item = item;
            holder.position = position;
            // The poster loads only when a URL is present.
            if (item.getPosterList() != null && !TextUtils.isEmpty(item.getPosterList().getPostUrl()))
                ImageLoader.with(holder.posterView.getContext()).display(item.getPosterList().getPostUrl(), holder.posterView);
            // Edit mode shows the checkbox and turns off swiping, so rows cannot slide open while
            // selecting.
            if (mode == 2) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.swipeLayout.setSwipeEnabled(false);
                if (selectedMap.get(item.getId())) {
                    holder.checkBox.setText(getResources().getString(R.string.icon_selected));
                    holder.checkBox.setTextColor(getResources().getColor(R.color.selected));
                    convertView.setBackgroundColor(getResources().getColor(R.color.lightpick));
                } else {
                    holder.checkBox.setText(getResources().getString(R.string.icon_unselected));
                    holder.checkBox.setTextColor(getResources().getColor(R.color.unselected));
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(true);
            }
            // The episode index is appended when idx is null or has 8 or more characters; an idx
            // of length 3, for example, shows the name alone.
            if (item.getIdx() == null || item.getIdx().length() >= 8)
                holder.nameView.setText(item.getName() + item.getShowEvent_idx());
            else
                holder.nameView.setText(item.getName());
            // The finished label appears only when offtime equals duration exactly; otherwise the
            // last position is formatted.
            if (item.getOfftime() == item.getDuration())
                holder.countView.setText("已播完");
            else
                holder.countView.setText("上次播放至： " +
                        TimeFormatter.format((long) item.getOfftime()));
            // An is_purchased value of 0 shows the VIP label and hides the corner mark; otherwise
            // the corner shows for type 4 or when the lookback corner flag is set.
            if (item.getIs_purchased() == 0) {
                holder.vipView.setVisibility(View.VISIBLE);
                holder.cornerView.setVisibility(View.GONE);
            } else {
                holder.vipView.setVisibility(View.GONE);
                if (item.getType() == 4 || item.isAddLookbackCorner())
                    holder.cornerView.setVisibility(View.VISIBLE);
                else
                    holder.cornerView.setVisibility(View.GONE);
            }
            // the swipe manager sets up new rows and refreshes recycled ones
            if (created) mItemManger.initialize(convertView, position);
            else mItemManger.updateConvertView(convertView, position);
            return convertView;
        }

        /**
         * Caches a row's views and serves as the click listener of its confirm-delete button.
         */
        class ItemHolder implements View.OnClickListener {//待删列表中的每一个项目
            HistoryListObject.HistoryListItem item;
            SwipeLayout swipeLayout;
            RatioImageView posterView;
            TextView nameView;
            TextView checkBox;
            TextView countView;
            TextView iconView;
            int position;
            TextView sourceView;
            TextView descView;
            ImageView cornerView;
            View vipView;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.listview_sure_delete:
                        // Collapses the row before removing it; the removal and the server request
                        // wait for the animation to end.
                        final CollapseAnimation collapse = new CollapseAnimation(swipeLayout, -1, 0);
                        collapse.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                swipeLayout.setVisibility(View.GONE);
                                collapse.finish();
                                // Removed from the adapter at once, so the row disappears before
                                // the server replies.
                                remove(item);
                                // The server delete's reply reloads the list from the server once
                                // no other delete is pending.
                                deleteHistory(item.getId());
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // A 50 ms collapse keeps the removal almost immediate.
                        collapse.setDuration(50);
                        // Clears the row's open state in the manager before the row animates away.
                        mItemManger.closeItem(position);
                        swipeLayout.startAnimation(collapse);
                        break;
                }
            }
        }
    }
}
