/*
 * A DialogFragment that shows a message with up to three buttons, configured through static
 * fields. newInstance stores the new dialog in instance and sets type, and message is read when
 * the views are built. Both fields are shared by every instance. onCreateView inflates the layout
 * and calls bindViews, which wires all three buttons to one listener and applies the type: 105
 * shows a confirm layout and 106 a message that dismisses itself after one second through a
 * Handler. A click dismisses the dialog and then reports a result code to the callback, if one is
 * set.
 */
package com.melsadex.join.homed.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melsadex.join.homed.lib.R;

public class MessageDialog extends DialogFragment {
    public static MessageDialog instance;
    /**
     * Read only in bindViews. 105 selects the confirm layout, and 106 hides the bottom bar and
     * uses the auto-dismissing layout. Other values leave the inflated layout unchanged.
     */
    public static int type = 100;
    public static String message = "";
    /**
     * Maps the clicked view to a result: left 102, center 103, right 104, and 101 for the content
     * view or any other id. The dialog is dismissed before the callback runs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int result = 101;
            int id = v.getId();
            if (id != R.id.dialog_content) {
                if (id == R.id.dialog_left) {
                    result = 102;
                } else if (id == R.id.dialog_center) {
                    result = 103;
                } else if (id == R.id.dialog_right) {
                    result = 104;
                }
            }
            dismiss();
            if (callback != null)
                callback.onResult(result);
        }
    };
    private DialogResultListener callback;
    private TextView contentView;
    private Button leftButton, centerButton, rightButton;
    private Handler dismissHandler;
    private View bottomView;

    /**
     * The type is stored statically, so it also applies to any other instance that builds its
     * views after this call.
     */
    public static MessageDialog newInstance(int type) {
        instance = new MessageDialog();
        MessageDialog.type = type;
        return instance;
    }

    /**
     * Runs from onCreateView. The setters, showConfirm, showToast and dismissAfter all use fields
     * assigned here, so they can only be called once the view exists.
     */
    private void bindViews(View view) {
        contentView = (TextView) view.findViewById(R.id.dialog_content);
        leftButton = (Button) view.findViewById(R.id.dialog_left);
        centerButton = (Button) view.findViewById(R.id.dialog_center);
        rightButton = (Button) view.findViewById(R.id.dialog_right);
        leftButton.setOnClickListener(clickListener);
        centerButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        bottomView = view.findViewById(R.id.dialog_bottom);
        if (type == 106)
            bottomView.setVisibility(View.GONE);
        else
            bottomView.setVisibility(View.VISIBLE);
        // Handler() binds to the looper of the thread running onCreateView. Message 1 dismisses
        // the dialog only while it is visible.
        dismissHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (MessageDialog.this.isVisible())
                        dismiss();
                }
                super.handleMessage(msg);
            }
        };
        switch (type) {
            case 105:
                showConfirm();
                break;
            case 106:
                showToast();
                break;

            default:
                break;
        }
    }

    /**
     * Shows the static message with a single center button and hides the left and right buttons.
     */
    public void showConfirm() {
        setButtonTexts(message, null, "确定", null);
        setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
    }

    /**
     * The first argument sets the content text, and the next three set the left, center and right
     * buttons in that order.
     */
    public void setButtonVisibility(int contentVis, int leftBtnVis, int centerBtnVis, int rightBtnVis) {
        contentView.setVisibility(contentVis);
        leftButton.setVisibility(leftBtnVis);
        centerButton.setVisibility(centerBtnVis);
        rightButton.setVisibility(rightBtnVis);
    }

    /**
     * Pending dismiss messages are removed first, so only the latest delay counts. For example,
     * dismissAfter(1000) followed by dismissAfter(3000) closes the dialog after 3000 ms.
     */
    public void dismissAfter(long time) {
        dismissHandler.removeMessages(1);
        dismissHandler.sendEmptyMessageDelayed(1, time);
    }

    public void setCallback(DialogResultListener callback) {
        this.callback = callback;
    }

    public void setButtonTexts(String contentTxt, String leftBtnTxt, String centerBtnTxt, String rightBtnTxt) {
        contentView.setText(contentTxt);
        leftButton.setText(leftBtnTxt);
        centerButton.setText(centerBtnTxt);
        rightButton.setText(rightBtnTxt);
    }

    /**
     * Shows only the message, with every button hidden, then closes the dialog after 1000 ms.
     */
    public void showToast() {
        setButtonTexts(message, null, null, null);
        setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        scheduleDismiss();
    }

    public void scheduleDismiss() {
        dismissAfter(1000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate, so the dialog created later has no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // While the dialog is visible, a second show call returns early and does not add the
        // fragment again.
        if (isVisible())
            return;
        super.show(manager, tag);
    }
}
