/*
 * Shows albums from the server as a list of posters under a row of filter tabs, and plays an album
 * when it is tapped. onCreate sets the title and calls initViews, which builds the tab row from
 * the tabs field and then starts loadAlbumList. That request's callback stores the result in
 * albums, and bindAlbumList attaches an AlbumAdapter and a click listener over that list. Tapping
 * an album calls playAlbum, whose callback turns the album's tracks into the play list of
 * MusicPlayerManager and opens MusicPlayerActivity. Tab taps only move the highlight inside the
 * tab row and send no request.
 */
package com.melsadex.mobile.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.imgcache.ImageFetcher;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.AlbumDetail;
import com.melsadex.join.homed.entity.AlbumDetail.MusicInfo_Album;
import com.melsadex.join.homed.entity.AlbumListObj;
import com.melsadex.join.homed.entity.AlbumListObj.AlbumInfo;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject.MusicPlayItem;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.base.BaseBarActivity;

import java.util.ArrayList;
import java.util.List;

public class SongListActivity extends BaseBarActivity {

    /**
     * Vertical holder for the tab rows; the click listener searches it by group id to find the row
     * of the tapped tab.
     */
    LinearLayout tabContainer;
    /**
     * Tracks of the album most recently opened by playAlbum; each successful detail response
     * replaces it.
     */
    List<MusicInfo_Album> musicList;
    /**
     * Looked up in initViews before loadAlbumList starts, so it is set by the time bindAlbumList
     * runs in the response callback.
     */
    ListView songListView;
    /**
     * Albums from the last list response; the adapter and the item click listener both index into
     * it by position, so a row position maps straight to an entry here.
     */
    List<AlbumListObj.AlbumInfo> albums;

    private void setupTitle() {
        setTitleText("歌单");
    }

    private void initViews() {
        tabContainer = new LinearLayout(this);
        // Full width and content height, using the layout params type that list children take.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        tabContainer.setLayoutParams(layoutParams);
        tabContainer.setOrientation(LinearLayout.VERTICAL);

        // The tabs field is already filled here, because field initializers run when the activity
        // object is constructed, before onCreate.
        addTabRow(tabs, tabContainer);

        songListView = (ListView) findViewById(R.id.songlist);

        // Runs last so that songListView is ready when the asynchronous response calls
        // bindAlbumList.
        loadAlbumList();
    }

    /**
     * Builds one tab as a TextView with 8 dp side margins and 10 by 3 dp padding. Only a tab
     * created with selected true gets the highlight background; later changes go through
     * highlightTab.
     */
    private View createTabView(TabItem name, boolean selected, boolean first,
            boolean last) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = (int) AppConfig.dpToPx(8);
        layoutParams.rightMargin = (int) AppConfig.dpToPx(8);

        TextView iconView = new TextView(this);
        TextView textView = new TextView(this);
        
