/*
 * A full-screen translucent menu with detail, favorite and recommend buttons. Each button
 * dismisses the dialog and then reports the tap to the MoreCallback, while tapping the empty area
 * only dismisses. newInstance stores a favorite flag and a type in the arguments, and onCreateView
 * reads them before initViews picks the button labels from them.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;

public class MoreFragment extends DialogFragment {

	private View spaceView;
	private Button detailButton, favoriteButton, recommendButton;
	boolean isFavorite = false;
	/**
	 * Argument key shared by newInstance and onCreateView.
	 */
	public static String FAVORITE_KEY = "isFavorite";
	private MoreCallback callback;
	private int type;


	public MoreFragment() {
	}

	/**
	 * The callback is kept only in this field, not in the arguments, so an instance built through
	 * the no-argument constructor has none. Every button listener checks for null before calling
	 * it.
	 */
	public MoreFragment(MoreCallback callback) {
		System.out.println("MoreFragment,MoreFragment");
		this.callback = callback;
	}

	public static MoreFragment newInstance(boolean isFavorite,int type,MoreCallback callback) {
		MoreFragment f = new MoreFragment(callback);
		Bundle bundle = new Bundle();
		bundle.putBoolean(FAVORITE_KEY, isFavorite);
		bundle.putInt("type",type);
		f.setArguments(bundle);
		return f;
	}

	void initViews(View rootView) {
		detailButton = (Button) rootView.findViewById(R.id.more_detail);
		detailButton.setOnClickListener(detailClickListener);
		IconFont.applyToPaint(getActivity(), detailButton.getPaint());
		favoriteButton = (Button) rootView.findViewById(R.id.more_favorite);
		favoriteButton.setOnClickListener(favoriteClickListener);
		// The label follows the flag read from the arguments, so initViews must run after
		// onCreateView has read them.
		if (isFavorite) {
			favoriteButton.setText("T\n已收藏");
		} else {
			favoriteButton.setText("T\n收藏");
		}
		IconFont.applyToPaint(getActivity(), favoriteButton.getPaint());
		recommendButton = (Button) rootView.findViewById(R.id.more_recommend);
		IconFont.applyToPaint(getActivity(), recommendButton.getPaint());
		recommendButton.setOnClickListener(recommendClickListener);
		// Types 1 and 4 get one label. Any other type, including the default 2 used when no type
		// argument exists, gets the other.
		if (type == 1 || type == 4) {
			recommendButton.setText("\u4e0f\n选台");
		} else {
			recommendButton.setText("\u4e0c\n猜你喜欢");
		}
		spaceView = rootView.findViewById(R.id.more_space);
		spaceView.setOnClickListener(spaceClickListener);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle takes effect when the dialog is created, so it is set here, before
		// super.onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE,//	int style,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen//	int theme
				);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// A missing flag falls back to false and a missing type to 2. getArguments itself must
		// exist, so the fragment is expected to come from newInstance.
		isFavorite = getArguments().getBoolean(FAVORITE_KEY, false);
		type = getArguments().getInt("type",2);
		View rootView = inflater.inflate(R.layout.frag_more, container, false);
		initViews(rootView);
		return rootView;
	}

	View.OnClickListener spaceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	View.OnClickListener favoriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// dismiss runs before the callback, so the menu is already closing when the callback
			// acts.
			dismiss();
			if (callback != null) callback.onFavoriteClick();
		}
	};
	View.OnClickListener detailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (callback != null) callback.onDetailClick();
		}
	};
	View.OnClickListener recommendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (callback != null) callback.onRecommendClick();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
