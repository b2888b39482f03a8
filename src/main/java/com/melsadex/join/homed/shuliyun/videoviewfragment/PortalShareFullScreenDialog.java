/*
 * Hosts the share flow as a translucent, title-less dialog whose child container starts with
 * PortalShareFragment. The share details arrive as arguments, are read in onCreateView and passed
 * on unchanged through the child's newInstance. popBackOrDismiss is the shared exit: both the back
 * key and the child fragments call it, so a pushed child such as the family share screen is popped
 * first and the dialog closes only once the child back stack is empty. A tap on the empty view
 * dismisses straight away.
 */
package com.melsadex.join.homed.shuliyun.videoviewfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsadex.join.homed.shuliyun.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalShareFullScreenDialog extends DialogFragment {

    public final String TAG = PortalShareFullScreenDialog.class.getSimpleName();

    private String description = "";
    private String imageUrl = "";
    private String videoId = "";
    private String videoName = "";
    private String posterDir = "";

    // 创建一个线程池
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Uses the same argument keys as PortalShareFragment, so the values pass through both
     * fragments unchanged.
     */
    public static PortalShareFullScreenDialog newInstance(String description, String imageUrl, String videoId,
                                                          String videoName, String posterDir, int shareType) {
        PortalShareFullScreenDialog f = new PortalShareFullScreenDialog();

        Bundle b = new Bundle();
        b.putString("desc", description);
        b.putString("imageUrl", imageUrl);
        b.putString("videoid", videoId);
        b.putString("videoname", videoName);
        b.putString("posterdir", posterDir);
        b.putInt("type", shareType);
        f.setArguments(b);

        return f;
    }

    /**
     * Example: with FamilyShareFragment pushed, the entry count is 1 and the call pops back to the
     * share grid; a second call finds 0 and dismisses.
     */
    public void popBackOrDismiss() {

        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            dismiss();
        }

    }

    int shareType = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle only takes effect when the dialog is created later, so it is set here, before
        // any view exists.
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_share_portal_full_screen, container, false);

        // Same normalisation as in PortalShareFragment: description is copied as is, and the
        // others become "" when missing or empty.
        description = getArguments().getString("desc");
        imageUrl = TextUtils.isEmpty(getArguments().getString("imageUrl")) ? "" : getArguments().getString("imageUrl");
        videoId = TextUtils.isEmpty(getArguments().getString("videoid")) ? "" : getArguments().getString("videoid");
        videoName = TextUtils.isEmpty(getArguments().getString("videoname")) ? "" : getArguments().getString("videoname");
        posterDir = TextUtils.isEmpty(getArguments().getString("posterdir")) ? "" : getArguments().getString("posterdir");
        shareType = getArguments().getInt("type");

        // Tapping emptyView closes the whole dialog at once, even when a child fragment is on the
        // back stack.
        view.findViewById(R.id.emptyView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Back is acted on only for ACTION_DOWN, which is reported as consumed; every other key
        // and action returns false and falls through to the dialog's normal handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean processed = false;

                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_BACK:
                                popBackOrDismiss();

                                processed = true;
                                break;
                        }
                        break;
                    default:
                        break;
                }

                return processed;
            }
        });

        // The child is committed into my_frame_holder without a back-stack entry, so it is the
        // base screen and popBackOrDismiss dismisses rather than popping it.
        getChildFragmentManager().beginTransaction().replace(R.id.my_frame_holder,
                PortalShareFragment.newInstance(description, imageUrl, videoId, videoName, posterDir, shareType)).commit();


        return view;
    }

}
