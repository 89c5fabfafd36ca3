/*
 * Invisible activity that flips the device-location setting kept by LocationManager. When
 * isMyLocationEnabled() returns 0 it disables it; any other value leads to enabling. Enabling
 * either asks with a yes/no dialog, when the show-prompt extra is true, or turns it on directly.
 * Turning it on starts LocatorService, and disabling also resets the stored fix timestamp. The
 * static helpers read the system list of allowed location providers.
 */
package com.aws.android.lib.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import com.aws.android.lib.R;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.search.InvokeSearchEvent;
import com.aws.android.lib.location.service.LocatorService;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationManager;

public class EnableMyLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Hidden, so only the prompt dialog and toasts are ever visible.
        setVisible(false);
        LogImpl.getLog().info("EnableMyLocationActivity - onCreate");
        showEnableMyLocationDialog();
    }

    private void showEnableMyLocationDialog() {
        // Only the value 0 leads to disabling; any other value enables.
        if (LocationManager.getManager().isMyLocationEnabled() == 0) {
            disableMyLocation();
        } else {
            enableMyLocation();
        }
    }
    
    private void enableMyLocation() {
        LogImpl.getLog().info("EnableMyLocationActivity - enableMyLocation");
        
        // The prompt appears only when the extras carry the show-prompt flag as true. With no
        // extras, location is enabled without asking.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(getString(R.string.enable_my_location_extra_show_prompt))) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getString(R.string.my_location_enable_title));
            dialogBuilder.setMessage(getString(R.string.my_location_enable_msg));
            dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back is consumed on both press and release but acts only on release,
                            // so one press fires once. It then sends an InvokeSearchEvent and
                            // finishes without changing the setting.
                            if (event.getAction() != KeyEvent.ACTION_UP) {
                                handled = true;
                                break;
                            }
                            EventGenerator.getGenerator().notifyReceivers(new InvokeSearchEvent(this));
                            handled = true;
                            finish();
                            break;
                    }
                    return handled;
                }
            });
            dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Yes turns the setting on and starts locating, which also shows the toast and
                    // finishes.
                    LocationManager.getManager().setMyLocationEnabled(true);
                    locate();
                    dialog.dismiss();
                    finish();
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // No turns the setting off and sends an InvokeSearchEvent, as Back does.
                    LocationManager.getManager().setMyLocationEnabled(false);
                    EventGenerator.getGenerator().notifyReceivers(new InvokeSearchEvent(this));
                    dialog.dismiss();
                    finish();
                }
            });
            final AlertDialog dialog = dialogBuilder.create();
            if (dialog != null) {
                dialog.show();
            }
        } else {
            LocationManager.getManager().setMyLocationEnabled(true);
            locate();
            finish();
            Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.my_location_enabled_toast_message), Toast.LENGTH_LONG).show();
            
        }
    }

    private void locate() {
        // Sets the flag again, so both callers end with it on before LocatorService is started.
        LocationManager.getManager().setMyLocationEnabled(true);
        
        Intent locatorService = new Intent(this, LocatorService.class);
        startService(locatorService);
        Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.my_location_enabled_toast_message), Toast.LENGTH_LONG).show();
        finish();
    }

    private void disableMyLocation() { 
        LogImpl.getLog().info("EnableMyLocationActivity - disableMyLocation");
        LocationManager.getManager().setMyLocationEnabled(false);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Resets the stored fix time to 0 in the default shared preferences. commit writes it
        // before the toast and finish.
        editor.putLong(getString(R.string.location_fix_timestamp), 0);
        editor.commit();
        Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.my_location_disabled_toast_message), Toast.LENGTH_LONG).show();
                finish();
    }

    public static boolean isLocationProviderAvailable(Context context){
        String locationAllowedProviders = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // The secure setting holds a comma-separated list of enabled providers. An empty string
        // means none is enabled.
        boolean locationServiceLocationEnabled = !locationAllowedProviders.equals("");
        return locationServiceLocationEnabled;
    }

    public static boolean isNetworkProviderAvailable(Context context){
       return isGivenProviderAvailable(context, "network");
    }

    public static boolean isGPSProviderAvailable(Context context){
        return isGivenProviderAvailable(context, "gps");
    }

    public static boolean isGivenProviderAvailable(Context context, String gpsProvider){
        String locationAllowedProviders = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // Substring match on that list; for example, "gps,network" contains "network", so this
        // returns true.
        if(locationAllowedProviders.contains(gpsProvider))
             return true;
        else return false;
    }

}
