/*
 * Shows the multi-screen helper page: two styled help texts and an optional header that reports
 * whether a set-top box is online. onCreateView reads the arguments, then initViews builds the
 * views and starts a device search at once. The search runs only while AppConfig.loginStatus is
 * above 0. It looks for a device owned by AppConfig.userId with type "1" or "2", and switches the
 * status text through the three show methods, each of which also records searchState.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.DeviceListHelper;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;

import java.util.List;

public class MultiScreenHelpFragment extends BaseFragment
{
	public final String logTag = MultiScreenHelpFragment.class.getSimpleName();

	private TextView titleBackView, titleText;
	private TextView descView;
	private TextView remoteDescView;
	private ProgressBar progressBar;
	private TextView statusText;
	private View flushView, refreshAgainView;
	private View headerView;

	private String argName = "";

	private int searchState = 0;// 0 搜索中，1无法搜索，2在线
	/**
	 * Whether the status header is shown. The device search still runs when the header is hidden.
	 */
	private boolean searchVisible = true;

	/**
	 * Bundles the name under "name" and the header flag under "showSearch". onCreateView defaults
	 * the flag to true when it is absent.
	 */
	public static MultiScreenHelpFragment newInstance(String name, boolean showSearch)
	{
		MultiScreenHelpFragment f = new MultiScreenHelpFragment();

		Bundle args = new Bundle();
		args.putString("name", name);
		args.putBoolean("showSearch", showSearch);
		f.setArguments(args);
		return f;
	}

	/**
	 * When loginStatus is 0 or below nothing happens, so the status text keeps its layout value
	 * and the refresh view stays hidden.
	 */
	private void loadDevices()
	{
		if (AppConfig.loginStatus > 0)
		{
			showSearching();

			DeviceListHelper.getDeviceList(new DeviceListHelper.DeviceListCallback()
			{
				@Override
				public void onDeviceList(List<RespDevList.Device> devices)
				{
					// A null or empty list goes to the not-found state.
					if (devices == null || devices.size() <= 0)
					{
						showNotFound();
					}
					else
					{
						RespDevList.Device onlineDevice = null;
						// When several devices match, the last one in the list wins. For example,
						// with matches at positions 1 and 3, the third is shown.
						for (RespDevList.Device device : devices)
						{
							if (device.getUser_id() == AppConfig.userId)
							{
								if (device.getDevice_type().equals("1") || device.getDevice_type().equals("2"))
									onlineDevice = device;
							}
						}

						if (onlineDevice == null)
						{
							showNotFound();
						}
						else
						{
							showDeviceOnline(onlineDevice);
						}
					}

				}
			});
		}
	}

	private void initViews(View view)
	{
		titleBackView = (TextView) view.findViewById(R.id.title_back);
		titleText = (TextView) view.findViewById(R.id.title_text);

		IconFontHelper.setIconFont(titleBackView);

		titleText.setText("多屏小助手");

		descView = (TextView) view.findViewById(R.id.text_color);
		descView.setText(Html.fromHtml("<font  size='2' color='#F28300'>" + "快速同步登录方式：" + "</font>"
				+ "<font  size='2' color='#333333'>" + "打开APP“扫一扫”电视机二维码。" + "</font>"));

		remoteDescView = (TextView) view.findViewById(R.id.tv_remote_desc);
		remoteDescView.setText(Html.fromHtml("<font  size='2' color='#333333'>" + "手机可以当做遥控器使用，" + "</font>"
				+ "<font  size='2' color='#47D222'>" + "有按键、数字、手势、语音" + "</font>" + "<font  size='2' color='#333333'>" + "多种模式，随心所意。" + "</font>"));

		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		statusText = (TextView) view.findViewById(R.id.top_text);
		flushView = view.findViewById(R.id.flush);
		refreshAgainView = view.findViewById(R.id.refresh_again);

		// Refresh stays hidden until a search finds nothing.
		refreshAgainView.setVisibility(View.GONE);

		((TextView) view.findViewById(R.id.tv_multi_title)).getPaint().setFakeBoldText(true);


		
		headerView = view.findViewById(R.id.top_header);
		
		if(searchVisible)
		{
			headerView.setVisibility(View.VISIBLE);
		}else
		{
			headerView.setVisibility(View.GONE);
		}
		
		titleBackView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().onBackPressed();
			}
		});
		
		refreshAgainView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps while searchState is 0 are ignored, so a search already under way is not
				// started again.
				if (searchState == 1 || searchState == 2)
					loadDevices();
			}
		});

		loadDevices();
	}

	/**
	 * Shows the owner's name and the device id. The refresh view keeps its visibility, which
	 * showSearching has already set to hidden.
	 */
	private void showDeviceOnline(RespDevList.Device device)
	{
		searchState = 2;
		progressBar.setVisibility(View.GONE);
		statusText.setText("机顶盒已上线：" + device.user_name + "  " + device.getDevice_id());
	}

	private void showSearching()
	{
		searchState = 0;
		progressBar.setVisibility(View.VISIBLE);
		statusText.setText("正在搜索设备...");
		refreshAgainView.setVisibility(View.GONE);
	}

	private void showNotFound()
	{
		searchState = 1;
		progressBar.setVisibility(View.GONE);
		statusText.setText("暂未搜索到电视设备");
		refreshAgainView.setVisibility(View.VISIBLE);
	}

	// 返回创建的view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		argName = getArguments().getString("name");

		searchVisible = getArguments().getBoolean("showSearch", true);
		
		View view = inflater.inflate(R.layout.fragment_multiscreenhelp, container, false);
		initViews(view);
		return view;
	}
}
