/*
 * Shows a grid-like list of share targets inside PortalShareFullScreenDialog and sends the video's
 * description, ids, name, poster path and type to the chosen service. newInstance packs these
 * values into the arguments, and onCreateView unpacks them into fields. Each onResume rebuilds the
 * target list and hands it to a new ShareAdapter, whose rows carry the target id as their view id.
 * A row click reads that id back, builds a ShareContent and calls the matching share helper. It
 * then closes or pops the parent dialog, except for family share, which pushes a new screen into
 * the dialog.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.widget.BaseListAdapter2;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.g.QQShare;
import com.melsadex.join.homed.g.ShareContent;
import com.melsadex.join.homed.g.WeChatShare;
import com.melsadex.join.homed.g.WeiboShare;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.widget.MultiDirectionIcon_text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalShareFragment extends BaseFragment {

    ListView gridView;

    private Bitmap shareBitmap;
    String TAG = "PortalShareFragment";

    /**
     * Values go into the arguments Bundle so they survive re-creation of the fragment;
     * onCreateView reads them back under the same keys, so the keys in both places must match.
     */
    public static PortalShareFragment newInstance(String desc, String imageUrl, String videoId, String videoName, String posterDir, int type) {
        PortalShareFragment fragment = new PortalShareFragment();

        Bundle args = new Bundle();
        args.putString("desc", desc);
        args.putString("imageUrl", imageUrl);
        args.putString("videoid", videoId);
        args.putString("videoname", videoName);
        args.putString("posterdir", posterDir);
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    public PortalShareFragment() {
    }

    private String desc = "";
    private String imageUrl = "";
    private String videoId = "";
    private String videoName = "";
    private String posterDir = "";
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * These ids double as the row view ids; the click handler compares the int from getId with
     * them, which unboxes each Integer, so values are compared rather than object identity.
     */
    private static Integer ID_FAMILY_SHARE = 0;
    private static Integer ID_WEIBO = 1;
    private static Integer ID_QQ = 2;
    private static Integer ID_QZONE = 3;
    private static Integer ID_MOMENTS = 4;
    private static Integer ID_WECHAT = 5;
    private static Integer ID_QQ_WEIBO = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The cast means the parent, when present, must be a PortalShareFullScreenDialog, or a
     * ClassCastException is thrown; with no parent fragment nothing happens.
     */
    private void dismissParent() {
        if (getParentFragment() != null) {
            ((PortalShareFullScreenDialog) getParentFragment()).dismissOrPopBack();
        }
    }

    /**
     * Filled by addShareItems on each resume and copied into the adapter; the click handler relies
     * on each item's id.
     */
    private ArrayList<ShareItem> items = new ArrayList<>();

    private void addShareItems() {
        // WeChat entries are only offered when the WeChat app is installed
        if (CommonUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            items.add(new ShareItem(ID_MOMENTS, "朋友圈",
                    getResources().getString(R.string.icon_share_WX_friends),
                    "#3fb135"));

            items.add(new ShareItem(ID_WECHAT, "微信好友",
                    getResources().getString(R.string.icon_share_WX),
                    "#36a51c"));
        }
    }

    /**
     * Replaced in onCreateView; Bundle.getInt yields 0 if the "type" key is absent.
     */
    int type = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_portal_share, container, false);
        // desc is kept as stored and may be null, while the other strings collapse null or empty
        // to "", e.g. a null videoId becomes "".
        desc = getArguments().getString("desc");
        imageUrl = TextUtils.isEmpty(getArguments().getString("imageUrl")) ? "" : getArguments().getString("imageUrl");
        videoId = TextUtils.isEmpty(getArguments().getString("videoid")) ? "" : getArguments().getString("videoid");
        videoName = TextUtils.isEmpty(getArguments().getString("videoname")) ? "" : getArguments().getString("videoname");
        posterDir = TextUtils.isEmpty(getArguments().getString("posterdir")) ? "" : getArguments().getString("posterdir");
        type = getArguments().getInt("type");


        gridView = (ListView) view.findViewById(R.id.gridview);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without clearing, each resume would append a second copy of every entry; rebuilding also
        // re-runs the install check, so the list reflects an app installed or removed while away.
        items.clear();

        addShareItems();
        // A fresh adapter per resume, so its setItems append runs only once on it.
        gridView.setAdapter(new ShareAdapter(getActivity(), 3));

    }

    private class ShareAdapter extends BaseListAdapter2<ShareItem> {

        public ShareAdapter(Activity context, Integer numColumns) {
            super(context, 3);

            // With no items, setItems is skipped and the adapter keeps whatever its base starts
            // with.
            if (items != null && items.size() > 0) {
                this.setItems(items);
            }
        }

        @Override
        protected View getItemView(View convertView, int position, final ShareItem item, ViewGroup parent) {

            LinearLayout gridItem = new LinearLayout(getActivity());
            gridItem.setGravity(Gravity.CENTER);
            gridItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // 10dp of space above each row and 5dp below.
            gridItem.setPadding(0, (int) AppConfig.dpToPx(10), 0, (int) AppConfig.dpToPx(5));

            MultiDirectionIcon_text inflate = (MultiDirectionIcon_text) LayoutInflater.from(gridItem.getContext()).inflate(R.layout.layout_icon_text_view, gridItem, false);
            inflate.setValues(item.icon, item.title);
            inflate.setIconColor(Color.WHITE);
            inflate.setTextCOlor(Color.WHITE);
            inflate.setTextSize(14);
            inflate.setIconSize(20);
            // The share id rides on the row view so the shared click listener can tell rows apart.
            gridItem.setId(item.id);

            styleIconCircle((TextView) inflate.findViewById(R.id.icon), item.color);
            gridItem.addView(inflate);
            gridItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // QQ and Qzone send the poster by URL; the WeChat, Weibo and QQ-Weibo paths
                    // pass shareBitmap instead.
                    int id = view.getId();
                    if (id == ID_QQ) { // QQ好友
                        ShareContent content = new ShareContent(desc, videoId, videoName, posterDir, type);
                        content.imageUrl = imageUrl;
                        QQShare.getInstance(getActivity()).shareToQQ(getActivity(), content);
                    } else if (id == ID_QZONE) { // QQ空间
                        ShareContent content = new ShareContent(desc, videoId, videoName, posterDir, type);
                        content.imageUrl = imageUrl;
                        QQShare.getInstance(getActivity()).shareToQzone(getActivity(), content);
                    } else if (id == ID_QQ_WEIBO) { // 微博
                        ShareContent content = new ShareContent(desc, videoId, videoName, posterDir, type);
                        content.imageBitmap = shareBitmap;
                        QQShare.getInstance(getActivity()).shareToWeibo(getActivity(), content);
                    } else if (id == ID_FAMILY_SHARE) { // 家庭分享
                        // Replaces this list inside the dialog's my_frame_holder and adds a
                        // back-stack entry, so back or dismissOrPopBack returns here; the early
                        // return keeps the dialog open.
                        getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.my_frame_holder, FamilyShareFragment.newInstance(type, videoId, imageUrl, videoName, posterDir, desc)).addToBackStack(null).commit();
                        return;
                    } else if (id == ID_MOMENTS) { // 朋友圈
                        ShareContent content = new ShareContent(desc, videoId, videoName, posterDir, type);
                        content.imageBitmap = shareBitmap;
                        WeChatShare.getInstance(getActivity()).shareToWX(true, content);
                    } else if (id == ID_WECHAT) { // 微信好友
                        ShareContent content = new ShareContent(desc, videoId, videoName, posterDir, type);
                        content.imageBitmap = shareBitmap;
                        WeChatShare.getInstance(getActivity()).shareToWX(false, content);
                    } else if (id == ID_WEIBO) { // 微博
                        ShareContent content = new ShareContent(desc, videoId, videoName, posterDir, type);
                        content.imageBitmap = shareBitmap;
                        WeiboShare.getInstance(getActivity()).shareToWeibo(getActivity(), content);
                    } else {
                        // Unknown ids do nothing and leave the dialog open.
                        return;
                    }

                    // Reached only after an external share call, so the dialog closes, or pops a
                    // nested screen if one is stacked.
                    dismissParent();
                }
            });
            return gridItem;

        }

        /**
         * Turns the icon glyph into a white symbol on a 50dp by 50dp filled circle of the item's
         * colour.
         */
        public void styleIconCircle(TextView icon, String color) {

            icon.setTextColor(Color.WHITE);
            icon.setLayoutParams(new LinearLayout.LayoutParams((int) AppConfig.dpToPx(50), (int) AppConfig.dpToPx(50)));
            // The drawable is cast to GradientDrawable, so floading_btn_circle must be a shape
            // drawable; it is mutated so that setColor and setSize change this icon's alone.
            GradientDrawable bg = (GradientDrawable) getResources().getDrawable(R.drawable.floading_btn_circle).mutate();
            bg.setStroke(0, 0);
            // parseColor takes strings such as "#3fb135"; a malformed one throws
            // IllegalArgumentException.
            bg.setColor(Color.parseColor(color));
            bg.setSize((int) AppConfig.dpToPx(50), (int) AppConfig.dpToPx(50));
            icon.setBackground(bg);
        }

        @Override
        public void setItems(List<ShareItem> items) {
            getItems().addAll(items);
            notifyDataSetChanged();
        }

    }

    /**
     * One share target: id picks the action on click, icon is the glyph text from resources, and
     * color is a "#rrggbb" string for the circle.
     */
    public class ShareItem {
        public int id;
        public String title;
        public String icon;
        public String color;

        public boolean selected = false;

        public ShareItem(int id, String title, String icon, String color) {
            this.id = id;
            this.icon = icon;
            this.title = title;
            this.color = color;
        }
    }
}
