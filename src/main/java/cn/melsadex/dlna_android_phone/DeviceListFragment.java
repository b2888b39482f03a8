/*
 * Shows the UPnP devices known to UPnPService's controller and lets the user pick a renderer. The
 * list view is resized to fit every row, so it never scrolls on its own. Each update re-arms a
 * 10-second timeout; if the list is still empty when it fires, a retry message replaces the
 * spinner. Picking a MediaRenderer selects it in DLNAMainActivity, opens FileListFragment, and
 * loads the media server's root content on a background thread.
 */
package cn.melsadex.dlna_android_phone;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.cybergarage_ipnael.upnp.DeviceList;
import org.cybergarage_ipnael.upnp.Device;
import org.cybergarage_ipnael.upnp.std.av.server.object.ContentNode;

public class DeviceListFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    /**
     * The holder is stored in each row's tag, so recycled rows skip findViewById.
     */
    public static class DeviceViewHolder {
        boolean selected;

        TextView nameView;
        TextView selectedView;
    }

    /**
     * headers is empty, so every position is a device; positions are still offset by
     * headers.length.
     */
    HeaderItem[] headers = new HeaderItem[] {};

    class HeaderItem {
    }

    DeviceList devices;
    DeviceAdapter adapter;

    View progressView;
    public static View flushView;
    View searchTopView;
    private ListView listView;

    /**
     * These static views are assigned in onCreateView and used by timeoutHandler.
     */
    public static TextView topText;
    public static TextView retryText;
    
    private TextView titleView;

    public static boolean fileListOpened;

    private void showHelpDialog() {
 
        new HelpUseDialogFragment().show(getFragmentManager(), HelpUseDialogFragment.class.getSimpleName());
    }
    
    /**
     * Each row is measured with unspecified size specs, and dividers are added between rows. For
     * example, three 120-pixel rows with 2-pixel dividers give 360 + 2 × 2 = 364 pixels.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = adapter;
        // The adapter is null until onActivityCreated, so calls made before then do nothing.
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        AppLog.debug("setListViewHeightBasedOnChildren--->count is:" + adapter.getCount());

        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() -1 ));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        AppLog.debug("setListViewHeightBasedOnChildren--->height is:" + params.height );
        listView.setLayoutParams(params);
        
    }
    
    /**
     * Returns false and drops the list when the view is not ready yet. True only means the update
     * was posted to the UI thread.
     */
    public boolean updateDevices(final DeviceList devices) {
        if (adapter == null)
            return false;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.debug("DeviceListFragment ---->list count:" + devices.size());
                DeviceListFragment.this.devices = devices;
                listView.setVisibility(View.VISIBLE);
                progressView.setVisibility(isDeviceListEmpty() ? View.VISIBLE : View.GONE);
                flushView.setVisibility(isDeviceListEmpty() ? View.VISIBLE : View.GONE);
                
                // The pending timeout is removed before a new one is posted, so only one is queued
                // and the 10 seconds restart from this update.
                timeoutHandler.removeMessages(0x123);
                timeoutHandler.sendEmptyMessageDelayed(0x123, 10 * 1000);
                
                setListViewHeightBasedOnChildren(listView);
                
                adapter.notifyDataSetChanged();
            }
        });

        return true;
    }

    public boolean isDeviceListEmpty() {
        return devices == null || devices.size() == 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        //设置字体加粗
        titleView.getPaint().setFakeBoldText(true);

        listView.setVisibility(View.VISIBLE);
        // Once the adapter is assigned, updateDevices stops returning false.
        listView.setAdapter(adapter = new DeviceAdapter());
        setListViewHeightBasedOnChildren(listView);
       
        listView.setOnItemClickListener(this);
        
        ImageView backImg = (ImageView) searchTopView.findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Picks up devices the controller found before this fragment existed.
        if (UPnPService.isRunning())
            devices = UPnPService.controller.getDeviceList();

        timeoutHandler.sendEmptyMessageDelayed(0x123, 10 * 1000);

        progressView.setVisibility(isDeviceListEmpty() ? View.VISIBLE : View.GONE);
        flushView.setVisibility(isDeviceListEmpty() ? View.VISIBLE : View.GONE);
        
        setListViewHeightBasedOnChildren(listView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Created without a Looper argument, the handler uses the creating thread, normally the main
     * thread. When message 0x123 fires with no devices, it shows the no-device text and retry
     * text. The progress view is set INVISIBLE, so it still keeps its space.
     */
    public Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x123:
                    if (isDeviceListEmpty()) {
                        topText.setText("暂未搜索到其它设备");

                        retryText.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        AppLog.debug("DeviceListFragment onCreateView" );
        
        View view = inflater.inflate(R.layout.search_device_layout, null);

        listView = (ListView) view.findViewById(R.id.list);
        searchTopView = view.findViewById(R.id.search_device_top);
 
        
        progressView = view.findViewById(R.id.progress);
        flushView = view.findViewById(R.id.flush); 

        titleView = (TextView) view.findViewById(R.id.jdtp);
        
        topText = (TextView) flushView.findViewById(R.id.top_text);
        retryText = (TextView) flushView.findViewById(R.id.retry_text);

        
        view.findViewById(R.id.to_help_use).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               showHelpDialog();
            }
        });
        
        return view;
    }

    /**
     * -1 marks no row as selected.
     */
    private int selectedIndex = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position is recorded before the type check, so a rejected device's row is still
        // treated as selected on the next bind.
        selectedIndex = position;
        
        Device device = (Device) adapter.getItem(position);       
        // Content is always browsed from the service's own media server, not from the clicked
        // renderer.
        Device dev = UPnPService.mediaServer;
        
        // Only MediaRenderer:1 devices are accepted; anything else shows a toast and stays on this
        // list.
        if (!device.isDeviceType("urn:schemas-upnp-org:device:MediaRenderer:1")) {
            Toast.makeText(getContext(), "The Device you select is invalid", Toast.LENGTH_SHORT)
            .show();

            return;
        }
        AppLog.debug("---->device" + device);
        

        // The clicked row is marked at once, without waiting for a rebind.
        DeviceViewHolder holder = (DeviceViewHolder) view.getTag();
        holder.selectedView.setVisibility(View.VISIBLE);
        holder.selected = true;
        final Device server = dev;
        
        ((DLNAMainActivity) getActivity()).selectDevice(device);
        final FileListFragment fileList = new FileListFragment();
        DeviceListFragment.fileListOpened = true;

        // The file list is shown before its content is loaded.
        getFragmentManager().beginTransaction().replace(R.id.dlna_fragment_content, fileList).addToBackStack(null)
                .commit();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppLog.debug("begin show files");
                ContentNode node = UPnPService.controller.getContentDirectory(server);

                // If the root browse returns null, the thread ends and the file list gets no
                // content.
                if (node == null) 
                    return;
   
                // setContent is retried every 500 ms until it returns true, with no limit on
                // attempts. If it first succeeds 1.2 s after the first call, it is tried at 0, 0.5
                // (twice), 1.0 (twice), and finally at 1.5 s.
                while (!fileList.setContent(server, node, "")) {
                    try {
                        Thread.sleep(500);

                        if (fileList.setContent(server, node, ""))
                            return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }).start();
    }

    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // Type 1 is a header row and type 0 is a device row.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.length)
                return 1;
            else
                return 0;
        }

        @Override
        public int getCount() {
            // The count is devices plus headers; it is just headers.length while the list is null.
            return devices != null ? devices.size() + headers.length : headers.length;
        }

        @Override
        public Object getItem(int position) {
            if (position >= headers.length) {
                // Device positions start after the headers, so the header count is subtracted.
                return devices.get(position - headers.length);
            } else
                return headers[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            DeviceViewHolder dv;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.list_dlna_item_device, container, false);
                dv = new DeviceViewHolder();

                dv.nameView = (TextView) view.findViewById(R.id.device_name);
                dv.selectedView = (TextView) view.findViewById(R.id.isSelected);

                view.setTag(dv);
            } else {
                dv = (DeviceViewHolder) view.getTag();
            }

            // 设置字体加粗
            dv.nameView.getPaint().setFakeBoldText(true);
            // The icon font is loaded from assets on every bind; selectedView shows one glyph from
            // it.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "icons.ttf");
            dv.selectedView.setTypeface(typeface);
            dv.selectedView.setText("\u4E81");

            // Header rows are returned without filling in any text.
            if (getItemViewType(position) == 1) {
                HeaderItem hi = (HeaderItem) getItem(position);

                return view;
            }

            Device device = (Device) getItem(position);

            dv.nameView.setText(device.getFriendlyName());
            // Unselected rows use INVISIBLE rather than GONE, so names stay aligned.
            dv.selectedView.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);

            return view;
        }
    }
}
