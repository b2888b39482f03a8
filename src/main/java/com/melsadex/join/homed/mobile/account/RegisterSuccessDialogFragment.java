/*
 * Shows a cancelable, title-less dialog whose inflated layout is restyled in code as a white card
 * with 10dp rounded corners on a transparent window, with the success icon drawn on a white 40dp
 * circle with a 2dp orange ring. onCreateView inflates the view, configures the dialog window,
 * then passes the view to styleDialogView.
 */
package com.melsadex.join.homed.mobile.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;

public class RegisterSuccessDialogFragment extends DialogFragment {

    private void styleDialogView(View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        gd.setCornerRadius(AppConfig.dpToPx(10));
        gd.setStroke(0, 0x00000000);
        view.setBackground(gd);

        ImageView iconSuccess = (ImageView) view.findViewById(R.id.icon_success);

        // The cast requires the layout to give icon_success a GradientDrawable background, or a
        // ClassCastException is thrown; that drawable is then reshaped and set back on the icon.
        GradientDrawable defaultGD = (GradientDrawable) iconSuccess.getBackground();
        defaultGD.setStroke((int) AppConfig.dpToPx(2), getResources().getColor(R.color.orange));
        defaultGD.setSize((int) AppConfig.dpToPx(40), (int) AppConfig.dpToPx(40));
        defaultGD.setShape(GradientDrawable.OVAL);
        defaultGD.setColor(getResources().getColor(R.color.white));

        iconSuccess.setBackground(defaultGD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_register_success, container, false);
        // The transparent window background lets the rounded corners of the card drawn in
        // styleDialogView show instead of a rectangular dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before content is added; this runs before
        // DialogFragment puts the returned view into the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(true);
        styleDialogView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
