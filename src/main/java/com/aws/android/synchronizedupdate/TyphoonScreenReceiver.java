/*
 * On screen-on, starts a periodic background update when a connection exists and at least one
 * update interval has passed since the stored update timestamp. It sets the same action and
 * location-fix extra as the boot path, and broadcasts the loading action first. When offline, it
 * enables ConnectivityChangeReceiver so the update can follow once a connection returns.
 */
package com.aws.android.synchronizedupdate;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.aws.android.lib.R;
import com.aws.android.lib.device.LogImpl;

/**
 * Screen state receiver. Starts a periodic data update when the screen
 * is turned on and the update interval has elapsed.
 */
public final class TyphoonScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context,
            Intent intent) 
    {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
        {
            LogImpl.getLog().debug( "Intent.ACTION_SCREEN_ON" );

	        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        final Intent serviceIntent = new Intent(context, TyphoonBackgroundUpdater.TyphoonBackgroundUpdaterService.class); 
	        
	        if (manager != null)
	        {
		        NetworkInfo ni = manager.getActiveNetworkInfo();
		        
		        if ((ni != null) && ni.isConnected())
		        {
		            final int updateInterval = TyphoonBackgroundUpdater.TyphoonBackgroundUpdaterService.getUpdateInterval(context);
		    		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		            // A missing timestamp defaults to 0, so timeSpan is the full epoch time and
		            // the first screen-on triggers an update. Example: the last update 40 minutes
		            // ago gives 2400000, which is below 3600000, so nothing starts.
		            long timeSpan = System.currentTimeMillis()
		                - sharedPreferences.getLong(context.getString( R.string.background_data_timestamp ), 0);
				
			        if (timeSpan >= updateInterval)
			        {
		                // Makes the service treat this start as periodic, so it locates when
		                // my-location is enabled.
		                serviceIntent.setAction("com.aws.action.elite.PERIODIC_DATA_UPDATE");
		                serviceIntent.putExtra(context.getString( R.string.background_updater_extra_do_location_fix ), true);
	
			        	// Sends the intent for showing the dialogue for the periodic 
			    		// data updates
			            Intent servicesIntent = new Intent( "com.aws.action.elite.TNC_SHOW_LOADING" );
			            context.sendBroadcast( servicesIntent );
	
		                context.startService(serviceIntent);
			        }
		        }	
		        else
		        {
	                // Enables the ConnectivityChangeReceiver
	                context.getPackageManager().setComponentEnabledSetting(
	        		    new ComponentName(context, ConnectivityChangeReceiver.class),
	        		    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
	        		    PackageManager.DONT_KILL_APP);
		        }
	        }
 	        
        }
    }
}
