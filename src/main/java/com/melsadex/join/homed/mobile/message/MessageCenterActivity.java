package com.melsadex.join.homed.mobile.message;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.melsadex.android.adapter.CommonRecyclerAdapter;
import cn.melsadex.android.adapter.CommonViewHolder;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.DividerDecoration;
import cn.melsadex.android.widget.IconWithRoundText;

import com.google.gson.Gson;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.MessageTypeResp;
import com.melsadex.join.homed.entity.PosterList;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.widget.CountingTextView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.websocket.MessageParser;
import com.melsadex.join.homed.websocket.SocketMessage;
import com.melsadex.join.protocol.service.ServiceHelper;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

public class MessageCenterActivity extends BaseToolBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.no_message_tip)
    TextView noMessageTip;

    CommonRecyclerAdapter messageAdapter;
    List<MessageTypeResp.MessageTypeItem> messageTypes;
    HashMap<Integer, MessageGroupList.MessageGroup> iconMap;

    boolean allRead = false;

    private void updateUnreadState(MessageTypeResp messageType){
        boolean hasUnread = false;
        for (MessageTypeResp.MessageTypeItem item : messageType.list) {
            if (item.unread > 0){
                hasUnread = true;
                break;
            }
        }
        allRead = !hasUnread;
        if (hasUnread)
            dbHelper.getInstance(this).saveUpdate(dbHelper.UpdateType.UpdateMessage, "null", "null",
                DateUtil.getCurrentSeconds() + "",1);
        else
            dbHelper.getInstance(this).saveUpdate(dbHelper.UpdateType.UpdateMessage, "null", "null",
                    DateUtil.getCurrentSeconds() + "",0);
    }

    private void applyIcons(MessageTypeResp messageType){
        if (iconMap == null) return;
        for (MessageTypeResp.MessageTypeItem item : messageType.list) {
            MessageGroupList.MessageGroup group = iconMap.get(item.type);
            if (group != null){
                item.iconUrl = group.label;
                item.format = group.length;
            }
        }
    }

    // ids is a single type, or several types each followed by "|"
    private void markAsRead(final String ids){
        ApiManager.getInstance().setNoticeStatus(ids, null, 1,
                BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean success, BaseResponse data) {
                if (data != null && data.ret == 0){
                    if (ids.contains("|")) {
                        ToastUtil.showToast(MessageCenterActivity.this, "操作成功");
                        allRead = true;
                    }
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void markAllRead(){
        if (messageTypes == null || messageTypes.size() <= 0) return;
        StringBuffer sbRecordIds = new StringBuffer();
        for (MessageTypeResp.MessageTypeItem item : messageTypes) {
            sbRecordIds.append(item.type).append("|");
        }
        markAsRead(sbRecordIds.toString());
    }

    private void loadMessageTypes(){
        ApiManager.getInstance().getNoticeTypeList(MessageTypeResp.class,
                new ServiceHelper.ResponseCallback<MessageTypeResp>() {
                    @Override
                    public void onResponse(boolean success, final MessageTypeResp result) {
                        if (result != null){
                            if (result.ret == 0){
                                if (result.list == null || result.list.size() <= 0) {
                                    ToastUtil.showHomedToast(MessageCenterActivity.this, "未获取到消息类型");
                                    return;
                                }
                                messageTypes = result.list;
                                noMessageTip.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                updateUnreadState(result);
                                applyIcons(result);
                                if (messageAdapter != null) {
                                    messageAdapter.setData(messageTypes);
                                }else {
                                    recyclerView.setAdapter(
                                            messageAdapter = new CommonRecyclerAdapter<MessageTypeResp.MessageTypeItem>(
                                                    MessageCenterActivity.this, messageTypes, R.layout.message_type_list_item) {
                                                @Override
                                                protected void convert(CommonViewHolder holder, final MessageTypeResp.MessageTypeItem item) {
                                                    holder.setText(R.id.message_title, item.typename);
                                                    holder.setText(R.id.message_des, MessageParser.extractContent(item.content));
                                                    IconWithRoundText iconView = (IconWithRoundText) holder.getView(R.id.message_icon);
                                                    if (!TextUtils.isEmpty(item.poster_list))
                                                        iconView.setIconUrl(new Gson().fromJson(item.poster_list, PosterList.class).getPostUrl());
                                                    else {
                                                        iconView.setIcon(item.type == 1000 ? R.drawable.icon_system_notice :
                                                                R.drawable.icon_member_consumption);
                                                    }
                                                    if (!TextUtils.isEmpty(item.iconUrl))
                                                        iconView.setIconUrl(item.iconUrl);
                                                    if (!allRead && item.unread > 0)
                                                        iconView.setDotText(item.unread + "");
                                                    else {
                                                        iconView.setDotVisible(false);
                                                    }
                                                    CountingTextView timeView = (CountingTextView) holder.getView(R.id.count_time);
                                                    timeView.setTimestamp(item.time);
                                                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (MessageParser.isSpecialCode(item.type) && !allRead && item.unread > 0)
                                                                markAsRead(item.type + "");
                                                            startActivity(MessageListActivity.createIntent(MessageCenterActivity.this, item.type, item.format));
                                                        }
                                                    });
                                                }
                                            }
                                    );
                                }

                            }else
                                ToastUtil.showToast("服务器返回异常");
                        }else {
                            noMessageTip.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    // 20013: a new message has arrived, reload the type list
    @Subscribe
    public void onReceiveMessage(SocketMessage message){
        if (message.getCode() == 20013)
            loadMessageTypes();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("消息中心");
        setRightTitle("全部已读", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(this, R.color.app_line_color)));

        // icon and format settings per message type
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, "http://apps.example/payTest/message/message.js", null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) return;
                MessageGroupList groupList = new Gson().fromJson(response, MessageGroupList.class);
                if (groupList == null || groupList.items == null || groupList.items.size() <= 0) return;
                iconMap = new HashMap<>();
                for (MessageGroupList.MessageGroup group : groupList.items)
                    iconMap.put(group.offset, group);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessageTypes();
    }
}
