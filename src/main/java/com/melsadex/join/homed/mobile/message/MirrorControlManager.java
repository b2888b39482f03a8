/*
 * Sends remote-control commands from the phone to a paired device as JSON over MessageDispatcher's
 * client. Each public send method stores the command type and its arguments in fields and cancels
 * queued what-0/1 messages. It then fetches online devices or posts what=1 directly.
 * DeviceListCallback picks a target from the fetched list and posts 0 (none online), 1 (send), 2
 * (no usable device) or 3 (ask the user). The main-thread handler turns these into tips, a toast,
 * a selection wheel or an "f02|"-prefixed payload. mirrorDevice and selfDevice are static;
 * getInstance keeps one instance and swaps in the caller's context.
 */
package com.melsadex.join.homed.mobile.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.OnLineDeviceHelper;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.homed.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MirrorControlManager {
	static final String TAG = "MirrorControlManager";
	
	private static MirrorControlManager instance;
	private Context context;
	
	/**
	 * Static, so the chosen target survives across screens until reset or the first getInstance
	 * clears it.
	 */
	public static RespDevList.Device mirrorDevice;
	public static RespDevList.Device selfDevice;	
	/**
	 * Chooses the payload built for what=1; each send call overwrites it, so a queued send uses
	 * the latest call's command.
	 */
	public long commandType = 0L;
    
	int keyValue = -1; // 若是  10103则是参数
	
	int playStatus = 0;
	
	/**
	 * -1 means the 10106 payload omits offtime.
	 */
	long offTime = -1;
	
	/**
	 * 0 means the 10109 payload omits volume.
	 */
	int volume = 0;
    JSONArray parameter = new JSONArray(); //辅助参数
	
	
	//多屏播放时 取出userName + device_id
	List<RespDevList.Device> devices = new ArrayList<RespDevList.Device>();
	
	/**
	 * Replaced on each updateContext so tips show in the current context.
	 */
	public LoadingDialog tipView;
	
	public MirrorControlManager(final Context context) {
        this.context = context;
        tipView = new LoadingDialog(context);
	}
	


	/**
	 * The first call also clears both static devices; later calls only switch to the new context.
	 */
	public static synchronized MirrorControlManager getInstance(final Context context){
		if(instance==null){
			instance=new MirrorControlManager(context);
			mirrorDevice=null;
			selfDevice=null;
		}else {
			instance.updateContext(context);
		}
		
		return instance;
	}
	
	public static void reset(){
		mirrorDevice=null;
		selfDevice=null;
	}
    
	/**
	 * Runs on the main looper, so tips, dialogs and startActivity happen on the UI thread
	 * whichever thread posts the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			JSONObject jobj = null;
			
			// Until selfDevice is set, every message only shows a tip. The tip says the network is
			// down (no connection or homeId 0), asks the user to log in, or, when logged in,
			// starts a reconnect and asks them to retry.
			if(selfDevice==null){
				String tips="";
				if(!NetworkUtil.isNetworkConnected(context)||AppConfig.homeId==0){
					tips="网络已断开！";
				}else{
					if (AppConfig.loginState>0) {
						MessageDispatcher.getClient(context).connect();
						tips="连接已断开，正在尝试重新连接，请稍后再试！";
					}else {
						tips="登录才能使用此功能，请先登录！";
					}
				}
				tipView.showMessage(tips);	
				
				if (AppConfig.loginState>0) {
					openControlPage();				
				}		
				
				
				return;
			}
			
			
			switch (msg.what) {			
			case 0:
				System.out.println("盒子不在线");	
				if (AppConfig.loginState>0) {
					tipView.showMessage("盒子不在线");
					
					openControlPage();
				}else {
					tipView.showMessage("登录才能使用此功能，请先登录！");
				}
						
				break;
			case 1:
				// Without a chosen target the command is dropped with only a console line.
				if (mirrorDevice==null) {
					System.out.println("mstb = null");
					return;
				}
				
				try {
				// Each branch carries the same source/target user and device header and a fresh
				// random session id; 10101 to 10103 also send both home ids, while 10106 to 10110
				// omit them.
				if (commandType==10103) {
					jobj = new JSONObject();				
					jobj.put("actiontype", 10103);	
					
					jobj.put("srcuserid", ""+AppConfig.userId);	
					jobj.put("srcdeviceid", AppConfig.deviceId);	
					jobj.put("srchomeid", AppConfig.homeId);	
					
					jobj.put("dstuserid", ""+mirrorDevice.user_id);	
					jobj.put("dstdeviceid", mirrorDevice.device_id);	
					jobj.put("dsthomeid", AppConfig.homeId);	
					jobj.put("sessionid", java.util.UUID.randomUUID().toString());
					jobj.put("keyvalue", keyValue);				
					
					Logger.debug(TAG, jobj.toString());				
					// The dispatcher client expects an "f02|" prefix before the JSON text.
					MessageDispatcher.getClient(context).sendMessage("f02|" + jobj.toString());					
				}else if (commandType==10102) {
					jobj = new JSONObject();				
					jobj.put("actiontype", 10102);	
					
					jobj.put("srcuserid", ""+AppConfig.userId);	
					jobj.put("srcdeviceid", AppConfig.deviceId);	
					jobj.put("srchomeid", AppConfig.homeId);	
					
					jobj.put("dstuserid", ""+mirrorDevice.user_id);	
					jobj.put("dstdeviceid", mirrorDevice.device_id);	
					jobj.put("dsthomeid", AppConfig.homeId);	
					jobj.put("sessionid", java.util.UUID.randomUUID().toString());
					jobj.put("playstatus", playStatus);
					jobj.put("parameter", parameter);					
					
					Logger.debug(TAG, jobj.toString());				
					MessageDispatcher.getClient(context).sendMessage("f02|" + jobj.toString());								
				} else if (commandType==10101) {
					jobj = new JSONObject();				
					jobj.put("actiontype", 10101);	
					
					jobj.put("srcuserid", ""+AppConfig.userId);	
					jobj.put("srcdeviceid", AppConfig.deviceId);	
					jobj.put("srchomeid", AppConfig.homeId);	
					
					jobj.put("dstuserid", ""+mirrorDevice.user_id);	
					jobj.put("dstdeviceid", mirrorDevice.device_id);	
					jobj.put("dsthomeid", AppConfig.homeId);	
					jobj.put("sessionid", java.util.UUID.randomUUID().toString());
					
					Logger.debug(TAG, jobj.toString());				
					MessageDispatcher.getClient(context).sendMessage("f02|" + jobj.toString());								
				}else if (commandType==10106) {//定时器参数
					jobj = new JSONObject();				
					jobj.put("actiontype", 10106);	
					
					jobj.put("srcuserid", ""+AppConfig.userId);	
					jobj.put("srcdeviceid", AppConfig.deviceId);									
					
					jobj.put("dstuserid", ""+mirrorDevice.user_id);	
					jobj.put("dstdeviceid", mirrorDevice.device_id);										
					jobj.put("sessionid", java.util.UUID.randomUUID().toString());
					if(offTime != -1)
					jobj.put("offtime", offTime);
					
					Logger.debug(TAG, jobj.toString());				
					MessageDispatcher.getClient(context).sendMessage("f02|" + jobj.toString());											
				}else if (commandType==10107) {
					jobj = new JSONObject();				
					jobj.put("actiontype", 10107);	
					
					jobj.put("srcuserid", ""+AppConfig.userId);	
					jobj.put("srcdeviceid", AppConfig.deviceId);									
					
					jobj.put("dstuserid", ""+mirrorDevice.user_id);	
					jobj.put("dstdeviceid", mirrorDevice.device_id);										
					jobj.put("sessionid", java.util.UUID.randomUUID().toString());
					
					Logger.debug(TAG, jobj.toString());				
					MessageDispatcher.getClient(context).sendMessage("f02|" + jobj.toString());											
				}else if (commandType==10108) {
					jobj = new JSONObject();				
					jobj.put("actiontype", 10108);	
					
					jobj.put("srcuserid", ""+AppConfig.userId);	
					jobj.put("srcdeviceid", AppConfig.deviceId);									
					
					jobj.put("dstuserid", ""+mirrorDevice.user_id);	
					jobj.put("dstdeviceid", mirrorDevice.device_id);										
					jobj.put("sessionid", java.util.UUID.randomUUID().toString());
					
					Logger.debug(TAG, jobj.toString());				
					MessageDispatcher.getClient(context).sendMessage("f02|" + jobj.toString());											
				}else if (commandType==10109) {//设置音量
					jobj = new JSONObject();				
					jobj.put("actiontype", 10109);	
					
					jobj.put("srcuserid", ""+AppConfig.userId);	
					jobj.put("srcdeviceid", AppConfig.deviceId);								
					
					jobj.put("dstuserid", ""+mirrorDevice.user_id);	
					jobj.put("dstdeviceid", mirrorDevice.device_id);										
					jobj.put("sessionid", java.util.UUID.randomUUID().toString());
					if (volume!=0) {
						jobj.put("volume", volume);
					}	
					
					Logger.debug(TAG, jobj.toString());				
					MessageDispatcher.getClient(context).sendMessage("f02|" + jobj.toString());											
				}else if (commandType==10110) {
					jobj = new JSONObject();				
					jobj.put("actiontype", 10110);	
					
					jobj.put("srcuserid", ""+AppConfig.userId);	
					jobj.put("srcdeviceid", AppConfig.deviceId);									
					
					jobj.put("dstuserid", ""+mirrorDevice.user_id);	
					jobj.put("dstdeviceid", mirrorDevice.device_id);										
					jobj.put("sessionid", java.util.UUID.randomUUID().toString());
					
					Logger.debug(TAG, jobj.toString());				
					MessageDispatcher.getClient(context).sendMessage("f02|" + jobj.toString());											
				}
				
				} catch (JSONException e) {				
					e.printStackTrace();
				}
			
				
				break;	
			case 2:  //没有可用设备
				Toast.makeText(context, "没有可以多屏互动的设备", Toast.LENGTH_SHORT).show();
				openControlPage();
				break;
						
				
			case 3:  //多个设备时弹出选择框
				@SuppressWarnings("unchecked")
				ArrayList<String> deviceNames = (ArrayList<String>)(msg.obj);
					DialogUtils.showWheelDialog(context, "请选择设备", deviceNames, 0, new DialogUtils.OnSelectListener() {
						@Override
						public void onSelect(int index) {							
								// The index is checked against the list size. A valid choice
								// becomes the target and reuses the what=1 path, so the stored
								// command goes out.
								if (index<devices.size()) {
								mirrorDevice = devices.get(index); //index 为当前选中的设备索引
								handler.sendEmptyMessage(1);
							}		
					}
					});
				break;
			default:
				break;
			}	
			super.handleMessage(msg);
		}
	};

    
    /**
     * Opens the control screen only for 10101 (labelled "pull screen") or 10103 (labelled
     * "remote"). FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an
     * Activity.
     */
    private void openControlPage(){
    	if (commandType==10101 || commandType==10103) {     		
    		Intent intent = new Intent(context, ChangeInfoActivity.class);	        	
        	intent.putExtra("type", 14);	        	
        	Bundle bundle = new Bundle();  
        	bundle.putString("name", (commandType==10101 ? "拉屏" : "遥控器"));        	  	        
        	intent.putExtra("data", bundle);	            
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);	            
            context.startActivity(intent);        		
    	} 

    }
    
    
    /**
     * Turns the fetched device list into one handler message; selfDevice and the candidate list
     * are rebuilt from scratch on each fetch.
     */
    class  DeviceListCallback implements OnLineDeviceHelper.DeviceListCallback{
        DeviceListCallback(){

        }

		@Override
		public void onDevicesLoaded(List<RespDevList.Device> devices) {
			Message msg = new Message();
			// Stays 0 ("box not online") when the fetch returns null.
			msg.what = 0;
		
			selfDevice = null;
			MirrorControlManager.this.devices = new ArrayList<>();
			
			if(devices!=null){				
					for(RespDevList.Device orbi: devices){
						if(orbi.equals("" + AppConfig.userId)){
							selfDevice = orbi;
						}
						// Only device_type "1" or "2" can be targets. One owned by the current
						// user is stored as mirrorDevice, but the count check below still decides
						// the message.
						if (orbi.device_type.equals("1") ||orbi.device_type.equals("2")) {
							if (orbi.user_id==AppConfig.userId) {
								mirrorDevice = orbi;
							}
							msg.what = 1;									
							MirrorControlManager.this.devices.add(orbi);
						}	
					}
							
 					// Example: two candidates, one owned by the user, give what=3, so the chooser
 					// opens even though mirrorDevice already points at the user's device.
 					if (MirrorControlManager.this.devices.size()==1) {
 					    mirrorDevice = MirrorControlManager.this.devices.get(0);
 						msg.what = 1;		
 					}else if (MirrorControlManager.this.devices.size()==0) {						
						msg.what = 2;					
					}else {
						msg.what = 3;
						
						ArrayList<String> names = new ArrayList<String>();						
						for(RespDevList.Device orbi: MirrorControlManager.this.devices){
							// Each name is user_name_device_id, so devices with the same user name
							// stay apart.
							names.add(orbi.user_name+"_"+orbi.device_id);
						}				
						msg.obj = names;						
					}
					
				
			}
			
			handler.sendMessage(msg);
		}
    	  
    }
    
    /**
     * Always refetches devices before sending; with homeId 0 nothing is sent and no tip is shown.
     */
    public void sendAction(long commandType){
     	 this.commandType = commandType;
         if(handler!=null){
      		 // Drops queued what 0/1 messages so an earlier call's pending send or "not online"
      		 // tip doesn't fire as well; messages 2 and 3 are left queued.
      		 handler.removeMessages(0);
      		 handler.removeMessages(1);
           }       	   
         if (AppConfig.homeId!=0) {
        	 OnLineDeviceHelper.fetchOnlineDevices(new DeviceListCallback());	
		}
     	
     	
    }
    
    // 未选定设备时先拉取在线设备列表，否则直接发送按键
    public void sendKey(long commandType,int keyValue) {
    	this.commandType = commandType;
    	this.keyValue = keyValue;
      if(handler!=null){
   		 handler.removeMessages(0);
   		 handler.removeMessages(1);
        } 
    	// With homeId 0 and no target, the call does nothing.
    	if (AppConfig.homeId!=0 && mirrorDevice==null) {
    		   			
			OnLineDeviceHelper.fetchOnlineDevices(new DeviceListCallback());	
		}else if (mirrorDevice!=null) {
		    	handler.sendEmptyMessage(1);
		}

    }
    
    /**
     * Like sendAction, it always refetches devices, so the playback command goes to whatever
     * target the new list yields.
     */
    public void sendPlayState(long commandType,int playStatus,JSONArray parameter) {
    	this.commandType = commandType;
    	this.playStatus = playStatus;
    	this.parameter = parameter;
        if(handler!=null){
     		 handler.removeMessages(0);
     		 handler.removeMessages(1);
          } 
    	
    	if (AppConfig.homeId!=0) {
			OnLineDeviceHelper.fetchOnlineDevices(new DeviceListCallback());	
		}
    	
    }
    
    /**
     * Never fetches devices: without an already chosen target the timer or volume command is
     * silently dropped.
     */
    public void sendTimerVolume(long commandType,long offTime,int volume) {
    	this.commandType = commandType;
    	this.offTime = offTime;
    	this.volume = volume;
        if(handler!=null){
     		 handler.removeMessages(0);
     		 handler.removeMessages(1);
          }
        
        if (mirrorDevice!=null) {
        	 handler.sendEmptyMessage(1);
		}
    	
    }
    
    

	
    
    /**
     * The singleton's fields and static targets stay as they are; only the context and the dialog
     * change.
     */
    public void updateContext(final Context context){
        this.context = context;
        tipView = new LoadingDialog(context);
    }

}
