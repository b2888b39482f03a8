/*
 * Shows the user's downloads as a list split across two tabs: items with status 2 (finished) and
 * every other status (in progress). A Handler runs two self-rescheduling loops. Message 0 rebuilds
 * the shown list from DataRequest's download list, and repeats each second only while the
 * in-progress tab is shown in normal mode. Message 1 refreshes the storage line every ten seconds.
 * onResume starts both loops and onPause removes them. Edit mode (mode 2) shows checkboxes and a
 * delete bar, and stops the list loop so the ticks in selectionMap survive until exitEditMode
 * restarts it.
 */
package com.melsadex.join.homed.shuliyun.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageLoader;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.melsadex.join.anim.CollapseAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.util.FormatUtils;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.download.DataRequest;
import com.melsadex.join.homed.download.DownloadTaskController;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.DownloadItem;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.VideoView_Local;
import com.melsadex.join.homed.shuliyun.widget.IconLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item clicks come back to onItemClick, which toggles a tick in edit mode and otherwise closes an
 * open swipe row or plays a finished item.
 */
public class OfflineListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    TextView editButton;
    OfflineListAdapter adapter;
    ListView listView;
    /**
     * Singleton taken in onCreateView; it supplies the download list and the pause, resume and
     * delete operations used throughout.
     */
    DataRequest downloadManager;
    /**
     * Message 0 means "refresh the list" and message 1 means "refresh storage info"; both handlers
     * re-post themselves, so senders remove pending 0 messages first to keep a single list loop.
     */
    public Handler handler;
    /**
     * Stays null when external storage is not mounted at creation time, and then updateStorageInfo
     * leaves the storage text unchanged.
     */
    private File storageDir;

    /**
     * Bar holding select-all and delete; it is visible only in edit mode, where it takes the place
     * of storageText.
     */
    private View popView;
    private TextView storageText;
    private TextView allSelectText;
    private TextView deleteText;

    private View noDataView;
    private TextView downloadedTab;
    private TextView downloadingTab;
    private TextView noDataText;

    /**
     * Assigned only by refreshItems once the manager list is available, so the select, delete and
     * click code that iterates it depends on a refresh having run.
     */
    List<DownloadItem> filteredItems;
    /**
     * Keyed by item id as a string; each refresh clears it and puts false for every shown item,
     * and lookups unbox the value, so they expect every shown id to have an entry.
     */
    private Map<String, Boolean> selectionMap = new HashMap<String, Boolean>();
    
    /**
     * Kept in step with the true values in selectionMap by selectAll, deselectAll and onItemClick;
     * the delete button compares it with the list size.
     */
    private int selectedCount = 0;
    private int mode = 1; //1: normal view, 2: edit (delete) view
    /**
     * Toggles edit mode on each click of the toolbar's right button.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
       
        @Override
        public void onClick(View v) {
            if (mode == 1) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        }
    };
    
    /**
     * When every shown item is ticked, one deleteDownloads call takes the whole list; otherwise
     * each ticked item gets its own deleteDownload, e.g. 3 ticked of 5 gives 3 calls. exitEditMode
     * then sends message 0, so the list is rebuilt from the manager.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (selectedCount == filteredItems.size()) {
                deleteSelected();
            } else {
                for (DownloadItem item : filteredItems) {
                    if (selectionMap.get(item.id + "")) {
                        deleteItem(item);
                    }
                }
            }
            
            exitEditMode();
        }
    };
    
    /**
     * initViews must run before the adapter is attached because it looks up listView; neither loop
     * starts here, as onResume sends the first messages.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_offlinelist, container, false);
        downloadManager = DataRequest.getInstance();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir = Environment.getExternalStorageDirectory();
        }
        initViews(view);
        adapter = new OfflineListAdapter(getActivity(), new ArrayList<DownloadItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Only message 0 checks the tab and mode before re-posting, so the finished tab refreshes
        // once per send while the in-progress tab refreshes each second; message 1 re-posts every
        // 10000 ms until onPause removes it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                if(msg.what == 0){
                    refreshItems();
                    if(downloadingTab.isSelected() && mode == 1) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
                else if(msg.what == 1){
                    updateStorageInfo();
                    handler.sendEmptyMessageDelayed(1, 10000);
                }
                super.handleMessage(msg);
            }
        };
        return view;
    }

    /**
     * Looks up the views and wires tabs, toolbar and edit bar; the in-progress tab starts
     * selected, which matters because every list refresh branches on which tab is selected.
     */
    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.offline_listview);
        noDataView = view.findViewById(R.id.view_nodata);
        noDataText = (TextView)view.findViewById(R.id.offline_nodata);
        
        downloadedTab = (TextView) view.findViewById(R.id.downloaded_textview);
        downloadedTab.setSelected(false); //downloadingTab is the default
        downloadedTab.setTextColor(getResources().getColor(R.color.home_typelist_icon_textcolor));
        // Sending message 0 after removing pending ones re-evaluates the repeat condition, so
        // switching to this tab refreshes once and leaves the one-second loop stopped.
        downloadedTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downloadedTab.setSelected(true);
                downloadingTab.setSelected(false);
                downloadedTab.setTextColor(getResources().getColor(AppConfig.themeColor));
                downloadingTab.setTextColor(getResources().getColor(R.color.home_typelist_icon_textcolor));
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                // A tab switch changes the shown items, so edit mode is left here; exitEditMode
                // itself sends another message 0.
                if (mode == 2) {
                    exitEditMode();
                }
            }
        });
        
        downloadingTab = (TextView) view.findViewById(R.id.downloading_textview);
        downloadingTab.setSelected(true);
        downloadingTab.setTextColor(getResources().getColor(AppConfig.themeColor));
        // The in-progress tab restarts the one-second loop, since message 0 now sees this tab
        // selected in normal mode.
        downloadingTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downloadingTab.setSelected(true);
                downloadedTab.setSelected(false);
                downloadingTab.setTextColor(getResources().getColor(AppConfig.themeColor));
                downloadedTab.setTextColor(getResources().getColor(R.color.home_typelist_icon_textcolor));
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                if (mode == 2) {
                    exitEditMode();
                }
            }
        });
        
        popView = view.findViewById(R.id.popView);
        storageText = (TextView) view.findViewById(R.id.storage);
        
        TextView back = (TextView) view.findViewById(R.id.toolbar_left);
        IconFontHelper.setIconFont(back);
        allSelectText = (TextView) view.findViewById(R.id.allSelect);
        allSelectText.setSelected(false);
        deleteText = (TextView) view.findViewById(R.id.delete);
        TextView title = (TextView) view.findViewById(R.id.toolbar_center);
        title.setText("我的下载");
        editButton = (TextView) view.findViewById(R.id.toolbar_right);
        
        // Leaves edit mode first so mode is back to 1 before the activity handles back.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 2) {
                    exitEditMode();
                }
                getActivity().onBackPressed();
            }
        });
        // The selected state of the select-all text records whether everything is ticked, and
        // decides which way the click goes.
        allSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allSelectText.isSelected() == false) {
                    selectAll();
                } else {
                    deselectAll();
                }
            }
        });
        deleteText.setOnClickListener(deleteClickListener);
        editButton.setOnClickListener(editClickListener);
    }
    
    private void deleteItem(DownloadItem item) {
        downloadManager.deleteDownload(item);
    }

    /**
     * Maps status to the icon state: 1 to 0, 3 to 1, 0 to 2, and anything else, such as 2 or -1,
     * to 3. Only status 1 keeps the speed text visible. The name and poster come from the item's
     * JSON content, decoded as a video for type 2 and as an event for type 4.
     */
    private void bindItemView(final DownloadItem item, final OfflineListFragment.OfflineListAdapter.ViewHolder holder) {
        if (item.status == 1) {
            holder.statusView.setStatus(0);
        } else if (item.status == 3) {
            holder.statusView.setStatus(1);
            holder.speedText.setVisibility(View.GONE);
        } else if (item.status == 0) {
            holder.statusView.setStatus(2);
            holder.speedText.setVisibility(View.GONE);
        } else {
            holder.statusView.setStatus(3);
            holder.speedText.setVisibility(View.GONE);
        }
        
        holder.progressBar.setProgress(item.progress);

        // A new listener is set on each bind so it captures the row's current item; mode is read
        // at click time, so poster taps do nothing in edit mode.
        holder.posterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mode != 2) {
                    if (item.status == 1) {
                        System.out.println("setOnClickListener,status=STATUS_DOWNLOADING");
                        downloadManager.pauseDownload(item);
                        // Refreshes at once so the new status shows without waiting for the next
                        // tick; removing first keeps a single loop.
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);
                    } else if (item.status == 3) {
                        System.out.println("setOnClickListener,status=STATUS_PAUSED");
                        downloadManager.resumeDownload(item);
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);
                    } else if (item.status == -1) {
                        System.out.println("setOnClickListener,status=STATUS_ERROR");
                        DownloadTaskController.getInstance().retryDownload(item);
                    }
                }
            }
        });

        
        // Content is decoded on every bind; for types other than 2 and 4 the name and poster keep
        // whatever a recycled row showed last.
        if(item.type == 2){
            Gson gson = new Gson();
            VideoDetail detail = gson.fromJson(item.content, VideoDetail.class);
            holder.nameView.setText(detail.getVideo_name());
            if(detail.getPoster_list().getPostUrl() != null){
                // 显示海报
                ImageLoader imageLoader = ImageLoader.getInstance(holder.posterView.getContext());
                imageLoader.displayImage(detail.getPoster_list().getPostUrl(), holder.posterView);
            }
        }else if(item.type == 4){
            Gson gson = new Gson();
            EventDetail detail = gson.fromJson(item.content, EventDetail.class);
            // An event index shorter than 8 characters shows the name alone; with 8 or more,
            // getShowEvent_idx is appended after a space, e.g. a 10-character index gives "name "
            // plus that value.
            int index = detail.getEvent_idx().length();
            if(index < 8){
                holder.nameView.setText(detail.getEvent_name());
            }else {
                holder.nameView.setText(detail.getEvent_name() + " "+detail.getShowEvent_idx());
            }
            if(detail.getPoster_list().getPostUrl() != null){
                // 显示海报
                ImageLoader imageLoader = ImageLoader.getInstance(holder.posterView.getContext());
                imageLoader.displayImage(detail.getPoster_list().getPostUrl(), holder.posterView);
            }
        }

    }

    /**
     * The empty message depends on the selected tab, and the edit button is hidden and made
     * unclickable so edit mode cannot start on an empty list.
     */
    private void showEmptyView() {
        noDataView.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.INVISIBLE);
        if(downloadingTab.isSelected()){
            noDataText.setText(R.string.offline_nodata_downloading_message);
        }else{
            noDataText.setText(R.string.offline_nodata_downloaded__message);
        }
        listView.setVisibility(View.GONE);
        editButton.setClickable(false);
        if (isAdded()) {
            editButton.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * The edit button is shown on every call, but the rest runs only when the list was hidden, so
     * repeated refreshes while the list is showing skip the view changes.
     */
    private void showListView() {
        editButton.setVisibility(View.VISIBLE);
        if (listView.getVisibility() == View.VISIBLE) {
            return;
        }
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        editButton.setClickable(true);
        
        if (isAdded()) {
            editButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Swipe adapter whose manager the fragment also uses to find and close open rows.
     */
    public class OfflineListAdapter extends com.daimajia.swipe.adapters.ArraySwipeAdapter<DownloadItem> {
        /**
         * Tracks which swipe rows are open; getView registers each row with it, calling initialize
         * for new views and updateConvertView for recycled ones.
         */
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);
        public OfflineListAdapter(Context context, List<DownloadItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        /**
         * Swaps the whole contents for a refreshed list and rebinds every visible row.
         */
        public void replaceItems(List<DownloadItem> items) {
            clear();
            addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final boolean isNewView = convertView == null;
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_offline, parent, false);
                holder = new OfflineListAdapter.ViewHolder();
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                holder.checkBox= (TextView) convertView.findViewById(R.id.checkbox);
                IconFontHelper.setIconFont(holder.checkBox);
                holder.posterView = (ImageView) convertView.findViewById(R.id.poster);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.statusView = (IconLinearLayout) convertView.findViewById(R.id.icon_linearlayout);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                holder.sizeText = (TextView) convertView.findViewById(R.id.size);
                holder.speedText = (TextView) convertView.findViewById(R.id.speed);
                convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(holder);
                convertView.setTag(holder);
            } else {
                holder = ((OfflineListAdapter.ViewHolder) convertView.getTag());
            }

            // Reset on each bind because a recycled view may still carry the highlight of a
            // previously ticked row.
            convertView.setBackgroundColor(getResources().getColor(R.color.white));
            final DownloadItem item = (DownloadItem) getItem(position);
            holder.swipeLayout.setVisibility(View.VISIBLE);
            holder.item = item;
            holder.position = position;
            // Speed is the byte difference between this bind and the holder's last bind; with the
            // one-second refresh, 5,242,880 then 6,291,456 gives 1,048,576 shown per second.
            holder.previousBytes = holder.downloadedBytes;
            holder.downloadedBytes = item.downloadedSize;
            // Edit mode disables swiping so a row tap only toggles its tick.
            if (mode == 2) {    //show checkbox
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.swipeLayout.setSwipeEnabled(false);
                if(selectionMap.get(item.id + "")) {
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
            // Finished rows show only their total size and a poster that ignores taps; in-progress
            // rows show downloaded over total.
            if (downloadedTab.isSelected()) {       //hide view
                holder.statusView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.speedText.setVisibility(View.GONE);
                holder.sizeText.setText(FormatUtils.formatSize(item.totalSize));
                holder.posterView.setClickable(false);
            } else {    //show view
                holder.statusView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.speedText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(FormatUtils.formatSize(item.downloadedSize) + "/" + FormatUtils.formatSize(item.totalSize));
                holder.posterView.setClickable(true);
                // A negative difference, as when a recycled holder now shows a different item,
                // leaves the previous speed text in place.
                if (holder.downloadedBytes - holder.previousBytes >= 0) {
                    holder.speedText.setText(FormatUtils.formatSize(holder.downloadedBytes - holder.previousBytes) + "/s");
                }
            }

            // Must run after the tab branch, since it hides the speed text again for any status
            // other than 1, overriding the VISIBLE set above.
            bindItemView(item, holder);

            if (isNewView) {
                mItemManger.initialize(convertView, position);
            } else {
                mItemManger.updateConvertView(convertView, position);
            }
            
            return convertView;
        }

        /**
         * Also handles the confirm-delete button in the row's swipe layer; item and position are
         * rewritten on every bind, so a click acts on the row's current item.
         */
        class ViewHolder implements View.OnClickListener {
            TextView checkBox;
            ImageView posterView;
            IconLinearLayout statusView;
            TextView nameView;
            ProgressBar progressBar;
            TextView sizeText;
            TextView speedText;
            DownloadItem item;
            SwipeLayout swipeLayout;
            int position;
            /**
             * Bytes seen at this holder's latest and previous binds, used for the speed figure.
             */
            long downloadedBytes = 0;
            long previousBytes = 0;
            
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.listview_sure_delete:
                        // On end, the row is hidden and removed from the adapter before the
                        // manager delete, so it disappears at once; message 0 then rebuilds the
                        // list and tab counts.
                        final CollapseAnimation collapse = new CollapseAnimation(swipeLayout, -1, 0);
                        collapse.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ViewHolder.this.swipeLayout.setVisibility(View.GONE);
                                collapse.reset();
                                adapter.remove(ViewHolder.this.item);
                                deleteItem(ViewHolder.this.item);
                                handler.removeMessages(0);
                                handler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        collapse.setDuration(50);
                        // Closes the swipe row before the 50 ms collapse starts.
                        mItemManger.closeItem(position);
                        swipeLayout.startAnimation(collapse);
                        break;
                }
            }
        }
    }
    
    /**
     * Closes an open row, switches to mode 2 and stops the list loop, because a refresh would
     * clear selectionMap; deselectAll then clears ticks and the count, and rebinding shows the
     * checkboxes.
     */
    private void enterEditMode() {
        List<Integer> onpen_position = adapter.mItemManger.getOpenItems();        //get currently opened items
       
        // Only the first entry of the open list is examined, and -1 there counts as no open row.
        if (onpen_position != null && onpen_position.size()>0    && onpen_position.get(0) != -1 ){    //close opened items
            adapter.mItemManger.closeItem(onpen_position.get(0));
        }
        
        mode = 2;
        editButton.setText("取消");
        handler.removeMessages(0);
        
        popView.setVisibility(View.VISIBLE);
        storageText.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        
        deselectAll();
    }
    
    /**
     * Returns to mode 1 and restarts the list loop with a fresh message 0; that refresh rebuilds
     * selectionMap with every entry false.
     */
    private void exitEditMode() {
        
        List<Integer> onpen_position = adapter.mItemManger.getOpenItems();        //get currently opened items
       
        if (onpen_position != null && onpen_position.size()>0    && onpen_position.get(0) != -1 ){    //close opened items
            adapter.mItemManger.closeItem(onpen_position.get(0));
        }
        
        mode = 1;
        editButton.setText("编辑");
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        
        popView.setVisibility(View.GONE);
        storageText.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }


    /**
     * Both tab counts come from the full download list whatever tab is selected, while only the
     * selected tab's items enter filteredItems. For example, 3 finished and 2 in progress on the
     * in-progress tab gives 2 rows and the labels 已完成(3) and 正在下载(2).
     */
    private void refreshItems() {
        // Returning early leaves the list, labels and selections as they were.
        if(downloadManager == null || downloadManager.getDownloadList() == null){
            Log.d("OfflineListFragment", "DTManager is null");
            return;
        }

        filteredItems = new ArrayList<DownloadItem>();
        selectionMap.clear();
        int downloadingItems = 0;
        int downloadedItems = 0;
        for (DownloadItem item : downloadManager.getDownloadList()) {
            if (item.status == 2) {
                downloadedItems++;
                if (downloadedTab.isSelected()) {
                    filteredItems.add(item);
                    selectionMap.put(item.id + "", false);
                }
            } else {
                downloadingItems++;
                if (downloadingTab.isSelected()) {
                    filteredItems.add(item);
                    selectionMap.put(item.id + "", false);
                }
            }
        }
        
        if (downloadedItems != 0) {
            downloadedTab.setText("已完成(" + downloadedItems + ")");
        } else {
            downloadedTab.setText("已完成");
        }
        if (downloadingItems != 0) {
            downloadingTab.setText("正在下载(" + downloadingItems + ")");
        } else {
            downloadingTab.setText("正在下载");
        }
        
        // When nothing matches, the adapter is not replaced; the list view is only hidden.
        if (filteredItems.size() <= 0) {
            showEmptyView();
        } else {
            showListView();
            adapter.replaceItems(filteredItems);
        }
    }

    /**
     * Free space is block size times available blocks, e.g. 4096 × 1,000,000 = 4,096,000,000
     * bytes; occupied space is the sum of totalSize over status-2 items.
     */
    private void updateStorageInfo() {
        if(downloadManager == null || downloadManager.getDownloadList() == null){
            Log.d("OfflineListFragment", "DTManager is null");
            return;
        }

        String storageInfo = "";
        if(storageDir != null) {
            StatFs stat = new StatFs(storageDir.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            System.out.println("blockSize:" + blockSize + "  availableBlocks:" + availableBlocks);

            double availableSpace = blockSize * availableBlocks;
            long downloadedSpace = 0;
            for (DownloadItem item : downloadManager.getDownloadList()) {
                if (item.status == 2) {
                    downloadedSpace += item.totalSize;
                }
            }
            storageInfo = "占用空间" + FormatUtils.formatSize((double) downloadedSpace) + ","
                    + "可用空间" + FormatUtils.formatSize(availableSpace);
            storageText.setText(storageInfo);
        }
    }

    /**
     * Deletes every shown item in one call; only used when the tick count equals the list size.
     */
    private void deleteSelected() {
        downloadManager.deleteDownloads(filteredItems);
    }

    /**
     * Sets the count to the list size and ticks every shown id, so the delete path takes the bulk
     * branch.
     */
    public void selectAll() {
        allSelectText.setText("取消全选");
        allSelectText.setSelected(true);
        selectedCount = filteredItems.size();
        for (DownloadItem item : filteredItems) {
            selectionMap.put(item.id+"", true);
        }
        deleteText.setText("删除(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears all ticks and the count; called on entering edit mode so no ticks from an earlier
     * session remain.
     */
    public void deselectAll(){
        allSelectText.setText("全选");
        allSelectText.setSelected(false);
        selectedCount = 0;
        for (DownloadItem item : filteredItems) {
            selectionMap.put(item.id+"", false);
        }
        deleteText.setText("删除");
        adapter.notifyDataSetChanged();
    }

    /**
     * The position indexes filteredItems, which replaceItems keeps in the same order as the
     * adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadItem item = filteredItems.get(position);

        // Toggles one tick and moves the count by one, e.g. 2 ticked plus an unticked tap gives
        // 删除(3).
        if (mode == 2) {        //edit mode, select an item
            boolean isSelected = selectionMap.get(item.id+"");
            if(isSelected) {
                selectedCount--;
            } else {
                selectedCount++;
            }
            selectionMap.put(item.id+"", !isSelected);
            adapter.notifyDataSetChanged();
            deleteText.setText("删除(" + selectedCount + ")");
        } else {
            List<Integer> onpen_position = adapter.mItemManger.getOpenItems();        //get currently opened items
            
            // A tap closes an open row instead of acting; playback starts only when the first open
            // entry is -1 and the item has status 2, passing its file path, content, type and id
            // to VideoView_Local.
            if (onpen_position != null && onpen_position.size()>0   ){    
                if(onpen_position.get(0) != -1) {  //close opened items
                    adapter.mItemManger.closeItem(onpen_position.get(0));
                }
                else if (item.status == 2) { //click an finished item and play it
                    Intent intent = new Intent(getActivity(),VideoView_Local.class);
                    intent.putExtra("filePath", item.filePath);
                    intent.putExtra("content", item.content);
                    intent.putExtra("type", item.type);
                    intent.putExtra("video_id", item.id+"");
                    startActivity(intent);
                }
            }
        } 
    }

    /**
     * Removing all callbacks and messages stops both loops while the fragment is paused; a
     * dbHelper UpdateDownload update is written with the current time.
     */
    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        dbHelper.getInstance(getActivity()).update(dbHelper.UpdateType.UpdateDownload, "null", "null", TimeFormatter.getCurrentTime()+"", 0);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Both loops restart on resume, so the list and the storage figure are current as soon as
        // the fragment returns. The list refresh stays stopped in edit mode, as enterEditMode
        // does, to keep the user's ticks.
        if (mode == 1)
            handler.sendEmptyMessage(0);
        // The storage loop starts in either mode; after onPause it is restarted only from here.
        handler.sendEmptyMessage(1);
        super.onResume();
    }
}
