/*
 * Runs one-time setup on the IntentService worker thread. start() sends the init action, and
 * onHandleIntent runs the setup only for that action. Setup connects the message client,
 * initialises download records and playback URL resolution, then tells the application it is in
 * the background.
 */
package com.melsadex.join.mobile.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.mobile.message.MessageDispatcher;
import com.melsadex.join.mobile.application.MobileApplication;

public class InitializeService extends IntentService {

    public InitializeService() {
        super("InitializeService");
    }

    private void initServices() {
    	MessageDispatcher.getClient(this).connect();
    	
    	DownloadRecordManager.init(this);
    	PlaybackUrlResolver.init(this);

        MobileApplication.instance.onAppBackground();
    }
    
    /**
     * The action set here must match the string checked in onHandleIntent, or the setup never
     * runs.
     */
    public static void start(Context context) {
    	Intent intent = new Intent(context, InitializeService.class);
        intent.setAction("com.melsadex.mobile.service.action.init");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.melsadex.mobile.service.action.init".equals(action)) {
            	initServices();
            }
        }
    }
}
