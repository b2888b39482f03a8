/*
 * Shows a full-screen translucent dialog listing programs fetched from the server and lets the
 * user pick one. newInstance stores the current channel id in the arguments, and onCreateView
 * reads it back, binds the views and starts loadPrograms. The response replaces the list and calls
 * showChannels, which attaches a new ChannelAdapter and scrolls to the current channel. Each row
 * highlights the current channel and, when a listener is set, reports the tapped item's id and
 * name and closes the dialog; the empty space and the close button also close it.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class ChannelSwitchFragment extends DialogFragment {
    /**
     * Public and not final, so other code can read or reassign it; it is also the tag for log
     * output here.
     */
    public static String TAG = "ChannelSwitchFragment";

    // 当前直播的频道id
    private String channelId;
    // 当前直播频道列表
    private List<ProgramListObject.ProgramListItem> channels = new ArrayList<>();
    /**
     * Stays null until setOnChannelSelectedListener is called, and while null, tapping a row does
     * nothing.
     */
    private OnChannelSelectedListener listener;

    // 控件
    private View spaceView;
    private ImageView cancelView;//关闭按钮
    private ListView channelListView;

    // 点击事件
    View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by the space area around the list and the close button, so tapping either one
            // closes the dialog.
            dismiss();
        }
    };

    //---------------------------------------------------------------------
    // 自定义方法
    //---------------------------------------------------------------------
    // newInstance constructor for creating fragment with arguments
    public static ChannelSwitchFragment newInstance(String channelId) {
        ChannelSwitchFragment fragment = new ChannelSwitchFragment();
        Bundle args = new Bundle();
        // The key "id" must match the key onCreateView reads, or channelId ends up null.
        args.putString("id", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    // 加载频道列表
    private void loadPrograms() {
        // Without a current channel for AppConfig.typeLive nothing is requested and the list
        // stays empty.
        if (MobileApplication.getChannel(AppConfig.typeLive) == null) {
            Logger.log(TAG, "channel is null");
            return;
        }
        // The request is built from AppConfig values, so accessToken and slaveUrl must be set
        // before the dialog opens.
        String url = AppConfig.slaveUrl + "homed/program/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("sdsize","246x138");
        params.put("hdsize","246x138");
        params.put("vodsize","246x138");
        params.put("chnlsize", AppConfig.channelPosterSize + "|246x138");
        params.put("appsize","246x138");
        params.put("livesize","246x138");
        params.put("musicsize","246x138");
        params.put("pageidx", "1");
        // Only page 1 of at most 500 items is requested, so any entries beyond 500 are never
        // shown.
        params.put("pagenum", "500");
        // getChannel is called again here; the null check above keeps this call from failing.
        params.put("label", "" + MobileApplication.getChannel(AppConfig.typeLive).getId());
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                // A null response leaves the current list and the views unchanged.
                if (json == null) {
                    return;
                }
                ProgramListObject programListObject = JsonUtils.fromJson(json, ProgramListObject.class);
                // An empty or malformed body, which JsonUtils maps to null, is ignored, as is a
                // missing list.
                if (programListObject == null || programListObject.getList() == null) {
                    return;
                }
                // The new list replaces the old one rather than adding to it, so each successful
                // response redraws the whole list.
                channels = programListObject.getList();
                showChannels();
            }
        });
    }

    // findViewById
    private void bindViews(View view) {
        // Must run before showChannels, because showChannels uses channelListView.
        spaceView = view.findViewById(R.id.channelswitch_space);
        spaceView.setOnClickListener(dismissListener);
        cancelView = (ImageView) view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(dismissListener);
        channelListView = (ListView) view.findViewById(R.id.channelswitch_listview);
    }

    // display channels
    private void showChannels() {
        ChannelAdapter adapter = new ChannelAdapter(getActivity(), channels);
        channelListView.setAdapter(adapter);
        for (int i = 0; i < channels.size(); i++) {
            // Scrolls to the first item whose id matches channelId; for example, with ids [a, b,
            // c] and channelId "b", setSelection(1) runs. If nothing matches, the list stays at
            // the top.
            if (channelId.equals(channels.get(i).getId())) {
                channelListView.setSelection(i);
                return;
            }
        }
    }

    // setter
    public void setOnChannelSelectedListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    //---------------------------------------------------------------------
    // 重写方法
    //---------------------------------------------------------------------
    @Override
    public void dismiss() {
        // Only calls the parent; row taps and both close controls end up here.
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before the dialog is created, giving it no title and a full-screen
        // translucent theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Make sure that we always call super
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // get argument
        channelId = getArguments().getString("id", null);

        //---------------------------------------------------------------------
        // inflate and bind views
        //---------------------------------------------------------------------
        View view = inflater.inflate(R.layout.frag_channel_switch, container, false);
        // Views are bound before loadPrograms starts, so the list view exists when the response
        // arrives.
        bindViews(view);

        // load channel list
        loadPrograms();

        return view;
    }

    //---------------------------------------------------------------------
    // 自定义类
    //---------------------------------------------------------------------
    class ChannelAdapter extends BaseListAdapter<ProgramListObject.ProgramListItem> {

        /**
         * The 0 is passed through unused here, because getView inflates list_item_channel_switch
         * itself.
         */
        public ChannelAdapter(Context cn, List<ProgramListObject.ProgramListItem> programs) {
            super(cn, 0, programs);
        }

        /**
         * Caches the row's two child views in the row's tag, so recycled rows don't look them up
         * again.
         */
        class ViewHolder {
            TextView nameView;
            ImageView playIcon;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row must be inflated; otherwise a recycled row and
            // its holder are reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_channel_switch, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.channelswitch_name);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.playicon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ProgramListObject.ProgramListItem item = getItem(position);

            // set click listener
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener the tap is ignored, and the dialog stays open because
                    // dismiss is only called inside this check.
                    if (listener != null) {
                        listener.onChannelSelected(item.getId(), item.getName());
                        dismiss();
                    }
                }
            };

            // set text color and play icon
            if (item.getId().equals(channelId)) {
                // The current channel gets the theme color on both its name and its play icon.
                holder.nameView.setTextColor(getResources().getColor(AppConfig.themeColor));
                holder.playIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                // Recycled rows keep their old look, so this branch resets the text color and
                // hides the icon; the icon's color filter is left as it was, since the icon is
                // hidden.
                holder.nameView.setTextColor(getResources().getColor(R.color.color_c));
                holder.playIcon.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on each bind, so a recycled row reports the item at its
            // current position, not the one it showed before.
            convertView.setOnClickListener(clickListener);

            holder.nameView.setText(item.getName());

            return convertView;
        }

    }

    //---------------------------------------------------------------------
    // 自定义监听
    //---------------------------------------------------------------------
    public interface OnChannelSelectedListener {
        /**
         * Gets the chosen item's id and name; the dialog closes right after this call returns.
         */
        void onChannelSelected(String id, String name);
    }
}
