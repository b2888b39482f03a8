/*
 * Shows the user's watch history in a swipeable list. Each row can be deleted by swiping it,
 * several rows can be deleted through a checkbox edit mode, and tapping a row starts playback.
 * onResume either shows the login tip with the empty view or loads the list, and the result
 * replaces both historyItems and the adapter's rows. The title's right button toggles edit mode,
 * where selectionMap and selectedCount track checked rows by id. Successful delete replies lower a
 * history count kept in SharedPreferences and lead to a reload of the list.
 */
package com.melsadex.join.homed.mobile.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.daimajia.swipe.SwipeLayout;
import com.melsadex.join.animation.SizeAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields tie the list, the edit bar and the selection state together; editMode
 * decides both how row clicks behave and how getView draws each row.
 */
public class HistoryListFragment extends BaseToolBarFragment {
    ListView listView;
    HistoryAdapter adapter;
    SharedPreferences preferences;

    private View loginTipView;
    private View editBar;
    PageStateLayout pageStateLayout;

    public static final int[] SELECTION_FLAGS = {0, -1};
    /**
     * Last list received from the server; select-all, deselect-all and the delete button iterate
     * it, so it must be set by a load before edit mode is used.
     */
    private List<HistoryListObject.HistoryListItem> historyItems;

    /**
     * Checked state per item id; getView, item clicks and the delete button unbox these values
     * directly, so every current id needs an entry, which deselectAll supplies on entering edit
     * mode.
     */
    private Map<String, Boolean> selectionMap = new HashMap<String, Boolean>();
    /**
     * Number of true entries in selectionMap, kept in step by item clicks, selectAll and
     * deselectAll and shown on the delete button.
     */
    private int selectedCount = 0;

    private TextView selectAllText;
    private TextView deleteText;
    private View noDataView;

    /**
     * 1 means normal browsing with swipe enabled, 2 means edit mode with checkboxes; only these
     * two values are ever assigned.
     */
    private int editMode = 1;

    /**
     * Sends either one delete-all request or one request per checked id, e.g. 5 of 5 selected
     * gives one delete-all call while 2 of 5 gives two single deletes.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Equality with the list size is the only test for a full selection; the selected ids
            // are not compared one by one.
            if (selectedCount == historyItems.size()) { //delete all
                deleteAllHistory();
            } else {
                for (HistoryListObject.HistoryListItem item : historyItems) {
                    if (selectionMap.get(item.getId())) {
                        // The requests run in parallel. Each successful reply lowers the
                        // stored count by one, and the list reloads only once no delete is
                        // still pending.
                        deleteHistory(item.getId());
                    }
                }
            }
            // Edit mode closes as soon as the requests are sent, without waiting for replies; the
            // list itself refreshes later from the reply callbacks.
            exitEditMode();
        }
    };

    /**
     * Count of single-delete requests sent but not yet answered, shared by the delete button and
     * the per-row swipe delete.
     */
    private int pendingDeletes = 0;

