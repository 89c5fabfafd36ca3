/*
 * An IntentService that runs each background refresh intent on its worker thread while holding a
 * partial wake lock, and drops every intent until the consent flow is complete. The
 * GET_CURRENT_BG_IMG action reads screen and location extras and an optional JSON brand wrap,
 * requests a background image for the current location, and broadcasts UPDATE_BG_IMG with the
 * image id and brand wrap status. Any other intent goes to updateData, which stores a refresh
 * timestamp, broadcasts a TNC refresh to the notification receiver, and deletes brand wrap files
 * overnight. onHandleIntent sets the locate and periodicUpdate fields just before calling
 * updateData, which reads them.
 */
package com.aws.android.synchronizedupdate;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.aws.android.ad.AdManager;
import com.aws.android.ad.AppNexusBrandWrapRequest;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.backgrounds.BackgroundImageManager;
import com.aws.android.lib.backgrounds.CurrentBackgroundImageRequest;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.ad.AppNexusBrandWrapObject;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.notification.NotificationServiceBroadcastReceiver;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;

public class WBUpdaterService extends IntentService
{

    public static final String ACTION_PERIODIC_DATA_UPDATE =
            "com.aws.action.elite.PERIODIC_DATA_UPDATE";
    public static final String ACTION_LOCATION_CHANGED =
            "com.aws.action.elite.LOCATION_CHANGED";
    public static final String ACTION_GET_CURRENT_BG_IMG = "com.aws.action.elite.GET_CURRENT_BG_IMG";
    public static final int DEFAULT_ALERTS_UPDATE_TIME = 3600000; // 1 hour
    private static String TAG = "BGUpdate WBUpdaterService";
    public static final String EXTRA_CONNECTIVITY_CHANGED =
            "com.aws.action.elite.CONNECTIVITY_CHANGED";


    /**
     * Reset for each non-image intent; true only when the action is ACTION_PERIODIC_DATA_UPDATE.
     */
    private boolean periodicUpdate = false;

    /**
     * Not reassigned in this class, so isValid returns true.
     */
    private boolean listenerValid = true;

    public static final String EXTRA_LOCATION_ID = "com.aws.action.elite.LOCATION_ID";
    public static final String EXTRA_DMA = "com.aws.action.elite.DMA";
    public static final String EXTRA_SCREEN_WIDTH = "com.aws.action.elite.SCREEN_WIDTH";
    public static final String EXTRA_SCREEN_HEIGHT = "com.aws.action.elite.SCREEN_HEIGHT";
    public static final String EXTRA_DEVICE_SIZE = "com.aws.action.elite.DEVICE_SIZE";
    public static final String EXTRA_DO_LOCATION_FIX = "extra_do_location_fix";
    public static final String EXTRA_GET_BRAND_WRAP = "com.aws.action.elite.GETBRANDWRAP";

    public static final String EXTRA_APP_NEXUS_BRAND_WRAP_OBJECT = "AppNexusBrandWrapObject";
    public static final String EXTRA_TIMESTAMP = "com.aws.action.elite.TIMESTAMP";
    /**
     * Whether the intent asked for a location fix; updateData clears it when my location is
     * disabled.
     */
    private boolean locate = false;

    public WBUpdaterService()
    {
        // Names the IntentService worker thread that runs onHandleIntent.
        super("WBUpdaterService");
    }


    public boolean isValid()
    {
        return listenerValid;
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        // A partial wake lock keeps the CPU running while the screen is off until the work for
        // this intent ends.
        PowerManager.WakeLock wakeLock =
                ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "wb:WBUpdaterServiceWakelock");

