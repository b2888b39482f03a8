/*
 * Full-screen translucent menu with detail, favorite and recommend actions for the current video,
 * plus a blank area that closes it. newInstance stores the favorite flag and type in arguments and
 * keeps the ControllerListener in a field. onCreateView reads the arguments, and bindViews labels
 * the buttons and wires their listeners. Each action dismisses the menu first and then calls the
 * listener, if one is set.
 */
package com.melsadex.join.homed.shuliyun.videoviewfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.R;

public class MoreFragment extends DialogFragment {
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    public static String KEY_IS_FAVORITE = "isFavorite";
    /**
     * Dismissal comes before the callback, so the listener runs while the menu is already closing.
     */
    View.OnClickListener favoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (actionListener != null) actionListener.onFavoriteClick();
        }
    };

    View.OnClickListener detailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (actionListener != null) actionListener.onDetailClick();
        }
    };
    View.OnClickListener recommendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (actionListener != null) actionListener.onRecommendClick();
        }
    };
    private int type;

    /**
     * The framework recreates the fragment through this empty constructor. A menu recreated that
     * way has no actionListener, so its buttons only dismiss.
     */
    public MoreFragment() {
    }

    public MoreFragment(ControllerListener listener) {
        System.out.println("MoreFragment,MoreFragment");
        this.actionListener = listener;
    }

    /**
     * The listener goes through the constructor, not the Bundle, so only the flag and the type
     * survive recreation.
     */
    public static MoreFragment newInstance(boolean isFavorite, int type, ControllerListener actionListener) {
        MoreFragment f = new MoreFragment(actionListener);

        Bundle b = new Bundle();
        b.putBoolean(KEY_IS_FAVORITE, isFavorite);
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    boolean isFavorite = false;
    private ControllerListener actionListener;

    void bindViews(View rootView) {
        detailButton = (Button) rootView.findViewById(R.id.more_detail);
        detailButton.setOnClickListener(detailListener);

        IconFontHelper.applyIconTypeface(getActivity(), detailButton.getPaint());

        favoriteButton = (Button) rootView.findViewById(R.id.more_favorite);
        favoriteButton.setOnClickListener(favoriteListener);


        // The label is an icon glyph, a newline and text; the text switches between the favorited
        // and the not-yet-favorited wording.
        if (isFavorite) {
            favoriteButton.setText("T\n已收藏");
        } else {
            favoriteButton.setText("T\n收藏");
        }
        IconFontHelper.applyIconTypeface(getActivity(), favoriteButton.getPaint());

        recommendButton = (Button) rootView.findViewById(R.id.more_recommend);
        IconFontHelper.applyIconTypeface(getActivity(), recommendButton.getPaint());
        recommendButton.setOnClickListener(recommendListener);

        // Types 1 and 4 label the recommend button as channel selection. Every other type shows
        // the recommendation label, including the default 2 used when no type was passed.
        if (type == 1 || type == 4) {
            recommendButton.setText("丏\n选台");

        } else {
            recommendButton.setText("\u4e0c\n猜你喜欢");
        }

        spaceView = rootView.findViewById(R.id.more_space);
        spaceView.setOnClickListener(closeListener);
    }

    private Button favoriteButton;
    private Button detailButton;
    private Button recommendButton;
    private View spaceView;

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before the dialog is built in onCreateDialog, because a style set after
        // that point no longer takes effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing favorite flag reads as false and a missing type as 2.
        isFavorite = getArguments().getBoolean(KEY_IS_FAVORITE, false);
        type = getArguments().getInt("type", 2);
        View rootView = inflater.inflate(R.layout.frag_more, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
