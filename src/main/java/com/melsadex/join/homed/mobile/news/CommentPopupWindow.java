/*
 * Shows a bottom popup for writing a comment, or a reply, on a news item, and posts it. The
 * constructor builds the view and sets the send button's colour by whether there is text. It also
 * restores and tracks a static draft, and asks for the keyboard after a short delay. Sending goes
 * through submitComment, which checks login, network, blank input and the word filter in that
 * order. It then posts JSON to AppConfig.slaveUrl plus "score/comment" through ServiceHelper. On
 * success it notifies the listener, shows a tip, clears the draft and dismisses.
 */
package com.melsadex.join.homed.mobile.news;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPopupWindow extends PopupWindow {

    /**
     * When non-empty, the comment is a reply: the hint names the target and the request carries a
     * "commentid" field.
     */
    private String replyCommentId;
    private String newsId;
    private FragmentActivity activity;
    private OnCommentPostedListener listener;

    private EditText commentInput;
    private String commentText;
    private TextView sendView;
    /**
     * Static, so it is shared by every instance and outlives dismissal. It is updated on every
     * text change, restored by the next constructor, and cleared only after a successful post.
     */
    private static String savedDraft;
    private Handler handler;

    public CommentPopupWindow(final FragmentActivity activity, final String newsId,
                              String commentId, String toName, OnCommentPostedListener listener) {
        super(activity);
        this.activity = activity;
        this.newsId = newsId;
        this.replyCommentId = commentId;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindow_write_comment, null);
        commentInput = (EditText) view.findViewById(R.id.input);
        // For a reply the hint names the person replied to. Names starting with "guest_" are shown
        // with a generic guest label instead.
        if (!TextUtils.isEmpty(commentId)) {

            if (toName.startsWith("guest_")) {
                toName = "游客";
            }

            commentInput.setHint("回复 " + toName + "：");
        }
        sendView = (TextView) view.findViewById(R.id.send);
        // Rounded send-button background. It starts in the line colour and is switched to the
        // theme colour whenever the input holds text.
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setCornerRadius(10);
        drawable.setColor(activity.getResources().getColor(R.color.app_line_color));
        sendView.setBackgroundDrawable(drawable);


        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the input at click time, so the submitted text is whatever is in the box
                // when send is tapped.
                commentText = commentInput.getText().toString();
                submitComment(newsId, commentText, replyCommentId);
            }
        });


        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText inside the popup can receive key input. ADJUST_RESIZE lets the
        // window resize around the soft keyboard.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter after submitComment runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        submitComment(newsId, commentText, replyCommentId);
                    }

                }
                return false;
            }
        });

        // Restores the shared draft with the cursor at the end and the button in the theme colour.
        // The TextWatcher is added only after this, so restoring fires no watcher callbacks.
        if (!TextUtils.isEmpty(savedDraft)) {
            commentInput.setText(savedDraft);
            commentInput.setSelection(savedDraft.length());
            drawable.setColor(activity.getResources().getColor(AppConfig.themeColor));
            sendView.setBackgroundDrawable(drawable);
        }

        //判断是否已输入内容，按钮颜色要改变
        commentInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                android.graphics.drawable.GradientDrawable background;
                // A fresh background is built on each change: theme colour for non-empty text,
                // line colour when empty.
                if (s.length() > 0) {
                    background = new android.graphics.drawable.GradientDrawable();
                    background.setCornerRadius(10);
                    background.setColor(activity.getResources().getColor(AppConfig.themeColor));
                    sendView.setBackgroundDrawable(background);
                } else {
                    background = new android.graphics.drawable.GradientDrawable();
                    background.setCornerRadius(10);
                    background.setColor(activity.getResources().getColor(R.color.app_line_color));
                    sendView.setBackgroundDrawable(background);
                }

                String str = "评论不能超过<font color='#FF0000'>150</font>字";

                Html.fromHtml(str);
                // Caps the comment at 150 characters. If the trimmed length exceeds 150, the
                // untrimmed text is cut to its first 150 characters and a toast is shown. Typing a
                // 151st character gives setText of 150 characters; that re-enters onTextChanged
                // with length 150, so no further cut happens.
                final int FONT_COUNT = 150;
                if (s.toString().trim().length() > FONT_COUNT) {
                    commentInput.setText(commentInput.getText().toString().subSequence(0, FONT_COUNT));
                    showToast("评论超过" + FONT_COUNT + "字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Both callbacks write savedDraft, so the draft always matches the latest text
                // once afterTextChanged has run.
                savedDraft = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                savedDraft = s.toString();
            }
        });
        // Requests the keyboard for commentInput 200 ms after construction, so callers should show
        // the popup right after creating it.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(commentInput, 0);
                }
            }
        }, 200);


    }

    /**
     * Short toast centred on screen, used for all validation and result messages here.
     */
    private void showToast(String text) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    public interface OnCommentPostedListener {
        void onCommentPosted();
    }

    // 发布评论
    void submitComment(final String id, final String content, String replyCommentId) {
        // Each check returns before any request is built. A loginState below 1 opens the
        // login-required dialog with code 105 instead of posting.
        if(AppConfig.loginState < 1) {
            MessageDialog.newInstance(105, "登录才能评论，请先登录!").show(activity.getSupportFragmentManager(), "tipDialog" );
            return;
        }
        if (!NetworkUtil.isNetworkConnected(activity)) {
            showToast("网络未连接，发表失败");
            return;
        }
        // The whitespace regex rejects input such as "   " as empty, in the same way as a
        // zero-length string.
        if (TextUtils.isEmpty(content)
                || Pattern.matches("^\\s+$", content)) {
            showToast("您还未输入内容哦");
            return;
        }

        // An empty filter result means nothing postable remains. The filtered text is what gets
        // sent, and its length is compared with the original later to choose the tip.
        final String fakeString = AppUtil.filterComment(content); // 替换和谐词
        if (TextUtils.isEmpty(fakeString)) {
            ToastUtil.showToast(Gravity.CENTER, activity, "您的评论含有不支持内容，请重新输入");
            return;
        }

        // Request body: token, news id, filtered text and a fixed source value "3". "commentid" is
        // added only for replies.
        final String apiMethod = "score/comment";
        String rootUrl = AppConfig.slaveUrl + apiMethod;
        JSONObject json = new JSONObject();
        try {
            json.put("accesstoken", AppConfig.accessToken);
            json.put("id", id);
            json.put("comment", fakeString);
            json.put("commentsource", "3");
            if (!TextUtils.isEmpty(replyCommentId))
                json.put("commentid", replyCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The helper is configured for JSON and this request's root URL immediately before the
        // async call, so these settings must precede callServiceAsync.
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);

        helper.setRootUrl(rootUrl);

        ServiceHelper.ResponseCallback<String> callback = new ServiceHelper.ResponseCallback<String>() {
            @Override
            public void onResponse(boolean success, String response) {

                // An empty response or a non-zero "ret" counts as failure, and the popup and draft
                // are left as they are.
                if (TextUtils.isEmpty(response)) {
                    showToast("服务器访问出错，发表失败");
                    return;
                }

                try {
                    JSONObject j = new JSONObject(response);
                    int ret = j.getInt("ret");
                    if (ret != 0) {
                        showToast("后台返回出错，发表失败");
                        return;
                    }

                    if (listener != null) {
                        listener.onCommentPosted();

                        String tip;

                        // Tip choice: is_review equal to 1 gives the awaiting-review tip.
                        // Otherwise equal lengths give plain success, and differing lengths give
                        // the filtered-content tip. For example, a 10-character comment filtered
                        // to 8 characters gets the filtered tip.
                        if (j.getInt("is_review") == 1) {
                            tip = "评论成功，等待审核";
                        } else {
                            if (content.length() == fakeString.length()) {
                                tip = "发表成功";
                            } else {
                                tip = "评论审核中，已为您过滤不支持内容";
                            }
                        }
                        showToast(tip);
                        // Clearing the shared draft makes the next popup open empty.
                        savedDraft = "";
                        dismiss();
                    }
                } catch (JSONException e) {
                    showToast("后台返回出错，发表失败");
                }
            }
        };

        // Asynchronous. Results arrive only through the callback, using the application instance
        // as context.
        helper.callServiceAsync(BaseApplication.instance, json.toString(), String.class, callback);

    }

}
