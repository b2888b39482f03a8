/*
 * Shows a cancelable registration-success dialog. Its layout is inflated into a transparent,
 * untitled window, then given a white rounded card background and a circular success icon with an
 * orange outline, drawn with an icon font.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.R;

public class RegisterSuccessDialogFragment extends DialogFragment {
    /**
     * Gives the root a white card with 10dp corners. The icon's layout background must already be
     * a GradientDrawable, because it is cast and restyled in place as a 40dp white oval with a 2dp
     * orange ring.
     */
    private void styleSuccessIcon(View view){
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(AppConfig.dpToPx(10));
        bg.setStroke(0, 0);
        view.setBackground(bg);

        TextView iconSuccess = (TextView) view.findViewById(R.id.icon_success);
        GradientDrawable bg2 = (GradientDrawable) iconSuccess.getBackground();
        bg2.setStroke((int) AppConfig.dpToPx(2), getResources().getColor(R.color.orange));
        bg2.setSize((int)AppConfig.dpToPx(40), (int)AppConfig.dpToPx(40));
        bg2.setShape(GradientDrawable.OVAL);
        bg2.setColor(getResources().getColor(R.color.white));
        iconSuccess.setBackground(bg2);
        IconFontHelper.applyIconFont(iconSuccess);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_register_success, container, false);
        // The transparent window lets the card's rounded corners show. The no-title feature is
        // requested here, before the dialog window gets its content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(true);
        styleSuccessIcon(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
