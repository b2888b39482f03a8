/*
 * Lists one member's channels, with a slide switch on each row that hides or shows that channel
 * for the member. newInstance stores the user id and label as arguments, and createContentView
 * copies them into fields. loadData then fetches the program list for that label and installs a
 * ChannelListAdapter. Sliding a row's switch calls setChannelHidden, which sends a set_hide or
 * cancel_hide request. On success it updates both the row's switch and the item's is_hide value,
 * which getView reads back whenever the row is bound.
 */
package com.melsadex.join.homed.shuliyun.parent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.media.BaseChannelFragment;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.homed.widget.SlideSwitch;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hide state per item: is_hide 0 means shown (switch on), 2 means hidden from this page, and 1
 * means hidden in a way this page refuses to undo.
 */
public class ChannelPage extends BaseChannelFragment {
    ListView listView;
    ChannelListAdapter adapter;
    private String userId;
    private int label;
    private static String TAG = "ChannelPage";
    private String channelId;

    /**
     * Both values go in as Serializable under "label" and "userid", and createContentView casts
     * them back under the same keys, so the keys and types must stay in step.
     */
    public static ChannelPage newInstance(String userId, int label) {
        ChannelPage page = new ChannelPage();
        Bundle args = new Bundle();
        args.putSerializable("label", label);
        args.putSerializable("userid", userId);
        page.setArguments(args);

        return page;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.homed_listview, null, false);
        listView = (ListView) contentView.findViewById(R.id.list);
        // loadProgramList and setChannelHidden read label and userId from these fields, so they
        // hold nothing useful until the content view has been created.
        label = (Integer) getArguments().getSerializable("label");
        userId = (String) getArguments().getSerializable("userid");
        return contentView;
    }

    @Override
    protected void lazyLoad(boolean isFromPagerScrollStateUpdate) {

        // The incoming flag is ignored and true is always forwarded to the base implementation.
        super.lazyLoad(true);
    }

    public void showTip(String tip) {
        // Used both for the network error in loadProgramList and for the refusal when a switch
        // cannot be turned back on.
        MessageDialog.createWithMessage(106, tip)
                .show(getActivity().getSupportFragmentManager(), "autotipDialog");
    }

    @Override
    public void loadData() {
        Log.d(TAG, "initData");
        loadProgramList();

    }

    /**
     * @param hide      true 隐藏，false 取消隐藏
     */
    private void setChannelHidden(final int position, final ProgramListObject.ProgramListItem item, boolean hide, final ListView list) {
        // With no item, no channel id or no user id, nothing is sent and neither the item nor the
        // switch is touched.
        if (item == null || TextUtils.isEmpty(item.getId()) || TextUtils.isEmpty(userId)) {
            return;
        }
        String url;
        // hide=true calls set_hide and hide=false calls cancel_hide, with the same accesstoken,
        // userid and chnlid query parameters for both.
        if (hide) {
            url = AppConfig.serverUrl + "media/channel/set_hide?"
                    + "accesstoken=" + AppConfig.accessToken
                    + "&userid=" + userId
                    + "&chnlid=" + item.getId();
        } else {
            url = AppConfig.serverUrl + "media/channel/cancel_hide?"
                    + "accesstoken=" + AppConfig.accessToken
                    + "&userid=" + userId
                    + "&chnlid=" + item.getId();
        }

        JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // A null response and a nonzero "ret" both show the failure toast; malformed JSON
                // is only printed, with no toast and no state change.
                if (content != null) {
                    System.err.println("content:" + content);
                    try {
                        JSONObject obj = new JSONObject(content);
                        if (obj.getInt("ret") != 0) {
                            Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // the row may be scrolled out of view; getView restores its state from the item
                            View row = list.getChildAt(position - list.getFirstVisiblePosition());
                            // getChildAt takes an index among the visible rows, so for example
                            // position 12 with first visible 10 gives child 2.
                            if (row != null) {
                                SlideSwitch slideSwitch = (SlideSwitch) row.findViewById(R.id.slide_switch);
                                slideSwitch.setState(!hide);
                            }
                            // Only a successful response changes is_hide: 2 after hiding and 0
                            // after unhiding, which decides what the open and close handlers do
                            // next.
                            item.setIs_hide(hide ? 2 : 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected void loadProgramList() {

        // The request asks for a single page of at most 99 entries, so any entries beyond the
        // first 99 are never listed.
        String url = AppConfig.serverUrl + "homed/program/get_list";

        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("userid", userId);
        params.put("sdsize", "246x138");
        params.put("hdsize", "246x138");
        params.put("vodsize", "246x138");
        // The channel size value joins AppConfig.channelImageSize and 246x138 with a "|".
        params.put("chnlsize", AppConfig.channelImageSize + "|246x138");
        params.put("appsize", "246x138");
        params.put("livesize", "246x138");
        params.put("musicsize", "246x138");
        params.put("pageidx", "1");
        params.put("pagenum", "99");
        params.put("label", "" + label);
        // ForceUpdate is passed here, while the hide calls pass NoCache.
        JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String data) {
                if (data != null) {
                    Gson gson = new GsonBuilder().create();
                    ProgramListObject response = gson.fromJson(data, ProgramListObject.class);
                    // An empty or missing list leaves whatever adapter the ListView already had;
                    // only a null response shows the service error tip.
                    if (response.getList() != null && response.getList().size() > 0) {
                        final List<ProgramListObject.ProgramListItem> mProgramList = response.getList();
                        adapter = new ChannelListAdapter(getActivity(), mProgramList, listView);
                        listView.setAdapter(adapter);
                        Log.d(TAG, "getData");
                    }

                } else {
                    showTip(getResources().getString(R.string.service_exception));
                }
            }
        });

    }


    /**
     * Holds the fetched items and the ListView so each row's switch handler can reach
     * setChannelHidden with the list to update.
     */
    class ChannelListAdapter extends BaseListAdapter {
        ListView listView;
        List<ProgramListObject.ProgramListItem> items;

        public ChannelListAdapter(Context context, List<ProgramListObject.ProgramListItem> data, ListView listView) {
            // The resource id is 0 because getView inflates list_item_add_channel itself.
            super(context, 0, data);
            items = data;
            this.listView = listView;
        }

        public ProgramListObject.ProgramListItem getProgramItem(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getProgramItem(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_channel, parent, false);
            }

            final ProgramListObject.ProgramListItem item = getProgramItem(position);

            TextView name = (TextView) convertView.findViewById(R.id.channel_name);
            final SlideSwitch slideSwitch = (SlideSwitch) convertView.findViewById(R.id.slide_switch);
            slideSwitch.setNeedCallbackWhenChangeStatus(false);
            name.setText(getProgramItem(position).getName());
            // The switch is set from the item on every bind, so a recycled row never keeps the
            // previous item's position: on only for is_hide 0, off for any other value.
            if (item.getIs_hide() == 0) {
                slideSwitch.setState(true);
            } else {
                slideSwitch.setState(false);
            }
            if (position < 15)
                Log.d(TAG, "---------name hide:" + item.getName() + "  " + item.getIs_hide());

            // A new listener is attached on every bind, capturing this item and position, so a
            // recycled view acts on the channel it currently shows.
            slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                @Override
                public void open() {
                    channelId = item.getId();
                    // Opening does nothing when is_hide is 0. For 1 it shows a tip and slides the
                    // switch back to off. For 2 it sends cancel_hide.
                    if (item.getIs_hide() != 0) {
                        if (item.getIs_hide() == 1) {
                            showTip("该成员已对此频道隐藏，您无法取消其隐藏");
                            slideSwitch.setState(false);
                        } else {
                            setChannelHidden(position, item, false, listView);
                        }
                    }
                }

                @Override
                public void close() {
                    channelId = item.getId();
                    // Closing sends set_hide only for a channel that is currently shown; closing
                    // an already hidden one sends nothing.
                    if (item.getIs_hide() == 0) {
                        setChannelHidden(position, item, true, listView);
                    }
                }
            });

            return convertView;
        }
    }
}
