/*
 * Shows one singer's detail page: a title bar, the singer's icon and name, and a two-page pager
 * under an underline indicator. onCreate reads the singer_id and title extras, wires the views,
 * then asks the server for that singer's info. Only a successful parse calls showSingerInfo, which
 * fills in the name and icon and attaches the pager adapter. The adapter builds an MV page from
 * the title extra and an info page that carries the parsed SingerInfo. The titles list and the
 * singerInfo field are shared state that the adapter reads when it builds pages.
 */
package com.melsadex.mobile.music.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.mobile.music.R;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.mobile.music.base.BaseHomePageFragment;
import com.melsadex.mobile.music.data.SingerInfo;
import com.melsadex.mobile.music.ui.fragment.SingerDetailFragment_MV;
import com.melsadex.mobile.music.ui.fragment.SingerInfoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingerDetailActivity extends BaseActivity {
    private static final String TAG = SingerDetailActivity.class.getSimpleName();
    private String singerId;
    private SingerInfo singerInfo;
    private List<String> titles;
    private ViewPager pager;
    private UnderLinePageIndicator indicator;
    private ImageView singerIcon;
    private String title;
    private TextView titleText;
    private TextView backButton;
    private TextView rightButton;
    private ImageView cursor;
    private int currentPage;

    private void loadSingerInfo(){
        // The request goes to the configured slave server with the current access token and the
        // singer_id extra. getStringExtra gives null when the launching intent lacks that extra.
        String url = AppConfig.slaveUrl + "media/singer/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("singerid", singerId);

        // ForceUpdate is passed for every call. The listener does nothing on a null response, a
        // null parse or a page the user has left, so a failed request leaves the pager without an
        // adapter.
        JSONApiHelper.callJSONAPI(BaseApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener(){
            public void onResponse(String response) {
                if(response != null && !isFinishing()){
                    Log.i(TAG,response);
                    // The parse result replaces the singerInfo field, which the adapter later
                    // serializes into the info page's arguments.
                    singerInfo = JsonUtils.fromJson(response, SingerInfo.class);
                    if(singerInfo != null){
                        showSingerInfo();
                    }
                }
            }
        });
    }

    private void initTitleBar(){
        backButton = findViewById(R.id.title_back);
        singerIcon = findViewById(R.id.singer_icon);
        IconFont.applyToView(backButton);
        // The back button behaves like the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText = findViewById(R.id.title_text);

        rightButton = (TextView)findViewById(R.id.title_right);
        // The right button shows a fixed icon-font character at 20sp, and tapping it opens the
        // screen routed at /activity/search.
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

    private void showSingerInfo(){
        // The titles list sets the page count and the tab labels, so it must exist before the
        // adapter is attached below. It gives two pages: MV at 0 and the second title at 1.
        titles = new ArrayList<>();
        titles.add("MV");
        titles.add("歌手资料");
        Log.i(TAG, singerInfo.getSingerName());
        if(singerInfo != null){
            titleText.setText( singerInfo.getSingerName());
            titleText.setVisibility(View.VISIBLE);

            // DiskCacheStrategy.NONE keeps Glide from storing the icon on disk, so the icon is
            // fetched again on later visits unless it is still in memory.
            Glide.with(this).load(singerInfo.getPosterList().getSingerIcon()).diskCacheStrategy(DiskCacheStrategy.NONE).into(singerIcon);
        }
        // The adapter is created only here, after a successful load. The indicator is bound after
        // it so that it sees a pager that already has pages.
        pager.setAdapter( new SingerPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(pager);
    }

    private void initViews(){
        indicator = findViewById(R.id.singer_indicator);
        pager = findViewById(R.id.mv_pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first because both init methods look views up in this layout.
        // initViews must also run before loadSingerInfo, since the response handler uses pager and
        // indicator.
        setContentView(R.layout.activity_singer_detail);
        singerId = getIntent().getStringExtra("singer_id");
        // The title extra is passed unchanged to the MV page.
        title = getIntent().getStringExtra("title");

        initTitleBar();
        initViews();
        loadSingerInfo();
    }

    /**
     * Builds pages on demand from titles and singerInfo. Instead of letting the base class remove
     * fragments, it shows them when they are instantiated and hides them when they are destroyed.
     */
    class SingerPagerAdapter extends FragmentStatePagerAdapter {

        FragmentManager fragmentManager;
        Map<String, BaseHomePageFragment> fragments;
        public SingerPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            fragments = new ArrayMap<>();
        }

        public Fragment showFragment(ViewGroup container, int position){
            // The base class returns the fragment it already holds for this position or creates
            // one through getItem. This transaction then makes that fragment visible, and
            // commitAllowingStateLoss avoids an exception if the activity state has already been
            // saved.
            Fragment fragment = (Fragment)super.instantiateItem( container, position);
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The base removal is not called. Instead, the fragment stored in the fragments map
            // under the position as a decimal string, such as "1", is hidden.
            fragmentManager.beginTransaction().hide( fragments.get("" + position)).commit();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the MV page built from the title extra. Every other position gets an
            // info page whose arguments carry singerInfo under the key singer.
            if( position == 0 ){
                return SingerDetailFragment_MV.newInstance(title);
            }
            BaseFragment fragment = new SingerInfoFragment();
            Bundle args = new Bundle();
            args.putSerializable("singer", singerInfo);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get( position );
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return showFragment(container, position);
        }
    }

    /**
     * Only onPageSelected acts. It reads and writes the currentPage and cursor fields of the
     * activity held in the activity field.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        SingerDetailActivity activity;
        private int lastPosition;
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.i("aaaaaaaaaaaaa", String.valueOf(position));
            Log.i("one",String.valueOf(lastPosition));
            // The cursor slides horizontally from currentPage times lastPosition to position times
            // lastPosition, so both ends scale by the same factor. currentPage is then updated so
            // that the next animation starts where this one ends.
            Animation animation = new TranslateAnimation(activity.currentPage*lastPosition, position*lastPosition, 0, 0);
            activity.currentPage=position;
            // setFillAfter keeps the cursor at the end offset after the 200 ms animation instead
            // of letting it snap back.
            animation.setFillAfter(true);
            animation.setDuration(200);
            activity.cursor.startAnimation(animation);
        }
    }
}
