/*
 * Shows keyword search results on the remote-control screen and sends the chosen program or
 * episode as a play command to a mirrored device. onCreateView reads the keyword and mode from the
 * arguments, builds the category list from the application's current type and binds the views;
 * onResume then calls search, whose response is filtered and handed to showSearchResults.
 * showSearchResults groups the items into category tabs and fills the list through
 * SearchResultAdapter, which builds each row and starts episode lookups for series and variety
 * rows. Row clicks carry space-separated ids in view tags that ViewHolder parses to either call
 * sendRemoteCommand at once or fetch episodes and open an EpisodePopup. The categories,
 * contentTypeIds, resultGroups and content-type fields are shared between grouping and row
 * binding, so loadCategories must run before any result arrives.
 */
package com.melsadex.join.homed.mobile.remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.widget.BaseLineTextView;
import com.melsadex.join.homed.mobile.widget.ExpandGridWithLine;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.IconHelper;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteResultFragment_2 extends BaseFragment {
    ListView resultListView;
    ListView searchListView;
    LinearLayout categoryLayout;
    /**
     * Current query: set from the arguments, replaced when Enter is pressed, and read by
     * highlightKeyword to mark matches in names. It must be non-null before bindViews, which
     * places the cursor at its length.
     */
    String searchKeyword;

    ImageView voiceIcon;
    ImageView searchIcon;
    TextView cancelView;
    EditText inputEdit;
    GifView loadingView;
    ImageView noDataView;

    /**
     * Fragment mode from the arguments; it is passed back unchanged to
     * RemoteControlActivity.switchFragment when the user cancels, taps the clear icon or empties
     * the text.
     */
    int mode;

    String logTag = getClass().getSimpleName();

    /**
     * Holds the callback most recently created in getView; every series or variety row overwrites
     * it, while loadSeriesInfo receives each callback directly, so earlier rows still get their
     * own answer.
     */
    private SeriesInfoCallback seriesCallback;
    /**
     * Created lazily by the first result or the first tab click and reused afterwards;
     * replaceItems swaps its contents for the selected tab.
     */
    SearchResultAdapter resultAdapter;
    /**
     * Index of the active tab in resultGroups. It also equals that tab's view id in
     * categoryLayout, which the tab click listener uses to find the old and new tab views.
     */
    int selectedIndex = 0;
    boolean hasLoaded = false;
    /**
     * Parallel to categories: entry i is the content type of categories.get(i), so indexOf on an
     * item's content type gives the index of its category, with 0 for the leading "all" entry.
     */
    private ArrayList<Integer> contentTypeIds = new ArrayList<>();
    /**
     * Content types of result groups whose name is in categoryNames; rows of these types use the
     * poster layout with year, director and actor lines. These lists are appended on every search
     * and only checked with contains, so repeated ids do not change the lookups.
     */
    private ArrayList<Integer> knownCategoryIds = new ArrayList<>();
    private ArrayList<Integer> otherCategoryIds = new ArrayList<>();
    /**
     * Stays null until loadCategories runs, which always adds the "all" entry; showSearchResults
     * dereferences it without a check.
     */
    private ArrayList<CategoryGroup> categories = null;
    /**
     * Tabs actually shown: a fresh "all" group over every item first, then each category that had
     * at least one hit, in the order of categories.
     */
    List<CategoryGroup> resultGroups = new ArrayList<>();
    /**
     * Group names that showSearchResults treats as known categories, which decides the row layout
     * and poster size in getView.
     */
    private ArrayList<String> categoryNames = new ArrayList<String>() {
        {
            add("电视剧");
            add("综艺");
            add("电影");
        }
    };

    /**
     * Content types of the channel, series, variety and movie groups. They start at distinct
     * negative values and are replaced by showSearchResults when a result group carries the
     * matching name; getView compares each item's content type against them to pick the row
     * behaviour.
     */
    private int channelType = -1000;
    private int seriesType = -1001;
    private int varietyType = -1002;
    private int movieType = -1003;


    /**
     * Stores keyword and mode in the arguments bundle so onCreateView can read them back; the
     * keyword must not be null because bindViews takes its length for the cursor position.
     */
    public static RemoteResultFragment_2 newInstance(String keyword, int mode) {
        RemoteResultFragment_2 fragment = new RemoteResultFragment_2();

        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putInt("mode", mode);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Wires the search bar. It runs in onCreateView before the list views and loading view are
     * looked up, which works because those fields are only read later, from the key listener.
     */
    private void bindViews(View v) {
        noDataView = (ImageView) v.findViewById(R.id.nodata);
        noDataView.setVisibility(View.GONE);
        voiceIcon = (ImageView) v.findViewById(R.id.icon_voice);
        // The voice icon slot shows a clear image and, like the cancel text, leaves this screen
        // through switchFragment.
        voiceIcon.setImageResource(R.drawable.ic_login_clear);
        voiceIcon.setOnClickListener(actionClickListener);
        searchIcon = (ImageView) v.findViewById(R.id.icon_search);
        cancelView = (TextView) v.findViewById(R.id.cancel);
        cancelView.setOnClickListener(actionClickListener);
        inputEdit = (EditText) v.findViewById(R.id.text_input);
        inputEdit.setText(searchKeyword);
        // Puts the cursor after the prefilled keyword.
        inputEdit.setSelection(searchKeyword.length());
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the text returns to the fragment chosen by mode instead of running a
                // search.
                if (s.toString().length() == 0) {
                    ((RemoteControlActivity) getActivity()).switchFragment(mode);
                }
            }
        });
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter with non-empty text starts a new search; the Enter event is consumed even
                // for empty text, so the edit box never handles Enter itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(inputEdit.getText())) {
                        // The new keyword is stored before search so highlightKeyword marks
                        // matches against the text just typed.
                        searchKeyword = inputEdit.getText().toString();
                        search(searchKeyword);
                        // The lists and the no-data image are hidden and the loader is shown until
                        // the response arrives; the response handler in search hides the loader
                        // again.
                        loadingView.setVisibility(View.VISIBLE);
                        resultListView.setVisibility(View.GONE);
                        searchListView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void showCategories(View categoryView, List<CategoryGroup> categories) {
        categoryLayout.removeAllViews();

        int len = categories.size();
        for (int i = 0; i < len; i++) {
            BaseLineTextView textView = new BaseLineTextView(getActivity(), categories.get(i).getName());
            int textColor = R.color.black;
            int lineColor = R.color.white;
            if (i == this.selectedIndex) {
                textColor = AppConfig.themeColor;
                lineColor = AppConfig.themeColor;
            }
            textView.setColor(textColor, lineColor);
            // The tab's view id is its index, so the click listener can find both the tab view and
            // its result group by this number.
            textView.setId(i);
            textView.setOnClickListener(categoryClickListener);
            categoryLayout.addView(textView);
        }
    }

    View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            // The clicked tab's id is its index into resultGroups, as set in showCategories.
            int clickedIndex = v.getId();

            if (selectedIndex < 0 || categoryLayout == null) {
                return;
            }

            // Tapping the active tab does nothing, so the list is not rebuilt and the tab is not
            // repainted.
            if (clickedIndex == selectedIndex) {
                return;
            }

            // Repaints the previous tab as unselected and the clicked one in the theme colour
            // before switching the list to the clicked group's items.
            BaseLineTextView categroyView = (BaseLineTextView) categoryLayout.findViewById(selectedIndex);
            categroyView.setColor(R.color.black, R.color.white);
            BaseLineTextView clickedView = (BaseLineTextView) categoryLayout.findViewById(clickedIndex);
            clickedView.setColor(AppConfig.themeColor, AppConfig.themeColor);
            selectedIndex = clickedIndex;

            // A tab click can come before any adapter exists, so one is created here the same way
            // as in showSearchResults.
            if (resultAdapter == null) {
                resultAdapter = new SearchResultAdapter(getActivity(), new ArrayList<SearchListObject.SearchProgItem>());
            }

            CategoryGroup resultGroup = resultGroups.get(selectedIndex);
            resultAdapter.replaceItems(resultGroup.getItems());
            resultListView.setAdapter(resultAdapter);
            resultListView.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel and the clear icon both go back to the fragment chosen by mode.
            switch (v.getId()) {
                case R.id.cancel:
                case R.id.icon_voice:
                    ((RemoteControlActivity) getActivity()).switchFragment(mode);
                    break;
            }
        }
    };

    /**
     * Holds one result row's views and handles clicks on them; the clicked view's tag, set in
     * getView or bindSeriesList, carries the ids and type to act on.
     */
    private class ViewHolder implements View.OnClickListener {
        private View topSpace;
        private RelativeLayout imageLayout;
        private RelativeLayout rightLayout;
        private ImageView posterView;
        private ImageView hotIcon;
        private TextView seriesInfoView;
        private TextView nameView;
        private TextView descView;
        private TextView directorView;
        private TextView actorView;
        private TextView sourceView;
        private LinearLayout broadcastLayout;
        private ImageView downloadIcon;
        private ImageView broadcastIcon;
        private ProgressBar progressBar;
        private TextView sourceLeftView;
        private TextView sourceRightView;
        private ExpandGridWithLine seriesGrid;
        private LinearLayout seriesList;
        private TextView series1View;
        private TextView series2View;
        private TextView seriesMoreView;
        private String seriesId;

        // tag 中的各字段以空格分隔
        @Override
        public void onClick(View v) {
            // Poster, right area and broadcast button carry "id type". Type 1 sends a channel play
            // command at once; types 2 and 4 fetch the episodes and open the picker in mode 6;
            // types 7, 8, 9 and any other type only show a toast. For example tag "123 1" sends
            // channelid 123.
            switch (v.getId()) {
                case R.id.broadcast_layout:
                case R.id.poster:
                case R.id.right_layout:
                    if (v.getTag() != null) {
                        String tag = (String) v.getTag();
                        String id = tag.split(" ")[0];
                        String type = tag.split(" ")[1];
                        System.err.println("----------tag:" + tag);
                        if (type.equals("7")) {
                            ToastUtil.showToast(getActivity(), "专辑正在开发中，请在后续版本中体验");
                        } else if (type.equals("8")) {
                            ToastUtil.showToast(getActivity(), "图文不支持");
                        } else if (type.equals("9")) {
                            ToastUtil.showToast(getActivity(), "监控不支持");
                        } else if (type.equals("1")) {
                            sendRemoteCommand(id, 1);
                        } else if (type.equals("4") || type.equals("2")) {
                            showSeriesPopup(id, 6, Integer.valueOf(type));
                        } else {
                            ToastUtil.showToast(getActivity(), "暂不不支持，type:" + type);
                        }
                    }

                    break;
                // Episode buttons carry "seriesKey videoId type" from bindSeriesList; the video id
                // is sent with the item type as comeFrom, so tag "s1 v9 2" sends videoid v9 with
                // comeFrom 2.
                case R.id.series_1:
                case R.id.series_2:
                    if (v.getTag() != null) {
                        String tag = (String) v.getTag();
                        String seriesId = tag.split(" ")[0];
                        String videoId = tag.split(" ")[1];
                        String type = tag.split(" ")[2];
                        sendRemoteCommand(videoId, Integer.valueOf(type));
                    }
                    break;
                // The "more" button carries "seriesKey type" and opens the episode picker in mode
                // 7, which showSeriesPopup handles in its general branch.
                case R.id.series_more:
                    if (v.getTag() != null) {
                        String tag = (String) v.getTag();
                        System.err.println("-------------tag:" + tag);
                        String seriesId = tag.split(" ")[0];
                        String type = tag.split(" ")[1];
                        showSeriesPopup(seriesId, 7, Integer.valueOf(type));
                    }
                    break;
            }
        }
    }

    /**
     * Grid adapter for numbered episodes. A null item stands for the skipped middle episodes and
     * opens the complete list from seriesInfo in a popup; any other cell plays its episode.
     */
    private class SeriesAdapter extends ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem> {
        private String seriesKey;
        private int type;
        private SeriesInfoListObject seriesInfo;

        public SeriesAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> objects,
                             String seriesKey, int type, SeriesInfoListObject seriesInfo) {
            super(context, 0, objects);
            this.seriesKey = seriesKey;
            this.type = type;
            this.seriesInfo = seriesInfo;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every position; convertView is not used.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View itemView = inflater.inflate(R.layout.search_series_item2, parent, false);
            TextView textView = (TextView) itemView.findViewById(R.id.series_idx);
            SeriesInfoListObject.SeriesInfoListItem seriesItem = getItem(position);
            // A null item is the gap cell that bindSeriesList inserts into long lists, and it is
            // shown as an ellipsis.
            textView.setText(seriesItem != null ? seriesItem.getSeries_idx() : "…");
            itemView.setTag(seriesItem);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SeriesInfoListObject.SeriesInfoListItem seriesItem = (SeriesInfoListObject.SeriesInfoListItem) v.getTag();
                    // The gap cell, or an episode without a video id, opens the full episode popup
                    // in mode 6 and plays what the user picks; otherwise the episode is played at
                    // once with the row's type as comeFrom.
                    if (seriesItem == null || TextUtils.isEmpty(seriesItem.getVideo_id())) {
                        new EpisodePopup(getActivity(), seriesInfo, 6, new SeriesSelectListener() {
                            @Override
                            public void onSeriesSelected(String videoId) {
                                sendRemoteCommand(videoId, type);
                            }
                        }).showAsDropDown(getActivity().findViewById(R.id.emptyView));
                    } else {
                        sendRemoteCommand(seriesItem.getVideo_id(), type);
                    }
                }
            });
            return itemView;
        }
    }

    /**
     * Called by EpisodePopup with the video id the user picked.
     */
    public interface SeriesSelectListener {
        void onSeriesSelected(String videoId);
    }

    /**
     * Builds one row per search item, choosing layout, poster size, texts and click tags from the
     * item's type and content type, and starts episode lookups for series and variety rows.
     */
    private class SearchResultAdapter extends ArrayAdapter<SearchListObject.SearchProgItem> {
        public SearchResultAdapter(Context context, List<SearchListObject.SearchProgItem> searchItems) {
            super(context, 0, searchItems);
        }

        // 将名称中与关键字相同的部分标成橙色，其余为黑色
        private CharSequence highlightKeyword(String name) {
            // Builds an HTML string of font tags. A window of keyword length slides over the name:
            // a match is emitted whole in orange and the index jumps past it, otherwise one black
            // character is emitted. When the window reaches its last start position the rest of
            // the name is appended in black. Example: name "abcab", keyword "ab" gives orange
            // "ab", black "c", orange "ab", then an empty tail.
            String result = "";
            // An empty keyword, or a name shorter than the keyword, is shown entirely in black.
            if (!TextUtils.isEmpty(searchKeyword) && name.length() >= searchKeyword.length()) {
                label:
                for (int i = 0; i < name.length() - searchKeyword.length() + 1; i++) {
                    CharSequence text = name.subSequence(i, i + searchKeyword.length());
                    if (text.equals(searchKeyword) || matchesIgnoreCase(searchKeyword, text.toString())) {
                        result += "<font  color='" + "#F28300" + "'>" + text.toString() + "</font>";
                        // Together with the loop's increment this moves i to the first character
                        // after the match.
                        i += searchKeyword.length() - 1;
                    } else {
                        result += "<font  color='" + "#000000" + "'>" + name.substring(i, i + 1) + "</font>";
                    }
                    // Once i reaches the last start where a full window fits, the remaining
                    // characters go out in black and the loop ends; for "abx" with keyword "ab", i
                    // is 1 after the match, so "x" is added here.
                    if (i >= name.length() - searchKeyword.length()) {
                        i = i + 1;
                        result += "<font  color='" + "#000000" + "'>" + name.substring(i, name.length()) + "</font>";
                        break label;
                    }
                }

                return Html.fromHtml(result);
            } else {
                return Html.fromHtml("<font  color='" + "#000000" + "'>" + name + "</font>");
            }
        }

        /**
         * Compares both strings upper-cased; the second check compares the text's lower case with
         * the keyword's upper case.
         */
        public boolean matchesIgnoreCase(String keyWord, String text) {
            return (text.toUpperCase().equals(keyWord.toUpperCase()) || text.toLowerCase().equals(keyWord.toUpperCase()));
        }

        /**
         * Replaces the adapter contents with the given list and redraws the list.
         */
        public void replaceItems(List<SearchListObject.SearchProgItem> list) {
            clear();
            addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Percent of the first pf_info entry that has elapsed, using epoch seconds. Example: start
         * 1000, end 4600, now 1900 gives 900*100/3600 = 25. The result can go below 0 or above 100
         * outside the interval, and a zero-length entry gives 0.
         */
        public int getProgressPercent(SearchListObject.SearchProgItem searchItem) {
            if (searchItem.getPf_info() == null) {
                return 0;
            } else {
                if (searchItem.getPf_info().size() == 0) {
                    return 0;
                }
            }

            long pftotal = Long.valueOf((searchItem.getPf_info().get(0)).getEnd_time())
                    - Long.valueOf((searchItem.getPf_info().get(0)).getStart_time());
            long pfcurrent = DateUtil.getCurrentSeconds() - Long.valueOf(searchItem.getPf_info().get(0).getStart_time());
            if (pftotal == 0) {
                return 0;
            }

            return (int) (pfcurrent * 100 / pftotal);
        }

        /**
         * Each call inflates a new row and holder without reusing convertView. Items in a known
         * category use list_item_search_result with a 160x200 poster and year, director and actor
         * lines; all others use list_item_search_result2 with a 246x138 poster and the plain
         * description.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SearchListObject.SearchProgItem searchItem = getItem(position);

            final ViewHolder holder = new ViewHolder();
            View itemView;
            if (knownCategoryIds.contains(searchItem.getContent_type())) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                itemView = inflater.inflate(R.layout.list_item_search_result, parent, false);
            } else {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                itemView = inflater.inflate(R.layout.list_item_search_result2, parent, false);
            }

            holder.seriesId = searchItem.getSeries_id();

            holder.topSpace = itemView.findViewById(R.id.top_space);
            holder.imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_layout);
            holder.hotIcon = (ImageView) itemView.findViewById(R.id.hot_img);
            holder.posterView = (ImageView) itemView.findViewById(R.id.poster);
            holder.rightLayout = (RelativeLayout) itemView.findViewById(R.id.right_layout);
            holder.seriesInfoView = (TextView) itemView.findViewById(R.id.series_info);
            holder.nameView = (TextView) itemView.findViewById(R.id.name);
            holder.descView = (TextView) itemView.findViewById(R.id.desc);
            holder.directorView = (TextView) itemView.findViewById(R.id.director);
            holder.actorView = (TextView) itemView.findViewById(R.id.actor);
            holder.sourceView = (TextView) itemView.findViewById(R.id.source);
            holder.sourceLeftView = (TextView) itemView.findViewById(R.id.source_left);
            holder.sourceRightView = (TextView) itemView.findViewById(R.id.source_right);
            holder.downloadIcon = (ImageView) itemView.findViewById(R.id.icon_download);
            holder.broadcastIcon = (ImageView) itemView.findViewById(R.id.icon_broadcast);
            holder.broadcastLayout = (LinearLayout) itemView.findViewById(R.id.broadcast_layout);
            // The download area is hidden whenever the chosen layout has one.
            if ((LinearLayout) itemView.findViewById(R.id.download_layout) != null) {
                ((LinearLayout) itemView.findViewById(R.id.download_layout)).setVisibility(View.GONE);
            }
            holder.seriesGrid = (ExpandGridWithLine) itemView.findViewById(R.id.series_gridView);
            holder.seriesList = (LinearLayout) itemView.findViewById(R.id.series_list);
            holder.series1View = (TextView) itemView.findViewById(R.id.series_1);
            holder.series2View = (TextView) itemView.findViewById(R.id.series_2);
            holder.seriesMoreView = (TextView) itemView.findViewById(R.id.series_more);
            holder.progressBar = (ProgressBar) itemView.findViewById(R.id.progress);

            itemView.setTag(holder);

            // The top spacer is dropped only for the first row.
            if (position == 0) {
                holder.topSpace.setVisibility(View.GONE);
            } else {
                holder.topSpace.setVisibility(View.VISIBLE);
            }

            // Types 7, 8, 9 and 3 get no click tags or listeners here, and rows whose layout has
            // no poster view skip this tagging as well.
            if (holder.posterView != null && searchItem.getType() != 8 && searchItem.getType() != 9 && searchItem.getType() != 7) {
                if (searchItem.getType() == 3) {

                } else {
                    // Types 2 and 4 are tagged with their series id, so a click looks up episodes;
                    // other types use the item's own id. The broadcast button is tagged only in
                    // movie rows, the only rows where it gets a listener.
                    if (searchItem.getType() == 2) {
                        holder.posterView.setTag(searchItem.getSeries_id() + " " + searchItem.getType());
                        holder.rightLayout.setTag(searchItem.getSeries_id() + " " + searchItem.getType());
                        if (movieType == searchItem.getContent_type()) {
                            holder.broadcastLayout.setTag(searchItem.getSeries_id() + " " + searchItem.getType());
                        }
                    } else if (searchItem.getType() == 4) {
                        holder.posterView.setTag(searchItem.getSeries_id() + " " + searchItem.getType());
                        holder.rightLayout.setTag(searchItem.getSeries_id() + " " + searchItem.getType());
                        if (movieType == searchItem.getContent_type()) {
                            holder.broadcastLayout.setTag(searchItem.getSeries_id() + " " + searchItem.getType());
                        }
                    } else {
                        holder.posterView.setTag(searchItem.getId() + " " + searchItem.getType());
                        holder.rightLayout.setTag(searchItem.getId() + " " + searchItem.getType());
                        if (movieType == searchItem.getContent_type()) {
                            holder.broadcastLayout.setTag(searchItem.getId() + " " + searchItem.getType());
                        }
                    }

                    holder.posterView.setOnClickListener(holder);
                    holder.rightLayout.setOnClickListener(holder);
                }
            }


            // 仅频道显示实时海报
            if (searchItem.getContent_type() == channelType) {
                // Channel rows load only the realtime poster and leave the poster view untouched
                // when none is given.
                String realtimePoster = searchItem.getPoster_list().getRealtimePostUrl();
                if (!TextUtils.isEmpty(realtimePoster)) {
                    ImageLoader.loadImage(getActivity(), realtimePoster, holder.posterView);
                }
            } else {
                String poster;
                if (knownCategoryIds.contains(searchItem.getContent_type())) {
                    poster = searchItem.getPoster_list().getFitPostUrl("160x200");
                } else {
                    poster = searchItem.getPoster_list().getFitPostUrl("246x138");
                }
                // Non-channel rows hide the poster when no URL of the requested size exists.
                if (TextUtils.isEmpty(poster)) {
                    holder.posterView.setVisibility(View.GONE);
                } else {
                    ImageLoader.loadImage(getActivity(), poster, holder.posterView);
                }
            }

            // The name is highlighted against the current searchKeyword.
            holder.nameView.setText(highlightKeyword(searchItem.getName()));

            if (knownCategoryIds.contains(searchItem.getContent_type())) {

                // Builds a line of year, category name, country and language joined by "▪",
                // skipping empty parts; for example year 2010, group 电影, empty country and
                // language 国语 give "2010▪电影▪国语".
                String descStr = "";

                boolean isFirstMeta = true;

                if (!TextUtils.isEmpty(searchItem.getYear())) {
                    isFirstMeta = false;
                    descStr += searchItem.getYear();
                }

                // The category name comes from the first result group with the item's content
                // type; the leading "all" group has content type -100, so the match is the
                // category tab.
                for (CategoryGroup resultGroup : resultGroups) {
                    if (resultGroup.getContentType() == searchItem.getContent_type()) {
                        descStr += isFirstMeta ? resultGroup.getName() : ("▪" + resultGroup.getName());
                        isFirstMeta = false;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(searchItem.getCountry())) {
                    descStr += isFirstMeta ? searchItem.getCountry() : ("▪" + searchItem.getCountry());
                    isFirstMeta = false;
                }
                if (!TextUtils.isEmpty(searchItem.getLanguage())) {
                    descStr += isFirstMeta ? searchItem.getLanguage() : ("▪" + searchItem.getLanguage());
                }
                holder.descView.setText(descStr);

                if (!TextUtils.isEmpty(searchItem.getDirector())) {
                    holder.directorView.setText("导演： " + searchItem.getDirector());
                } else {
                    holder.directorView.setText("导演： 无");
                }
                if (!TextUtils.isEmpty(searchItem.getActors())) {
                    holder.actorView.setText("主演： " + searchItem.getActors());
                } else {
                    holder.actorView.setText("主演： 无");
                }
                if (!TextUtils.isEmpty(searchItem.getSource())) {
                    IconHelper.getInstance().setIcon(holder.sourceView, searchItem.getSource());
                } else {
                    holder.sourceView.setText("无");
                }
            } else {
                holder.descView.setText(searchItem.getDesc());
            }

            // 电视剧
            if (seriesType == searchItem.getContent_type()) {
                // Series rows hide the broadcast button and fill their episode controls once
                // loadSeriesInfo answers; the holder and item captured here belong to this row.
                holder.broadcastLayout.setVisibility(View.GONE);

                loadSeriesInfo(searchItem.getSeries_id(), seriesCallback = new SeriesInfoCallback() {
                    @Override
                    public void onSeriesInfo(SeriesInfoListObject o) {
                        if (o != null && o.getVideo_list() != null && o.getVideo_list().size() > 0) {
                            List<SeriesInfoListObject.SeriesInfoListItem> seriesList = o.getVideo_list();
                            bindSeriesList(holder, seriesList, searchItem.getSeries_id(), searchItem.getType(), o);
                        }
                    }
                });
            } else {
                // 综艺
                if (varietyType == searchItem.getContent_type()) {
                    // Variety rows show the list-style episode area and hide the grid before the
                    // episodes arrive; bindSeriesList may switch to the grid later.
                    holder.seriesList.setVisibility(View.VISIBLE);
                    holder.broadcastLayout.setVisibility(View.GONE);
                    holder.seriesGrid.setVisibility(View.GONE);
                    loadSeriesInfo(searchItem.getSeries_id(), seriesCallback = new SeriesInfoCallback() {
                        @Override
                        public void onSeriesInfo(SeriesInfoListObject o) {
                            if (o != null && o.getVideo_list() != null && o.getVideo_list().size() > 0) {
                                List<SeriesInfoListObject.SeriesInfoListItem> seriesList = o.getVideo_list();
                                bindSeriesList(holder, seriesList, searchItem.getSeries_id(), searchItem.getType(), o);
                            } else {
                                holder.seriesList.setVisibility(View.GONE);
                            }
                        }
                    });
                    // 电影
                } else if (movieType == searchItem.getContent_type()) {
                    // Movie rows show only the broadcast button, whose tag was set above.
                    holder.broadcastLayout.setVisibility(View.VISIBLE);
                    holder.seriesGrid.setVisibility(View.GONE);
                    holder.seriesList.setVisibility(View.GONE);
                    holder.broadcastLayout.setOnClickListener(holder);
                } else {
                    // Rows in any other category show their source icon on the right, or the
                    // placeholder text when no source is given.
                    if (!TextUtils.isEmpty(searchItem.getSource())) {
                        IconHelper.getInstance().setIcon(holder.sourceRightView, searchItem.getSource());
                    } else {
                        holder.sourceRightView.setText("无");
                    }
                }
            }

            // Type 1 items show a progress bar for the first pf_info entry instead of the source
            // labels, and use that entry's name as the description.
            if (searchItem.getType() == 1) {
                holder.sourceLeftView.setVisibility(View.GONE);
                holder.sourceRightView.setVisibility(View.GONE);

                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(getProgressPercent(searchItem));
                // getProgressPercent returns 0 for null pf_info, and this call checks for null
                // too.
                if (searchItem.getPf_info() != null && searchItem.getPf_info().size() > 0) {
                    holder.descView.setText((searchItem.getPf_info().get(0)).getName());
                } else {
                    holder.descView.setText("暂无节目信息");
                }
            }

            // The tag text from ProgramDisplayHelper is shown only when non-empty; otherwise the
            // view is cleared and hidden.
            String tag = ProgramDisplayHelper.getSearchProgTag(searchItem);
            if (!TextUtils.isEmpty(tag)) {
                holder.seriesInfoView.setText(tag);
                holder.seriesInfoView.setVisibility(View.VISIBLE);
            } else {
                holder.seriesInfoView.setText("");
                holder.seriesInfoView.setVisibility(View.GONE);
            }

            // Type 9 rows hide both source labels.
            if (searchItem.getType() == 9) {
                holder.sourceLeftView.setVisibility(View.GONE);
                holder.sourceRightView.setVisibility(View.GONE);
            }

            return itemView;
        }


        /**
         * Fills a row's episode area from its episode list. When the first series_idx has length 8
         * the row gets up to two named episode buttons and a "more" button from three episodes on;
         * shorter indexes use the numbered grid, and longer ones leave the row unchanged.
         */
        protected void bindSeriesList(ViewHolder holder, List<SeriesInfoListObject.SeriesInfoListItem> seriesList,
                                      String seriesKey, int type, SeriesInfoListObject seriesInfo) {
            if (seriesList != null || seriesList.size() != 0) {
                if (seriesList.get(0).getSeries_idx().length() == 8) {
                    // Each button shows the episode's display index and name and carries
                    // "seriesKey videoId type" for ViewHolder to parse.
                    holder.series1View.setText(seriesList.get(0).getShowEvent_idx() + " " + seriesList.get(0).getVideo_name());
                    holder.series1View.setVisibility(View.VISIBLE);
                    holder.series1View.setTag(seriesKey + " " + seriesList.get(0).getVideo_id() + " " + type);
                    holder.series1View.setOnClickListener(holder);
                    if (seriesList.size() >= 2) {
                        holder.series2View.setText(seriesList.get(1).getShowEvent_idx() + " " + seriesList.get(1).getVideo_name());
                        holder.series2View.setVisibility(View.VISIBLE);
                        holder.series2View.setTag(seriesKey + " " + seriesList.get(1).getVideo_id() + " " + type);
                        holder.series2View.setOnClickListener(holder);
                    } else {
                        holder.series2View.setVisibility(View.GONE);
                    }

                    if (seriesList.size() >= 3) {
                        holder.seriesMoreView.setVisibility(View.VISIBLE);
                        holder.seriesMoreView.setTag(seriesKey + " " + type);
                        holder.seriesMoreView.setOnClickListener(holder);
                    } else {
                        holder.seriesMoreView.setVisibility(View.GONE);
                    }
                } else if (seriesList.get(0).getSeries_idx().length() < 8) {
                    holder.seriesGrid.setVisibility(View.VISIBLE);
                    holder.seriesList.setVisibility(View.GONE);

                    // More than ten episodes are cut to the first four, a null gap cell and the
                    // last five, so 20 episodes show indices 0 to 3, the gap, then 15 to 19. Only
                    // this case passes seriesInfo, which the gap cell needs to open its popup.
                    if (seriesList.size() > 10) {

                        List<SeriesInfoListObject.SeriesInfoListItem> footTenResult = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
                        footTenResult.addAll(seriesList.subList(0, 4));
                        footTenResult.add(null);
                        footTenResult.addAll(seriesList.subList(seriesList.size() - 5, seriesList.size()));
                        holder.seriesGrid.setAdapter(new SeriesAdapter(getActivity(), footTenResult, seriesKey, type, seriesInfo));

                    } else {
                        holder.seriesGrid.setAdapter(new SeriesAdapter(getActivity(), seriesList, seriesKey, type, null));
                    }
                }
            }
        }

    }

    /**
     * Requests page 1 with up to 500 episodes of the series, parses the response with Gson and
     * calls back only when the parsed list has at least one entry; a null response gives no
     * callback.
     */
    public void loadSeriesInfo(String seriesKey, final SeriesInfoCallback callback) {

        ApiManager.getInstance().getSeriesInfo(seriesKey, 1, 500, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonString) {
                if (jsonString != null) {
                    SeriesInfoListObject result = new GsonBuilder().create().fromJson(jsonString, SeriesInfoListObject.class);
                    List<SeriesInfoListObject.SeriesInfoListItem> seriesList = result.getVideo_list();
                    if (seriesList != null && seriesList.size() > 0) {
                        callback.onSeriesInfo(result);
                    }
                }
            }
        });
    }

    /**
     * Receives a parsed episode list that has at least one entry.
     */
    public interface SeriesInfoCallback {
        public void onSeriesInfo(SeriesInfoListObject result);
    }

    /**
     * Sends a play command for one id to the mirrored device. comeFrom picks the JSON key: 1 gives
     * channelid, 4 gives eventid, anything else videoid; for example ("v9", 2) sends
     * [{"videoid":"v9","offtime":0}] with comeFrom 2. A JSONException is printed and nothing is
     * sent.
     */
    public void sendRemoteCommand(String vodId, Integer comeFrom) {
        JSONObject jobjectChild = new JSONObject();
        try {
            String idkey = "videoid";
            if (comeFrom == 1) {
                idkey = "channelid";
            } else if (comeFrom == 4) {
                idkey = "eventid";
            }
            jobjectChild.put(idkey, vodId);
            jobjectChild.put("offtime", 0);
            JSONArray array = new JSONArray();
            array.put(jobjectChild);
            // The same comeFrom value goes along with the one-element array.
            MirrorControlManager.getInstance(getActivity()).sendPlayState(10102L, comeFrom, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches up to 300 episodes of the series and acts on mode: 4 and 5 look up the first
     * episode's video details and open a popup with its rate list; 6 plays a single episode at
     * once or opens the picker; other modes open the picker directly. Every picked episode is sent
     * with type as comeFrom.
     */
    public void showSeriesPopup(final String seriesKey, final int mode, final Integer type) {

        ApiManager.getInstance().getSeriesInfo(seriesKey, 1, 300, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonString) {
                if (jsonString != null) {
                    SeriesInfoListObject result = new GsonBuilder().create().fromJson(jsonString, SeriesInfoListObject.class);

                    // In modes 4 and 5 nothing is shown when the list is empty or the first
                    // episode has no video id.
                    if (mode == 4 || mode == 5) {
                        // Only a series whose first episode has a video id opens the popup.
                        if (result != null && result.getVideo_list() != null && result.getVideo_list().size() > 0 && result.getVideo_list().get(0).getVideo_id() != null) {
                            ApiManager.getInstance().getVideoInfo(result.getVideo_list().get(0).getVideo_id(), new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String jsonString) {
                                    if (jsonString != null) {
                                        VideoDetail videoDetail = new GsonBuilder().create().fromJson(jsonString, VideoDetail.class);
                                        new EpisodePopup(getActivity(), videoDetail.getRate_list(), "normal", mode, result, seriesKey).
                                                showAsDropDown(getActivity().findViewById(R.id.emptyView));
                                    } else {
                                        ToastUtil.showToast(getActivity(), "获取下载列表失败");
                                    }
                                }
                            });
                        }
                    } else if (result == null || result.getVideo_list() == null || result.getVideo_list().size() == 0) {
                        // All other modes need at least one episode; otherwise a toast reports the
                        // failure.
                        ToastUtil.showToast(getActivity(), "获取剧集失败");
                    } else {
                        if (mode == 6) {
                            if (type == null) {
                                return;
                            }
                            // A single episode is played without opening a picker.
                            if (result.getVideo_list().size() == 1) {
                                sendRemoteCommand(result.getVideo_list().get(0).getVideo_id(), type);
                            } else {
                                String series_idx = result.getVideo_list().get(0).getSeries_idx();
                                final EpisodePopup popup;
                                // Indexes of length 8 use popup mode 9, shorter ones use the
                                // requested mode 6, and longer ones show nothing.
                                if (series_idx.length() == 8) {
                                    popup = new EpisodePopup(getActivity(), result, 9, new SeriesSelectListener() {
                                        @Override
                                        public void onSeriesSelected(String videoId) {
                                            sendRemoteCommand(videoId, type);
                                        }
                                    });
                                } else {
                                    if (series_idx.length() >= 8) {
                                        return;
                                    }
                                    popup = new EpisodePopup(getActivity(), result, mode, new SeriesSelectListener() {
                                        @Override
                                        public void onSeriesSelected(String videoId) {
                                            sendRemoteCommand(videoId, type);
                                        }
                                    });
                                }
                                popup.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                            }
                        } else {
                            // Other modes, such as 7 from the "more" button, open the picker in
                            // that mode.
                            if (type == null) {
                                return;
                            }
                            final EpisodePopup popup = new EpisodePopup(getActivity(), result, mode, new SeriesSelectListener() {
                                @Override
                                public void onSeriesSelected(String videoId) {
                                    sendRemoteCommand(videoId, type);
                                }
                            });
                            popup.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                        }
                    }
                } else {
                    // A null response is reported with the same toast.
                    ToastUtil.showToast(getActivity(), "获取剧集失败");
                }
            }
        });
    }

    /**
     * Groups the filtered items into tabs and shows the selected tab. Example: categories
     * all(-100), 电视剧(5), 电影(6) and items with content types 6, 5, 6 give counts 0, 1, 2, so
     * resultGroups becomes all(3 items), 电视剧(1 item), 电影(2 items). It needs loadCategories to have
     * run.
     */
    public void showSearchResults(List<SearchListObject.SearchProgItem> items) {

        resultGroups.clear();
        // The leading tab is a new group over the full list, named and typed like the first
        // category.
        resultGroups.add(new CategoryGroup(
                categories.get(0).name,
                categories.get(0).contentType,
                items.size(),
                items));

        // Counts and item lists from the previous search are reset before regrouping; the first
        // category then shares the new full list.
        for (CategoryGroup group : categories) {
            group.count = 0;
            group.items.clear();
        }
        categories.get(0).setItems(items);

        for (int i = 0; i < items.size(); i++) {
            SearchListObject.SearchProgItem item = items.get(i);
            // Items whose content type is not among the loaded categories appear only in the
            // leading tab.
            int categoryIndex = contentTypeIds.indexOf(item.getContent_type());
            if (-1 != categoryIndex) {
                categories.get(categoryIndex).increaseCount();
                categories.get(categoryIndex).items.add(item);
            }
        }

        for (CategoryGroup group : categories) {
            // Only categories with at least one hit become tabs after the leading one.
            if (group.count > 0) {
                resultGroups.add(group);

                String name = group.getName();
                Logger.log(logTag, "-----------aaa name size:" + name + "  " + group.getContentType() + "  " + group.count);
                // Group names decide which content types use the known-category layout and which
                // content type each of the channel, movie, series and variety fields holds for
                // getView.
                if (categoryNames.contains(name)) {
                    knownCategoryIds.add(group.getContentType());
                } else {
                    otherCategoryIds.add(group.getContentType());
                }
                if (name.equals("频道")) {
                    channelType = group.getContentType();
                } else if (name.equals("电影")) {
                    movieType = group.getContentType();
                } else if (name.equals("电视剧")) {
                    seriesType = group.getContentType();
                } else if (name.equals("综艺")) {
                    varietyType = group.getContentType();
                }
            }
        }

        if (resultGroups != null && resultGroups.size() > 0) {
            if (selectedIndex >= resultGroups.size()) {
                selectedIndex = 0;
            }
            showCategories(categoryLayout, resultGroups);

            // 显示搜索结果列表
            if (resultAdapter == null) {
                resultAdapter = new SearchResultAdapter(getActivity(), new ArrayList<>());
            }
            // selectedIndex is kept from the previous search unless a new result has too few tabs
            // for it, in which case it went back to the first tab above.
            resultAdapter.replaceItems(resultGroups.get(selectedIndex).getItems());
            resultListView.setAdapter(resultAdapter);
            resultListView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the keyword search and hands the result to showSearchResults. A keyword containing
     * Chinese is sent as typed with matchingtype 2; any other keyword is lower-cased and sent with
     * matchingtype 1. One page of up to 200 results is requested, with a poster size given per
     * kind of content.
     */
    public void search(final String keyword) {
        Logger.log(logTag, "----------keyword:" + keyword);

        // 关键字过滤
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        String url = AppConfig.slaveUrl + "search/search_by_keyword";

        boolean hasChinese = AppUtil.containsChinese(keyword);

        RequestParams params = new RequestParams();
        params.put("label", "0");
        params.put("accesstoken", AppConfig.accessToken);
        params.put("keyword", hasChinese ? keyword : keyword.toLowerCase());
        params.put("pageidx", "1");
        params.put("pagenum", "200");
        params.put("matchingtype", hasChinese ? "2" : "1");
        params.put("sdsize", "246x138");
        params.put("hdsize", "246x138");
        params.put("vodsize", "246x138" + "|" + AppConfig.smallPosterSize);
        params.put("appsize", "246x138");
        params.put("chnlsize", AppConfig.thumbSize + "|" + "246x138");
        params.put("musicsize", "246x138");
        params.put("livesize", "246x138");

        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonString) {
                // A null response leaves the loading view visible and changes nothing else.
                if (jsonString != null) {
                    SearchListObject result = new GsonBuilder().create().fromJson(jsonString, SearchListObject.class);
                    List<SearchListObject.SearchProgItem> rst = new ArrayList<>();
                    // 只保留类型为 1、2、4 的结果
                    if (result.getList() != null && result.getList().size() > 0) {
                        for (SearchListObject.SearchProgItem item : result.getList()) {
                            int type = item.getType();
                            if (type == 1 || type == 2 || type == 4) {
                                rst.add(item);
                            }
                        }
                    }

                    loadingView.setHide();

                    // An empty filtered result is reported through UserActionPoster and shows the
                    // no-data image without touching the lists.
                    if (rst.size() <= 0) {
                        UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, "0", "");
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        showSearchResults(rst);
                    }
                }
            }
        });
    }

    /**
     * Category tabs come from the children of the application's current type, led by an "all"
     * entry with content type -100. With no current type or no children, only the "all" entry is present.
     * contentTypeIds is appended without being cleared, so a second call would offset its indexes
     * from categories.
     */
    public void loadCategories() {

        categories = new ArrayList<>();
        categories.add(new CategoryGroup("全部", -100, 0, new ArrayList<SearchListObject.SearchProgItem>()));
        contentTypeIds.add(-100);

        TypeListObject.TypeChildren rootType = MobileApplication.instance.currentType;
        if (rootType == null || rootType.getChildren().size() <= 0) {
            return;
        }

        // Each child becomes a category at the same index as its content type in contentTypeIds,
        // after the "all" entry.
        for (TypeListObject.TypeChildren child : rootType.getChildren()) {
            CategoryGroup initcgroup = new CategoryGroup(child.getName(), child.getContentType(), 0,
                    new ArrayList<SearchListObject.SearchProgItem>());
            categories.add(initcgroup);
            contentTypeIds.add(child.getContentType());
        }
    }

    /**
     * One tab: its name, content type, hit count and items. count is kept apart from items, and
     * showSearchResults tests count to decide whether the tab appears.
     */
    private static class CategoryGroup {
        public String name;
        public int contentType;
        public int count;
        public List<SearchListObject.SearchProgItem> items;

        public CategoryGroup(String name, int contentType, int count, List<SearchListObject.SearchProgItem> items) {
            this.name = name;
            this.contentType = contentType;
            this.count = count;
            this.items = items;
        }

        public String getName() {
            return name;
        }

        public void setItems(List<SearchListObject.SearchProgItem> items) {
            this.items = items;
        }

        public int getContentType() {
            return contentType;
        }

        public List<SearchListObject.SearchProgItem> getItems() {
            return items;
        }

        public void increaseCount() {
            count++;
        }
    }

    /**
     * Reads the arguments, loads categories before any search can answer, binds the search bar,
     * then looks up the lists and shows the loading view; the search itself starts in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_remote_control_result2, container, false);

        Bundle bundle = getArguments();
        searchKeyword = bundle.getString("keyword", null);
        mode = getArguments().getInt("mode", 0);

        loadCategories();

        bindViews(view);
        resultListView = (ListView) view.findViewById(R.id.myListView);
        searchListView = (ListView) view.findViewById(R.id.search_listview);
        categoryLayout = (LinearLayout) view.findViewById(R.id.horozontal_layout);
        resultListView.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        loadingView = (GifView) view.findViewById(R.id.loadingview);
        loadingView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume runs the search again with the current keyword and replaces the shown
        // results, keeping the selected tab when it still exists.
        search(searchKeyword);

    }
}
