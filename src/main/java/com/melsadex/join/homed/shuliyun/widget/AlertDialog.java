/*
 * Shows a message with a left and a right button in a DialogFragment and passes each button press
 * to an AlertDialogListener. newInstance stores the content and the listener in plain fields;
 * onCreateView inflates the layout, and bindViews fills it in and gives both buttons the same
 * click listener. When highlight is set, a press first flashes the button through flashHandler's
 * timed messages and calls the listener only afterwards; otherwise the listener is called at once.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.shuliyun.R;

public class AlertDialog extends DialogFragment {

    TextView messageView;
    AlertContent content;
    TextView leftButton, rightButton;
    AlertDialogListener listener;
    /**
     * Chooses the delayed flash path in clickListener; it is false by default, and nothing in this
     * class sets it.
     */
    boolean highlight = false;


    /**
     * A null content leaves the layout's own texts in place; a null listener makes onCreate
     * dismiss the dialog.
     */
    public static AlertDialog newInstance(AlertContent content, AlertDialogListener listener) {
        AlertDialog dialog = new AlertDialog();
        dialog.content = content;
        dialog.listener = listener;
        return dialog;
    }

    private void bindViews(View view) {
        messageView = (TextView) view.findViewById(R.id.alter_text);
        leftButton = (TextView) view.findViewById(R.id.bottom_left);
        rightButton = (TextView) view.findViewById(R.id.bottom_right);
        if (content != null) {
            messageView.setText(content.message);
            leftButton.setText(content.leftText);
            rightButton.setText(content.rightText);
        }
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that creates the
     * dialog, and that thread must have one. what 1 highlights a button, 2 clears the highlight,
     * and 3 and 4 call the left and right listener methods.
     */
    Handler flashHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if(msg.obj != null && msg.obj instanceof TextView){
                        ((TextView)msg.obj).setBackgroundColor(getResources().getColor(AppConfig.highlightColor));
                    }
                    break;
                case 2:
                    if(msg.obj != null && msg.obj instanceof TextView) {
                        ((TextView)msg.obj).setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    break;
                case 3:
                    listener.onLeftClick();
                    break;
                case 4:
                    listener.onRightClick();
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_left:
                    if(highlight){
                        // A press runs in this order: highlight at once, transparent background at
                        // 500 ms, listener called at 600 ms, so the flash ends before the action
                        // runs.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = leftButton;
                        flashHandler.sendMessage(msg);

                        Message msg2 = Message.obtain();
                        msg2.what = 2;
                        msg2.obj = leftButton;
                        flashHandler.sendMessageDelayed(msg2, 500);

                        flashHandler.sendEmptyMessageDelayed(3, 600);
                    }else{
                        listener.onLeftClick();
                    }
                    break;
                case R.id.bottom_right:
                    // The same sequence for the right button, ending with what 4.
                    if(highlight){
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = rightButton;
                        flashHandler.sendMessage(msg);
                        Message msg2 = Message.obtain();
                        msg2.what = 2;
                        msg2.obj = rightButton;
                        flashHandler.sendMessageDelayed(msg2, 500);

                        flashHandler.sendEmptyMessageDelayed(4, 600);
                    }else{
                        listener.onRightClick();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must come before the dialog is created; theme 0 lets DialogFragment pick the
        // theme for STYLE_NO_TITLE.
        setStyle(STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
        // Recreated by the system (e.g. after a rotation), it has no listener for its buttons.
        if (listener == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_alert_dialog, container, false);
        bindViews(view);
        return view;
    }

    public interface AlertDialogListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Holds the three texts; bindViews passes any field left null to setText unchanged.
     */
    public static class AlertContent {
        public String message;
        public String leftText;
        public String rightText;

        public AlertContent() {
        }

        public AlertContent(String message, String left, String right) {
            this.message = message;
            this.leftText = left;
            this.rightText = right;
        }
    }

}
