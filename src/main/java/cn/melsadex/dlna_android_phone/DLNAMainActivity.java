/*
 * Hosts the DLNA screen. It starts or binds UPnPService once READ_EXTERNAL_STORAGE is granted, and
 * keeps the static device list fragment up to date through the DeviceChangeListener callbacks. It
 * holds the chosen renderer in selectedDevice; play, stop, seek and (un)subscribe each run their
 * controller call on a new thread, so the UI thread never waits on the network. onDestroy releases
 * the service hook, the subscription and the binding.
 */
package cn.melsadex.dlna_android_phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage_ipnael.upnp.Device;
import org.cybergarage_ipnael.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.item.ItemNode;

public class DLNAMainActivity extends FragmentActivity implements org.cybergarage_ipnael.upnp.device.DeviceChangeListener {
    static final String TAG = "DLNAMainActivity";
    
    /**
     * The fragment is static, so it outlives an activity instance; onCreate reuses the copy found
     * by its "DeviceList" tag.
     */
    public static DeviceListFragment deviceListFragment;

    @Deprecated
    private static DLNAMainActivity instance;
    
    public Device selectedDevice;
    /**
     * currentContainer and playIndex are set by playItem.
     */
    ContainerNode currentContainer;
    int playIndex;
    
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServiceConnection serviceConnection;
    
    
    /**
     * The static hooks are set before binding, so the service can reach this activity. When the
     * service is already running, the device list is filled at once from the controller instead.
     */
    private void bindUPnPService () {
        instance = this;

        // Turns off the UPnP library's debug output.
        org.cybergarage_ipnael.util.Debug.enabled = false;

        UPnPService.activity = this;

        if (!UPnPService.isRunning()) {
            AppLog.info("UPnPService is not running,so begin the service...");
            // The callbacks do nothing; the binding is used for BIND_AUTO_CREATE, which creates
            // the service while the activity is bound.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            
            // serviceConnection is only set on this branch, and onDestroy unbinds only when it is
            // set.
            bindService(new Intent(this, UPnPService.class), serviceConnection, BIND_AUTO_CREATE);
        } else {
            AppLog.info("UPnPService is running,set DeviceList...");
            // deviceListFragment is non-null here because onCreate assigns it before the
            // permission check leads to this call.
            deviceListFragment.updateDevices(UPnPService.controller.getDeviceList());
        }

    }
    
    private final int permissionRequestCode = 101;

    /**
     * 运行检测权限（Android 6.0）
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void checkStoragePermission() {
        // If the permission is already granted, the service is bound right away. Otherwise the
        // system dialog's answer arrives in onRequestPermissionsResult with permissionRequestCode.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // permission granted
            bindUPnPService ();
            
        } else {
            Log.i(TAG, "没有权限-->READ_EXTERNAL_STORAGE");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }
    }
    
    public void sendStopMessage() {
    	    	
    	AppLog.debug("dlna send stop message");
    	
    	// Without a selected renderer nothing is sent; the controller's result is only logged from
    	// the worker thread.
    	if (selectedDevice != null) {
	        Runnable task2 = new Runnable() {
	            public void run() {
	                AppLog.debug("stop ?" + UPnPService.controller.stop(selectedDevice));
	            }
	        };
	
	        new Thread(task2).start();
        }
    }
    
    public void seekTo(int seconds) {
        if (selectedDevice != null) {         
            // The parameter is copied into a final local so the runnable can capture it.
            final int position = seconds;
            Runnable task2 = new Runnable() {
                public void run() {
                    UPnPService.controller.seek(selectedDevice, position);
                }
            };
    
            new Thread(task2).start();
        }
    }
    
    @Override
    public void deviceAdded(Device dev) {
        AppLog.debug("MainActivity deviceAdded...deviceName: " + dev.getFriendlyName());

        deviceListFragment.updateDevices(UPnPService.controller.getDeviceList());
    }

    public void playItem(final ItemNode item, final ArrayList<PlayEntry> playEntries, int index) {
        if (selectedDevice != null) {
            // For the "play_over" marker resource, the previous container and index are kept; the
            // play request is still sent.
            if (!"play_over".equals(item.getResource())) {
                // The container is taken from the item's parent node, not from the caller's list.
                currentContainer = (ContainerNode) item.getParentNode();
                
                playIndex = index;
            }
  
            Runnable task1 = new Runnable() {
                public void run() {
                    AppLog.debug("DLNAMainActivity begin play");
                    UPnPService.controller.play(selectedDevice, item);
                    
                }
            };
            
            new Thread(task1).start();
            
            AppLog.debug("Selected DMR: " + selectedDevice.getLocationAuthority());
        }
    }
    
    @Override
    public void deviceRemoved(Device dev) {
        AppLog.debug("MainActivity deviceRemoved...");
        
        deviceListFragment.updateDevices(UPnPService.controller.getDeviceList());
    }
    
    /**
     * The field changes right away; the worker then calls unsubscribe() on the previous device and
     * calls subscribe() with the new device's AVTransport service. Passing null only does the first
     * step.
     */
    public void selectDevice(final Device device) {
        final Device previous = selectedDevice;
        selectedDevice = device;

        Thread thread = new Thread() {
            @Override
            public void run() {
                if (previous != null)
                    UPnPService.controller.unsubscribe(previous);

                // The worker reads the selectedDevice field when it runs, not the parameter, so
                // the device subscribed is whichever is selected at that moment.
                if (selectedDevice != null)
                    UPnPService.controller.subscribe(selectedDevice
                            .getService("urn:schemas-upnp-org:service:AVTransport:1"));
            }
        };
        thread.start();
    
    }
    