        textView.setLayoutParams(layoutParams);
        textView.setPadding((int) AppConfig.dpToPx(10),
                    (int) AppConfig.dpToPx(3), (int) AppConfig.dpToPx(10),
                    (int) AppConfig.dpToPx(3));
        textView.setText(name.label);
        // The tag is the only link from a clicked view back to its TabItem, and tabClickListener
        // reads it from here.
        textView.setTag(name);
        // the id encodes group and position so highlightTab can find the view again
        textView.setId(name.groupId * 10 + name.index);
        textView.setTextSize(16);
        textView.setOnClickListener(tabClickListener);
        if(selected) {
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_column_filter));
        }

        return textView;
    }

    /**
     * Adds one horizontally scrolling row of tabs to container; a null or empty list adds nothing.
     * The inner LinearLayout takes the groupId of the first item as its id, and tabClickListener
     * looks the row up by that id, so all items passed in one call are expected to share a group.
     */
    private void addTabRow(ArrayList<TabItem> names, LinearLayout container) {
        if (names == null)
            return;
        if (names.size() == 0)
            return;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        HorizontalScrollView scrollView = (HorizontalScrollView) LayoutInflater
                .from(this).inflate(R.layout.layout_horizontal_view, container,
                        false);
        LinearLayout parent = (LinearLayout) scrollView
                .findViewById(R.id.horozontal_layout);
        parent.setId(names.get(0).groupId);
        // Only index 0 is created selected, so the first tab starts highlighted.
        for (int i = 0; i < names.size(); i++) {
            parent.addView(i == 0 ? createTabView(names.get(i), true, true,
                    false)
                    : i == names.size() - 1 ? createTabView(names.get(i),
                            false, false, true) : createTabView(names.get(i),
                            false, false, false));
        }
        container.addView(scrollView, layoutParams);
    }

    /**
     * Moves the highlight within one row: each position from 0 to tagList.size() - 1 is found by
     * its encoded id and gets the background only if it equals the tapped tab's index. It needs a
     * tab in parentLayout for every position of tagList.
     */
    private void highlightTab(ArrayList<TabItem> tagList,
            LinearLayout parentLayout, TabItem tag) {
        String sourceName = tag.label;
        int groupId = tag.groupId;
        int index = tag.index;

        for (int i = 0; i < tagList.size(); i++) {
            // Example: for group 1 the loop looks up ids 10, 11 and 12; tapping the third tab
            // (index 2) highlights id 12 and clears 10 and 11. The ids stay distinct only while
            // index is below 10.
            TextView view = (TextView) parentLayout
                    .findViewById(groupId * 10 + i);
            if (i == index) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_column_filter));
            } else {
                view.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * The one tab group, group 1, with indices 0 to 2 and order 1 to 3. The double-brace
     * initializer fills it when the activity object is constructed.
     */
    private ArrayList<TabItem> tabs = new ArrayList<TabItem>() {
        {
            add(new TabItem("最热", 1, 0, 1));
            add(new TabItem("最新", 1, 1, 2));
            add(new TabItem("好评", 1, 2, 3));
        }
    };

    /**
     * Layout for the base bar activity's content; it has to contain the songlist ListView that
     * initViews looks up.
     */
    @Override
    protected Integer getContentLayoutId() {
        return R.layout.activity_songlist;
    }

    /**
     * Reads the TabItem from the tapped view, finds its row inside tabContainer by group id, and
     * highlights within that row. A view without a tag, or a group with no row, is ignored.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TabItem tag = (TabItem) v.getTag();

            if (tag == null)
                return;

            int groupId = tag.groupId;
            LinearLayout parentLayout = (LinearLayout) tabContainer
                    .findViewById(groupId);

            if (parentLayout == null)
                return;

            System.err.println("------------name:" + tag.label + "  "
                    + tag.order);

            // Only group 1 is handled; a TabItem of any other group changes nothing.
            switch (groupId) {

            case 1:
                highlightTab(tabs, parentLayout, tag);
                break;

            }
        }
    };

    /**
     * Requests media/album/get_info for one album with the stored access token and
     * CallbackType.ForceUpdate. If the response parses and has tracks, each MusicInfo_Album
     * becomes a MusicPlayItem in the same order and that list replaces the player's play list.
     * MusicPlayerActivity then opens with the first track's id as "musicid". A null response or a
     * null parse result does nothing.
     */
    private void playAlbum(String albumId) {
        String url = AppConfig.slaveUrl + "media/album/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("albumid", albumId);
        JSONApiHelper.callJSONAPI(
                BaseApplication.instance,
                JSONApiHelper.CallbackType.ForceUpdate,
                url,
                params,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Log.i("zzzzzzzzzzz", response);
                            AlbumDetail obj = JsonUtils.fromJson(response,
                                    AlbumDetail.class);
                            if (obj != null && obj.music_list != null
                                    && !obj.music_list.isEmpty()) {
                                musicList = obj.music_list;
                                List<MusicPlayItem> lists = new ArrayList<MusicPlayItem>();
                                for (MusicInfo_Album info : musicList) {
                                    lists.add(new MusicPlayItem(info));
                                }
                                // The play list is set before the activity is started, so it is
                                // already in place when MusicPlayerActivity launches.
                                MusicPlayerManager.getInstance().setPlayList(
                                        lists);
                                Intent intent = new Intent(
                                        SongListActivity.this,
                                        MusicPlayerActivity.class);
                                // An album with an empty or null music_list is skipped above and
                                // leaves the play list as it was.
                                intent.putExtra("musicid", musicList.get(0)
                                        .getMusic_id());
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

    /**
     * Requests page 1 of media/album/get_list with up to 400 albums in one call; no later page is
     * requested. On a parsed response the albums field is replaced and bindAlbumList rebuilds the
     * adapter. A null response or null parse result leaves the screen unchanged.
     */
    private void loadAlbumList() {
        String url = AppConfig.slaveUrl + "media/album/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("pageidx", "1");
        params.put("pagenum", "400");
        JSONApiHelper.callJSONAPI(
                BaseApplication.instance,
                JSONApiHelper.CallbackType.ForceUpdate,
                url,
                params,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Log.i("zzzzzzzzzzz", response);
                            AlbumListObj obj = JsonUtils.fromJson(response,
                                    AlbumListObj.class);
                            if (obj != null) {
                                Log.i("zzzzzzzzzzzzzzz", "" + obj.getTotal());
                                // If getList() is null, albums becomes null and bindAlbumList
                                // returns without touching the list view, so any earlier adapter
                                // stays.
                                albums = obj.getList();
                                bindAlbumList();
                            }
                        }
                    }
                });
    }

    /**
     * Feeds album posters to songListView. It keeps its own reference to the list it was built
     * with, so reassigning the activity's albums field does not reach it; bindAlbumList creates a
     * new adapter each time instead.
     */
    class AlbumAdapter extends BaseAdapter {

        class AlbumAdapterViewHolder {
            ImageView posterView;
        }

        private List<AlbumInfo> albums;
        private Context context;

        public AlbumAdapter(List<AlbumInfo> alist, Context context) {
            this.albums = alist;
            this.context = context;
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are album ids parsed as long, so each album id has to be a decimal number
            // that fits in a long.
            return Long.parseLong(albums.get(position).getAlbum_id());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumInfo albumInfo = albums.get(position);
            AlbumAdapterViewHolder viewHolder = null;
            // A new row and holder are inflated only when no recycled view is offered; otherwise
            // the holder saved in the tag spares the findViewById call.
            if (convertView == null) {
                viewHolder = new AlbumAdapterViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_songlist, null);
                viewHolder.posterView = (ImageView) convertView
                        .findViewById(R.id.item_poster);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AlbumAdapterViewHolder) convertView.getTag();
            }
            String url = "";
            // The poster url comes from the album's nested getList() object when that object
            // exists.
            if(albumInfo.getList() != null) {
                url = albumInfo.getList().getAlbumPoster();
                Log.i("zzzzzzzzzzzzzzzzz", url);
            }
            // The image is requested on each bind, recycled rows included, so a reused ImageView
            // is pointed at the new position's poster.
            ImageFetcher.getInstance(context).loadImage(url, viewHolder.posterView);
            return convertView;
        }
    }

    /**
     * Does nothing until albums has loaded. Each call installs a fresh adapter and click listener.
     * The listener reads the albums field when a row is tapped and passes that position's album id
     * to playAlbum.
     */
    private void bindAlbumList() {
        if (albums == null)
            return;
        songListView.setAdapter(new AlbumAdapter(albums, this));
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                playAlbum(albums.get(position).getAlbum_id());
            }
        });
    }

    /**
     * Describes one tab. label is the shown text, and groupId picks the row and the switch branch.
     * index is the position in the row, used for the view id and for highlighting. order is only
     * printed when the tab is clicked.
     */
    private class TabItem {
        private String label;
        private int groupId;
        private int index;
        private int order;

        public TabItem(String label, int groupId, int index, int order) {
            this.label = label;
            this.groupId = groupId;
            this.index = index;
            this.order = order;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, then the title is set, and initViews builds the tabs and
        // starts the album request.
        super.onCreate(savedInstanceState);
        setupTitle();
        initViews();
    }
}
