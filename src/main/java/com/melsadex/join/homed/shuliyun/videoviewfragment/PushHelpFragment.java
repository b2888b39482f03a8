/*
 * Shows a full-screen translucent help panel, inflated from frag_push_help, that closes from the
 * back or space views and opens ChangeInfoActivity from the detail view. onCreate sets the style
 * before the dialog exists, and onCreateView inflates the layout and passes it to bindListeners,
 * which applies the icon font and wires the three click handlers.
 */
package com.melsadex.join.homed.shuliyun.videoviewfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.ChangeInfoActivity;
import com.melsadex.join.homed.shuliyun.R;

public class PushHelpFragment extends DialogFragment {

    /**
     * The icon font is applied to back and text2 so their glyph text renders as icons; back and
     * the space view both only dismiss.
     */
    private void bindListeners(View view) {
        TextView tv_back = (TextView) view.findViewById(R.id.back);

        IconFontHelper.applyIconFont(tv_back);

        IconFontHelper.applyIconFont((TextView) view.findViewById(R.id.text2));

        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView detail = (TextView) view.findViewById(R.id.detail);

        detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail view launches ChangeInfoActivity with type 14 and a nested "data"
                // bundle carrying a name and showSearch set to false.
                Intent intent = new Intent(getActivity(),
                        ChangeInfoActivity.class);
                intent.putExtra("type", 14);
                Bundle data = new Bundle();
                data.putString("name", "多屏小助手");
                data.putBoolean("showSearch", false);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the dialog is built with the fullscreen translucent theme
        // and no title.
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.frag_push_help, container, false);

        bindListeners(view);
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        super.onDestroy();
    }

}
