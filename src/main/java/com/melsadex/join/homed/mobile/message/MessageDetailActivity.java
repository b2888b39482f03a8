/*
 * Shows one message passed in through the launching intent: its title, send time, body text and an
 * optional poster. createIntent stores the item under the extra key that onPreInit reads back.
 * initData then fills the bound views from that item, using MessageParser to pull the title, body
 * and poster URL out of the message content.
 */
package com.melsadex.join.homed.mobile.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.entity.MessageListResp;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.websocket.MessageParser;

public class MessageDetailActivity extends BaseToolBarActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @BindView(R.id.message_title)
    TextView messageTitle;

    @BindView(R.id.message_info)
    TextView messageInfo;

    @BindView(R.id.message_detail)
    TextView messageDetail;

    @BindView(R.id.message_poster)
    RatioImageView messagePoster;

    MessageListResp.MessageItem messageItem;

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // The key must match the one createIntent writes. A missing extra leaves messageItem null,
        // and initData then fills nothing.
        messageItem = (MessageListResp.MessageItem) getIntent().getSerializableExtra("extra_item_info");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("消息详情");
        // Everything below needs the item. With typeid 1500 the title field is shown, while with
        // typeid 2000 or higher the title is parsed out of content.
        if (messageItem != null){
            // types below 2000 carry their own title, others embed it in the content
            messageTitle.setText(messageItem.typeid < 2000 ? messageItem.title :
            MessageParser.extractTitle(messageItem.content));
            messageInfo.setText(DateUtil.formatDate(messageItem.time) + "\t\t系统消息");
            // The two leading tab characters indent the body text.
            messageDetail.setText("\t\t" + MessageParser.extractContent(messageItem.content));
            // The poster lookup only runs for non-empty content. The poster view is made visible
            // only when a URL is found, so otherwise it keeps the visibility set by the layout.
            if (!TextUtils.isEmpty(messageItem.content)) {
                String poster = MessageParser.extractPoster(messageItem.content);
                Log.i(MessageDetailActivity.class.getSimpleName(), "poster url = " + poster);
                if (!TextUtils.isEmpty(poster)) {
                    // DiskCacheStrategy.NONE keeps the poster out of Glide's disk cache, so it is
                    // fetched again whenever no copy is held in memory.
                    Glide.with(this)
                            .load(poster)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(messagePoster);
                    messagePoster.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static Intent createIntent(Context context, MessageListResp.MessageItem item){
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("extra_item_info", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to this activity's views after super.onCreate has run.
        ButterKnife.bind(this);
    }
}
