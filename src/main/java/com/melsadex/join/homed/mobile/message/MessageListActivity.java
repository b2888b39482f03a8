/*
 * Shows a paged list of server notices of one message type, ten per page, with mark-read and
 * delete actions. onPreInit reads the type and format extras written by createIntent, then
 * initData sets the title, the list layout and the optional "mark all read" action, and loads page
 * 1. loadMessages appends each page to the shared messages list. It builds the row adapter and the
 * load-more wrapper only on the first non-empty page, and only then attaches the endless-scroll
 * listener. Row taps mark the item read locally and on the server, then open
 * MessageDetailActivity.
 */
package com.melsadex.join.homed.mobile.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.MessageListResp;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.widget.CountingTextView;
import com.melsadex.join.homed.mobile.widget.SwipeMenuLayout;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.websocket.MessageParser;
import com.melsadex.join.homed.websocket.SocketMessage;
import com.melsadex.join.protocol.service.ServiceHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseToolBarActivity {
    /**
     * Message type from the intent; it picks the toolbar title, and rows use item.title when it is
     * below 2000 and a title extracted from the content otherwise.
     */
    int msgType;
    /**
     * Layout choice: 0 decides by MessageParser.isSpecialCode(msgType), 1 uses the notice layout
     * with a "mark all read" action, 2 uses the consumption layout.
     */
    int msgFormat;
    /**
     * Every loaded page accumulates here, and indexOf on this list gives the adapter positions
     * used for row change and removal notifications.
     */
    List<MessageListResp.MessageItem> messages = new ArrayList<>();

    /**
     * Forwards the page number it computes to loadMessages; it is attached to the RecyclerView
     * only after the first non-empty page, so no further page is requested before the list exists.
     */
    private cn.melsadex.android.listener.EndlessScrollListener loadMoreListener = new cn.melsadex.android.listener.EndlessScrollListener(1) {
        @Override
        public void onLoadMore(int currentPage) {
            super.onLoadMore(currentPage);
            loadMessages(currentPage);
        }
    };

    @BindView(R.id.list)
    RecyclerView recyclerView;

    cn.melsadex.android.adapter.CommonAdapter adapter;
    cn.melsadex.android.adapter.LoadMoreWrapper wrapperAdapter;

    /**
     * The success flag is ignored; only a non-null, non-empty list counts as data, and anything
     * else calls loadComplete on the scroll listener.
     */
    private void loadMessages(final int page) {
        ApiManager.getInstance().getNoticeList("" + msgType, page, 10, MessageListResp.class, new ServiceHelper.ResponseCallback<MessageListResp>() {
            @Override
            public void onResponse(boolean success, MessageListResp response) {
                if (response != null && response.list != null && response.list.size() > 0) {
                    messages.addAll(response.list);

                    // Example: msgFormat 0 with a special type gives ConsumptionAdapter, msgFormat
                    // 2 also gives it, and msgFormat 1 gives NoticeAdapter.
                    if (adapter == null) {
                        if (msgFormat == 0) {
                            adapter = MessageParser.isSpecialCode(msgType) ? new ConsumptionAdapter(MessageListActivity.this, messages, R.layout.message_consumption_list_item) : new NoticeAdapter(MessageListActivity.this, messages, R.layout.message_list_item);
                        } else {
                            adapter = (msgFormat == 2) ? new ConsumptionAdapter(MessageListActivity.this, messages, R.layout.message_consumption_list_item) : new NoticeAdapter(MessageListActivity.this, messages, R.layout.message_list_item);
                        }
                    } else {
                        // Pages after the first go to the existing adapter.
                        adapter.addData(response.list);
                    }

                    // First page: wrap the adapter for load-more, attach the scroll listener and
                    // install the wrapper; later pages only refresh the wrapper.
                    if (wrapperAdapter == null) {
                        wrapperAdapter = new cn.melsadex.android.adapter.LoadMoreWrapper(adapter);
                        recyclerView.addOnScrollListener(loadMoreListener);
                        recyclerView.setAdapter(wrapperAdapter);
                    } else {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                } else {
                    loadMoreListener.loadComplete();
                }
            }
        });
    }

    /**
     * The extra keys must match the ones onPreInit reads.
     */
    public static Intent createIntent(Context context, int msgType, int msgFormat) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra("extra_msg_type", msgType);
        intent.putExtra("extra_msg_format", msgFormat);
        return intent;
    }

    /**
     * Rows show title, content, an optional poster and a counting timestamp; a tap anywhere on the
     * row marks it read and opens the detail screen, and there is no swipe menu.
     */
    class ConsumptionAdapter extends cn.melsadex.android.adapter.CommonAdapter<MessageListResp.MessageItem> {

        public ConsumptionAdapter(Context context, List<MessageListResp.MessageItem> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        protected void convert(cn.melsadex.android.adapter.CommonViewHolder holder, final MessageListResp.MessageItem item) {
            holder.setText(R.id.message_des, MessageParser.extractContent(item.content));
            holder.setText(R.id.message_title, "【" + (msgType < 2000 ? item.title : MessageParser.extractTitle(item.content)) + "】");

            String image = MessageParser.extractPoster(item.content);
            ImageView imageView = holder.getView(R.id.message_image);
            // Visibility is set in both branches because rows are recycled, so a row without a
            // poster must hide an image left over from an earlier item.
            if (!TextUtils.isEmpty(image)) {
                // DiskCacheStrategy.NONE keeps the poster out of Glide's disk cache.
                Glide.with(MessageListActivity.this).load(image).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            CountingTextView countingTextView = holder.getView(R.id.count_time);
            countingTextView.setTimestamp(item.time);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markAsRead(item);
                    startActivity(MessageDetailActivity.createIntent(MessageListActivity.this, item));
                }
            });
        }

    }

    /**
     * Swipe-menu rows: an unread dot, a "set read" menu action and a delete action, plus a tap on
     * the content area that opens the detail screen.
     */
    class NoticeAdapter extends cn.melsadex.android.adapter.CommonAdapter<MessageListResp.MessageItem> {

        public NoticeAdapter(Context context, List<MessageListResp.MessageItem> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        protected void convert(final cn.melsadex.android.adapter.CommonViewHolder holder, final MessageListResp.MessageItem item) {
            holder.setText(R.id.message_title, "【" + (msgType < 2000 ? item.title : MessageParser.extractTitle(item.content)) + "】");
            holder.setText(R.id.message_des, MessageParser.extractContent(item.content));

            // Status 0 is unread, since markAsRead sets 1; the dot uses INVISIBLE so the row keeps
            // its spacing, while the read button uses GONE and leaves the menu.
            holder.setVisibility(R.id.status_dot, item.status == 0 ? View.VISIBLE : View.INVISIBLE);
            holder.setVisibility(R.id.set_read, item.status == 0 ? View.VISIBLE : View.GONE);
            holder.setOnClickListener(R.id.set_read, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's root view must be a SwipeMenuLayout, or this cast fails.
                    SwipeMenuLayout smll = (SwipeMenuLayout) holder.itemView;
                    smll.closeMenu();
                    markAsRead(item);
                }
            });
            holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken before removal, because afterwards indexOf returns -1.
                    // The local removal happens whatever the server answers.
                    adapter.notifyItemRemoved(messages.indexOf(item));
                    adapter.removeData(item);
                    messages.remove(item);
                    deleteMessage(item.messageid);
                }
            });

            CountingTextView countingTextView = holder.getView(R.id.count_time);
            countingTextView.setTimestamp(item.time);

            holder.setOnClickListener(R.id.content_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markAsRead(item);
                    startActivity(MessageDetailActivity.createIntent(MessageListActivity.this, item));
                }
            });
        }
    }

    /**
     * Updates the row at once, then tells the server about this one message; the null type means
     * markMessagesRead's callback marks no other items.
     */
    private void markAsRead(MessageListResp.MessageItem messageItem) {
        messageItem.status = 1;
        adapter.notifyItemChanged(messages.indexOf(messageItem));
        markMessagesRead(null, messageItem.messageid);
    }

    /**
     * With a non-empty type the whole type is marked read, and on success every loaded item gets
     * status 1. With only an id, the callback just refreshes. Nothing changes unless ret is 0.
     */
    private void markMessagesRead(final String type, String messageId) {
        ApiManager.getInstance().setNoticeStatus(type, messageId, 1, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean success, BaseResponse baseResponse) {
                if (baseResponse != null && baseResponse.ret == 0) {
                    if (!TextUtils.isEmpty(type)) {
                        for (MessageListResp.MessageItem item : messages) {
                            item.status = 1;
                        }
                    }
                    // The "mark all read" action can be tapped before the first page creates the
                    // adapter.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Only success shows the "deleted" toast; a failure is silent and the row stays removed
     * locally.
     */
    private void deleteMessage(String messageId) {
        ApiManager.getInstance().deleteNotice(messageId, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean success, BaseResponse baseResponse) {
                if (baseResponse != null && baseResponse.ret == 0) {
                    ToastUtil.showToast(MessageListActivity.this, "删除成功", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_notice_list;
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // Missing extras default to 0, which takes the msgFormat 0 path and the default title.
        msgType = getIntent().getIntExtra("extra_msg_type", 0);
        msgFormat = getIntent().getIntExtra("extra_msg_format", 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText(getTitleForType(msgType));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Format 0 adds "mark all read" and dividers only for non-special types, format 1 always
        // adds them, and any other format adds neither.
        if (msgFormat == 0) {
            if (!MessageParser.isSpecialCode(msgType)) {
                setRightTitle("全部已读", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        markMessagesRead(msgType + "", null);
                    }
                });
                recyclerView.addItemDecoration(new cn.melsadex.android.widget.DividerDecoration(ContextCompat.getColor(this, R.color.app_line_color)));
            }
        } else if (msgFormat == 1) {
            setRightTitle("全部已读", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markMessagesRead(msgType + "", null);
                }
            });
            recyclerView.addItemDecoration(new cn.melsadex.android.widget.DividerDecoration(ContextCompat.getColor(this, R.color.app_line_color)));
        }
        loadMessages(1);

    }

    /**
     * 1000 gets the system-notice title, 1001 to 1003 share the member-consumption title, and any
     * other type gets the generic message-list title.
     */
    private String getTitleForType(int msgType) {
        switch (msgType) {
            case 1000:
                return "系统通知";

            case 1001:
                return "会员消费";
            case 1002:
                return "会员消费";
            case 1003:
                return "会员消费";
        }

        return "消息列表";
    }

    @Subscribe
    public void onReceiveMessage(SocketMessage socketMessage) {
        socketMessage.getCode();
    }
}
