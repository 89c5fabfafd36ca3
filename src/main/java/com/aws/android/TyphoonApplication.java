/*
 * An Application subclass that records the application context at startup. It then acts as a
 * static access point for that context, for the preferences and data managers, and for a single
 * cached analytics tracker keyed by account.
 */
package com.aws.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.analytics.GaTracker;
import com.aws.android.lib.device.AndroidContext;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.data.DataManager;

public class TyphoonApplication extends Application {

    private static Context context;
    private static GaTracker gaTracker = null; 
    
    @Override
    public void onCreate() {
        // Both static holders receive the application context here, so getAppContext returns null
        // until the application has been created.
        context = getApplicationContext();
        AndroidContext.setApplicationContext(context);
        super.onCreate();
    }

    public static Context getAppContext() {
        return TyphoonApplication.context;
    }
    
    public static GaTracker getGaTracker() {
    	return getGaTracker(null);
    }
    
    /**
     * A null key is resolved first from the "GaAccount" preference and then from AndroidCommand.
     * The cached tracker is kept only while its account equals the key, so alternating between two
     * accounts builds a new tracker on every switch.
     */
    public static GaTracker getGaTracker(String key) {
    	if (key == null)
    	{
    		key = PreferencesManager.getManager().getObject("GaAccount");
    		if (key == null)
    			key = AndroidCommand.getGaAccount(context);
    	}
    		
    	if ((gaTracker == null) || (!gaTracker.getAccount().equals(key)))
    		gaTracker = new GaTracker(key);
    	return gaTracker;
    }
    
    public static PreferencesManager getPreferencesManager() {
    	return PreferencesManager.getManager();
    }
    
    public static DataManager getDataManager() {
    	return DataManager.getManager();
    }
    
    public static boolean showNotificationTextColor() {
    	// colored notification text only on API level 8 and lower
    	return (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) ? false: true;
    }
    
}
