/*
 * Reads boolean settings from a private preferences file named after this class, through one
 * lazily created shared instance.
 */
package cn.melsadex.dlna_android_phone;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistStore {
    private static PersistStore	instance;
    
    public  enum	BoolSetting {
    	DISABLE_AUTO_START,
    	;
    	/**
    	 * Each constant uses its own name as the key and reads false when the setting was never
    	 * stored.
    	 */
    	public boolean	isEnabled (Context context) {
    		return PersistStore.getInstance(context).readBool(this);
    	}
    }
    private SharedPreferences	 prefs;
    
    /**
     * Synchronized so concurrent first calls create a single instance; later calls ignore the
     * context they pass.
     */
    public  static synchronized PersistStore getInstance (Context context) {
    	if (instance == null) {
    		instance = new PersistStore(context);
    	}
    	return	instance;
    }
    
    private PersistStore (Context context) {
    	prefs	= context.getSharedPreferences(PersistStore.class.getSimpleName(), Context.MODE_PRIVATE);
    	
    }
    
    private boolean	readBool (BoolSetting setting) {
    	return	prefs.getBoolean(setting.name(), false);
    }
}
