/*
 * Lists the download records held by DownloadRecordManager in two tabs: unfinished tasks (any
 * status other than 2) and finished ones (status 2). From the list the user can pause, resume,
 * play or delete them. A Handler drives two self-repeating loops. Message 0 rebuilds the list
 * through refreshList and re-queues itself every second while the downloading tab is shown in mode
 * 1. Message 1 refreshes the storage line every ten seconds. Edit mode adds checkboxes backed by
 * selectedMap and selectedCount, which the delete button reads; swipe-to-delete rows are handled
 * by DownloadAdapter and its ViewHolder.
 */
package com.melsadex.join.homed.mobile.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.melsadex.join.animation.SizeAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.DownloadTask;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.VideoView_Local;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.IconLinearLayout;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.network.FileSizeFormat;
import com.melsadex.join.homed.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineListFragment extends BaseToolBarFragment implements AdapterView.OnItemClickListener {
    /**
     * Shared manager from DownloadRecordManager.getInstance(), assigned in initView; refreshList
     * and updateStorageInfo return early while it or its task list is null.
     */
    DownloadRecordManager downloadManager;
    ListView listView;
    /**
     * Deletes the checked tasks, then leaves edit mode. When every listed task is checked, it
     * hands the whole tasks list to deleteTasks in one call; otherwise it walks tasks and deletes
     * each one whose selectedMap entry is true. The map lookup unboxes a Boolean, so each listed
     * id needs an entry, which refreshList and the select methods put in.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (selectedCount == tasks.size()) {
                deleteSelected();
            } else {
                for (DownloadTask task : tasks) {
                    if (selectedMap.get("" + task.id))
                        removeTask(task);
                }
            }
            // exitEditMode also re-queues message 0, which rebuilds the visible list from the
            // manager's current tasks.
            exitEditMode();
        }
    };
    /**
     * Message 0 is the list-refresh loop and message 1 the storage-info loop. Callers wanting an
     * immediate refresh remove pending 0 messages before sending one. Each handled 0 may queue the
     * next, so this keeps a single chain rather than stacking several.
     */
    public Handler handler;
    DownloadAdapter adapter;
    /**
     * Tasks shown in the current tab, in manager order; replaced by a new list on each refreshList
     * that finds the manager ready, and indexed by list position in onItemClick.
     */
    List<DownloadTask> tasks;
    //1:浏览模式 2:编辑模式
    private int mode = 1;
    private View noDataView;
    private TextView noDataText;
    /**
     * Check state per listed task, keyed by the task id as a string; each refreshList rebuild
     * resets every entry to false.
     */
    private Map<String, Boolean> selectedMap = new HashMap<>();
    /**
     * Number of checked tasks, shown on the delete button; selectAll sets it to tasks.size(), and
     * deleteListener compares against that size to choose the bulk delete.
     */
    private int selectedCount = 0;
    //底部布局界面
    private View popView;
    private TextView storageView;
    private TextView allSelectView;
    private TextView deleteView;
    private TextView downloadingView;
    private TextView downloadedView;
    //设备存储信息
    private File storageDir;

    private void removeTask(DownloadTask task) {
        downloadManager.deleteTask(task);
    }

    /**
     * Applies status-dependent state, title and poster to one row. Status 1 maps to icon state 0,
     * status 3 to 1, status 0 to 2, and any other value, including 2 and -1, to 3. Every status
     * except 1 also hides the speed text. Content JSON is parsed on each call as VideoDetail for
     * type 2 or EventDetail for type 4; other types leave name and poster as the recycled row had
     * them.
     */
    private void bindViewHolder(final DownloadTask task, DownloadAdapter.ViewHolder holder) {
        if (task.status == 1) {
            //正在下载
            holder.statusLayout.setStatus(0);
        } else {
            if (task.status == 3) {
                //已暂停
                holder.statusLayout.setStatus(1);
            } else if (task.status == 0) {
                //等待中
                holder.statusLayout.setStatus(2);
            } else {
                holder.statusLayout.setStatus(3);
            }
            holder.speedView.setVisibility(View.GONE);
        }

        holder.progressBar.setProgress(task.progress);
        // Status 1 pauses and status 3 resumes, and both then force an immediate list refresh.
        // Status -1 asks PlaybackUrlResolver to refresh the task's play URL and returns without a
        // refresh, as do all other statuses. Taps are ignored in edit mode.
        holder.posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 2)
                    return;

                if (task.status == 1) {
                    System.out.println("setOnClickListener,status=STATUS_DOWNLOADING");
                    downloadManager.pauseTask(task);

                } else if (task.status == 3) {
                    System.out.println("setOnClickListener,status=STATUS_PAUSED");
                    downloadManager.resumeTask(task);
                } else {
                    if (task.status == -1) {
                        System.out.println("setOnClickListener,status=STATUS_ERROR");
                        PlaybackUrlResolver.getInstance().refreshPlayUrl(task);
                    }
                    return;
                }

                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }
        });

        if (task.type == 2) {
            VideoDetail detail = new Gson().fromJson(task.content, VideoDetail.class);
            holder.nameView.setText(detail.getVideo_name());
            // A null poster URL ends binding early, so no image load starts and the view keeps
            // whatever image it already held.
            if (detail.getPoster_list().getPostUrl() == null) {
                return;
            }

            ImageLoader.loadImage(holder.posterView.getContext(), detail.getPoster_list().getPostUrl(), holder.posterView);
        } else if (task.type == 4) {
            EventDetail detail = new Gson().fromJson(task.content, EventDetail.class);
            // Event ids shorter than 8 characters show the name alone; ids of 8 or more append
            // getShowEvent_idx after a space.
            if (detail.getEvent_idx().length() < 8) {
                holder.nameView.setText(detail.getEvent_name());
            } else {
                holder.nameView.setText(detail.getEvent_name() + " " + detail.getShowEvent_idx());
            }
            if (detail.getPoster_list().getPostUrl() == null) {
                return;
            }

            ImageLoader.loadImage(holder.posterView.getContext(), detail.getPoster_list().getPostUrl(), holder.posterView);
        }

    }

    /**
     * Hides the list and shows the empty message for the selected tab. The right title button,
     * which toggles edit mode, is hidden and made unclickable, so edit mode cannot be entered with
     * no rows.
     */
    private void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        mTitleRight.setVisibility(View.INVISIBLE);
        if (downloadingView.isSelected())
            noDataText.setText(R.string.offline_nodata_downloading_message);
        else
            noDataText.setText(R.string.offline_nodata_downloaded__message);
        listView.setVisibility(View.GONE);
        mTitleRight.setClickable(false);
        if (isAdded())
            mTitleRight.setVisibility(View.INVISIBLE);
    }

    /**
     * The title button is shown on every call. Because of the early return, the list, the button's
     * clickability and its white text are restored only on the change from the empty view back to
     * the list.
     */
    private void hideNoData() {
        mTitleRight.setVisibility(View.VISIBLE);
        if (listView.getVisibility() == View.VISIBLE)
            return;
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        mTitleRight.setClickable(true);
        if (isAdded())
            mTitleRight.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Closes the open swipe row, meaning the first entry from getOpenItems unless it is -1, and
     * switches to mode 2. Pending 0 messages are removed; the loop then stays stopped because
     * handleMessage re-queues only in mode 1. The storage line is swapped for the bottom action
     * bar, and every check is cleared.
     */
    private void enterEditMode() {
        List<Integer> list = adapter.mItemManger.getOpenItems();
        if (list != null && list.size() > 0 && list.get(0) != -1)
            adapter.mItemManger.closeItem(list.get(0));
        mode = 2;
        mTitleRight.setText("取消");
        handler.removeMessages(0);
        popView.setVisibility(View.VISIBLE);
        storageView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();

        deselectAll();

    }

    /**
     * Reverses enterEditMode and restarts the list loop with an immediate 0 message. selectedCount
     * is left as is here; the next enterEditMode resets it through deselectAll.
     */
    private void exitEditMode() {
        List<Integer> list = adapter.mItemManger.getOpenItems();
        if (list != null && list.size() > 0 && list.get(0) != -1)
            adapter.mItemManger.closeItem(list.get(0));
        mode = 1;
        mTitleRight.setText("编辑");
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        popView.setVisibility(View.GONE);
        storageView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds tasks for the selected tab while counting both categories, so both tab labels show
     * totals. For example, 3 finished and 5 unfinished tasks give 已完成(3) and 正在下载(5) whichever tab
     * is open, and a zero count shows the bare label. An empty result shows the empty view and
     * returns before setItems, so the adapter keeps its previous rows behind the hidden list.
     */
    private void refreshList() {
        if (downloadManager == null || downloadManager.getTasks() == null) {
            Logger.log("OfflineListFragment", "DTManager is null");
            return;
        }
        tasks = new ArrayList<>();

        selectedMap.clear();
        int downloaded = 0;//已完成
        int downloading = 0;//正在下载中
        for (DownloadTask task : downloadManager.getTasks()) {
            // Only status 2 counts as finished; every other status, including waiting, paused and
            // error, is listed under the downloading tab.
            if (task.status == 2) {
                downloaded++;
                if (!downloadedView.isSelected())
                    continue;
                tasks.add(task);
                selectedMap.put(task.id + "", false);
            } else {
                downloading++;
                if (!downloadingView.isSelected())
                    continue;
                tasks.add(task);
                selectedMap.put(task.id + "", false);
            }
        }
        //显示任务数量
        downloadedView.setText(downloaded == 0 ? "已完成" : "已完成(" + downloaded + ")");
        downloadingView.setText(downloading == 0 ? "正在下载" : "正在下载(" + downloading + ")");
        //没数据时展示nodata
        if (tasks.size() <= 0) {
            showNoData();
            return;
        }
        hideNoData();
        adapter.setItems(tasks);


    }

    /**
     * Shows the bytes held by finished tasks against the free space of storageDir. Free space is
     * availableBlocks times blockSize, multiplied as long before widening to double; for example,
     * 4096-byte blocks with 250000 available give 1024000000 bytes. Used space sums totalBytes of
     * status-2 tasks only. Returns without change when storageDir is null, as initView leaves it
     * when external storage is not mounted.
     */
    private void updateStorageInfo() {
        if (downloadManager == null || downloadManager.getTasks() == null) {
            Logger.log("OfflineListFragment", "DTManager is null");
            return;
        }

        if (storageDir == null) {
            return;
        }
        StatFs statFs = new StatFs(storageDir.getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        System.out.println("blockSize:" + blockSize + "  availableBlocks:" + availableBlocks);
        double availableSize = availableBlocks * blockSize;
        long usedSize = 0;
        for (DownloadTask task : downloadManager.getTasks()) {
            if (task.status == 2)
                usedSize += task.totalBytes;
        }
        String sb = "占用空间"
                + FileSizeFormat.formatBytes((double) usedSize)
                + "," + "可用空间"
                + FileSizeFormat.formatBytes(availableSize);

        storageView.setText(sb);
    }

    /**
     * Bulk path taken by deleteListener when every listed task is checked; the whole current tab
     * list goes to the manager.
     */
    private void deleteSelected() {
        downloadManager.deleteTasks(tasks);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts on the downloading tab, with its selected flag and theme colour set to match. The
        // selected flags of these two TextViews are the tab state that refreshList, getView and
        // the handler read.
        super.initData(savedInstanceState);
        listView = (ListView) rootView.findViewById(R.id.offline_listview);
        noDataView = rootView.findViewById(R.id.view_nodata);
        noDataText = (TextView) rootView.findViewById(R.id.offline_nodata);

        downloadedView = (TextView) rootView.findViewById(R.id.downloaded_textview);
        downloadedView.setSelected(false);
        downloadedView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_typelist_icon_textcolor));
        downloadingView = (TextView) rootView.findViewById(R.id.downloading_textview);
        downloadingView.setSelected(true);
        downloadingView.setTextColor(ContextCompat.getColor(getContext(), AppConfig.themeColor));
        //底部布局初始化
        popView = rootView.findViewById(R.id.popView);
        storageView = (TextView) rootView.findViewById(R.id.storage);

        allSelectView = (TextView) rootView.findViewById(R.id.allSelect);
        allSelectView.setSelected(false);
        deleteView = (TextView) rootView.findViewById(R.id.delete);


        setTitleText("我的下载");
        setRightText("编辑");

        // The adapter starts empty; rows appear once a 0 message runs refreshList.
        listView.setAdapter(adapter = new DownloadAdapter(getActivity(), new ArrayList<DownloadTask>()));
        listView.setOnItemClickListener(this);

        // Each message reschedules itself after its work. Message 0 re-queues only while the
        // downloading tab is shown in mode 1, so the finished tab and edit mode refresh only on
        // demand. Message 1 re-queues each time until onPause removes it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {
                    refreshList();
                    //若处于正在下载的浏览页面,1秒后刷新一次
                    if (downloadingView.isSelected() && mode == 1)
                        handler.sendEmptyMessageDelayed(0, 1000);
                } else if (msg.what == 1) {
                    updateStorageInfo();
                    //10秒后再次调用
                    handler.sendEmptyMessageDelayed(1, 10000);
                }
                super.handleMessage(msg);
            }
        };


    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_offlinelist;
    }

    @Override
    protected void initView() {
        super.initView();
        // Gets the shared manager and, only when external storage reports mounted, the directory
        // whose free space updateStorageInfo measures.
        downloadManager = DownloadRecordManager.getInstance();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            storageDir = Environment.getExternalStorageDirectory();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The button's selected flag holds the toggle state; selectAll and deselectAll set it
        // along with the label.
        allSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!allSelectView.isSelected()) {
                    selectAll();

                } else {
                    deselectAll();
                }
            }
        });
        deleteView.setOnClickListener(deleteListener);

        // Switching tabs flips both selected flags and colours, then rebuilds the list at once.
        // Edit mode is left, so the action bar and checks do not carry over to the other tab's
        // rows.
        downloadedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadedView.setSelected(true);
                downloadingView.setSelected(false);
                downloadedView.setTextColor(ContextCompat.getColor(getContext(), AppConfig.themeColor));
                downloadingView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_typelist_icon_textcolor));
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                if (mode == 2)
                    exitEditMode();
            }
        });
        downloadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadingView.setSelected(true);
                downloadedView.setSelected(false);
                downloadingView.setTextColor(ContextCompat.getColor(getContext(), AppConfig.themeColor));
                downloadedView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_typelist_icon_textcolor));
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                if (mode == 2)
                    exitEditMode();
            }
        });
    }

    /**
     * Marks every listed task checked and sets selectedCount to the list size; for example, 4 rows
     * show 删除(4). That equality is what sends deleteListener down the bulk path.
     */
    public void selectAll() {
        allSelectView.setText("取消全选");
        allSelectView.setSelected(true);
        selectedCount = tasks.size();
        for (DownloadTask task : tasks) {
            selectedMap.put(task.id + "", true);
        }
        String ss = "删除" + "(" + selectedCount + ")";
        deleteView.setText(ss);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unchecks every listed task and zeroes the count; the delete label then shows no number.
     */
    public void deselectAll() {
        allSelectView.setText("全选");
        allSelectView.setSelected(false);
        selectedCount = 0;
        for (DownloadTask task : tasks) {
            selectedMap.put(task.id + "", false);
        }
        String ss = "删除";
        deleteView.setText(ss);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setBackListener() {

        // Leaves edit mode first, so the mode, bottom bar and title text are reset before the
        // activity handles back.
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出编辑模式
                if (mode == 2)
                    exitEditMode();
                getActivity().onBackPressed();
            }
        });
        // The same button enters edit mode from mode 1 and leaves it otherwise; its label switches
        // between 编辑 and 取消 to match.
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1)
                    enterEditMode();
                else
                    exitEditMode();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In edit mode a tap flips that row's check and moves selectedCount by one. For example,
        // with 2 checked, checking a third gives 删除(3), and unchecking one of the two gives 删除(1).
        DownloadTask task = tasks.get(position);
        if (mode == 2) {
            boolean selected = selectedMap.get(task.id + "");
            selectedCount = (selected ? selectedCount - 1 : selectedCount + 1);
            selectedMap.put(task.id + "", !selected);
            adapter.notifyDataSetChanged();
            deleteView.setText("删除" + "(" + selectedCount + ")");
        } else {
            // In browse mode, if the first open item the item manager reports is not -1, the tap calls
            // closeItem on that entry and returns without opening anything.
            List<Integer> list = adapter.mItemManger.getOpenItems();
            if (list != null && list.size() > 0) {
                if (list.get(0) != -1) {
                    adapter.mItemManger.closeItem(list.get(0));
                    return;
                }

                // The local player opens only for finished tasks, and only when getOpenItems
                // returned a non-empty list whose first entry is -1. The file path, content JSON,
                // type and id go along as extras.
                if (task.status == 2) {
                    Intent intent = new Intent(getActivity(), VideoView_Local.class);
                    intent.putExtra("filePath", task.filePath);
                    intent.putExtra("content", task.content);
                    intent.putExtra("type", task.type);
                    intent.putExtra("video_id", task.id + "");
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Removing every callback and message stops both loops while paused. The download list's
        // update time is then saved in seconds.
        handler.removeCallbacksAndMessages(null);
        //记录下载列表的更新时间
        dbHelper.getInstance(getActivity()).saveUpdate(dbHelper.UpdateType.UpdateDownload, "null", "null", "" + DateUtil.getCurrentSeconds(), 0);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The loops are restarted here, because onPause removed every queued message. The list
        // refresh is left stopped in edit mode, as enterEditMode does, to keep the user's checks.
        if (mode == 1)
            handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(1);
        super.onResume();
    }

    /**
     * Swipe-enabled array adapter over DownloadTask rows. Its own SwipeItemAdapterMangerImpl
     * tracks which rows are swiped open; the fragment reads and closes open rows through
     * mItemManger, and getView registers each row with it.
     */
    public class DownloadAdapter extends com.daimajia.swipe.adapters.ArraySwipeAdapter<DownloadTask> {
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);
        public DownloadAdapter(Context context, List<DownloadTask> objects) {
            super(context, 0, objects);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        /**
         * Replaces the contents in one pass, so after each non-empty rebuild the row order matches
         * tasks, which onItemClick indexes by position.
         */
        public void setItems(List<DownloadTask> items) {
            clear();
            addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Inflates and caches a ViewHolder on first use. The background is reset to white on each
         * bind because checked rows in edit mode get a highlight that a recycled view would
         * otherwise keep. Swipe is disabled while checkboxes are shown.
         */
        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            boolean justCreated = (contentView == null);
            ViewHolder viewHolder = null;
            if (contentView == null) {
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_offline, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.swipeLayout = (SwipeLayout) contentView.findViewById(R.id.swipe);
                viewHolder.checkBox = (ImageView) contentView.findViewById(R.id.checkbox);
                viewHolder.posterView = (ImageView) contentView.findViewById(R.id.poster);
                viewHolder.nameView = (TextView) contentView.findViewById(R.id.name);
                viewHolder.statusLayout = (IconLinearLayout) contentView.findViewById(R.id.icon_linearlayout);
                viewHolder.progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
                viewHolder.sizeView = (TextView) contentView.findViewById(R.id.size);
                viewHolder.speedView = (TextView) contentView.findViewById(R.id.speed);
                contentView.findViewById(R.id.listview_sure_delete).setOnClickListener(viewHolder);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            contentView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            final DownloadTask task = (DownloadTask) getItem(position);

            viewHolder.swipeLayout.setVisibility(View.VISIBLE);


            viewHolder.task = task;
            viewHolder.position = position;
            // Speed is the change in downloadedBytes between two binds of the same holder, which
            // happen about once a second while the downloading tab refreshes.
            viewHolder.previousBytes = viewHolder.downloadedBytes;
            viewHolder.downloadedBytes = task.downloadedBytes;//存储下载过数据,用于计算速率
            if (mode == 2) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.swipeLayout.setSwipeEnabled(false);
                boolean selected = selectedMap.get(task.id + "");
                if (selected) {
                    viewHolder.checkBox.setImageResource(R.drawable.btn_checkbox_02_chected);
                    viewHolder.checkBox.setColorFilter(ContextCompat.getColor(getContext(), R.color.selected));
                    contentView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lightpick));
                } else {
                    viewHolder.checkBox.setImageResource(R.drawable.btn_checkbox_02_unchect);
                    viewHolder.checkBox.setColorFilter(ContextCompat.getColor(getContext(), R.color.unselected));
                }
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.swipeLayout.setSwipeEnabled(true);
            }
            // Finished rows hide status, progress and speed and show only the total size.
            // Unfinished rows show downloaded size over total and keep the poster clickable for
            // pause and resume.
            if (downloadedView.isSelected()) {
                viewHolder.statusLayout.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.speedView.setVisibility(View.GONE);
                viewHolder.sizeView.setText(FileSizeFormat.formatBytes((double) task.totalBytes));
                viewHolder.posterView.setClickable(false);
            } else {
                viewHolder.statusLayout.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.speedView.setVisibility(View.VISIBLE);

                viewHolder.sizeView.setText((FileSizeFormat.formatBytes((double) task.downloadedBytes) + "/" + FileSizeFormat.formatBytes((double) task.totalBytes)));
                viewHolder.posterView.setClickable(true);
                // For example, 3000000 bytes at the last bind and 3400000 now show 400000 bytes,
                // formatted, followed by /s. A negative difference, possible when a recycled
                // holder now shows another task, leaves the previous text.
                if (viewHolder.downloadedBytes - viewHolder.previousBytes >= 0) {
                    viewHolder.speedView.setText(FileSizeFormat.formatBytes((double) (viewHolder.downloadedBytes - viewHolder.previousBytes)) + "/s");
                }
            }

            bindViewHolder(task, viewHolder);


            // Newly inflated rows are registered with the swipe manager; recycled ones are updated
            // for their new position.
            if (justCreated) {
                mItemManger.initialize(contentView, position);
            } else {
                mItemManger.updateConvertView(contentView, position);
            }
            return contentView;
        }

        /**
         * Caches the row views together with the task and position from the last bind, and handles
         * the swipe menu's delete button. downloadedBytes and previousBytes carry the byte counts
         * of the last two binds for the speed text.
         */
        class ViewHolder implements View.OnClickListener {
            ImageView checkBox;
            ImageView posterView;
            IconLinearLayout statusLayout;
            TextView nameView;
            SwipeLayout swipeLayout;
            TextView sizeView;
            TextView speedView;
            ProgressBar progressBar;
            DownloadTask task;
            int position;
            long downloadedBytes = 0;
            long previousBytes = 0;

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.listview_sure_delete:
                        // Closes the swiped row, then runs a 50 ms SizeAnimation on the swipe
                        // layout. Only when it ends is the row hidden, its size restored, and the
                        // task removed from both the adapter and the manager. The list is then
                        // rebuilt at once.
                        final SizeAnimation sizeAnimation = new SizeAnimation(swipeLayout, -1, 0);
                        sizeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                swipeLayout.setVisibility(View.GONE);
                                sizeAnimation.restoreSize();
                                adapter.remove(task);
                                removeTask(task);
                                handler.removeMessages(0);
                                handler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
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
