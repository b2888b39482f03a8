/*
 * Dialog reporting a successful sign-in: points just gained, consecutive days signed and points
 * available tomorrow. The values travel through newInstance into the arguments bundle and are read
 * back in onCreateView into three text views. The confirm button calls the optional listener, then
 * dismisses. Touching outside does not close the dialog.
 */
package com.melsadex.join.homed.mobile.integral;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;

import java.util.Locale;

public class SignSuccessDialog extends DialogFragment {
    String addIntegral;
    String signDays;
    String tomorrowIntegral;
    TextView addIntegralView;
    TextView signDaysView;
    TextView tomorrowView;
    Button confirmButton;
    ConfirmListener confirmListener;

    /**
     * The bundle keys must match those read in onCreateView. The third value is stored under
     * "tomorrowSignIntegral", not under its parameter name.
     */
    public static SignSuccessDialog newInstance(String addIntegral, String signDays, String tomorrowIntegral) {
        SignSuccessDialog dialog = new SignSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("addIntegral", addIntegral);
        bundle.putString("signDays", signDays);
        bundle.putString("tomorrowSignIntegral", tomorrowIntegral);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Kept only in a field, not in the arguments, so a fragment recreated by the system has no
     * listener until this is called again.
     */
    public void setOnConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window lets the layout's own background show. requestFeature must run
        // before the dialog's content is set, which happens after onCreateView returns.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are blocked; other ways of cancelling the dialog are left as they
        // are.
        getDialog().setCanceledOnTouchOutside(false);
        View contentView = inflater.inflate(R.layout.integral_dialog_sign_success, container, false);
        addIntegralView = (TextView) contentView.findViewById(R.id.addIntegralTextView);
        signDaysView = (TextView) contentView.findViewById(R.id.signDaysTextView);
        tomorrowView = (TextView) contentView.findViewById(R.id.tomorrowSignIntegralTextView);
        confirmButton = (Button) contentView.findViewById(R.id.btn_sure);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so the dialog still dismisses when none is set.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });

        Bundle bundle = getArguments();
        // A dialog built without newInstance has no arguments, so its text views keep the layout's
        // text.
        if (bundle != null) {
            addIntegral = bundle.getString("addIntegral");
            signDays = bundle.getString("signDays");
            tomorrowIntegral = bundle.getString("tomorrowSignIntegral");
            // Each value goes in through %s. For example, an addIntegral of "5" shows +5 followed
            // by the points label, and a missing value prints "null".
            addIntegralView.setText(String.format(Locale.getDefault(), "+%s积分", addIntegral));
            signDaysView.setText(String.format(Locale.getDefault(), "已经连续签到%s天", signDays));
            tomorrowView.setText(String.format(Locale.getDefault(), "明天签到可以加+%s分哦", tomorrowIntegral));
        }

        return contentView;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
