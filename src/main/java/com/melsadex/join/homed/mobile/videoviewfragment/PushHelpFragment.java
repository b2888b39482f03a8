/*
 * Shows a full-screen, translucent help dialog. The back button and the space area close it, and
 * the detail area opens ChangeInfoActivity with a type code and a nested data Bundle. bindViews
 * wires these actions once the layout is inflated.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;

public class	PushHelpFragment	extends	DialogFragment {

    /**视图绑定*/
    private void bindViews(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.back);
        View icon2 = view.findViewById(R.id.text2);
        // The cast means text2 must be a TextView in frag_push_help, or the cast fails while the
        // view is built.
        IconFont.applyToView((TextView) icon2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ChangeInfoActivity.class);
                // ChangeInfoActivity gets the type code 14 at the top level, while name and
                // showSearch travel in the Bundle under "data".
                intent.putExtra("type", 14);
                Bundle data=new Bundle();
                data.putString("name", "多屏小助手");
                data.putBoolean("showSearch", false);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The style is set before super.onCreate so the dialog is built with it.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_push_help, container, false);
        bindViews(view);
        return view;
    }

}