        try
        {
            // The timeout 1000 * 60 * 20 = 1,200,000 ms caps the hold if the work hangs; the
            // finally block normally releases it sooner.
            wakeLock.acquire(1000 * 60 * 20L); /*20 minutes*/
            if ( LogImpl.getLog().isDebug())
            {
                LogImpl.getLog().d(TAG + " onHandleIntent " + intent.getAction());
            }

            // Don't do anything if legal flag has not been accepted yet
            if (!PreferencesManager.getInstance().isConsentFlowComplete()) {
                if (LogImpl.getLog().isDebug()){
                    LogImpl.getLog().d(TAG+" Legal isAppAuthorized: false ");
                }
                return;
            }

            // A null action fails this test and falls through to the data update branch.
            if(intent.getAction()!=null && intent.getAction().equals(ACTION_GET_CURRENT_BG_IMG))
            {
                // Missing size extras default to -1 and are passed into the image request
                // unchanged.
                int width = intent.getIntExtra(EXTRA_SCREEN_WIDTH, -1);
                int height = intent.getIntExtra(EXTRA_SCREEN_HEIGHT, -1);
                String deviceSize = intent.getStringExtra(EXTRA_DEVICE_SIZE);
                String id = intent.getStringExtra(EXTRA_LOCATION_ID);
                String dma = intent.getStringExtra(EXTRA_DMA);
                ObjectMapper mapper = new ObjectMapper();
                // Turning off both failures lets brand wrap JSON that has extra fields still
                // deserialize; a malformed string still throws to the outer catch and no image is
                // requested.
                mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                String jsonBrandWrap = intent.getStringExtra(EXTRA_APP_NEXUS_BRAND_WRAP_OBJECT);
                AppNexusBrandWrapObject.BrandWrap brandWrap = null;
                if(jsonBrandWrap != null) {
                    brandWrap = mapper.readValue(jsonBrandWrap, AppNexusBrandWrapObject.BrandWrap.class);
                }
                boolean getBrandWrap = intent.getBooleanExtra(EXTRA_GET_BRAND_WRAP,false);
                String timestamp = intent.getStringExtra(EXTRA_TIMESTAMP);
                // The substitute value appears only in the debug log below.
                if(timestamp == null) {
                    timestamp = "null";
                }
                if ( LogImpl.getLog().isDebug())
                {
                    LogImpl.getLog().d(TAG + " onHandleIntent " + intent.getAction() + " " +timestamp );
                }
                getCurrentBackgroundImage(id, width, height, deviceSize, dma, getBrandWrap, brandWrap);
            }
            else
            {
                locate = intent != null
                        && intent.getExtras() != null
                        && intent.getExtras().getBoolean(EXTRA_DO_LOCATION_FIX);

                periodicUpdate = intent != null
                        && intent.getAction() != null
                        && intent.getAction().equals(ACTION_PERIODIC_DATA_UPDATE);

                // Must follow the two assignments above, because updateData reads both fields.
                updateData();
            }

        } catch (Exception e)
        {
            // Any failure, including brand wrap parsing, is printed and ends this intent; the
            // finally block still releases the wake lock.
            e.printStackTrace();
        } finally {
            wakeLock.release();
        }

    }

    /**
     * Records when background data was refreshed, asks the notification receiver to refresh TNC
     * and alerts, and prunes brand wrap files when the local hour is early morning.
     */
    public void updateData()
    {
        if ( LogImpl.getLog().isDebug())
        {
            LogImpl.getLog().d(TAG + " updateData()");
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(WBUpdaterService.this);
        // a state of 0 means my location is enabled
        boolean myLocationEnabled = LocationManager.getInstance().getMyLocationEnabledState() == 0;
        if ( LogImpl.getLog().isDebug())
        {
            LogImpl.getLog().d(TAG + " myLocationEnabled =" + myLocationEnabled);
        }

        // locate stays true only if the intent requested a fix and my location is enabled.
        locate = locate && myLocationEnabled;
        if ( LogImpl.getLog().isDebug())
        {
            LogImpl.getLog().d(TAG + " locate =" + locate + " periodicUpdate = " +periodicUpdate);
        }

        SharedPreferences.Editor editor = sharedPrefs.edit();
        // apply() writes the timestamp asynchronously, so the method does not wait on disk.
        editor.putLong(getString(R.string.background_data_timestamp), System.currentTimeMillis());
        editor.apply();

        //Refresh TNC and Alerts
        if ( LogImpl.getLog().isDebug())
        {
            LogImpl.getLog().d(TAG + " broadcasting TNC and ALERTS REFRESH.");
        }
        // notify the notification receiver
        Intent i =  new Intent(getApplicationContext(), NotificationServiceBroadcastReceiver.class);
        i.setAction("com.aws.action.elite.TNC_REFRESH");
        // The explicit component makes the broadcast reach only
        // NotificationServiceBroadcastReceiver.
        sendBroadcast(i);

        // Only the hour is replaced, so from and to keep the current date, minutes and seconds; at
        // 03:20 the window is 01:20 to 05:20 and now is inside, while at 05:20 now is not before
        // 05:20, so pruning runs during hours 1 to 4.
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 1);
        Calendar to = Calendar.getInstance();
        to.set(Calendar.HOUR_OF_DAY, 5);
        Calendar now = Calendar.getInstance();
        if(now.after(from) && now.before(to)) {
            if ( LogImpl.getLog().isDebug())
            {
                LogImpl.getLog().d(TAG + " delete wrap files.");
            }
            deleteOldBrandWrapFiles();
        }
    }

    /**
     * Deletes every file in the background image directory whose name contains "Wrap"; it returns
     * quietly when the directory does not exist and prints any error.
     */
    private void deleteOldBrandWrapFiles() {
        if ( LogImpl.getLog().isDebug())
        {
            LogImpl.getLog().d(TAG + " - deleteOldBrandWrapFiles. ");
        }
        try {
            File dir = new File(BackgroundImageManager.getImageDirectory(getApplicationContext()));
            if(!dir.exists()) {
                return;
            }
            // Only the brand wrap files are returned.
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // A case-sensitive substring match, so any other file with "Wrap" in its name
                    // is removed as well.
                    return name.contains("Wrap");
                }
            };
            File[] files = dir.listFiles(filter);
            for (File file: files) {
                // The delete result is ignored; a file that cannot be removed stays until the next
                // overnight run.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs synchronously on the worker thread: it builds a request from the current location's
     * center, executes it, optionally loads a brand wrap, then broadcasts the result. It returns
     * without broadcasting when there is no current location, no request is built, or no image id
     * comes back.
     */
    public void getCurrentBackgroundImage(String dataId,
                                             int screenWidth,
                                             int screenHeight,
                                             String deviceSize,
                                             String adUnitId,
                                             boolean getBrandWrap,
                                          @Nullable AppNexusBrandWrapObject.BrandWrap brandWrap) {
        if ( LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + " getCurrentBackgroundImage " + dataId + " " + getBrandWrap);
        }
        Location myLocation = LocationManager.getInstance().getCurrentLocation();
        if(myLocation == null) {return;}

        CurrentBackgroundImageRequest request = CurrentBackgroundImageRequest.create(
                this,
                null,
                "Default",
                myLocation.getCenterLatitudeAsString(),
                myLocation.getCenterLongitudeAsString(),
                dataId,
                screenWidth,
                screenHeight,
                deviceSize);

        if(request==null) {
            return;
        }
        try {
            // The request runs with the data manager's shared command and blocks until done.
            Command CurrentBackGroundImageCommand = DataManager.getManager().getCommand();

            //make the background request by executing the Request
            request.execute(CurrentBackGroundImageCommand, null);

            String imgId = request.getImageId();

            // A null image id means the request failed; no broadcast is sent, so listeners keep
            // their current background.
            if (imgId == null) {
                if ( LogImpl.getLog().isDebug()) {
                    LogImpl.getLog().d(TAG + " getCurrentBackgroundImage CurrentBackGroundRequest failed. Do not update background.");
                }
                return;
            }
            boolean brandWrapAvailable = false;
            String companionId = null;
            // A brand wrap is fetched only when ads are enabled, the caller asked for one and a
            // decoded wrap was supplied.
            if (AdManager.areAdsEnabled(this) && getBrandWrap
                    && brandWrap != null) {
                AppNexusBrandWrapRequest brandWrapRequest = new AppNexusBrandWrapRequest(null, dataId, brandWrap, screenWidth, screenHeight);
                brandWrapRequest.execute(null, null);
                // companionId stays null unless the wrap actually loaded, and the broadcast
                // carries that null.
                if(brandWrapRequest.getLoaded()) {
                    brandWrapAvailable = true;
                    companionId = brandWrap.getCompanionId();
                }
            }

            // Receivers get the location id, the new image id and the brand wrap outcome, plus
            // whether a wrap was requested.
            Intent intent = new Intent("com.aws.action.elite.UPDATE_BG_IMG");
            intent.putExtra("com.aws.action.elite.ID", dataId);
            intent.putExtra("com.aws.action.elite.IMG_ID", imgId);
            intent.putExtra("com.aws.action.elite.BRAND_WRAP_AVAILABLE", brandWrapAvailable);
            intent.putExtra("com.aws.action.elite.COMPANION_ID", companionId);
            intent.putExtra("com.aws.action.elite.GET_BRANDWRAP", getBrandWrap);
            this.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }
}