    /**
     * Posts one delete request for a single id; the reply adjusts pendingDeletes, the stored
     * history count and possibly reloads the list.
     */
    private void deleteHistory(String id) {
        String url = AppConfig.slaveUrl + "history/delete";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("id", id);
        // Incremented before the call is made so a reply that arrives quickly cannot bring the
        // counter below the number still outstanding.
        pendingDeletes++;
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonString) {
                // Decremented on every reply, including a null body or a ret other than 0, so a
                // failed request still stops counting as pending.
                pendingDeletes--;
                if (jsonString != null) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        int ret = json.getInt("ret");
                        // Every successful reply lowers the counter; the reload runs only once
                        // no other delete is pending. A failed reply shows a toast.
                        if (ret == 0) {
                            if (pendingDeletes == 0) {
                                loadHistory();
                            }
                            // The preference key depends on login state: the user id as text for a
                            // logged-in user, or a fixed key when loginState is 0.
                            String key = null;
                            if (AppConfig.loginState > 0) {
                                key = AppConfig.userId + "";
                            } else if (AppConfig.loginState == 0) {
                                key = "unlogin_history_list_size";
                            }
                            preferences = MobileApplication.instance.getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE);
                            // Reads the stored count with a default of 0 and lowers it by one only
                            // when it is at least 1, e.g. 3 becomes 2 while 0 stays 0, so it never
                            // goes negative.
                            int size = preferences.getInt(key, 0);
                            if (size >= 1) {
                                preferences.edit().putInt(key, size - 1).commit();
                            }
                            Logger.debug("HistoryListFragment", "------------ZZ delete by id:" + key + "  " + size + "   ");
                        }
                        if (ret != 0) {
                            Toast.makeText(MobileApplication.instance, "删除失败:", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(MobileApplication.instance, "删除失败:", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Looks up the views once and attaches an adapter over an empty list; the right title button
     * stays hidden until showList finds data.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new HistoryAdapter(getActivity(), new ArrayList<HistoryListObject.HistoryListItem>());
        listView.setAdapter(adapter);

        loginTipView = rootView.findViewById(R.id.tip_login);
        editBar = rootView.findViewById(R.id.popView);
        noDataView = rootView.findViewById(R.id.view_nodata);
        pageStateLayout = (PageStateLayout) rootView.findViewById(R.id.page_state);

        selectAllText = (TextView) rootView.findViewById(R.id.allSelect);
        selectAllText.setSelected(false);
        deleteText = (TextView) rootView.findViewById(R.id.delete);

        setTitleText("观看记录");
        setRightText("编辑");
        mTitleRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_historylist;
    }

    @Override
    protected void initListener() {
        super.initListener();
        rootView.findViewById(R.id.textview_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        // The select-all label's selected state serves as the toggle flag, so one click selects
        // every row and the next clears them.
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectAllText.isSelected()) {
                    selectAll();
                } else {
                    deselectAll();
                }
            }
        });
        deleteText.setOnClickListener(deleteClickListener);

