/*
 * Shows the music programs of one singer, one section per child of a category found by name, with
 * loading, error and pull-to-refresh states. loadData reads the singer name, resolves the category
 * and calls loadProgramList. Its response hides the page state, and showPrograms builds a new
 * ContentContainer in which createChildWidgets adds a ProgramSectionView per child and starts
 * loadSingerPrograms for it. Each section fills on its own when its filtered list arrives. If the
 * application has no current type on resume, fetchTypeList loads the type list first and then
 * calls loadData. Errors hide the list and show pageState; success hides pageState.
 */
package com.melsadex.mobile.music.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.ContentContainer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject.MusicPlayItem;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.PlayerNavigator;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.widget.playlist.ProgramListCallback;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.base.BaseHomePageFragment;
import com.melsadex.mobile.music.ui.widget.ProgramItemClickListener;
import com.melsadex.mobile.music.ui.widget.ProgramSectionView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SingerDetailFragment_MV extends BaseHomePageFragment {

	/**
	 * Loading and error screen; hidden once a program list or type list arrives.
	 */
	private PageStateLayout pageState;
	private PtrHTFrameLayout refreshLayout;
	private HFreeListView listView;

	/**
	 * Number of items each singer section requests before filtering by singer name.
	 */
	final private int pageSize = 10000;

	/**
	 * Rebuilt by showPrograms on each successful load; each section view binds to the current
	 * instance.
	 */
	ContentContainer adapter;
	/**
	 * Set by loadData from the name lookup, or by fetchTypeList from the first type.
	 * loadProgramList and showPrograms read it, and loadProgramList needs it non-null.
	 */
	private TypeListObject.TypeChildren category;
	/**
	 * Read from the arguments in loadData and compared with equals against each program's singer
	 * name.
	 */
	private String singerName;
	
	/**
	 * Each flag lets its toast appear once per fragment instance; after that the page state still
	 * changes but no toast is shown.
	 */
	private boolean showNetworkError = true;
	private boolean showDisableError = true;

	/**
	 * Hides the list and shows an error page chosen by type. 0 is the server-returned-false page,
	 * and 1 only hides the list. Any other value checks the network: no network type gives the
	 * disconnected page, a network with no connectivity gives the disabled page, and otherwise the
	 * service exception page is shown.
	 */
	private void showErrorPage(int errorType) {
		dataLoaded = false;
		initData();
		refreshLayout.setVisibility(View.GONE);
		switch (errorType) {
		case 0:
			pageState.configure(R.drawable.image_server_return_false,
					getResources().getString(R.string.server_retrun_false), true).show();
			break;
		case 1:
			break;
		default:
			if (NetworkUtil.getNetworkType(getActivity()) == 0) {
				pageState.configure(R.drawable.image_network_not_connection,
						getResources().getString(R.string.network_disconnection), true).show();
				
				if (showNetworkError) {
					showToast(getResources().getString(
							R.string.network_disconnection));
					showNetworkError = false;
				}
			} else {
				if (!AppUtil.isNetworkAvailable()) {
					pageState.configure(R.drawable.image_network_disable,
							getResources().getString(R.string.network_disable), true).show();

					if (showDisableError) {
						showToast(getResources().getString(R.string.network_disable));
						showDisableError = false;
					}
				} else {
					Log.d("SingerDetailFragment_MV", "connect baidu.com success,but unable connect homed server");
					pageState.configure(R.drawable.image_service_exception, getResources().getString(R.string.service_exception),
							true).show();
				}
			}
			break;
		}
	}

	/**
	 * Binds the page state and list views from the inflated layout and wires retry and
	 * pull-to-refresh. createContentView calls it before any request, so these fields are ready
	 * for the later steps.
	 */
	private void initViews(View rootView) {
		pageState = (PageStateLayout) rootView.findViewById(R.id.page_state);
		pageState.setRefreshListener(new PageStateLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				// Retry looks up the category again, then shows the loading state and reloads
				// the program list.
				loadData();
			}
		});
		
		refreshLayout = (PtrHTFrameLayout) rootView.findViewById(R.id.pull_to_fresh_view);
		listView = (HFreeListView) rootView.findViewById(R.id.listView);
		
		refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
            	// The reload starts 1800 ms after the pull. refreshComplete runs right after the
            	// request is sent, so the header closes before the response arrives.
            	ptrFrameLayout.postDelayed(new Runnable() {
            	    @Override
            	    public void run() {
            	    	loadProgramList();
            	        refreshLayout.refreshComplete();
            	    }
            	}, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pulling is allowed only when PtrDefaultHandler judges that the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });
	}
	
	/**
	 * Shared by each section view. "More" opens the program screen for the whole category, with
	 * type 2 and the category's id as label, except for live labels. An item click starts playback
	 * of that program with its series id and a music item built from it.
	 */
	ProgramItemClickListener childListener = new ProgramItemClickListener() {
        @Override
        public void onMoreClick(TypeChildren item) {
            int labelPosition = item.getLabelPosition();
            if (labelPosition == AppConfig.typeLive) {
                return;
            }
            if (category != null) {
            	ARouter.getInstance().build("/activity/program")
                .withInt("type", 2)
                .withInt("label", category.getId())
                .navigation();
            } 
        }
        @Override
        public void onItemClick(TypeChildren children, ProgramListItem item) {
        	new PlayerNavigator.Builder(getActivity(),
    				item.getType(), item.getId()).setActionParam(10L)
    				.setSeriesId(item.getSeries_id()).setMusicItem(new MusicPlayItem(item))
    				.setListener(new PlayerNavigator.PlayerCallback() {
    					@Override
    					public void onPlayBlocked(int cell, boolean isAlbum) {
    					}
    				}).build().start();
        }
    };
    
    /**
     * Requests pageSize items for the label and keeps only those whose singer name matches exactly. A
     * list with no matches never calls back, so that section stays empty.
     */
    private void loadSingerPrograms(final ProgramListCallback callback,
            final int labelId) {
    	ApiManager.getInstance().getHomedProgramList(labelId + "", 1, pageSize, "0", null, new JSONApiHelper.StringResponseListener() {

    		@Override
    		public void onResponse(String data) {
    			if (data != null) {
    				Log.i("SingerDetailFragment_MV", data);
    				ProgramListObject list = JsonUtils.fromJson(data, ProgramListObject.class);
    				List<ProgramListItem> songs = new ArrayList<ProgramListItem>();
    				if (list != null && list.getList() != null) {
    					for (ProgramListItem item : list.getList()) {
    						// Items without a singer name are skipped.
    						if (item.getSinger_name() != null && item.getSinger_name().equals(singerName)) {
    							songs.add(item);
    						}
    					}
    					
    					// Example: if 3 of the returned items carry this singer's name, the
    					// section receives those 3 in server order. The match is case-sensitive.
    					if (songs.size() > 0) {
    						callback.onProgramListLoaded(songs);
    					}
    				}
    			}
    		}
    	});
	}
    
    /**
     * Needs category. Builds a fresh ContentContainer, lets createChildWidgets add and start each
     * section, then attaches it to the list.
     */
    private void showPrograms(List<ProgramListObject.ProgramListItem> list) {
        if (category == null) {
            return;
        }
        adapter = new ContentContainer();

        createChildWidgets();

        listView.setAdapter(adapter);
    }
    
    /**
     * The name goes into the arguments under "singer_name", the key loadData reads, so it is kept
     * when the fragment is recreated.
     */
    public static SingerDetailFragment_MV newInstance(String singerName) {
    	SingerDetailFragment_MV f = new SingerDetailFragment_MV();

		Bundle args = new Bundle();
		args.putSerializable("singer_name", singerName);
		
		f.setArguments(args);

		return f;
	}

    /**
     * Adds one section per child of category, in child order, each bound to adapter before its own
     * request starts; a null category or child list adds nothing. Example: with 7 children,
     * children 0 to 4 get 6 columns and children 5 and 6 get 4.
     */
    private void createChildWidgets() {
        if (category == null || category.getChildren() == null) {
            return;
        }
        // Children 0 to 4 show 6 columns; the rest show 4.
        final int size = category.getChildren().size();
        int columnCnt = 0;
        for (int i = 0; i < size; i++) {
            TypeChildren typeChildren = category.getChildren().get(i);
            if (i == 0 || i == 3 || i == 4) {
                columnCnt = 6;
                ProgramSectionView programHViewTmp1 = new ProgramSectionView(context, listView, typeChildren, null);
                programHViewTmp1.setFeatured(false);
                programHViewTmp1.setColumnCount(columnCnt);
                programHViewTmp1.setListener(childListener);
                programHViewTmp1.bindAdapter(adapter);
                loadSingerPrograms(programHViewTmp1, typeChildren.getId());
            } else if (i == 1 || i == 2) {
                ProgramSectionView programHViewTmp2 = new ProgramSectionView(context, listView, typeChildren, null);
                programHViewTmp2.setFeatured(false);
                programHViewTmp2.setColumnCount(6);
                programHViewTmp2.setListener(childListener);
                programHViewTmp2.bindAdapter(adapter);
                loadSingerPrograms(programHViewTmp2, typeChildren.getId());
            } else {
                columnCnt = 4;
                ProgramSectionView programHViewTmp3 = new ProgramSectionView(context, listView, typeChildren, null);
                programHViewTmp3.setFeatured(false);
                programHViewTmp3.setColumnCount(columnCnt);
                programHViewTmp3.setListener(childListener);
                programHViewTmp3.bindAdapter(adapter);
                loadSingerPrograms(programHViewTmp3, typeChildren.getId());
            }
        }
    }

    /**
     * Shows the loading state and asks for the type list with CallbackType.ForceUpdate. If ret is
     * "0" and there is at least one type, the first type becomes both the application's current
     * type and category, the page state is hidden and loadData runs. A ret other than "0" shows
     * error 0, and a null reply shows error 2. If ret is "0" but the list is empty, no branch runs
     * and the loading state stays.
     */
    private void fetchTypeList() {
		initViews();

		ApiManager.getInstance().getProgramTypesWithType("0",
				JSONApiHelper.CallbackType.ForceUpdate, new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							TypeListObject list = JsonUtils.fromJson(response, TypeListObject.class);
							// A response that does not parse shows the server's error page.
							if (list != null && list.getRet().equals("0")) {
								if (list.getType_list() != null
										&& list.getType_list().size() > 0) {
									TypeChildren typeChildren = list
											.getType_list().get(0);
									BaseApplication.setCurrentType(typeChildren);
									
									category = typeChildren;
									initListeners();
									// loadData looks the category up by name again, so the
									// category set just above is replaced by that lookup.
									loadData();
									showContent();
									return;
								}
							} else {
								showErrorPage(0);
								return;
							}
						} else {
							showErrorPage(2);
						}
					}
				});
	}

	/**
	 * Requires category to be set. Fetches page 1 with 5 items for the category. On a non-null
	 * reply it warns once if there is no network. A parse failure or nonzero ret then shows error
	 * 0; otherwise pageState is hidden and showPrograms rebuilds the sections, each of which loads
	 * its own list. A null reply shows error 2.
	 */
	private void loadProgramList() {

		int categoryId = category.getId();

		ApiManager.getInstance().getHomedProgramList(
				String.valueOf(categoryId), 1, 5, null, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String data) {
						if (data != null) {
							Log.i("SingerDetailFragment_MV", data);
							checkNetworkState();
							ProgramListObject obj = JsonUtils.fromJson(data,
									ProgramListObject.class);
							if (obj == null || obj.getRet() != 0) {
								showErrorPage(0);
								return;
							}

							List<ProgramListItem> result = obj.getList();
							// A missing list is treated as empty so showPrograms still runs.
							if (null == result) {
								result = new ArrayList<ProgramListObject.ProgramListItem>();
							}
							initListeners();
							showPrograms(result);
						} else {
							showErrorPage(2);
						}
					}
				});
	}

	/**
	 * Makes the pull-to-refresh container visible again after showErrorPage hid it.
	 */
	private void showContent() {
		refreshLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Toasts the disconnected message once per instance when there is no network type; unlike
	 * showErrorPage, it leaves the page as it is.
	 */
	private void checkNetworkState() {
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			if (showNetworkError) {
				showToast(getResources().getString(
						R.string.network_disconnection));
				showNetworkError = false;
			}
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		// Inflated without a parent; initViews(View) then binds the fields that loadData and
		// onResume use.
		View v = inflater.inflate(R.layout.fragment_music_recommend_page, null);
		initViews(v);
		return v;
	}

	@Override
	public void loadData() {
		singerName = (String) getArguments().getSerializable("singer_name");
		Log.i("SingerDetailFragment_MV", "singer===" + singerName);
		category = BaseApplication.findTypeByName("音乐");
		if (category != null && category.getChildren() != null) {
			initViews();
			showContent();

			loadProgramList();
		} else {
			showErrorPage(2);
		}
	}

	@Override
	protected void initViews() {
		pageState.showLoading();
	}

	@Override
	protected void initListeners() {
		pageState.hide();
	}

	@Override
	protected void initData() {
		pageState.hide();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();

	    Log.i("SingerDetailFragment_MV", "onResume");
	    // The type list is fetched only when the application has no current type, and
	    // fetchTypeList sets one on success, so later resumes skip the request.
	    if (BaseApplication.instance.currentType == null) {
	    	fetchTypeList();
	    }
	}
}