    /**
     * Takes a View, so it fits a layout onClick attribute; it hides the clicked view.
     */
    public void dismiss(View v) {
        v.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    
        
        setContentView(R.layout.activity_dlna_main);
        
        FragmentManager fm = getSupportFragmentManager();
        
        deviceListFragment = (DeviceListFragment) fm.findFragmentByTag("DeviceList");
        if (deviceListFragment == null)
            deviceListFragment = DeviceListFragment.newInstance();

        // The fragment is only added when the container is empty, so a recreated activity does not
        // stack a second copy.
        if (fm.findFragmentById(
                R.id.dlna_fragment_content) == null) {
            fm.beginTransaction()
                    .replace(R.id.dlna_fragment_content, deviceListFragment, "DeviceList")
                    .commit();
        }

        // Runs last, after deviceListFragment is assigned, because bindUPnPService may update it.
        checkStoragePermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.option_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The hook is only cleared if it still points at this instance, so a newer activity's
        // registration survives.
        if (UPnPService.activity == this)
            UPnPService.activity = null;

        executor.shutdownNow();
        
        // Passing null makes the worker call unsubscribe() on the device that was selected.
        selectDevice(null);
        
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        
        super.onDestroy();
    }
     
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
                searchDevice();
                break;
        }
        
        // The refresh case falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }
    
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // A denial shows a toast and closes the activity, since the service is never bound
                // without the permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "访问设备SD卡-授权成功");
                    
                    bindUPnPService ();
                    
                } else {
                    Log.i(TAG, "访问设备SD卡-未授权");
                    Toast.makeText(this,
                            "您未授权本应用访问设备SD卡\n请在“安全中心 -授权管理”中更改设置", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                // Other request codes are ignored.
                return;
        }
    }
    
    public void searchDevice() {
        // The menu path has no view, so it passes null to the View overload.
        searchDevice(null);
    }

    public void searchDevice(View v) {
        // The progress view is shown before any check, so it stays visible when the service has to
        // be restarted.
        deviceListFragment.progressView.setVisibility(View.VISIBLE);

        Toast.makeText(this, "开始搜索设备", Toast.LENGTH_SHORT).show();

        // A null controller means the service is not running; it is restarted and this search is
        // abandoned, so the user must search again.
        if (UPnPService.controller == null) {
            Toast.makeText(this, "DLNA服务好像停止了,正在重新启动", Toast.LENGTH_SHORT).show();
            startService(new Intent(this, UPnPService.class));

            return;
        }

        // start() and the search are network work, so they run on a new thread.
        new Thread() {
            @Override
            public void run() {
                AppLog.debug("MainActivity begin search device");
                // start() is called, then an SSDP search for root devices is sent.
                UPnPService.controller.start();
                UPnPService.controller.search("upnp:rootdevice");
            }
        }.start();
    }
 
}
