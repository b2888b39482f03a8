/*
 * Builds the "mine" tab: a list whose header shows the user's avatar, name, rank and balance with
 * five shortcut tiles, followed by menu rows grouped by blank spacer rows. onCreateView loads the
 * preference stores, then runs initMenuItems, initHeader and setupList in that order, because
 * setupList puts the menu into the header adapter that initHeader creates. Each onResume refreshes
 * the header from AppConfig and preferences, and sets the update dots from database records and
 * the stored order data. It also starts two requests: the history count, whose answer reaches
 * refreshHistoryDot through the handler, and the balance.
 */
package com.melsadex.join.homed.shuliyun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.database.FavoriteRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.PreferenceStore;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.account.MyCenterActivity;
import com.melsadex.join.homed.shuliyun.parent.MemberListActivity;
import com.melsadex.join.homed.shuliyun.remote.RemoteControlActivity;
import com.melsadex.join.homed.shuliyun.report.ActionReporter;
import com.melsadex.join.homed.shuliyun.widget.RoundImageView;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    /**
     * Icon string resources for the header tiles; initHeader reads them by index: 0 favorite, 1
     * download, 2 share, 3 order, 4 history.
     */
    final static private int[] iconStringIds = {R.string.icon_detail_favorite_unselected, R.string.icon_detail_download_unselected,
                                                       R.string.icon_detail_share_unselected, R.string.icon_my_preorder, R.string.icon_offline_waiting};
    /**
     * usp holds the profile values read in onResume (showname, username, nickname); osp is the
     * "order_info" file whose "orders" string decides the order dot.
     */
    SharedPreferences usp;
    SharedPreferences osp;

    String tag_home = "HomeFragment_2";

    TextView codeIcon;
    TextView messageIcon;
    RoundImageView avatar;
    TextView nickname;
    TextView rankName;
    TextView myIntegral;

    LinearLayout topShadowLayout;

    HeaderListAdapter headerListAdapter;
    HFreeListView listView;

    IconTextView favoriteItem;
    IconTextView downloadItem;
    IconTextView historyItem;
    IconTextView orderItem;
    IconTextView shareItem;

    /**
     * Menu rows shared by initMenuItems, MenuAdapter and findItem; spacer rows carry id -1, so no
     * click case ever matches them.
     */
    ArrayList<MenuItem> items = new ArrayList<>();

    /**
     * Size of the history list from the last loadHistoryCount answer; zero makes refreshHistoryDot
     * hide the history dot.
     */
    int historyCount = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * refreshHistoryDot, which touches views, runs there and not on the network callback's thread;
     * message 1 is the only one acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                refreshHistoryDot();
            }
        }
    };

    /**
     * App preference file named by AppConfig.prefsName; it keeps the last seen history count under
     * the user id when logged in, or under a fixed key when logged out.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * Stays -1 until the header's first layout pass; the scroll listener divides by it to compute
     * the top bar alpha.
     */
    int headerHeight = -1;


    /**
     * Menu codes: MenuAdapter sets each as the row view's id and menuClickListener switches on
     * that id.
     */
    private final int menuCodeOne = 1;
    private final int menuCodeTwo = 2;
    private final int menuCodeThree = 3;
    private final int menuCodeFour = 4;
    private final int menuCodeFive = 5;
    private final int menuCodeSix = 6;
    private final int menuCodeSeven = 7;

    /**
     * One menu row: isSpacer picks the blank layout, icon is text drawn with the icon font, and
     * iconColor goes through Color.parseColor, so it must be a valid color string even for spacer
     * rows.
     */
    private class MenuItem {
        int id;
        String title;
        String icon;
        String iconColor;
        boolean hasDot = false;
        boolean selectable = false;
        boolean isSpacer = false;

        public MenuItem(int id, String title, String icon, String iconColor, boolean selectable) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.iconColor = iconColor;
            this.hasDot = false;
            this.selectable = selectable;
        }

        public MenuItem(int id, String title, String icon, String iconColor, boolean selectable, boolean isSpacer) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.iconColor = iconColor;
            this.hasDot = false;
            this.selectable = selectable;
            this.isSpacer = isSpacer;
        }
    }

    /**
     * Linear search returning the first row with the id, or null when none matches, as for
     * menuCodeFive when parent mode is off.
     */
    private MineFragment.MenuItem findItem(ArrayList<MineFragment.MenuItem> items, int id) {
        for (MineFragment.MenuItem item : items) {
            if (id == item.id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Builds a fresh view on every call without reusing convertView. Spacer rows get no click
     * handling, while menu rows get the menu code as their view id plus the shared
     * menuClickListener.
     */
    private class MenuAdapter extends ArrayAdapter<MenuItem> {
        public MenuAdapter(Context context, List<MenuItem> users) {
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = getItem(position);
            View view = null;
            if (item.isSpacer) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_space_22, parent, false);
                view.setOnClickListener(null);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_item_with_enter_icon, parent, false);
                TextView iconView = (TextView) view.findViewById(R.id.item_icon);
                TextView title = (TextView) view.findViewById(R.id.item_tv_title);

                iconView.setText(item.icon);
                iconView.setTextColor(Color.parseColor(item.iconColor));
                IconFontHelper.applyIconFont(iconView);
                title.setText(item.title);
                // The view id carries the menu code, which is the only way menuClickListener tells
                // the rows apart.
                view.setId(item.id);

                view.setOnClickListener(menuClickListener);
            }
            return view;
        }
    }

    /**
     * Fills items anew; it is cleared first, as a recreated view on the same fragment instance
     * calls this again.
     */
    private void initMenuItems() {
        items.clear();
        // Rows fall into groups split by spacers: code one alone, then codes two to four, then
        // five, six and seven.
        items.add(new MenuItem(-1, "空格", null, "#e89529", false, true));

        items.add(new MenuItem(menuCodeOne, "掌上营业厅", "整", "#e89529", false));

        items.add(new MenuItem(-1, "空格", null, "#e89529", false, true));

        items.add(new MenuItem(menuCodeTwo, "绑定智能卡", "付", "#f58a18", false));
        items.add(new MenuItem(menuCodeThree, "遥控器", "敵", "#2da2ff", false));
        items.add(new MenuItem(menuCodeFour, "拉屏", "\u6569", "#66d020", false));

        items.add(new MenuItem(-1, "空格", null, "#e89529", false, true));
        // The parent control row exists only when AppConfig.parentMode is 1.
        if(AppConfig.parentMode == 1) {
            items.add(new MenuItem(menuCodeFive, "家长控制", "数", "#e89529", false));
        }
        items.add(new MenuItem(menuCodeSix, "家庭成员", "\u6568", "#29b190", false));

        items.add(new MenuItem(menuCodeSeven, "系统设置", "敲", "#1f9ad1", false));

    }

    /**
     * Picks the count key from login state: the user id when loginStatus is above 0, a fixed key
     * when it is 0, and null for negative values. A null key or a zero count hides the dot.
     * Otherwise the fetched count is compared with the stored one.
     */
    public void refreshHistoryDot() {
        String key = null;
        if(AppConfig.loginStatus > 0) {
            key = ""+AppConfig.userId;
        } else if(AppConfig.loginStatus == 0) {
            key = "unlogin_history_list_size";
        }

        int lastCount = sp.getInt(key, 0);
        if(historyCount == 0  || key == null) {
            historyItem.setDotVisible(View.GONE);
        } else {
            // Example: stored 3 and fetched 5 stores 5 and shows the dot. Stored 5 and fetched 3
            // stores 3 and leaves the dot as it was. Equal counts change nothing.
            if(lastCount < historyCount) {
                sp.edit().putInt(key, historyCount).commit(); // 更新值
                historyItem.setDotVisible(View.VISIBLE);
            } else if(lastCount > historyCount) {
                sp.edit().putInt(key, historyCount).commit(); // 更新值
            }
        }
    }

    /**
     * Must run after initHeader, since it fills the adapter created there; if that adapter is
     * null, nothing is set up.
     */
    @SuppressLint("InflateParams")
    public void setupList(View view) {
        if (headerListAdapter != null) {
            headerListAdapter.setInnerAdapter(new MenuAdapter(getContext(), items));
            listView.setAdapter(headerListAdapter);
            headerListAdapter.notifyDataSetChanged();
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Once the header row has scrolled out of view, the top bar is fully opaque.
                    if (firstVisibleItem != 0) {
                        topShadowLayout.getBackground().setAlpha(255);
                    } else {
                        // fade the top bar in as the header scrolls away
                        View firstView = view.getChildAt(firstVisibleItem);
                        if (firstView != null) {
                            // The header's top goes negative as it scrolls up. With a 400 px
                            // header whose top is at -100, y is 100 and alpha is 255*100/400 =
                            // 63.75, stored as 63.
                            float y = -firstView.getTop();
                            float alpha = 255 * y / headerHeight;
                            topShadowLayout.getBackground().setAlpha((int) alpha);
                        }
                    }
                }
            });
        }
    }


    /**
     * Routes clicks on the header tiles, the avatar and the scan icon by view id. Most cases open
     * MyHomeActivity, whose "type" extra picks the page it shows.
     */
    View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_favorite:
                    Intent intent = new Intent(getActivity(), MyHomeActivity.class);
                    intent.putExtra("type", MyHomeActivity.TYPE_FAVORITE);
                    startActivity(intent);
                    break;
                case R.id.view_history:
                    // Stores the current count under the same key refreshHistoryDot uses, so the
                    // dot stays hidden until the fetched count grows past it again.
                    String key = "";
                    if(AppConfig.loginStatus > 0) {
                        key = ""+AppConfig.userId;
                    } else if(AppConfig.loginStatus == 0) {
                        key = "unlogin_history_list_size";
                    }
                    sp.edit().putInt(key, historyCount).commit(); // 更新值
                    Intent intent1 = new Intent(getActivity(), MyHomeActivity.class);
                    intent1.putExtra("type", MyHomeActivity.TYPE_HISTORY);
                    startActivity(intent1);
                    if(historyItem.getDotVisible() == View.VISIBLE) {
                        historyItem.setDotVisible(View.GONE);
                    }
                    break;
                case R.id.view_download:
                    // Only a negative login status is refused here; status 0 may open downloads.
                    if(AppConfig.loginStatus < 0) {
                        showErrorDialog();
                        break;
                    }
                    Intent intent2 = new Intent(getActivity(), MyHomeActivity.class);
                    intent2.putExtra("type", MyHomeActivity.TYPE_DOWNLOAD);

                    startActivity(intent2);
                    break;
                case R.id.view_order:
                    Intent intent3 = new Intent(getActivity(), MyHomeActivity.class);
                    intent3.putExtra("type", MyHomeActivity.TYPE_ORDER);
                    startActivity(intent3);

                    // Clearing the stored "orders" string keeps onResume from showing the order
                    // dot again.
                    if (orderItem.getDotVisible() == View.VISIBLE) {
                        osp.edit().putString("orders", "").commit();
                        orderItem.setDotVisible(View.GONE);
                    }
                    break;
                case R.id.view_share:
                    // 节目分享
                    Intent intent4 = new Intent(getActivity(), MyHomeActivity.class);
                    intent4.putExtra("type", MyHomeActivity.TYPE_TVPROGRAM);
                    startActivity(intent4);
                    break;
                case R.id.icon_code: //二维码扫描
                    Intent intent5 = new Intent(getActivity(), QRZbarActivity.class);
                    startActivity(intent5);
                    break;
                case R.id.mycenter_icon:
                    // A status of 0 or below goes to login; only a positive status opens the user
                    // center.
                    if(AppConfig.loginStatus <= 0) {
                        Intent intent7 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent7);
                    } else {
                        Intent intent6 = new Intent(getActivity(), MyCenterActivity.class);
                        startActivity(intent6);
                    }
                    break;
            }
        }
    };

    /**
     * Needs listView to be set first, because the header is inflated with it as parent (for layout
     * params only, not attached) and the adapter is set on it. It creates the header adapter, sets
     * up the five tiles and registers the header.
     */
    public void initHeader(View root) {
        headerListAdapter = new HeaderListAdapter();

        topShadowLayout = (LinearLayout) root.findViewById(R.id.top_shadow_layout);
        topShadowLayout.setBackgroundColor(getResources().getColor(AppConfig.topBarColor));
        // The bar starts fully transparent over the header; the scroll listener raises the alpha
        // as the header moves away.
        topShadowLayout.getBackground().setAlpha(0);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home2_top_head, listView, false);

        messageIcon = (TextView)root.findViewById(R.id.icon_message);
        codeIcon = (TextView)root.findViewById(R.id.icon_code);

        IconFontHelper.applyIconFont(codeIcon);
        IconFontHelper.applyIconFont(messageIcon);


        avatar = (RoundImageView)headerView.findViewById(R.id.mycenter_icon);
        nickname = (TextView)headerView.findViewById(R.id.nickname);
        rankName = (TextView)headerView.findViewById(R.id.rank_name);
        myIntegral = (TextView)headerView.findViewById(R.id.my_integral);

        TextView more = (TextView) headerView.findViewById(R.id.more);
        IconFontHelper.applyIconFont(more);

        favoriteItem = (IconTextView)headerView.findViewById(R.id.view_favorite);
        favoriteItem.setText("我的收藏");
        favoriteItem.setIcon(getResources().getString(iconStringIds[0]));
        favoriteItem.setTextColor(Color.parseColor("#FFFFFF"));
        favoriteItem.setDescTextSize((int)AppConfig.dp(4));

        downloadItem = (IconTextView)headerView.findViewById(R.id.view_download);
        downloadItem.setText("我的下载");
        downloadItem.setIcon(getResources().getString(iconStringIds[1]));
        downloadItem.setTextColor(Color.parseColor("#FFFFFF"));
        downloadItem.setDescTextSize((int)AppConfig.dp(4));

        historyItem = (IconTextView)headerView.findViewById(R.id.view_history);
        historyItem.setText("观看记录");
        // History takes index 4 and share takes index 2 of iconStringIds, so the array order
        // differs from the tile order.
        historyItem.setIcon(getResources().getString(iconStringIds[4]));
        historyItem.setTextColor(Color.parseColor("#FFFFFF"));
        historyItem.setDescTextSize((int)AppConfig.dp(4));

        orderItem = (IconTextView)headerView.findViewById(R.id.view_order);
        orderItem.setText("我的预约");
        orderItem.setIcon(getResources().getString(iconStringIds[3]));
        orderItem.setTextColor(Color.parseColor("#FFFFFF"));
        orderItem.setDescTextSize((int)AppConfig.dp(4));

        shareItem = (IconTextView)headerView.findViewById(R.id.view_share);
        shareItem.setText("节目分享");
        shareItem.setIcon(getResources().getString(iconStringIds[2]));
        shareItem.setTextColor(Color.parseColor("#FFFFFF"));
        shareItem.setDescTextSize((int)AppConfig.dp(4));


        headerListAdapter.addHeader(headerView);
        listView.setAdapter(headerListAdapter);
        headerListAdapter.notifyDataSetChanged();

        // The listener is never removed, so headerHeight is updated after every layout pass, not
        // only the first.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerView.getHeight();
            }
        });

        favoriteItem.setOnClickListener(headerClickListener);
        downloadItem.setOnClickListener(headerClickListener);
        orderItem.setOnClickListener(headerClickListener);
        shareItem.setOnClickListener(headerClickListener);
        historyItem.setOnClickListener(headerClickListener);
        avatar.setOnClickListener(headerClickListener);
        codeIcon.setOnClickListener(headerClickListener);
        messageIcon.setOnClickListener(headerClickListener);
    }

    /**
     * Codes one to four first check isLoggedIn and show the error dialog when it fails; codes five
     * to seven open their pages without that check.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case menuCodeOne: //营业厅
                    if(!isLoggedIn()) {
                        showErrorDialog();
                        break;
                    }
                    ToastUtil.show(getContext(), "待开发...");
                    break;
                case menuCodeThree: //遥控器
                    if(!isLoggedIn()) {
                        showErrorDialog();
                        break;
                    }
                    Intent intent = new Intent(getContext(), RemoteControlActivity.class);
                    getContext().startActivity(intent);
                    break;
                case menuCodeFour: //拉屏
                    if(!isLoggedIn()) {
                        showErrorDialog();
                        break;
                    }
                    // Sends a fixed action code through ActionReporter; nothing else happens on
                    // this tap.
                    ActionReporter.getInstance(getContext()).report(10101L);
                    break;
                case menuCodeTwo: //绑定智能卡
                    if(!isLoggedIn()) {
                        showErrorDialog();
                        break;
                    }
                    ToastUtil.show(getContext(), "待开发...");
                    break;
                case menuCodeFive: //家长控制
                    Intent intent6 = new Intent(getActivity(), MemberListActivity.class);
                    startActivity(intent6);
                    break;
                case menuCodeSix: //家庭成员
                    Intent intent5 = new Intent(getActivity(), MyHomeActivity.class);
                    intent5.putExtra("type", MyHomeActivity.TYPE_MEMBER);
                    startActivity(intent5);
                    break;
                case menuCodeSeven: //设置
                    Intent intent1 = new Intent(getActivity(), MyHomeActivity.class);
                    intent1.putExtra("type", MyHomeActivity.TYPE_SETTING);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests page 1 with a page size of 1000 and takes the returned list's size as the count.
     * The answer is passed back to the handler's thread through message 1.
     */
    public void loadHistoryCount() {
        ApiClient.getInstance().fetchHistoryList(1, 1000, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if(response != null) {

                    HistoryListObject mInfo = JsonUtils.fromJson(response, HistoryListObject.class);
                    // A malformed or empty body leaves historyCount as it was.
                    if(mInfo == null) {
                        return;
                    }

                    // A missing list with total 0 sets the count to 0. A missing list with a
                    // nonzero total keeps the old count, yet still triggers a dot refresh.
                    if(mInfo.getHistoryList() != null) {
                        historyCount = mInfo.getHistoryList().size();
                    } else if(mInfo.getTotal() == 0) {
                        historyCount = 0;
                    }
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences are loaded before the setup calls because the click and resume code reads
        // them. listView is found before initHeader, which uses it; initMenuItems fills items
        // before setupList hands them to the adapter.
        View root = inflater.inflate(R.layout.fragment_home_2, container, false);

        usp = PreferenceStore.getInstance(getActivity()).getSharedPreferences();
        osp = getActivity().getSharedPreferences("order_info", Context.MODE_PRIVATE);
        sp = getActivity().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        editor = sp.edit();

        listView = (HFreeListView) root.findViewById(R.id.myHFreeListView);

        initMenuItems();
        initHeader(root);
        setupList(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-out user gets the default avatar and name text; the rank and balance text are
        // left as they were.
        if(!isLoggedIn()) { // Not login
            avatar.setImageResource(R.drawable.user_default_img);
            nickname.setText("未登录");
        } else {

            if(!TextUtils.isEmpty(AppConfig.avatarUrl)) {
                cn.melsadex.android.net.imgcache.ImageLoader.getInstance(getActivity()).display(AppConfig.avatarUrl, avatar);
            }

            // A showname of 1 shows the username; any other value, including the default 2, shows
            // the nickname.
            if(usp.getInt("showname", 2) == 1) {
                nickname.setText(usp.getString("username", ""));
            } else {
                nickname.setText(usp.getString("nickname", ""));
            }
            rankName.setText(AppConfig.rankName);
        }

        loadHistoryCount();

        // 是否显示版本更新的标识
        FavoriteRecord record = dbHelper.getInstance(getActivity()).getUpdateRecord(dbHelper.UpdateType.UpdateVersion, "null");
        // A version update record in state 1 flags the system settings row; any other state clears
        // the flag, so the flag is set again on every resume.
        if(record != null && record.getState() == 1) {
            MenuItem versionItem = findItem(items, menuCodeSeven);
            if(versionItem != null) {
                versionItem.hasDot = true;
            }
        } else {
            MenuItem versionItem = findItem(items, menuCodeSeven);
            if(versionItem != null) {
                versionItem.hasDot = false;
            }
        }

        // 是否显示收藏更新的标识
        FavoriteRecord r = dbHelper.getInstance(getActivity()).getUpdateRecord(dbHelper.UpdateType.UpdateFavorite, ""+AppConfig.userId);
        if(r != null && r.getState() == 1) {
            favoriteItem.setDotVisible(View.VISIBLE);
        } else {
            favoriteItem.setDotVisible(View.GONE);
        }

        // 是否显示缓存更新的标识
        FavoriteRecord r1 = dbHelper.getInstance(getActivity()).getUpdateRecord(dbHelper.UpdateType.UpdateDownload, "null");
        if(r1 != null && r1.getState() == 1) {
            downloadItem.setDotVisible(View.VISIBLE);
        } else {
            downloadItem.setDotVisible(View.GONE);
        }

        // 是否显示预约更新的标识
        String key_order = osp.getString("orders", "");
        if(!TextUtils.isEmpty(key_order)) {
            orderItem.setDotVisible(View.VISIBLE);
        }

        // Redraws the list after the row flags above have changed.
        if(headerListAdapter != null) {
            headerListAdapter.notifyDataSetChanged();
        }
        ApiClient.getInstance().fetchBalance("10000", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // The answer can arrive after the fragment is detached, when getResources would no
                // longer work, so late responses are dropped.
                if (!isAdded()) return;
                if(response != null) {
                    String balance;
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A missing "balance" field throws JSONException, which is printed and
                        // leaves the balance text unchanged; an empty value also leaves it
                        // unchanged.
                        balance = obj.getString("balance");
                        if(!TextUtils.isEmpty(balance)) {
                            myIntegral.setText(String.format(getResources().getString(R.string.f_my_integral), balance));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