        //历史记录item点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter, which the single-row delete updates right
                // away, so it stays in step with the rows shown until the reload.
                HistoryListObject.HistoryListItem clickItem = (HistoryListObject.HistoryListItem) adapter.getItem(position);
                // In edit mode a tap flips the row's entry and adjusts the count, e.g. with 2
                // selected, tapping an unchecked row makes 3 and the button reads 删除(3).
                if (editMode == 2) { //编辑模式
                    boolean selected = selectionMap.get(clickItem.getId());
                    if (selected) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }
                    selectionMap.put(clickItem.getId(), !selected);
                    deleteText.setText("删除(" + selectedCount + ")");
                    adapter.notifyDataSetChanged();
                } else { //非编辑
                    // Outside edit mode the first open-item entry decides the action: a value
                    // other than -1 means a row is swiped open and the tap only closes it. A null
                    // or empty open-items list leaves the tap with no effect.
                    List<Integer> swipeItems = adapter.mItemManger.getOpenItems();
                    if (swipeItems != null && swipeItems.size() > 0) {
                        int firstSwipe = swipeItems.get(0);
                        if (firstSwipe != -1) { //关闭侧滑菜单
                            adapter.mItemManger.closeItem(firstSwipe);
                        } else {
                            // Rows with is_effective equal to 1 show a not-supported tip instead
                            // of launching playback.
                            if (clickItem.is_effective == 1) {
                                showTipDialog(getResources().getString(R.string.app_non_support_play));
                                return;
                            }
                            // The launcher gets the item's type and id, action parameter 15, the
                            // series id, a music item built from the row and the last play offset
                            // as the sub-type; a successful result opens the message dialog.
                            ProgramLauncher launcher = new ProgramLauncher.Builder(getContext(), clickItem.getType(), clickItem.getId())
                                    .setActionParam(15L)
                                    .setSeriesId(clickItem.series_id)
                                    .setMusicItem(new MusicPlayObject.MusicPlayItem(clickItem))
                                    .setSubType(clickItem.getOfftime())
                                    .setListener(new ProgramLauncher.Callback() {
                                        @Override
                                        public void onResult(int type, boolean success) {
                                            if (success) {
                                                showMessageDialog();
                                            }
                                        }
                                    })
                                    .build();
                            launcher.startPlayer();
                        }
                    }
                }
            }
        });
    }

    /**
     * Closes the row that the item manager reports first as open, if any, so no swiped row stays
     * open while edit mode disables swiping.
     */
    private void selectFirstItem() {
        List<Integer> swipeItems = adapter.mItemManger.getOpenItems();
        if (swipeItems != null && swipeItems.size() > 0) {
            int firstSwipe = swipeItems.get(0);
            if (firstSwipe != -1) {
                adapter.mItemManger.closeItem(firstSwipe);
            }
        }
    }

    /**
     * The right title button is enabled on every call, but the list and empty views are swapped
     * only when the list is not already visible.
     */
    private void showList() {
        mTitleRight.setClickable(true);
        mTitleRight.setVisibility(View.VISIBLE);
        if (listView.getVisibility() == View.VISIBLE) {
            return;
        }
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides and disables the edit button as well, so edit mode cannot be entered while there is
     * nothing to select.
     */
    private void showEmpty() {
        mTitleRight.setClickable(false);
        mTitleRight.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Marks every id in historyItems as checked and sets the count to the list size, e.g. 4 rows
     * give 删除(4).
     */
    public void selectAll() {
        selectAllText.setText("取消全选");
        selectAllText.setSelected(true);
        selectedCount = historyItems.size();
        for (HistoryListObject.HistoryListItem item : historyItems) {
            selectionMap.put(item.getId(), true);
        }
        deleteText.setText("删除(" + selectedCount + ")");
        adapter.notifyDataSetChanged();

    }

    /**
     * Writes false for every current id rather than clearing the map, which keeps an entry for
     * each row that getView and the click handlers unbox.
     */
    public void deselectAll() {
        selectAllText.setText("全选");
        selectAllText.setSelected(false);
        selectedCount = 0;
        for (HistoryListObject.HistoryListItem item : historyItems) {
            selectionMap.put(item.getId(), false);
        }
        deleteText.setText("删除");
        adapter.notifyDataSetChanged();
    }

    /**
     * The order matters: an open swipe row is closed, the selection is reset so every id has an
     * entry, then the bar appears and the rows redraw with checkboxes.
     */
    private void enterEditMode() {
        editMode = 2;
        mTitleRight.setText("取消");
        selectFirstItem();
        // Must run before the refresh below, because getView in edit mode reads selectionMap for
        // each visible row.
        deselectAll();
        editBar.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves selectionMap and selectedCount as they are; the next entry into edit mode resets them
     * through deselectAll.
     */
    private void exitEditMode() {
        editMode = 1;
        mTitleRight.setText("编辑");
        editBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setBackListener() {
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is closed before the activity handles back, so the state is reset if
                // the fragment stays in place.
                if (editMode == 2) {
                    exitEditMode();
                }
                getActivity().onBackPressed();
            }
        });

        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right title button switches between the two values of editMode, and its
                // label changes to match.
                if (editMode == 1) { //非编辑
                    enterEditMode();
                } else { //编辑
                    exitEditMode();
                }
            }
        });
    }

    /**
     * Fetches the history list through ApiManager with the arguments 1 and 200. On success a
     * non-empty list becomes historyItems and replaces the adapter rows; otherwise the empty view
     * is shown.
     */
    private void loadHistory() {
        String url = AppConfig.slaveUrl + "history/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("pageidx", "1");
        params.put("pagenum", "200");
        params.put("postersize", "246x138");

        ApiManager.getInstance().getHistoryList(1, 200, new ApiCallback<HistoryListObject>(HistoryListObject.class) {
            @Override
            public void onSuccess(HistoryListObject response) {
                pageStateLayout.hideLoading();
                if (response.getHistoryList() != null) {
                    // A null list keeps the previous historyItems, while an empty list replaces it
                    // and still ends in the empty view.
                    historyItems = response.getHistoryList();
                    if (historyItems != null && historyItems.size() > 0) {
                        adapter.replaceAll(historyItems);
                        showList();
                        return;
                    }
                }
                showEmpty();
            }

            @Override
            public void onError(Throwable ex, int code, String msg) {
                // A failed load hides the spinner and shows the empty view; no error message is
                // shown.
                pageStateLayout.hideLoading();
                showEmpty();
            }
        });

    }

    /**
     * Calls the same delete endpoint as a single delete with the id parameter left empty; the code
     * treats ret 0 as the whole list being gone, reloads and sets the stored count to 0.
     */
    private void deleteAllHistory() {
        String url = AppConfig.slaveUrl + "history/delete";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("id", "");
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonString) {
                if (jsonString != null) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        int ret = json.getInt("ret");
                        if (ret == 0) {
                            String key = null;
                            if (AppConfig.loginState > 0) {
                                key = AppConfig.userId + "";
                            } else if (AppConfig.loginState == 0) {
                                key = "unlogin_history_list_size";
                            }
                            loadHistory();
                            preferences = MobileApplication.instance.getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE);
                            int size = preferences.getInt(key, 0);
                            // The stored count is set to 0 outright instead of being decremented,
                            // since every entry is taken as deleted.
                            preferences.edit().putInt(key, 0).commit();
                            Logger.debug("HistoryListFragment", "------------ZZ delete all:" + key + "  " + size);
                        } else {
                            Toast.makeText(MobileApplication.instance, "删除失败:", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(MobileApplication.instance, "删除失败:", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Runs on every return to the screen, so the list reloads after login or after playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A loginState below 1 skips the request entirely and shows the login tip over an empty
        // view.
        if (AppConfig.loginState < 1) {
            loginTipView.setVisibility(View.VISIBLE);
            showEmpty();
        } else {
            loginTipView.setVisibility(View.GONE);
            pageStateLayout.showLoading();
            loadHistory();
        }
    }

    /**
     * Swipe-enabled adapter for history rows; it was built on its own ArrayList, distinct from
     * historyItems, so removing a row here leaves historyItems unchanged until the next load.
     */
    public class HistoryAdapter extends com.daimajia.swipe.adapters.ArraySwipeAdapter<HistoryListObject.HistoryListItem> {
        /**
         * The item manager that the fragment queries for open rows and closes them through;
         * getView hands each view to it to bind swipe state.
         */
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);

        public HistoryAdapter(Context context, List<HistoryListObject.HistoryListItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        /**
         * Clears the rows and adds the new list in one step, then redraws.
         */
        public void replaceAll(List<HistoryListObject.HistoryListItem> d) {
            clear();
            addAll(d);
            notifyDataSetChanged();
        }

        /**
         * Reuses each row's ViewHolder and rebinds every field that may differ. The background is
         * reset to white because an earlier edit-mode bind may have tinted the recycled view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            boolean isInit = false;
            if (convertView == null) {
                isInit = true;
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program_delete, parent, false);
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.posterView = (RatioImageView) convertView.findViewById(R.id.poster);
                holder.countText = (TextView) convertView.findViewById(R.id.count);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                holder.descText = (TextView) convertView.findViewById(R.id.desc);
                holder.checkboxView = (ImageView) convertView.findViewById(R.id.checkbox);
                holder.programSourceText = (TextView) convertView.findViewById(R.id.program_source);
                holder.playbackCornerView = (ImageView) convertView.findViewById(R.id.playback_corner);
                holder.vipText = (TextView) convertView.findViewById(R.id.vip_text);

                convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HistoryListObject.HistoryListItem item = (HistoryListObject.HistoryListItem) getItem(position);
            convertView.setBackgroundColor(getResources().getColor(R.color.white));
            //当编辑之后，恢复回来
            holder.swipeLayout.setVisibility(View.VISIBLE);

            // The holder keeps the current item and position so the swipe delete button acts on
            // the row it now shows, not the one it was created for.
            holder.item = item;
            holder.position = position;
            if (item.getPosterList() != null && !TextUtils.isEmpty(item.getPosterList().getPostUrl())) {
                ImageLoader.loadImage(holder.posterView.getContext(), item.getPosterList().getPostUrl(), holder.posterView);
            }

            // In edit mode swiping is turned off and the checkbox reflects selectionMap; a checked
            // row also gets the highlight background.
            if (editMode == 2) {
                holder.checkboxView.setVisibility(View.VISIBLE);
                holder.swipeLayout.setSwipeEnabled(false);

                if (selectionMap.get(item.getId())) {
                    holder.checkboxView.setImageResource(R.drawable.btn_checkbox_02_chected);
                    holder.checkboxView.setColorFilter(getResources().getColor(R.color.selected));
                    convertView.setBackgroundColor(getResources().getColor(R.color.lightpick));
                } else {
                    holder.checkboxView.setImageResource(R.drawable.btn_checkbox_02_unchect);
                    holder.checkboxView.setColorFilter(getResources().getColor(R.color.unselected));
                }
            } else {
                holder.checkboxView.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(true);
            }

            // A non-null idx shorter than 8 characters shows the bare name; a null idx, or one of
            // 8 or more characters, appends the episode index to the name.
            if (item.getIdx() != null && item.getIdx().length() < 8) {
                holder.nameText.setText(item.getName());
            } else {
                holder.nameText.setText(item.getName() + item.getShowEvent_idx());
            }

            // An offset equal to the duration shows the finished label; any other offset is
            // formatted as hours, minutes and seconds of the last play position.
            if (item.getOfftime() == item.getDuration())
                holder.countText.setText("已播完");
            else holder.countText.setText("上次播放至： " + DateUtil.formatHourMinuteSecond((long) item.getOfftime()));

            // ProgramDisplayHelper decides the VIP or lookback tag from the purchase flag, the
            // type and the corner flag.
            ProgramDisplayHelper.setTagVisibility(holder.vipText, item.getIs_purchased(), item.getType(), item.isAddLookbackCorner());
            // the swipe adapter's item manager binds new views and refreshes recycled ones
            if (isInit)
                mItemManger.initialize(convertView, position);
            else
                mItemManger.updateConvertView(convertView, position);

            return convertView;
        }

        /**
         * Holds the row's views and also handles the swipe menu's delete button, using the item
         * and position stored at the last bind.
         */
        class ViewHolder implements View.OnClickListener {
            SwipeLayout swipeLayout;
            TextView nameText;
            RatioImageView posterView;
            TextView countText;
            ImageView iconView;
            TextView descText;
            ImageView checkboxView;
            TextView programSourceText;//节目来源
            ImageView playbackCornerView;//回看角标
            TextView vipText; //回看角标、vip

            HistoryListObject.HistoryListItem item;
            int position;

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.listview_sure_delete:
                        // The row is animated for 50 ms with a SizeAnimation; the open swipe item
                        // is closed first, then the animation starts on the swipe layout.
                        final SizeAnimation newSizeAnimation = new SizeAnimation(swipeLayout, -1, 0);
                        newSizeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The layout is hidden before restoreSize, and getView makes it
                                // visible again when the view is rebound.
                                swipeLayout.setVisibility(View.GONE);
                                newSizeAnimation.restoreSize();
                                // The row is removed from the adapter before the server replies,
                                // so it disappears even if the delete fails. Its reply then
                                // decrements the stored count and reloads the list once no other
                                // delete is pending.
                                remove(item);

                                deleteHistory(item.getId());
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        newSizeAnimation.setDuration(50);
                        // Closes the swiped-open state at this position so the recycled view does
                        // not come back with its menu showing.
                        mItemManger.closeItem(position);
                        swipeLayout.startAnimation(newSizeAnimation);
                        break;
                    default:
                        break;
                }
            }
        }

    }

}
