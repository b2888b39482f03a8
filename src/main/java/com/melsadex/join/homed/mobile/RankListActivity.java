/*
 * Shows ranking lists as swipeable pages, one page for each child of the application's current
 * type, leaving out children whose label position equals AppConfig.typeLive. initData filters
 * those children, sets the first indicator, looks up the pager and builds the color table, then
 * installs a ChildrenPagerAdapter. Each page the adapter creates starts a network request. The
 * JSON reply is parsed and handed, on the list's UI thread, to a RankItemAdapter. The page index
 * is also the color index, so each list is tinted from the scheme table through getColorScheme.
 * Selecting a page updates the indicator, and tapping a row hands the item to ProgramLauncher.
 */
package com.melsadex.join.homed.mobile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TopListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.util.StatusBarUtils;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.widget.RankViewPager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends AbsBaseActivity {
    View titleView;
    TextView indicatorName;
    ImageView indicatorIcon;
    /**
     * These are the filtered children, shared by the indicator and the pager adapter; an index in
     * this list is a page index and a color index.
     */
    List<TypeListObject.TypeChildren> children = new ArrayList<TypeListObject.TypeChildren>();
    /**
     * Assigned only in initColorSchemes and null until that call.
     */
    RankViewPager viewPager;
    /**
     * Guarded in initData so the adapter is created at most once.
     */
    ChildrenPagerAdapter pagerAdapter = null;
    List<ColorScheme> colorSchemes;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        titleView = findViewById(R.id.titleView);
        if (StatusBarUtils.isAtLeastKitKat()) {
            // 标题栏下移状态栏的高度
            int H = StatusBarUtils.getStatusBarHeight(RankListActivity.this);
            // The cast requires titleView to sit in a LinearLayout; on older versions the layout's
            // own margin is kept.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = H;
            titleView.setLayoutParams(layoutParams);
        }
        indicatorName = (TextView) findViewById(R.id.indicator_name);
        indicatorIcon = (ImageView) findViewById(R.id.indicator_icon);
        findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MobileApplication app = MobileApplication.instance;
        if (app.currentType != null && app.currentType.getChildren() != null) {
            // An empty child list ends setup here, leaving the indicator blank and the pager with
            // no adapter.
            if (app.currentType.getChildren().size() <= 0)
                return;

            for (TypeListObject.TypeChildren child : app.currentType.getChildren()) {
                // Leaving out live children means the page count can be lower than the child
                // count.
                if (child.getLabelPosition() != AppConfig.typeLive) {
                    this.children.add(child);
                }
            }

            // If every child was filtered out, nothing is set up, as when there are no children.
            if (this.children.isEmpty())
                return;
            // Order matters: showIndicator needs a non-empty list, and initColorSchemes must run
            // before setAdapter because that is where viewPager is looked up; otherwise setAdapter
            // would be called on null.
            showIndicator(0);
            initColorSchemes();
            if (pagerAdapter == null) {
                viewPager.setAdapter(pagerAdapter = new ChildrenPagerAdapter(this.children));
            }
        }
    }

    /**
     * The first page shows the right arrow, the last page the left arrow and any other page both.
     * With a single page, position 0 matches the first branch, so only the right arrow shows.
     */
    private void showIndicator(int position) {
        indicatorName.setText(children.get(position).getName());
        if (position == 0) {
            indicatorIcon.setImageResource(R.drawable.ic_rank_list_right);
        } else if (position == children.size() - 1) {
            indicatorIcon.setImageResource(R.drawable.ic_rank_list_left);
        } else {
            indicatorIcon.setImageResource(R.drawable.ic_rank_list_both);
        }
    }

    /**
     * Requests up to 30 ranked items for child c, with chart type 2 and poster size 246x138, using
     * ForceUpdate. A null reply, or a reply whose list is null, leaves listView without an
     * adapter. On success the adapter is set through listView.post, so it runs on the UI thread
     * that owns the view; the Thread object serves only as the Runnable.
     */
    private void loadRankList(TypeListObject.TypeChildren c, ListView listView, int colorIndex) {
        final String url = AppConfig.slaveUrl + "top/get_list";
        RequestParams param = new RequestParams();
        param.put("accesstoken", AppConfig.accessToken);
        param.put("charttype", "2");
        param.put("num", "30");
        param.put("label", "" + c.getId());
        param.put("postersize", "246x138");
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, param, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String r) {
                if (r != null) {
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    TopListObject tlo = gson.fromJson(r, TopListObject.class);
                    if (tlo.getList() == null)
                        return;

                    final List<TopListObject.TopListItem> items = tlo.getList();
                    listView.post(new Thread() {
                        @Override
                        public void run() {
                            listView.setAdapter(new RankItemAdapter(RankListActivity.this, items, colorIndex));
                        }
                    });
                }
            }
        });
    }

    /**
     * Each page is the HFreeListView itself, not a wrapper. The identity check in isViewFromObject
     * and the cast in destroyItem both rely on instantiateItem returning the same view it added.
     */
    private class ChildrenPagerAdapter extends PagerAdapter {
        List<TypeListObject.TypeChildren> children;

        public ChildrenPagerAdapter(List<TypeListObject.TypeChildren> children) {
            this.children = children;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            // Every page takes 80% of the pager width, so part of the next page shows beside the
            // current one.
            return 0.8f;
        }

        @Override
        public int getCount() {
            return children.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The list is inflated inside a layout and then detached from that parent further
            // down, so it can be added to the container directly; addView throws if the child
            // still has a parent.
            View itemLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.homed_hfreelistview, container, false);
            HFreeListView view = (HFreeListView) itemLayout.findViewById(R.id.HFreeListView);
            view.setBackgroundColor(getResources().getColor(R.color.white));
            // The page position is passed as the color index. A new request is made on every call,
            // including when the pager recreates a page it destroyed.
            loadRankList(children.get(position), view, position);
            viewPager.setObjectForPosition(view, position);
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeAllViews();
            container.addView(view);
            return view;
        }
    }

    /**
     * Wraps the index around the table: with the 15 schemes built in initColorSchemes, index 17
     * gives 17 % 15 = 2, the third scheme.
     */
    private ColorScheme getColorScheme(int index) {
        int position = index % colorSchemes.size();
        return colorSchemes.get(position);
    }

    private void initColorSchemes() {
        // viewPager is found here rather than with the other lookups in initData, so this must run
        // before any use of viewPager.
        viewPager = (RankViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Fifteen schemes hold background, accent and light colors as hex strings for
        // Color.parseColor. The fourth accent uses the #AARRGGBB form with alpha 0x80, about half
        // opacity. Pages past the fifteenth reuse schemes from the start.
        colorSchemes = new ArrayList<ColorScheme>();
        colorSchemes.add(new ColorScheme("#e7507b", "#ff7aa0", "#ffb3c9"));
        colorSchemes.add(new ColorScheme("#ee6054", "#fa897f", "#ffbbb5"));
        colorSchemes.add(new ColorScheme("#7687f1", "#8d9cfa", "#b1bbfc"));
        colorSchemes.add(new ColorScheme("#faa404", "#80faa404", "#ffe3ad"));
        colorSchemes.add(new ColorScheme("#57b2d4", "#72d4f9", "#bbecfe"));

        colorSchemes.add(new ColorScheme("#69ba52", "#85db6d", "#b4f5a2"));
        colorSchemes.add(new ColorScheme("#f28300", "#ffb45c", "#ffd29e"));
        colorSchemes.add(new ColorScheme("#66ccee", "#86ddfa", "#c8f1ff"));
        colorSchemes.add(new ColorScheme("#c47b91", "#f77bc1", "#feb6df"));
        colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));

        colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
        colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
        colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
        colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
        colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
    }

    /**
     * In RankItemAdapter, backgroundColor tints the first row, accentColor the second and
     * lightColor the third.
     */
    private class ColorScheme {
        String backgroundColor;
        String accentColor;
        String lightColor;

        public ColorScheme(String backgroundColor, String accentColor, String lightColor) {
            this.backgroundColor = backgroundColor;
            this.accentColor = accentColor;
            this.lightColor = lightColor;
        }
    }

    public class RankItemAdapter extends ArrayAdapter<TopListObject.TopListItem> {

        int colorIndex = 0;

        public RankItemAdapter(Context context, List<TopListObject.TopListItem> items, int colorIndex) {
            super(context, 0, items);
            this.colorIndex = colorIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 第一项使用带海报的布局，其余项使用普通布局
            View listItemView = null;

            if (position == 0) {
                listItemView = LayoutInflater.from(RankListActivity.this).inflate(R.layout.list_item_ranklist2, parent, false);
                String color = getColorScheme(colorIndex).backgroundColor;
                listItemView.setBackgroundColor(Color.parseColor(color));
            } else {
                listItemView = LayoutInflater.from(RankListActivity.this).inflate(R.layout.list_item_ranklist1, parent, false);
                // Row backgrounds: row 0 gets the scheme background, and rows 1 and 2 get the
                // accent and light colors, overriding the gray that odd rows get. From row 3 on,
                // odd rows are #f5f5f5 and even rows keep the layout's background, so row 3 is
                // gray and row 4 is plain.
                if(position % 2 == 1) {
                    listItemView.setBackgroundColor(Color.parseColor("#f5f5f5"));//listitem背景颜色
                }
                if (position == 1){
                    listItemView.setBackgroundColor(Color.parseColor(getColorScheme(colorIndex).accentColor));
                }
                if (position == 2){
                    String color = getColorScheme(colorIndex).lightColor;
                    listItemView.setBackgroundColor(Color.parseColor(color));
                }
            }


            // Get the current array_text_item
            final TopListObject.TopListItem item = getItem(position);

            TextView textView = (TextView) listItemView.findViewById(R.id.name);
            textView.setSingleLine(true);
            TextView showTimes = (TextView) listItemView.findViewById(R.id.score);

            // The poster row shows only the name and loads the poster image; its score is set but
            // hidden, like the score on every other row.
            if (position == 0) {
                textView.setText(item.getName());
                showTimes.setText(item.getShowTimes());


                showTimes.setVisibility(View.INVISIBLE);

                ImageView imageView = (ImageView) listItemView.findViewById(R.id.img);
                ImageLoader.loadImage(getContext(), item.getPoster_list().getPostUrl(), imageView);
            }else {
                // Lower rows are numbered from the one-based position, so position 4 reads 5、
                // before the name.
                textView.setText((position + 1) + "、" + item.getName());
                showTimes.setVisibility(View.INVISIBLE);
            }
            // The score color is still set though the score is hidden: theme color from row 3 on,
            // black for rows 1 and 2, and the layout default for row 0.
            if (position>=3){
                showTimes.setTextColor(getResources().getColor(AppConfig.themeColor));
            }else if (position>0){
                showTimes.setTextColor(getResources().getColor(R.color.black_textcolor));
            }


            listItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 根据contentType查找type
                    TypeListObject.TypeChildren type = item.getContentType() <=0 ? null : MobileApplication.getTypeChildren(item.getContentType());
                    // Ends up as the matched type's id in text, or empty when contentType is zero
                    // or negative or the lookup gives null.
                    String labelParam = ""; // 详情页的labelParam
                    if(type != null) {
                        labelParam += type.getId();
                    }
                    new ProgramLauncher.Builder(RankListActivity.this, item.getType(), item.getId()) // 传入三个参数
                            .setLabelParam(labelParam) // 详情页的label
                            .setActionParam(23L)
                            .setSeriesId(item.getSeries_id())
                            .setMusicItem(new MusicPlayObject.MusicPlayItem(item))
                            .setListener(new ProgramLauncher.Callback() {
                                @Override
                                public void onResult(int code, boolean result) {
                                    // A true result passed to the launcher callback calls
                                    // showLoginDialog.
                                    if(result) showLoginDialog();
                                }
                            }).build().startPlayer();
                }
            });

            // Return the completed view to render on screen
            return listItemView;
        }

    }



    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up in initData and initColorSchemes, including
        // titleView, the indicator views, the back button and the viewpager.
        return R.layout.activity_rank_list;
    }

    @Override
    protected void initImmersionBar() {
        // immersionBar is inherited from the base activity and applied to this screen by init.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }
}
