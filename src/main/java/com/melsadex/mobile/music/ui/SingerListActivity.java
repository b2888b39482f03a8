/*
 * Shows a scrollable list of singers fetched from the server, grouped by the first letter of each
 * name's pinyin, under a header of three filter rows and beside a letter side bar. onCreate builds
 * the title bar, the header and the listeners. onResume requests the list until one has loaded,
 * and the response feeds populateSingerList, which turns singers into SearchItems for a
 * SongAdapter. Tapping a filter only moves the highlight within its row. The side bar jumps the
 * list to a letter, scrolling moves the side bar's highlight to the first visible item's letter,
 * and tapping a singer opens SingerDetailActivity.
 */
package com.melsadex.mobile.music.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.util.MusicItemComparator;
import com.melsadex.mobile.music.util.PinyinConverter;
import com.melsadex.mobile.music.data.SearchItem;
import com.melsadex.mobile.music.data.SingerList;
import com.melsadex.mobile.music.ui.adapter.SongAdapter;
import com.melsadex.mobile.music.ui.widget.SlideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingerListActivity extends BaseActivity {
    private static final String TAG  = SingerListActivity.class.getSimpleName();
    LinearLayout headerLayout;
    TextView backButton;
    TextView titleText;
    TextView rightButton;
    List<SingerList.SingerListObj> singerList;
    ListView listView;

    private SlideBar slideBar;
    private TextView letterDialog;
    private SongAdapter adapter;
    private PinyinConverter pinyinConverter;
    private List<SearchItem> allItems;
    private List<SearchItem> letterItems;

    private MusicItemComparator pinyinComparator;

    /**
     * group is the row number, 1 to 3, matching genderFilters, regionFilters and typeFilters;
     * index is the position within the row; filterId is unique across all rows. View ids are
     * group*10 + index, so index must stay below 10 for ids to stay distinct between rows.
     */
    private class FilterItem{
        private String name;
        private int group;
        private int index;
        private int filterId;

        public FilterItem(String name, int group, int index, int id){
            this.name = name;
            this.group = group;
            this.index = index;
            this.filterId = id;
        }
    }

    /**
     * Each entry's index equals its position in its list, which updateFilterSelection relies on
     * when it rebuilds view ids from its loop counter.
     */
    ArrayList<FilterItem> genderFilters = new ArrayList<FilterItem>(){
        {
            add(new FilterItem("不限", 1, 0, 1));
            add(new FilterItem("男歌手", 1, 1, 2));
            add(new FilterItem("女歌手", 1, 2, 3));
            add(new FilterItem("组合", 1, 3, 4));
        }
    };

    ArrayList<FilterItem> regionFilters = new ArrayList<FilterItem>(){
        {
            add(new FilterItem("不限", 2, 0, 5));
            add(new FilterItem("港台", 2, 1, 6));
            add(new FilterItem("大陆", 2, 2, 7));
            add(new FilterItem("日韩", 2, 3, 8));
            add(new FilterItem("欧美", 2, 4, 9));
        }
    };

    ArrayList<FilterItem> typeFilters = new ArrayList<FilterItem>(){
        {
            add(new FilterItem("不限", 3, 0, 10));
            add(new FilterItem("MV", 3, 1, 11));
            add(new FilterItem("演唱会", 3, 2, 12));
            add(new FilterItem("广场舞", 3, 3, 13));
        }
    };

    View.OnClickListener filterClickListener = new View.OnClickListener(){
        public void onClick(View view) {
            // Each filter view carries its FilterItem as its tag, set in createFilterView.
            FilterItem item = (FilterItem)view.getTag();
            if(item == null ){
                return;
            }
            // Rows take their group number as their view id, so group 2 finds the region row.
            LinearLayout linearLayout = (LinearLayout)headerLayout.findViewById(item.group);
            if(linearLayout == null ){
                return;
            }

            System.err.println("------------name:" + item.name + "  " + item.filterId);
            // Only groups 1 to 3 are handled. The click updates the highlight and changes nothing
            // in the singer list itself.
            switch( item.group ){
                case 1:
                    updateFilterSelection(genderFilters, linearLayout, item);
                    break;

                case 2:
                    updateFilterSelection(regionFilters, linearLayout, item);
                    break;

                case 3:
                    updateFilterSelection(typeFilters, linearLayout, item);
                    break;

                default:
                    break;
            }
        }
    };


    private View createFilterView(FilterItem item, boolean isDefault, boolean isFirst, boolean isLast ){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = (int) AppConfig.dpToPx(8);
        layoutParams.rightMargin = (int) AppConfig.dpToPx(8);

        TextView filterView = new TextView(this);
        filterView = new TextView(this);
        filterView.setLayoutParams(layoutParams);
        filterView.setPadding((int)AppConfig.dpToPx(10), (int)AppConfig.dpToPx(3), (int)AppConfig.dpToPx(10), (int)AppConfig.dpToPx(3));
        filterView.setText(item.name);
        filterView.setTag(item);
        // The id encodes row and position. For example, group 2 index 1 gives 21, and
        // updateFilterSelection uses that id to find the view again.
        filterView.setId( item.group *10 + item.index);

        filterView.setTextSize(16);
        filterView.setOnClickListener(filterClickListener);
        // The default entry starts with the highlight background, which marks it as selected.
        if(isDefault){
            filterView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_column_filter));
        }
        return filterView;
    }

    private void addFilterRow(ArrayList<FilterItem> filterItems, LinearLayout headerLayout){
        // A null or empty list adds no row and no scroll view, although setupViews still adds a
        // divider after it.
        if(filterItems == null){
            return;
        }
        if( filterItems.size() == 0 ){
            return ;
        }
        View filterView;

        LinearLayout linearLayout;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        HorizontalScrollView scrollView = (HorizontalScrollView) LayoutInflater.from(this).inflate(R.layout.layout_horizontal_view, headerLayout, false);
        linearLayout = (LinearLayout) scrollView.findViewById(R.id.horozontal_layout);
        // The row takes the group of its first item as its id, so all items of one list must share
        // one group.
        linearLayout.setId(filterItems.get(0).group);

        for(int i=0;i<filterItems.size();i++){
            // Only the item at index 0 is created as the default, so each row starts with its
            // first entry highlighted.
            filterView = i == 0? createFilterView(filterItems.get(i), true, true, false): i == filterItems.size() - 1? createFilterView(filterItems.get(i), false, false, true): createFilterView(filterItems.get(i), false, false, false) ;
            linearLayout.addView(filterView);

        }
        headerLayout.addView(scrollView, layoutParams);
    }

    private void updateFilterSelection( ArrayList<FilterItem> filterItems, LinearLayout linearLayout, FilterItem newItem){
        String selectedName = newItem.name;
        int rowIndex = newItem.group;
        int newIndex = newItem.index;

        TextView filterView;
        // Each view id is rebuilt as row*10 + i. A click on group 2 index 2 visits ids 20 to 24,
        // highlights only 22 and clears the others.
        for(int i=0;i<filterItems.size();i++){
            filterView = (TextView)linearLayout.findViewById(rowIndex*10+i);
            filterView.setBackgroundDrawable(i==newIndex?getResources().getDrawable(R.drawable.bg_column_filter): null);
        }
    }

    private void populateSingerList(List<SingerList.SingerListObj> singerList) {
        for(int index=0; index< singerList.size(); index++){
            SearchItem item = new SearchItem();
            item.setSinger(singerList.get(index));
            item.setMusicName(singerList.get(index).getSingerName());
            // The section letter is the first character of the whole name's pinyin, uppercased.
            String firstletter = pinyinConverter.toPinyin(singerList.get(index).getSingerName()).substring(0,1).toUpperCase();
            //取汉字的汉语拼音首字母
            char[] mStrChar = singerList.get(index).getSingerName().toCharArray();
            StringBuffer stringbuffer = new StringBuffer();
            // The search key takes the first pinyin letter of each character, lowercased, so a
            // three-character name gives a three-letter key.
            for (char mch : mStrChar) {
                stringbuffer.append(pinyinConverter.toPinyin(String.valueOf(mch)).substring(0, 1).toLowerCase());
            }

            for(int i=0; i<mStrChar.length;i++){
            }
            Log.i(TAG,"stringbuffer====" + stringbuffer.toString()+singerList.get(index).getSingerName());
            item.setSearchKey(stringbuffer.toString());

            // Names whose pinyin starts outside A to Z go straight into allItems under a fixed
            // non-letter section, in server order. Letter items are held back so they can be
            // sorted.
            if (firstletter.matches("[A-Z]")) {
                item.setArtistName(firstletter.toUpperCase());
                letterItems.add(item);
            } else {
                item.setArtistName("热");
                allItems.add(item);
            }
        }
        // Letter items are sorted with MusicItemComparator and appended after the non-letter ones,
        // so the non-letter section comes first in the list.
        Collections.sort(letterItems, pinyinComparator);
        allItems.addAll(letterItems);
        // A new adapter is created over allItems each time this runs.
        adapter = new SongAdapter(this, allItems);
        listView.setAdapter(adapter);
    }

    private void setupViews() {
        pinyinConverter = PinyinConverter.getInstance();
        pinyinComparator = new MusicItemComparator();

        // The header is built in code as three filter rows, each followed by a divider.
        headerLayout = new LinearLayout(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(layoutParams);
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        addFilterRow(genderFilters, headerLayout);  //性别
        headerLayout.addView(createDivider());
        addFilterRow(regionFilters, headerLayout);  //地区
        headerLayout.addView(createDivider());
        addFilterRow(typeFilters, headerLayout);    //类型
        headerLayout.addView(createDivider());

        slideBar = (SlideBar) findViewById(R.id.slidebar);
        letterDialog = (TextView) findViewById(R.id.dialog);
        slideBar.setTextView(letterDialog);
        listView = (ListView) findViewById(R.id.listview);
        // The header is added before any adapter is set, which older ListView versions require. It
        // also shifts every list position by one relative to the adapter.
        listView.addHeaderView(headerLayout);

        slideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String letter) {
                if(adapter == null){
                    return;
                }
                if(adapter.isEmpty()){
                    return;
                }
                // The adapter maps the letter's first character to the first item position in that
                // section, or to -1 when no item matches.
                int position = adapter.getPositionForSection(letter.charAt(0));

                if (position != -1) {
                    // A cancel event ends any touch or fling in progress, so that it does not
                    // override the jump below.
                    MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0);// 终止事件的传播
                    listView.dispatchTouchEvent(event);
                    // One is added to skip the header, so a section starting at adapter item 0
                    // becomes list row 1.
                    listView.setSelection(position + 1);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            // firstVisibleItem is a ListView position, which counts the header, but the adapter is indexed
            // without it, so the header count is subtracted to get the adapter index.
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(adapter != null && adapter.getCount() > 0) {
                    SearchItem item = null;
                    item = (SearchItem) adapter.getItem(Math.max(0, firstVisibleItem - listView.getHeaderViewsCount()));
                    Log.i(TAG, "scroll letter==" +item.getArtistName());
                    // While the header is still at the top, the clamp picks item 0, so the side
                    // bar shows the first item's letter.
                    slideBar.setSelectedLetter( item.getArtistName());
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SingerListActivity.this, SingerDetailActivity.class);
                // Click positions include the header, so 1 is subtracted to get the adapter index.
                // A click on the header itself is ignored.
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }
                // The singer's name goes out as title, which SingerDetailActivity passes to its MV
                // page. The singer id goes out as singer_id.
                intent.putExtra("title", ((SearchItem) adapter.getItem(position -1)).getMusicName());
                intent.putExtra("singer_id", ((SearchItem) adapter.getItem(position -1 )).getSinger().getSingerId());
                startActivity(intent);
            }
        });
    }

    private void requestSingerList(){
        String url = AppConfig.slaveUrl + "media/singer/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        // One request asks for page 1 with 400 entries per page. No further page is requested, so
        // the list holds at most what this page returns.
        params.put("pageidx", "1");
        params.put("pagenum", "400");

        JSONApiHelper.callJSONAPI(BaseApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener(){
            public void onResponse(String response) {
                if(response != null){
                    Log.i(TAG,response);

                    // A failed or null parse and a null list leave the list unloaded.
                    SingerList singerListResponse = JsonUtils.fromJson(response, SingerList.class);
                    if(singerListResponse == null){
                        return;
                    }
                    // singerList also serves as the loaded flag that onResume checks.
                    singerList = singerListResponse.getList();
                    if(singerList != null) {
                        Log.i(TAG,"SingerList == " + singerList.size());
                        populateSingerList(singerList);
                    }
                }
            }
        });
    }

    private void initTitleBar(){
        backButton = (TextView)findViewById(R.id.title_back);
        IconFont.applyToView(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText("歌手");
        titleText.setVisibility(View.VISIBLE);

        rightButton = (TextView)findViewById(R.id.title_right);
        // A fixed icon-font character is shown at 20sp, and tapping it opens the screen routed at
        // /activity/search.
        rightButton.setText("\u5328");
        rightButton.setTextSize(20f);
        IconFont.applyToView(rightButton);
        rightButton.setVisibility(View.VISIBLE);

        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ARouter.getInstance().build("/activity/search").navigation();
            }
        });
    }

    private View createDivider(){
        View divider = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) AppConfig.dpToPx(1));
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor( Color.parseColor("#EEEEEE") );
        return divider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singer_list);

        // Both lists must exist before any response arrives, since populateSingerList appends to
        // them.
        allItems = new ArrayList<>();
        letterItems = new ArrayList<>();

        // These calls only wire views and listeners. The data load starts in onResume.
        initTitleBar();
        setupViews();
    }

    protected void onResume() {
        super.onResume();
        // The request runs on every resume until a response has set singerList to a non-null list,
        // so returning to a loaded screen does not fetch again.
        if(singerList == null) {
            requestSingerList();
        }
    }
}
