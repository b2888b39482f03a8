/*
 * Shows a list of poster image URLs in a staggered grid and lets the user pick up to nine of them
 * to share or save. The title's right button toggles selection mode, and tapping a cell's choice
 * mark records its adapter position in selectedPositions. The share and download buttons read that
 * map, take the bitmap from each chosen cell that is still on screen, and hand it to PosterUtils
 * once the storage permission is granted. Each time the fragment resumes, cached posters are
 * deleted first.
 */
package com.melsadex.join.homed.mobile.media;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.widget.ImageBrowsePopupWindow;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.PosterUtils;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.origamilabs.library.views.StaggeredGridView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PosterFragment extends BaseToolBarFragment {
	public static String TAG = PosterFragment.class.getSimpleName();

	private StaggeredGridView gridView;
	private PosterAdapter2 adapter;
	private LinearLayout popMenuView;
	private View downloadView;
	private View shareView;

	private List<String> posters;

	/**
	 * The list is cast to ArrayList for the bundle, so callers must pass an ArrayList or the cast
	 * throws ClassCastException.
	 */
	public static PosterFragment newInstance(List<String> posters) {
		PosterFragment fragment = new PosterFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("data", (ArrayList<String>) posters);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Runs from onResume before super.onResume(), so cached posters are cleared on every return to
	 * this screen.
	 */
	private void reportPage() {
		PosterUtils.deleteCachedPosters(getActivity());
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_poster;
	}

	/**
	 * Handles both the share and download buttons; each returns early when nothing is selected.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.share: {
					if(selectedPositions.size() <= 0){
						return;
					}
					final ArrayList<String> names = new ArrayList<>();
					final ArrayList<Bitmap> bitmaps = new ArrayList<>();
					Set<Integer> poses = selectedPositions.keySet();
					if(poses.size() <= 0){
						return;
					}
					// Only entries still mapped to true are used; an entry whose cell is not
					// currently laid out gives a null child and is skipped.
					for(Integer position : poses){
						if(selectedPositions.get(position) == true) {
							// Converts the adapter position to a child index among the laid-out
							// cells, e.g. position 7 with first position 4 gives child 3.
							View childView = gridView.getChildAt(position - gridView.getFirstPosition());
							if (childView == null) {
								continue;
							}
							RatioImageView imageView = ((RatioImageView) childView.findViewById(R.id.img));
							if(imageView.getDrawable() != null){
								imageView.buildDrawingCache();
								bitmaps.add(imageView.getDrawingCache());
								// The file name comes from the adapter position, so position 5
								// becomes "poster_5.jpg".
								String path = "poster_" + position + ".jpg";
								names.add(path);
							}
						}
					}
					if(names.size() <= 0){
						return;
					}else {
						// Request code 102 is checked in both callbacks, and onSucceed checks the
						// permission again before handing the collected names and bitmaps to
						// savePostersToGallery.
						AndPermission.with(PosterFragment.this)
								.requestCode(102)
								.permission("android.permission.WRITE_EXTERNAL_STORAGE")
								.callback(new PermissionListener() {
									@Override
									public void onSucceed(int requestCode, List<String> list) {
										if (requestCode == 102) {
											if (AndPermission.hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
												PosterUtils.savePostersToGallery(getActivity(), names, bitmaps);
											} else {
												Toast.makeText(getContext(), "权限不够，不能分享照片", Toast.LENGTH_SHORT).show();
											}
										}

									}

									@Override
									public void onFailed(int requestCode, List<String> list) {
										if (requestCode == 102) {
											Toast.makeText(getContext(), "权限不够，不能分享照片 ", Toast.LENGTH_SHORT).show();
										}
									}
								})
								.start();
					}

					break;
				}
				case R.id.download: {
					// Unlike share, this checks only that the map is not empty and leaves
					// collecting the bitmaps to saveSelectedPosters after the dialog.
					if (selectedPositions.keySet().size() <= 0) return;
					showSaveDialog();
					break;
				}
			}
		}
	};

	/**
	 * Shared listener for the save dialog's permission request; on success it calls
	 * saveSelectedPosters, otherwise it shows a toast.
	 */
	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> list) {
			if (requestCode == 102) {
				if (AndPermission.hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
					saveSelectedPosters();
				}else {
					Toast.makeText(getContext(), "权限不够，不能存储照片", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> list) {
			if (requestCode == 102) {
				Toast.makeText(getContext(), "权限不够，不能存储照片 ", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void showSaveDialog() {
		final MessageDialog dialog = MessageDialog.newInstance(100);
		dialog.show(getFragmentManager(), "buy ts");
		// Runs the show transaction at once, so the dialog is added before the button setters
		// below are called.
		getFragmentManager().executePendingTransactions();
		dialog.setButtonTexts("保存到相册", "取消", "", "保存");
		dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		dialog.setCallback(new DialogResultListener() {
			@Override
			public void onResult(int dialogButton) {
				// Button code 102 only dismisses the dialog, while 104 starts the permission
				// request; this callback never dismisses the dialog on 104.
				if (dialogButton == 102) {
					dialog.dismiss();
				} else if (dialogButton == 104) {
					AndPermission.with(PosterFragment.this)
							.requestCode(102)
							.permission("android.permission.WRITE_EXTERNAL_STORAGE")
							.callback(permissionListener)
							.start();
				}
			}
		});

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		setTitleText("海报和剧照");
		setRightText("选择");
		// Uses the posters field that initView filled from the arguments, so initView must run
		// before this.
		adapter = new PosterAdapter2(posters);
		gridView = (StaggeredGridView) rootView.findViewById(R.id.gridview);

		gridView.setAdapter(adapter);

		popMenuView = (LinearLayout) rootView.findViewById(R.id.popMenuView);

		shareView = rootView.findViewById(R.id.share);
		downloadView = rootView.findViewById(R.id.download);
		shareView.setOnClickListener(itemClickListener);
		downloadView.setOnClickListener(itemClickListener);
	}

	@Override
	protected void initView() {
		super.initView();
		posters = getArguments().getStringArrayList("data");
	}

	@Override
	protected void initListener() {
		super.initListener();
		mTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// selectionMode on the adapter is the single flag for both the grid's choice marks
				// and the bottom menu, and the title text flips between the two labels to match.
				if(!adapter.selectionMode){
					adapter.enterSelectionMode();
					popMenuView.setVisibility(View.VISIBLE);
					mTitleRight.setText("取消");
				}else{
					adapter.exitSelectionMode();
					popMenuView.setVisibility(View.GONE);
					mTitleRight.setText("选择");
				}
			}
		});
	}

	/**
	 * Keys are adapter positions and values are always true when stored. Deselecting removes the
	 * key, so size() equals the number of selected posters, which the nine-item limit depends on.
	 */
	HashMap<Integer, Boolean> selectedPositions = new HashMap<Integer, Boolean>();

	/**
	 * Same traversal as share, but each bitmap is saved one at a time under its
	 * "poster_<position>.jpg" name. Selected cells that are not currently on screen are skipped.
	 */
	public void saveSelectedPosters(){
		Set<Integer> poses = selectedPositions.keySet();
		for(Integer position : poses){
			if(selectedPositions.get(position) == true) {
				int firstVisiblePosition = gridView.getFirstPosition();
				View childView = gridView.getChildAt(position - firstVisiblePosition);
				if (childView == null) {
					continue;
				}
				RatioImageView imageView = ((RatioImageView) childView.findViewById(R.id.img));
				if(imageView.getDrawable() != null){
					imageView.buildDrawingCache();
					String path = "poster_" + position + ".jpg";
					PosterUtils.savePosterPath(getActivity(), path, imageView.getDrawingCache());
				}
			}
		}
	}

	/**
	 * Adapter over the URL list. It reads the fragment's selectedPositions directly, so selection
	 * state survives redraws and mode toggles.
	 */
	class PosterAdapter2 extends BaseAdapter {
		List<String> posters;

		public PosterAdapter2(List<String> posters) {
			this.posters = posters;
		}

		/**
		 * exitSelectionMode only clears this flag and redraws; it does not clear
		 * selectedPositions.
		 */
		boolean selectionMode = false;
		public void enterSelectionMode(){
			selectionMode = true;
			notifyDataSetChanged();
		}
		public void exitSelectionMode(){
			selectionMode = false;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return posters.size();
		}

		@Override
		public Object getItem(int position) {
			return posters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call, so the choice tag and listeners below are
			// bound again for each position.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_poster, parent, false);
			final RatioImageView imageView = ((RatioImageView)view.findViewById(R.id.img));
			view.setPadding((int) AppConfig.dpToPx(0.0F), (int) AppConfig.dpToPx(0.0F), (int) AppConfig.dpToPx(0.0F), (int) AppConfig.dpToPx(0.0F));
			// Empty URLs skip loading and leave the view without a loaded image, so share and save
			// skip that cell because getDrawable() returns null.
			if (!TextUtils.isEmpty(posters.get(position))) {
				ImageLoader.loadWithPlaceholder(getContext(), posters.get(position), R.drawable.bg_item, R.drawable.bg_item, imageView);
			}
			final TextView choice = (TextView)view.findViewById(R.id.choice);
			IconFont.applyToView(choice);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the image browser on the full fragment list, starting at the tapped
					// position.
					new ImageBrowsePopupWindow(getActivity(), PosterFragment.this.posters, position, 0).showAtLocation(gridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});

			view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// tag "1": not selected, "2": selected
					if(choice.getTag().equals("1")) {
						// The limit checks the current count, so with 9 selected a tenth tap only
						// shows the toast; deselecting one drops size() to 8 and allows another.
						if (selectedPositions.size() < 9) {
							choice.setTextColor(getResources().getColor(R.color.orange));
							choice.setTag("2");
							selectedPositions.put(position, true);
						} else {
							Toast toast = Toast.makeText(getActivity(), "最多一次性分享9张图片", 2000);
							toast.show();
						}
					}else {
						choice.setTextColor(getResources().getColor(R.color.white));
						choice.setTag("1");

						selectedPositions.remove(position);
					}
				}
			});
			if(selectionMode){
				choice.setTextColor(getResources().getColor(R.color.white));
				choice.setVisibility(View.VISIBLE);
				// Restores the orange mark and the "2" tag for positions already in the map, so a
				// redrawn cell matches its earlier selection.
				if(selectedPositions.containsKey(position) && selectedPositions.get(position) == true){
					choice.setTextColor(getResources().getColor(R.color.orange));
					choice.setTag("2");
				}
			}
			return view;
		}

	}

	@Override
	public void onResume() {
		reportPage();
		super.onResume();
	}
}
