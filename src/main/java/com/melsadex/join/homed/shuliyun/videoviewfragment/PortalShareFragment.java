/*
 * Builds the grid of share targets shown inside PortalShareFullScreenDialog and routes a tap to
 * the matching share helper or to FamilyShareFragment. newInstance packs the video details into
 * arguments, onCreateView copies them into fields, and onResume rebuilds shareItems and hands them
 * to a fresh ShareAdapter, so the list reflects which client apps are installed each time the
 * fragment resumes. Each cell's view id is its item's id, and one click listener dispatches on
 * that id to build a ShareContent from the stored fields. After a share call the parent dialog is
 * popped or dismissed, while the home item instead pushes a child fragment onto the parent's back
 * stack.
 */
package com.melsadex.join.homed.shuliyun.videoviewfragment;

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

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.share.QqShareHelper;
import com.melsadex.join.homed.share.ShareContent;
import com.melsadex.join.homed.share.WeChatShareHelper;
import com.melsadex.join.homed.share.WeiboShareHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.NetworkUtil;
import com.melsadex.join.homed.shuliyun.widget.MultiDirectionIcon_text;

import cn.melsadex.android.widget.BaseListAdapter2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalShareFragment extends BaseFragment {

    /**
     * Item ids double as the view ids of the cell containers and are compared with v.getId() in
     * the click listener; they are boxed Integers, so those comparisons with an int unbox them.
     */
    private static Integer ID_HOME = 0;
    private static Integer ID_WEIBO = 1;
    private static Integer ID_QQ = 2;
    private static Integer ID_QQ_ZONE = 3;
    private static Integer ID_WX_MOMENTS = 4;
    private static Integer ID_WX = 5;
    private static Integer ID_SAVE_POSTER = 6;

    /**
     * Bitmap handed to the image-based share targets as ShareContent.bitmap.
     */
    private Bitmap posterBitmap;

    String TAG = "PortalShareFragment";

    ListView gridView;

    /**
     * Start as empty strings; onCreateView replaces them from the arguments, turning missing or
     * empty values into empty strings, except description, which is copied as is and may be null.
     */
    private String description = "";
    private String imageUrl = "";
    private String videoId = "";
    private String videoName = "";
    private String posterDir = "";

    // 创建一个线程池
    private ExecutorService executor = Executors.newCachedThreadPool();

    private ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();

    /**
     * Stores the share details in the arguments bundle under the keys onCreateView reads back, so
     * they survive the system recreating the fragment.
     */
    public static PortalShareFragment newInstance(String description, String imageUrl, String videoId,
                                                  String videoName, String posterDir, int shareType) {
        PortalShareFragment f = new PortalShareFragment();

        Bundle b = new Bundle();
        b.putString("desc", description);
        b.putString("imageUrl", imageUrl);
        b.putString("videoid", videoId);
        b.putString("videoname", videoName);
        b.putString("posterdir", posterDir);
        b.putInt("type", shareType);
        f.setArguments(b);

        return f;
    }

    /**
     * The default of 2 is overwritten in onCreateView by the "type" argument, and getInt yields 0
     * if that key is absent.
     */
    int shareType = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_portal_share, container, false);

        description = getArguments().getString("desc");
        // The empty check maps both a missing key and an empty value to "", so ShareContent is
        // built with non-null values for these four fields.
        imageUrl = TextUtils.isEmpty(getArguments().getString("imageUrl")) ? "" : getArguments().getString("imageUrl");
        videoId = TextUtils.isEmpty(getArguments().getString("videoid")) ? "" : getArguments().getString("videoid");
        videoName = TextUtils.isEmpty(getArguments().getString("videoname")) ? "" : getArguments().getString("videoname");
        posterDir = TextUtils.isEmpty(getArguments().getString("posterdir")) ? "" : getArguments().getString("posterdir");
        shareType = getArguments().getInt("type");

        // The list widget is named gridView; ShareAdapter is attached to it in onResume, after
        // this view exists.
        gridView = (ListView) view.findViewById(R.id.gridview);

        return view;
    }

    /**
     * Asks the hosting PortalShareFullScreenDialog to pop its child back stack or dismiss; the
     * cast requires the parent to be that dialog, and with no parent fragment nothing happens.
     */
    private void closeParentDialog() {
        if (getParentFragment() != null) {
            ((PortalShareFullScreenDialog) getParentFragment()).popBackOrDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first keeps entries from doubling, because buildShareItems only appends and
        // onResume runs on every return to the foreground.
        shareItems.clear();

        buildShareItems();

        // A new adapter is created each time so it reads the freshly rebuilt shareItems.
        gridView.setAdapter(new ShareAdapter(getActivity(), 3));

    }

    /**
     * The home item always comes first; the other targets are added only when
     * NetworkUtil.isShareEnabled() holds and the matching client package is installed, in the
     * order moments, friend, QQ, QQ zone, Weibo. Example: with sharing enabled and only the QQ
     * package installed, the list is home, QQ, QQ zone.
     */
    private void buildShareItems() {
        shareItems.add(new ShareItem(ID_HOME, "家", getResources().getString(R.string.icon_share_home), "#F28300"));
        if (NetworkUtil.isShareEnabled()) {
            if (NetworkUtil.isAppInstalled(getActivity(), "com.tencent.mm")) {
                shareItems.add(new ShareItem(ID_WX_MOMENTS, "朋友圈", getResources().getString(R.string.icon_share_WX_friends), "#3fb135"));
                shareItems.add(new ShareItem(ID_WX, "微信好友", getResources().getString(R.string.icon_share_WX), "#36a51c"));
            }

            if (NetworkUtil.isAppInstalled(getActivity(), "com.tencent.mobileqq")) {
                shareItems.add(new ShareItem(ID_QQ, "QQ", getResources().getString(R.string.icon_share_qq), "#329bdf"));
                shareItems.add(new ShareItem(ID_QQ_ZONE, "QQ空间", getResources().getString(R.string.icon_share_qq_zone), "#eed03a"));
            }

            if (NetworkUtil.isAppInstalled(getActivity(), "com.sina.weibo")) {
                shareItems.add(new ShareItem(ID_WEIBO, "微博", getResources().getString(R.string.icon_share_sina), "#df3234"));
            }
        }
    }

    /**
     * Adapter over shareItems that builds a fresh cell view on every createItemView call, ignoring
     * the passed row.
     */
    private class ShareAdapter extends BaseListAdapter2<ShareItem> {

        public ShareAdapter(Activity activity, Integer columnNumber) {
            super(activity, 3);

            // Items are handed over only when the list has entries; the overridden setItems
            // appends them and refreshes the view.
            if (shareItems != null && shareItems.size() > 0){
                setItems(shareItems);
            }
        }

        @Override
        protected View createItemView(View row, int position, ShareItem item,
                                      final ViewGroup parent) {

            // Each cell is a centred container wrapping one icon-and-label view, padded 10dp at
            // the top and 5dp at the bottom.
            LinearLayout container = new LinearLayout(getActivity());
            container.setGravity(Gravity.CENTER);
            container.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            container.setPadding(0, (int) AppConfig.dpToPx(10), 0, (int) AppConfig.dpToPx(5));

            MultiDirectionIcon_text item_icon_text = (MultiDirectionIcon_text) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.layout_icon_text_view, container, false);

            // Glyph and label are drawn white to stand out on the coloured circle applied below.
            item_icon_text.setValues(item.iconGlyph, item.label);
            item_icon_text.setIconColor(0xffffffff);
            item_icon_text.setTextCOlor(0xffffffff);
            item_icon_text.setTextSize(14f);
            item_icon_text.setIconSize(20f);

            // The item id is stored as the container's view id so the shared click listener can
            // tell which target was tapped.
            container.setId(item.id);

            // The R.id.icon child of the inflated view is the one that receives the circular
            // background.
            TextView icon = (TextView) item_icon_text.findViewById(R.id.icon);

            applyCircleIcon(icon, item.color);

            container.addView(item_icon_text);

            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dispatch compares the view id with the ID constants; the QQ and QQ zone
                    // branches attach imageUrl, while the WeChat, Weibo and poster branches attach
                    // posterBitmap instead.
                    int int_id = v.getId();

                    if (int_id == ID_QQ) {
                        ShareContent content = new ShareContent(description, videoId, videoName, posterDir, shareType);
                        content.imageUrl = imageUrl;
                        QqShareHelper.getInstance(getActivity()).shareToQQ(getActivity(), content);

                        closeParentDialog();

                    } else if (int_id == ID_QQ_ZONE) {
                        ShareContent content = new ShareContent(description, videoId, videoName, posterDir, shareType);
                        content.imageUrl = imageUrl;
                        QqShareHelper.getInstance(getActivity()).shareToQzone(getActivity(), content);

                        closeParentDialog();

                    } else if (int_id == ID_SAVE_POSTER) {
                        ShareContent content = new ShareContent(description, videoId, videoName, posterDir, shareType);
                        content.bitmap = posterBitmap;
                        QqShareHelper.getInstance(getActivity()).shareImage(getActivity(), content);

                        closeParentDialog();

                    } else if (int_id == ID_HOME) {
                        // The home target replaces the parent's my_frame_holder with
                        // FamilyShareFragment and records it on the back stack, so the parent's
                        // popBackOrDismiss later returns to this grid; the dialog stays open here.
                        getParentFragment().getChildFragmentManager().beginTransaction()
                                .replace(R.id.my_frame_holder, FamilyShareFragment.newInstance(shareType, videoId, imageUrl,
                                        videoName, posterDir, description))
                                .addToBackStack(null).commit();
                    } else if (int_id == ID_WX_MOMENTS) {
                        ShareContent content = new ShareContent(description, videoId, videoName, posterDir, shareType);
                        content.bitmap = posterBitmap;
                        // The boolean is true here and false in the ID_WX branch, the only
                        // difference between the two WeChat calls.
                        WeChatShareHelper.getInstance(getActivity()).share(true, content);

                        closeParentDialog();

                    } else if (int_id == ID_WX) {
                        ShareContent content = new ShareContent(description, videoId, videoName, posterDir, shareType);
                        content.bitmap = posterBitmap;
                        WeChatShareHelper.getInstance(getActivity()).share(false, content);

                        closeParentDialog();

                    } else if (int_id == ID_WEIBO) {
                        ShareContent content = new ShareContent(description, videoId, videoName, posterDir, shareType);
                        content.bitmap = posterBitmap;
                        WeiboShareHelper.getInstance(getActivity()).share(getActivity(), content);

                        closeParentDialog();

                    }
                }


            });

            return container;
        }

        /**
         * Sizes the icon to a 50dp square and paints a circle of the given colour behind it; color
         * must be a form Color.parseColor accepts, such as "#F28300", or parsing throws.
         */
        public void applyCircleIcon(TextView tv, String color) {

            tv.setTextColor(0xffffffff);
            tv.setLayoutParams(new LinearLayout.LayoutParams((int) AppConfig.dpToPx(50), (int) AppConfig.dpToPx(50)));

            // The drawable is cast to GradientDrawable, so the resource must be a shape. Resources
            // may share drawable state, so the drawable is mutated to keep this colour to this icon.
            GradientDrawable d = (GradientDrawable) getResources().getDrawable(R.drawable.floading_btn_circle).mutate();
            // A zero-width stroke removes any outline the shape resource defines.
            d.setStroke(0, 0);
            d.setColor(Color.parseColor(color));
            d.setSize((int) AppConfig.dpToPx(50), (int) AppConfig.dpToPx(50));
            tv.setBackground(d);

        }

        @Override
        public void setItems(List<ShareItem> list) {
            addItems((Collection) list);
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for one share target: id doubles as the cell's view id, iconGlyph is an icon-font
     * string from resources and color is a hex string for the circle.
     */
    public class ShareItem {

        public ShareItem(int id, String label, String iconGlyph, String color) {
            this.id = id;
            this.iconGlyph = iconGlyph;
            this.label = label;
            this.color = color;
        }

        public int id;
        public String iconGlyph;
        public String label;
        public String color;

        public boolean selected = false;
    }
}
