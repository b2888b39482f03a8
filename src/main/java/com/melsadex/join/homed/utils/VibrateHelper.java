/*
 * Vibrates for a fixed 50 ms through the system Vibrator service; vibrate does nothing when that
 * service lookup returned null.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelper {
	Context context;
	Vibrator vibrator;
	final long duration = 50;

	public VibrateHelper(Context context) {
		this.context = context;
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void vibrate()
	{
		if(vibrator!=null)
			vibrator.vibrate(duration);
	}
}
