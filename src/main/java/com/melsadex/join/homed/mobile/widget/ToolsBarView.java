/*
 * Builds a home toolbar whose search field and icons open other screens and whose more icon pops
 * up a menu of device actions. Touches on the search field never edit it. A finger lift starts the
 * search screen with the current hint, just as both search icons do. The menu popup is rebuilt on
 * each press and dims the host activity's window to 0.7 until dismissed. While
 * AppConfig.loginState is below 1, entries that need login call the ToolBarListener instead of
 * acting. Once attached, the bar grows by the status bar height on KitKat and later.
 */
package com.melsadex.join.homed.mobile.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.util.StatusBarUtils;
import com.melsadex.join.homed.mobile.remote.RemoteControlActivity;
import com.melsadex.join.homed.mobile.search.SearchActivity_2;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ToolsBarView extends LinearLayout implements View.OnClickListener {
    EditText textInput;
    LinearLayout searchLayout;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * constructor's context.
     */
    Context context = getContext();
    View contentView;
    private PopupWindow menuPopup;
    private ListViewAdaptWidth menuList;
    ImageView searchIcon;
    ImageView moreIcon;
    ImageView outsideSearchIcon;
    ImageView historyIcon;
    ImageView smallTitle;
    TextView dot;
    List<MenuItem2> menuItems;
    private ToolBarListener toolBarListener;

    public ToolsBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // With a root and attachToRoot true, inflate returns the root. So contentView is this bar
        // itself, and its layout params are the ones adjustForStatusBar edits.
        contentView = LayoutInflater.from(context).inflate(R.layout.toolbar_home_2, this, true);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.VISIBLE);
        searchIcon = (ImageView) findViewById(R.id.icon_search);

        smallTitle = (ImageView) findViewById(R.id.actionbar_smallTitle);

        textInput = (EditText) findViewById(R.id.text_input);
        historyIcon = (ImageView) findViewById(R.id.icon_history);
        moreIcon = (ImageView) findViewById(R.id.icon_more);
        outsideSearchIcon = (ImageView) findViewById(R.id.icon_search_outside);
        outsideSearchIcon.setVisibility(GONE);
        dot = (TextView) findViewById(R.id.dot);
        // The new-item dot starts hidden.
        hideDot();
        searchIcon.setOnClickListener(this);
        setupSearchTouch();
        historyIcon.setOnClickListener(this);
        outsideSearchIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
    }

    private void showMenu(View view) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.popupwindow_toolbar_home, null);
        menuList = (ListViewAdaptWidth) customView.findViewById(R.id.lv_home_menu);
        // The items, the adapter and the popup are created again on every press; an earlier popup
        // is not reused.
        initMenuItems();
        menuPopup = new PopupWindow(
                customView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        menuList.setAdapter(new MenuAdapter(getContext(), menuItems));

        // measure(0, 0) passes UNSPECIFIED specs, so the list reports its natural width, which
        // becomes the popup width.
        menuList.measure(0, 0);
        menuPopup.setWidth(menuList.getMeasuredWidth());

        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);

        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Dims the activity behind the popup; WindowDismissListener sets alpha back to 1.0 on any
        // dismissal.
        setWindowAlpha(0.7f);

        menuPopup.setOnDismissListener(new WindowDismissListener());

        menuPopup.getContentView().measure(0, 0);
        int offsetX = menuPopup.getContentView().getMeasuredWidth();
        int offsetY = 4;
        int windowWidth = menuPopup.getWidth();
        // windowWidth / 9 is integer division done before scaling by 5.5. For example, width 360
        // and content width 360 give 40 * 5.5 - 360 = -140, placing the popup 140 px left of the
        // anchor's left edge.
        offsetX = (int) (windowWidth / 9 * 5.5 - offsetX);
        menuPopup.showAsDropDown(view, offsetX, offsetY);
    }

    private void setupSearchTouch() {
        // Every event is consumed, so the field never takes focus or shows a keyboard. Only
        // ACTION_UP starts the search screen, passing the hint as "hint".
        textInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() ==  MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(getContext(), SearchActivity_2.class);
                    intent.putExtra("hint", textInput.getHint());
                    getContext().startActivity(intent);
                    return true;
                }
                return true;
            }
        });
    }
    /**
     * Action codes 1 to 4 select the branch in MenuAdapter's switch. Every item but scan needs
     * login, and no item starts with a dot.
     */
    private void initMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add(new MenuItem2("遥控器  ", R.drawable.ic_common_remotecontrol_v4, 1, false, true));
        menuItems.add(new MenuItem2("拉屏", R.drawable.ic_common_pullscreen_v4, 2, false, true));
        menuItems.add(new MenuItem2("扫一扫", R.drawable.ic_common_scan, 3, false, false));
        menuItems.add(new MenuItem2("投屏", R.drawable.ic_common_projectionscreen, 4, false, true));
    }

    /**
     * Menu clicks use this to signal that the user is not logged in.
     */
    private void notifyListener() {
        if (toolBarListener != null) {
            toolBarListener.onToolBarAction();
        }
    }
    public void setContentBackgroundColor(int color) {
        // NO-OP
    }

    public void setContentBackgroundImage(String url) {
        // NO-OP
    }

    /**
     * Runs from onAttachedToWindow, when layout params exist. If dpToPx(43f) gives 86 and the
     * status bar is 48 px, the bar becomes 134 px tall with 48 px top padding, so its content sits
     * below the status bar.
     */
    public void adjustForStatusBar() {
        if (StatusBarUtils.isAtLeastKitKat()) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            ViewGroup.LayoutParams lp = this.contentView.getLayoutParams();
            lp.height = DisplayUtil.dpToPx(43f) + statusBarHeight;
            contentView.setLayoutParams(lp);
            this.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Needs an Activity context; any other context makes the cast throw ClassCastException.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = ((Activity) getContext()).getWindow().getAttributes();
        attributes.alpha = alpha;
        ((Activity) getContext()).getWindow().setAttributes(attributes);
    }

    public void setSearchHintText(CharSequence title) {
        if (textInput != null)
            textInput.setHint(title);
    }

    public void hideDot() {
        dot.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adjustForStatusBar();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Both search icons start the same search screen with the hint; history opens
        // MyHomeActivity with type 101.
        switch (v.getId()) {
            case R.id.icon_more:
                showMenu(v);
                break;
            case R.id.icon_history:
                intent = new Intent(getContext(), MyHomeActivity.class);
                intent.putExtra("type", 101);
                getContext().startActivity(intent);
                break;
            case R.id.icon_search:
                intent = new Intent(getContext(), SearchActivity_2.class);
                intent.putExtra("hint", textInput.getHint());
                getContext().startActivity(intent);
                break;
            case R.id.icon_search_outside:
                intent = new Intent(getContext(), SearchActivity_2.class);
                intent.putExtra("hint", textInput.getHint());
                getContext().startActivity(intent);
                break;
        }
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    public interface ToolBarListener {
        void onToolBarAction();
    }

    /**
     * showDot controls the row's dot, and needLogin controls the login check on click.
     */
    private class MenuItem2 {
        String text;
        int iconRes;
        int action;
        boolean showDot = false;
        boolean needLogin = false;

        public MenuItem2(String text, int iconRes, int action, boolean showDot, boolean needLogin) {
            this.text = text;
            this.iconRes = iconRes;
            this.action = action;
            this.showDot = showDot;
            this.needLogin = needLogin;
        }
    }

    private class MenuAdapter extends BaseListAdapter<MenuItem2> {
        public MenuAdapter(Context context, List<MenuItem2> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the views and the click listener are rebound on each call and a
            // recycled row acts on its current item.
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_home_menu, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            TextView dotView = (TextView) convertView.findViewById(R.id.dot);

            final MenuItem2 item = getItem(position);
            textView.setText(item.text);
            iconView.setImageResource(item.iconRes);
            if (item.showDot) {
                dotView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the dot's space, so rows line up with or without it.
                dotView.setVisibility(View.INVISIBLE);
            }
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first also resets the window alpha through WindowDismissListener,
                    // even when the click then stops for login.
                    menuPopup.dismiss();
                    if (item.needLogin) {
                        // A value below 1 counts as not logged in: the listener is told and
                        // nothing else happens.
                        if (AppConfig.loginState < 1) {
                            notifyListener();
                            return;
                        }
                    }
                    Intent intent;
                    switch (item.action) {
                        case 1:
                            intent = new Intent(getAdapterContext(), RemoteControlActivity.class);
                            getAdapterContext().startActivity(intent);
                            break;
                        case 2:
                            MirrorControlManager.getInstance(getAdapterContext()).sendAction(10101L);
                            break;
                        case 3:

                            intent = new Intent(getAdapterContext(), QRZbarActivity.class);
                            getAdapterContext().startActivity(intent);
                            break;
                        case 4:
                            try {
                                // The screen class is looked up by name at run time; if it is
                                // absent, ClassNotFoundException is caught and only printed.
                                Class classDLNA = Class.forName("cn.melsadex.dlna_android_phone.DLNAMainActivity");
                                Intent startD = new Intent(getAdapterContext(), classDLNA);
                                PackageManager packageManager = getAdapterContext().getPackageManager();

                                // If no activity resolves for the intent, the click does nothing;
                                // a start that still fails shows a short toast.
                                if (packageManager.resolveActivity(startD, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                                    break;
                                }

                                try {
                                    getAdapterContext().startActivity(startD);
                                } catch (ActivityNotFoundException exception) {
                                    android.widget.Toast.makeText(getAdapterContext(), "建设中...", android.widget.Toast.LENGTH_SHORT).show();
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            Toast.makeText(getAdapterContext(), "功能建设中", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            break;
                        case 8:
                            WebViewActivity.start(getAdapterContext(), "https://conference.example/teleconf/view/",getResources().getString(R.string.conference_call),true);
                            break;
                    }

                }
            });

            return convertView;
        }
    }

    private class WindowDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }
}
