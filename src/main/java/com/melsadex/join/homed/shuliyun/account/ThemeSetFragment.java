/*
 * Lets the user pick one of fourteen theme colors from a horizontal pager of swatches and previews
 * the choice on a mock title bar. selectedTheme starts as AppConfig.themeIndex, changes through
 * selectTheme when a swatch is clicked, and is read by the adapter whenever it builds a page. The
 * done button copies it into AppConfig, maps it to a color resource, and uploads index plus one
 * under "colorid". It then writes both values to shared preferences and goes back. Cancel just
 * goes back and leaves AppConfig untouched.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.common.ApiClient;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.MainActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.widget.IconTextView;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class ThemeSetFragment extends BaseFragment {
    public static String className = ThemeSetFragment.class.getSimpleName();
    /**
     * Color resources indexed by theme number. Index i here, in themeDrawables and in the pager
     * all mean the same theme, and the pager's page count is this array's length.
     */
    public static final int[] themeColors = {
            R.color.homed_theme0,
            R.color.homed_theme1,
            R.color.homed_theme2,
            R.color.homed_theme3,
            R.color.homed_theme4,
            R.color.homed_theme5,
            R.color.homed_theme6,
            R.color.homed_theme7,
            R.color.homed_theme8,
            R.color.homed_theme9,
            R.color.homed_theme10,
            R.color.homed_theme11,
            R.color.homed_theme12,
            R.color.homed_theme13
    };

    /**
     * Swatch backgrounds in the same order as themeColors. Both arrays must stay the same length,
     * because instantiateItem reads this one with a position bounded by themeColors.
     */
    public static final int[] themeDrawables = {
            R.drawable.background_textview_theme_0,
            R.drawable.background_textview_theme_1,
            R.drawable.background_textview_theme_2,
            R.drawable.background_textview_theme_3,
            R.drawable.background_textview_theme_4,
            R.drawable.background_textview_theme_5,
            R.drawable.background_textview_theme_6,
            R.drawable.background_textview_theme_7,
            R.drawable.background_textview_theme_8,
            R.drawable.background_textview_theme_9,
            R.drawable.background_textview_theme_10,
            R.drawable.background_textview_theme_11,
            R.drawable.background_textview_theme_12,
            R.drawable.background_textview_theme_13
    };
    private ViewPager viewPager;
    ThemePagerAdapter pagerAdapter;

    String[] categories;
    private TextView titleBar;
    /**
     * The five preview tab labels in the mock title bar, filled in initViews.
     */
    List<IconTextView> titleViews;
    /**
     * Moves the checkmark by finding pages through the Integer tags set in instantiateItem. A page
     * that is not currently built returns null and is skipped; it gets the right visibility later
     * from selectedTheme. Clicking the already-selected swatch does nothing.
     */
    private void selectTheme(int position){
        if(position != selectedTheme){
            TextView s = (TextView) viewPager.findViewWithTag(position);
            TextView s1 = (TextView) viewPager.findViewWithTag(selectedTheme);
            if(s != null){
                s.setVisibility(View.VISIBLE);
            }
            if(s1 != null){
                s1.setVisibility(View.GONE);
            }
            selectedTheme = position;
            // Only the preview bar and the first tab take the new color. AppConfig is not touched
            // until the done button is pressed.
            titleBar.setBackgroundColor(getResources().getColor(themeColors[position]));
            titleViews.get(0).setTextColor(getResources().getColor(themeColors[position]));
            // PagerAdapter's default getItemPosition keeps existing pages, so this call does not
            // rebuild them. That is why the checkmarks are flipped directly above.
            pagerAdapter.notifyDataSetChanged();
        }
    }
    private void initViews(View view){
        TextView back = (TextView) view.findViewById(R.id.title_back);
        back.setText("取消");
        back.setTextSize(15);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText("手机换肤");
        final TextView right = (TextView) view.findViewById(R.id.title_right);
        right.setText("完成");
        right.setVisibility(View.VISIBLE);
        right.setTextSize(15);
        viewPager = (ViewPager) view.findViewById(R.id.theme_viewpager);
        pagerAdapter = new ThemePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        titleBar = (TextView)view.findViewById(R.id.changetitle);
        // The preview starts in the currently applied theme color.
        titleBar.setBackgroundColor(getResources().getColor(AppConfig.themeColorRes));

        categories = getResources().getStringArray(R.array.portal_categories);

        titleViews = new ArrayList<IconTextView>();
        titleViews.add((IconTextView) view.findViewById(R.id.titlebar_textview1));
        titleViews.add((IconTextView) view.findViewById(R.id.titlebar_textview2));
        titleViews.add((IconTextView) view.findViewById(R.id.titlebar_textview3));
        titleViews.add((IconTextView) view.findViewById(R.id.titlebar_textview4));
        titleViews.add((IconTextView) view.findViewById(R.id.titlebar_textview5));

        // Each category needs a title view and a MainActivity.tabIconResIds entry at the same
        // index, so the array can hold at most five entries. With fewer entries, the remaining
        // views are left untouched.
        for (int i = 0; i < categories.length; i++) {
            titleViews.get(i).setText(categories[i]);
            titleViews.get(i).setTextSize(18, 11);
            titleViews.get(i).setPadding(1);
            titleViews.get(i).setIcon(getResources().getString(MainActivity.tabIconResIds[i]));
            titleViews.get(i).setSelected(false);
        }
        // The first tab is the one painted in the theme color, the same as in selectTheme.
        titleViews.get(0).setTextColor(getResources().getColor(AppConfig.themeColorRes));


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing done with the theme unchanged does nothing at all, not even going back.
                if(selectedTheme != AppConfig.themeIndex){
                    //change theme
                    AppConfig.themeIndex = selectedTheme;
                    // Maps the index to its color resource. Any index outside 1 to 13, including
                    // 0, falls to homed_theme0, so the result equals themeColors[selectedTheme]
                    // for every valid index.
                    switch (selectedTheme){

                        case 1:
                            AppConfig.themeColorRes = R.color.homed_theme1;
                            break;
                        case 2:
                            AppConfig.themeColorRes = R.color.homed_theme2;
                            break;
                        case 3:
                            AppConfig.themeColorRes = R.color.homed_theme3;
                            break;
                        case 4:
                            AppConfig.themeColorRes = R.color.homed_theme4;
                            break;
                        case 5:
                            AppConfig.themeColorRes = R.color.homed_theme5;
                            break;
                        case 6:
                            AppConfig.themeColorRes = R.color.homed_theme6;
                            break;
                        case 7:
                            AppConfig.themeColorRes = R.color.homed_theme7;
                            break;
                        case 8:
                            AppConfig.themeColorRes = R.color.homed_theme8;
                            break;
                        case 9:
                            AppConfig.themeColorRes = R.color.homed_theme9;
                            break;
                        case 10:
                            AppConfig.themeColorRes = R.color.homed_theme10;
                            break;
                        case 11:
                            AppConfig.themeColorRes = R.color.homed_theme11;
                            break;
                        case 12:
                            AppConfig.themeColorRes = R.color.homed_theme12;
                            break;
                        case 13:
                            AppConfig.themeColorRes = R.color.homed_theme13;
                            break;
                        case 0:
                        default:
                            AppConfig.themeColorRes = R.color.homed_theme0;
                            break;

                    }

                    //upload to network
                    uploadSetting("colorid", AppConfig.themeIndex+1);
                    //locally
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit();
                    // commit writes synchronously, so both values are stored before the fragment
                    // is popped. For example, choosing the fourth swatch uploads colorid 4 and
                    // stores 3 and homed_theme3 here.
                    editor.putInt("current_theme", AppConfig.themeIndex);
                    editor.putInt("current_theme_color", AppConfig.themeColorRes);
                    editor.commit();

                    //finish
                    getActivity().onBackPressed();
                }
            }
        });
    }
    /**
     * Sends the value as its decimal string, so 4 becomes "4". The callback ignores the success
     * flag and shows a failure dialog when the result is null or its ret is non-zero. Local state
     * is not rolled back on failure.
     */
    public void uploadSetting(String key, long value) {
        ApiClient.getInstance().updateSetting(key, value + "", null, BaseResponse.class, new ServiceHelper.AdListCallback<BaseResponse>() {
            @Override
            public void onResult(boolean success, BaseResponse result) {
                if (result == null) {
                    showMessageDialog("修改失败！");

                } else if (result.ret != 0) {
                    showMessageDialog("修改失败！");
                }
            }
        });
    }
    /**
     * Index of the swatch that carries the checkmark. It is set before initViews, so the adapter's
     * first pages show the mark on the applied theme.
     */
    private int selectedTheme;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_set_theme, container, false);
        selectedTheme = AppConfig.themeIndex;
        initViews(view);
        return view;
    }

    class ThemePagerAdapter extends PagerAdapter{

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v==o;
        }

        @Override
        public int getCount() {
            return themeColors.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes a fifth of the pager width, so five swatches fit on screen at once.
            return 0.2f;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.list_item_set_theme, container, false);
            TextView color = (TextView) view.findViewById(R.id.color);
            TextView select = (TextView) view.findViewById(R.id.select);
            IconFontHelper.applyIconFont(select);
            // Visibility comes from selectedTheme at build time, and the Integer tag set below is
            // what selectTheme searches for.
            if (selectedTheme == position){
                select.setVisibility(View.VISIBLE);
            }
            else {
                select.setVisibility(View.GONE);
            }
            select.setTag(position);
            color.setBackgroundResource(themeDrawables[position]);
            if (position == 0){
                // Only the first swatch gets a text label.
                color.setText("官方\n默认");
            }
            color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTheme(position);
                }
            });

            // Pages are inserted at child index 0. The pager places them by position, not by child
            // order, and isViewFromObject matches the returned view itself.
            container.addView(view, 0);
            return view;
        }
    }

}
