/*
 * Hosts the share screens in a translucent, title-less dialog whose frame my_frame_holder first
 * holds a PortalShareFragment built from the same arguments. Child fragments can push further
 * screens onto the child back stack, as family share does. The back key and dismissOrPopBack pop
 * that stack before closing the dialog. A tap on the empty area closes the dialog at once.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsadex.join.homed.mobile.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalShareFullScreenDialog extends DialogFragment {
    public final String tag = PortalShareFullScreenDialog.class.getSimpleName();

    private String desc = "";
    private String imageUrl = "";
    private String videoId = "";
    private String videoName = "";
    private String posterDir = "";
    private ExecutorService executor = Executors.newCachedThreadPool();
    int type = 2;

    public static PortalShareFullScreenDialog newInstance(String desc, String imageUrl, String videoId, String videoName, String posterDir, int type) {
        PortalShareFullScreenDialog fragment = new PortalShareFullScreenDialog();

        Bundle args = new Bundle();
        args.putString("desc", desc);
        args.putString("imageUrl", imageUrl);
        args.putString("videoid", videoId);
        args.putString("videoname", videoName);
        args.putString("posterdir", posterDir);
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    public PortalShareFullScreenDialog() {
    }

    /**
     * A back-stack entry means a pushed screen such as family share is showing, so popping returns
     * to the share list; with none, the dialog itself closes.
     */
    public void dismissOrPopBack() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            dismiss();
        }
    }

    /**
     * setStyle has to run before the dialog is created, so it precedes super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // 设置透明样式
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_share_portal_full_screen, container, false);
        // Same unpacking as PortalShareFragment: desc is kept as stored, and the other strings
        // turn null or empty into "".
        desc = getArguments().getString("desc");
        imageUrl = TextUtils.isEmpty(getArguments().getString("imageUrl")) ? "" : getArguments().getString("imageUrl");
        videoId = TextUtils.isEmpty(getArguments().getString("videoid")) ? "" : getArguments().getString("videoid");
        videoName = TextUtils.isEmpty(getArguments().getString("videoname")) ? "" : getArguments().getString("videoname");
        posterDir = TextUtils.isEmpty(getArguments().getString("posterdir")) ? "" : getArguments().getString("posterdir");
        type = getArguments().getInt("type");


        // Closes the whole dialog even when a pushed screen is showing, unlike the back key.
        view.findViewById(R.id.emptyView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's down event is consumed; returning true stops the dialog's
                // own back handling, so back steps through the child stack instead of always
                // closing.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            dismissOrPopBack();
                            return true;
                        }
                        break;
                }

                return false;
            }
        });
        // replace without addToBackStack makes the share list the base screen, so the back-stack
        // count only covers screens pushed on top of it.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.my_frame_holder, PortalShareFragment.newInstance(desc, imageUrl, videoId, videoName, posterDir, type))
                .commit();
        return view;
    }

}
