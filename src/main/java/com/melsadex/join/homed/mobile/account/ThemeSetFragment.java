/*
 * Lets the user choose an app theme colour. A ViewPager shows one rounded swatch for each entry in
 * themeColors, five per screen width, with a check mark on the pending choice, while a preview
 * title bar and a five-tab bar show how that colour looks. Tapping a swatch changes only the local
 * currentTheme and the preview. Pressing the right title button commits a changed choice to
 * AppConfig, ThemeHelper, the server through postSetting and shared preferences, then goes back;
 * the left button goes back without saving.
 */
package com.melsadex.join.homed.mobile.account;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.ThemeHelper;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.widget.ImageIconWithTextView;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class ThemeSetFragment extends BaseFragment {
    public static String TAG = "ThemeSetFragment";
    private ViewPager themeViewPager;
    /**
     * Index into themeColors of the pending, not yet saved, choice; instantiateItem reads it to
     * decide which page shows the check mark.
     */
    private int currentTheme;
    /**
     * Five bottom tabs copied from the main screen; only the first is tinted with the theme
     * colour.
     */
    List<ImageIconWithTextView>tabIcons;
    String[] categories;
    ThemePagerAdapter pagerAdapter;
    /**
     * Check marks are tagged with their Integer page index, so findViewWithTag locates the new and
     * old marks among the pages the pager has built; a page that has not been built yields null,
     * hence the checks, and gets the right state from currentTheme when it is built.
     */
    private void selectTheme(int theme){
        if(theme == currentTheme)
            return;

        TextView newButton = (TextView) themeViewPager.findViewWithTag(theme);
        TextView oldButton = (TextView) themeViewPager.findViewWithTag(currentTheme);
        if(newButton != null)
            newButton.setVisibility(View.VISIBLE);
        if(oldButton != null)
            oldButton.setVisibility(View.GONE);
        currentTheme = theme;
        // themeColors holds resource ids, so each one is resolved through getResources().getColor
        // before use.
        previewBar.setBackgroundColor(getResources().getColor(themeColors[theme]));
        tabIcons.get(0).setTextColor(getResources().getColor(themeColors[theme]));
        // getItemPosition is not overridden, so existing pages are kept; the visibility changes
        // above are what update the marks.
        pagerAdapter.notifyDataSetChanged();
    }
    /**
     * Builds one page per theme colour; each page is its own key object, which isViewFromObject
     * compares by identity.
     */
    class ThemePagerAdapter extends PagerAdapter{

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){

            container.removeView((View) object);

        }

       @Override
        public int getCount(){

            return themeColors.length;

        }

       @Override
        public float getPageWidth(int position) {
            // 0.2 gives each page a fifth of the pager width, so five swatches fit on screen and
            // the 14 colours scroll.
            return(0.2f);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position){

            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_set_theme, container, false);
            TextView color = (TextView) page.findViewById(R.id.color);
            TextView select = (TextView) page.findViewById(R.id.select);

            IconFont.applyToView(select);
            if(currentTheme == position)
                select.setVisibility(View.VISIBLE);
            else
                select.setVisibility(View.GONE);
            // The boxed position is the tag selectTheme searches for.
            select.setTag(position);

            GradientDrawable themeDrawable = createThemeDrawable(themeColors[position]);
            color.setBackground(themeDrawable);
            // Only index 0 carries a text label, marking it as the official default.
            if(position==0){
                color.setText("官方\n默认");
            }

            color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTheme(position);
                }
            });
            container.addView(page, 0);

            return(page);

        }

        @Override
        public boolean isViewFromObject(View view, Object object){

            return(view==object);

        }

   }

    private TextView previewBar;

    /**
     * Theme index i is stored locally as i but sent to the server as i + 1.
     */
    public final static int themeColors[] = new int[]{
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
    private void initViews(View rootView) {

        TextView back=(TextView)rootView.findViewById(R.id.title_back);
        back.setText("取消");
        back.setTextSize(15.0f);
        TextView title=(TextView)rootView.findViewById(R.id.title_text);
        title.setText("手机换肤");
        TextView rightView=(TextView)rootView.findViewById(R.id.title_right);
        rightView.setText("完成");
        rightView.setVisibility(View.VISIBLE);
        rightView.setTextSize(15.0f);

        themeViewPager = (ViewPager) rootView.findViewById(R.id.theme_viewpager);
        pagerAdapter = new ThemePagerAdapter();
        themeViewPager.setAdapter(pagerAdapter);

        previewBar = (TextView) rootView.findViewById(R.id.changetitle);
        // The preview starts from the saved colour, AppConfig.themeColor, not from the pending
        // index.
        previewBar.setBackgroundColor(getResources().getColor(AppConfig.themeColor));

        categories = getResources().getStringArray(R.array.portal_categories);
        tabIcons = new ArrayList<ImageIconWithTextView>();
        tabIcons.add((ImageIconWithTextView) rootView.findViewById(R.id.titlebar_textview1));
        tabIcons.add((ImageIconWithTextView) rootView.findViewById(R.id.titlebar_textview2));
        tabIcons.add((ImageIconWithTextView) rootView.findViewById(R.id.titlebar_textview3));
        tabIcons.add((ImageIconWithTextView) rootView.findViewById(R.id.titlebar_textview4));
        tabIcons.add((ImageIconWithTextView) rootView.findViewById(R.id.titlebar_textview5));
        // The loop is bounded by categories.length, so portal_categories must have at most five
        // entries and TAB_ICONS_NORMAL at least as many as categories, or get(i) or the array
        // lookup throws.
        for(int i=0;i<categories.length;i++){
            tabIcons.get(i).setText(categories[i]);
            tabIcons.get(i).setTextSize(18, 11);
            tabIcons.get(i).setPadding(1);
            tabIcons.get(i).setIcon(MainActivity.TAB_ICONS_NORMAL[i]);
            tabIcons.get(i).setSelected(false);
        }
        tabIcons.get(0).setTextColor(getResources().getColor(AppConfig.themeColor));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the choice matches the saved theme nothing happens, and the screen stays
                // open.
                if(currentTheme!=AppConfig.currentTheme) {
                    AppConfig.currentTheme = currentTheme;
                    ThemeHelper.setThemeColor(currentTheme);
                    // Server colour ids are one-based: theme 0 is sent as 1, theme 13 as 14.
                    postSetting("colorid", AppConfig.currentTheme + 1);

                    SharedPreferences preferences = getActivity().getSharedPreferences(AppConfig.preferencesName, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("current_theme", AppConfig.currentTheme);
                    // Stores whatever AppConfig.themeColor holds after ThemeHelper.setThemeColor
                    // has run.
                    editor.putInt("current_theme_color", AppConfig.themeColor);
                    // commit writes synchronously, so the preferences are saved before the screen
                    // is left.
                    editor.commit();

                    getActivity().onBackPressed();
                }
            }
        });
    }

    private GradientDrawable createThemeDrawable(int color){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ProgramDisplayHelper.getColorById(color));
        drawable.setCornerRadius(DisplayUtil.dpToPx(15));
        return drawable;
    }
    /**
     * The value is sent as a decimal string; a null result or a non-zero ret shows a failure tip,
     * isOk is not read, and success shows nothing; the local change has already been saved
     * whatever the server answers.
     */
    public void postSetting(String key,long value) {
        ApiManager.getInstance().adjustUserInfo(key, "" + value, null, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean isOk, BaseResponse result) {
                if (result == null) {
                    showTipDialog("修改失败！");
                    return;
                }
                if (result.ret != 0) {
                    showTipDialog("修改失败！");
                }

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_account_set_theme, container, false);
        // Must be set before initViews attaches the adapter, because pages read currentTheme when
        // they are built.
        currentTheme = AppConfig.currentTheme;
        initViews(rootView);
        return rootView;
    }


}
