/*
 * Decides, for each broadcast it receives, whether to start TyphoonBackgroundUpdaterService, which
 * does the actual background refresh. The receiver copies the incoming action and extras onto the
 * service intent, so the service can read the location-fix and preference-updated flags. On boot
 * with a live connection it rewrites the action to a periodic update; without a connection it
 * enables ConnectivityChangeReceiver instead. In onStart the service re-arms a one-shot alarm that
 * re-sends the periodic action, then checks preferences, widgets, battery level and the system
 * background-data setting before calling startServices. startServices posts the work to a handler:
 * a location fix, a timestamp write, TnC and alert broadcasts, and widget services.
 */
package com.aws.android.synchronizedupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.location.service.LocatorService;
import com.aws.android.lib.synchronizedupdate.GlobalWakeLock;
import com.aws.android.lib.widget.WidgetManager;
import com.aws.android.widget.TyphoonForecastWidget;
import com.aws.android.widget.TyphoonSmallWidget;
import com.aws.android.widget.TyphoonWidget;
import com.aws.android.widget.radar.RadarWidget;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.request.data.DataManager;

/**
 * This class is used as entry point from the alarms to do background data updates
 */
public class TyphoonBackgroundUpdater
        extends BroadcastReceiver
{
    /**
     * Fallback interval in milliseconds (3600000 ms = 60 minutes), returned by getUpdateInterval
     * when the stored value is empty or fails to parse.
     */
    public static final int DEFAULT_UPDATE_TIME_VAL = 3600000;
    /**
     * Fallback battery threshold in percent, returned by getBatteryLevelThreshold when the stored
     * value is empty or fails to parse.
     */
    public static final int DEFAULT_BATTERY_LEVEL_VAL = 30;

    /**
     * String forms of the two numeric defaults, passed to SharedPreferences.getString so that a
     * missing key parses to the same value as the *_VAL constants.
     */
    public static final String DEFAULT_BATTERY_LEVEL = "30";
    public static final String DEFAULT_UPDATE_TIME = "3600000";	// 60 minutes

    public static boolean DEFAULT_MY_LOCATION = true;
    public static boolean DEFAULT_TNC_NOTIFICATION = true;
    /**
     * Default for the alert-notification preference read in onStart; with alerts and TnC both off
     * and no widget, the alarm is cancelled.
     */
    public static boolean DEFAULT_ALERT_NOTIFICATION = true;
    /**
     * With the default false, battery-based suppression stays off until the user enables the
     * preference.
     */
    public static boolean DEFAULT_AUTOMATIC_BACKGROUND_DISABLE = false;


    @Override
    public void onReceive(Context context,
            Intent intent)
    {
        // Guards every equals call below, which would throw on a null action.
        if ((intent == null) || (intent.getAction() == null))
        {
            return;
        }

        LogImpl.getLog().debug( "BackgroundUpdater - received broadcast intent " + intent.getAction() );

        // The post-locator action depends on the application type
        String pendingActionString =
                AppType.isElite(context) ? "elite" : "free";

        // Each flag is an exact string match, so at most one is true per intent. The post-locator
        // action differs by build, for example "com.aws.action.free.POST_LOCATOR_DATA_UPDATE" for
        // the free build.
        boolean periodicUpdate = intent.getAction().equals("com.aws.action.elite.PERIODIC_DATA_UPDATE");
        boolean backgroundUpdate = intent.getAction().equals("com.aws.action.elite.BACKGROUND_DATA_UPDATE");
        boolean updateAfterLocator = intent.getAction().equals("com.aws.action." + pendingActionString + ".POST_LOCATOR_DATA_UPDATE");
        boolean typhoonStartupUpdate = intent.getAction().equals("com.aws.action.elite.TYPHOON_STARTUP_DATA_UPDATE");
        boolean tsunamiStartupUpdate = intent.getAction().equals("com.aws.action.elite.TSUNAMI_STARTUP_DATA_UPDATE");
        boolean bootUp = intent.getAction().equals("android.intent.action.BOOT_COMPLETED");
        boolean preferenceUpdate = intent.getAction().equals("com.aws.action.elite.BACKGROUND_PREFERENCE_UPDATE");
        boolean systemBackgroundDataSettingChanged = intent.getAction().equals("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
        boolean widgetUpdate = intent.getAction().equals("com.aws.action.elite.WIDGET_UPDATE");

        // The service reads its flags from this intent, so the original extras and action are
        // copied onto it.
        final Intent serviceIntent = new Intent(context, TyphoonBackgroundUpdaterService.class);

        if (intent.getExtras() != null)
        {
            serviceIntent.putExtras(intent.getExtras());
        }

        if (intent.getAction() != null)
        {
            serviceIntent.setAction(intent.getAction());
        }

        // Each branch below only sets this flag, so the service is started at most once, at the
        // end of onReceive.
        boolean runServices = false;

        if (bootUp)
        {
            // Starts the service running immediately if connected
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager != null)
            {
                NetworkInfo ni = manager.getActiveNetworkInfo();

                if ((ni != null) && ni.isConnected())
                {
                    // Rewriting the action makes the service treat boot as a periodic update;
                    // together with the location-fix extra, startServices then requests a fix
                    // whenever my-location is enabled.
                    serviceIntent.setAction( "com.aws.action.elite.PERIODIC_DATA_UPDATE" );
                    serviceIntent.putExtra(
                            context.getString( R.string.background_updater_extra_do_location_fix ),
                            true );

                    // Sends the intent for showing the dialogue for the periodic
                    // data updates
                    Intent servicesIntent = new Intent( "com.aws.action.elite.TNC_SHOW_LOADING" );
                    context.sendBroadcast( servicesIntent );
                    // When offline at boot this stays false. ConnectivityChangeReceiver is enabled
                    // instead, so the update waits for a connection.
                    runServices = true;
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

            LogImpl.getLog().debug("BackgroundUpdaterService: android.intent.action.BOOT_COMPLETED processed");
        }

        // These actions are forwarded unchanged; the service applies all the gating.
        if (backgroundUpdate ||
                (updateAfterLocator) ||
                (periodicUpdate) )
        {
            runServices = true;
        }

        if (typhoonStartupUpdate ||  tsunamiStartupUpdate)
        {
            runServices = true;
        }

        if (preferenceUpdate)
        {
            // The service checks this flag in its battery-suppression branch, so a preference
            // change still refreshes data while the battery is low.
            serviceIntent.putExtra(context.getString(R.string.intent_extra_preference_updated), preferenceUpdate);
            runServices = true;
        }

        // Starting the service makes it re-read getBackgroundDataSetting. It then either cancels
        // or re-arms the alarm.
        if (systemBackgroundDataSettingChanged)
        {
            runServices = true;
        }

        // Immediate widget update
        if (widgetUpdate)
        {
            // Widget refresh runs directly from the receiver, independent of runServices and of
            // the service's gating.
            LogImpl.getLog().debug( "BackgroundUpdaterService - caught widget update Intent" );

            try
            {
                // Class.forName throws instead of returning null when the class is absent, so
                // platforms without app widgets fall into the catch and start nothing.
                if ( Class.forName( "android.appwidget.AppWidgetProvider" ) != null )
                {
                    // Starts services on a widget enabled platform
                    if (AppType.isElite(context))
                    {
                        // Start forecast widget services
                        context.startService(new Intent(context,
                                TyphoonForecastWidget.TyphoonForecastWidgetUpdateService.class));

                        // Start Radar services only for elite build
                        context.startService(new Intent(context,
                                RadarWidget.RadarWidgetService.class));
                    }

                    context.startService(new Intent(context,
                            TyphoonWidget.TyphoonWidgetUpdateService.class));

                    context.startService(new Intent(context,
                            TyphoonSmallWidget.TyphoonSmallWidgetUpdateService.class));
                }
            }
            catch (Exception ex)
            {
                // Ignore. -- not supported
            }

        }

        if (runServices)
        {
            // serviceIntent still carries the original action here unless the boot branch rewrote
            // it.
            context.startService(serviceIntent);
        }
    }

    /**
     * Service for updating the background data for Typhoon.
     */
    public static class TyphoonBackgroundUpdaterService
            extends Service
    {
        /**
         * Created when the service is constructed, so it is bound to the thread that constructs
         * it. startServices posts its work here.
         */
        Handler handler = new Handler();
        /**
         * Built in onStart; scheduleAlarm and disableAlarm both pass it to AlarmManager.
         */
        private PendingIntent alarmSender;
        /**
         * Set per start in onStart and read later by the runnable posted in startServices, so the
         * values of the latest start win.
         */
        private boolean locate = false;
        private boolean periodicUpdate;

        /**
         * Percent value taken from the sticky battery intent, or 100 when that intent is
         * unavailable.
         */
        private int batteryLevel;

        @Override
        public IBinder onBind(Intent intent)
        {
            return null;
        }

        @Override
        public void onCreate()
        {
            // Registers this service as the context for background preference access; onDestroy
            // clears it again.
            super.onCreate();
            // set the context so we can access the preferences
            AndroidContext.setBackgroundUpdateServiceContext( this );

            // Initializes the Intent filter
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            // Balances the acquire in onStart, so the wake lock is held from the start of
            // processing until the service is destroyed.
            GlobalWakeLock.release();
            // Reset the context for Background Updater so we don't have any weird issues with the context
            AndroidContext.setBackgroundUpdateServiceContext( null );
        }

        @Override
        public void onStart(Intent intent,
                int startId)
        {
            super.onStart(intent, startId);
            // Acquired before any work, so the device stays awake while the checks and the posted
            // runnable run.
            GlobalWakeLock.acquire();

            LogImpl.getLog().debug( "BackgroundUpdaterService - onStart" );

            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager != null)
            {
                NetworkInfo ni = manager.getActiveNetworkInfo();

                // Offline: enable the connectivity receiver and keep the alarm armed, then stop
                // without updating.
                if ((ni == null) || !ni.isConnected())
                {
                    getPackageManager().setComponentEnabledSetting(
                            new ComponentName(this, ConnectivityChangeReceiver.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);

                    scheduleAlarm();

                    // Stops services, and wait for a connection
                    stopSelf();
                    return;
                }
            }

            // The system may pass a null intent when it restarts a service. A blank intent keeps
            // the extras and action checks below simple.
            if (intent == null)
            {
                intent = new Intent();
            }

            if  (intent.getExtras() != null)
            {
                // A start caused by a connectivity change means a connection now exists, so the
                // receiver is switched off again until it is needed.
                if (intent.getExtras().getBoolean(
                        this.getString( R.string.background_updater_connectivity_changed ) ))
                {
                    // Disables the ConnectivityChangeReceiver
                    this.getPackageManager().setComponentEnabledSetting(
                            new ComponentName(this, ConnectivityChangeReceiver.class),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                }
            }

            // Reads the parameter if available
            locate = false;

            // locate is reset first, so a fix is requested only when this start's intent carries
            // the extra.
            if (intent.getExtras() != null)
            {
                if (intent.getExtras().getBoolean(
                        this.getString( R.string.background_updater_extra_do_location_fix ) ) )
                {
                    locate = true;
                }
            }

            // Indicates whether the update intent is scheduled periodic update
            periodicUpdate = false;

            // Only the exact periodic action counts. Boot and screen-on starts use this action,
            // and so do alarm-fired starts, since the alarm re-broadcasts it.
            if (intent.getAction() != null && intent.getAction().equals("com.aws.action.elite.PERIODIC_DATA_UPDATE"))
            {
                periodicUpdate = true;
            }

            // Hold the alarm sender to execute on future
            // Re-schedule
            Intent alarmIntent = new Intent("com.aws.action.elite.PERIODIC_DATA_UPDATE");
            // A broadcast PendingIntent with the same action and request code 0 matches the one
            // from earlier starts. AlarmManager.set therefore replaces the pending alarm, and
            // cancel removes it.
            alarmSender = PendingIntent.getBroadcast( getBaseContext(), 0, alarmIntent, 0 );
            
            // Read battery level
            Intent batteryIntent = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            
            // registerReceiver with a null receiver only returns the sticky ACTION_BATTERY_CHANGED
            // intent and registers nothing.
            if (batteryIntent != null)
            {
                batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                LogImpl.getLog().debug("BackgroundUpdaterService: Battery level - " + batteryLevel);
            }
            else
            {
                LogImpl.getLog().error("BackgroundUpdaterService: Battery level - DEFAULT" + batteryLevel);
                batteryLevel = 100;
            }
            
            // True means updates may run. Example: threshold 30, battery 25, option on gives
            // false, which selects the low-battery branch below.
            boolean disableOnBatteryLevel = true;
            boolean diablingOption = PreferenceManager.getDefaultSharedPreferences(this).
            		getBoolean(getString(R.string.prefs_background_updates_disable_key), DEFAULT_AUTOMATIC_BACKGROUND_DISABLE);
            int batteryLevelThreshhold = getBatteryLevelThreshold(this);
            
            if(  batteryLevel < batteryLevelThreshhold && diablingOption )
            {
            	disableOnBatteryLevel = false;
            	LogImpl.getLog().debug("BackgroundUpdaterService: Below battery theshold - battery threshold: " + batteryLevelThreshhold + " battery: " + batteryLevel);
            }
            
            // Reads the system-wide background data switch, which the third branch below uses.
            boolean systemAllowBackgroundData = manager.getBackgroundDataSetting();
            boolean allowAlerts = PreferenceManager.getDefaultSharedPreferences(this).
            		getBoolean(getString(com.facebook.android.R.string.prefs_alert_notification), DEFAULT_ALERT_NOTIFICATION);
            boolean allowTnc = PreferenceManager.getDefaultSharedPreferences(this).
            		getBoolean(getString(R.string.prefs_show_tnc), DEFAULT_TNC_NOTIFICATION);
            
            WidgetManager wmanager = WidgetManager.getManager();
            // Alerts and TnC are turned off and no widget is installed
            if (!allowAlerts &&
                !allowTnc &&
                wmanager.getFirstWidget(1) == null)
            {

                // The alarm is cancelled here, so no more periodic updates fire until another
                // broadcast starts the service.
                LogImpl.getLog().debug("BackgroundUpdaterService: Background updates are turned off, disabling alarm");
                Intent intentRefreshTnC = new Intent( "com.aws.action.elite.TNC_REFRESH" );
                sendBroadcast( intentRefreshTnC );
                disableAlarm();
                stopSelf();
            }
            // disable based on battery level  
            else if( !disableOnBatteryLevel )
            {
                // Low battery keeps the alarm armed, so a later run can update once the battery is
                // above the threshold.
                scheduleAlarm();
                // only start services when the preferences were updated
                if( intent.getExtras() != null)
                {
                	if(intent.getExtras().getBoolean(
                			this.getString( R.string.intent_extra_preference_updated ) ) )
                		startServices();
                }
                // Stops right away in this branch, since no data update was started.
                stopSelf();
            }
            // disable based on android background data settings 
            else if (!systemAllowBackgroundData)
            {
                // The TnC refresh is still broadcast, but the alarm is cancelled until a later
                // start finds background data allowed.
                LogImpl.getLog().debug("BackgroundUpdaterService: System level background updates are turned off, disabling alarm");
                Intent intentRefreshTnC = new Intent( "com.aws.action.elite.TNC_REFRESH" );
                sendBroadcast( intentRefreshTnC );
                disableAlarm();
                stopSelf();
            }
            else
            {
                // Normal path: arm the next alarm first, then post the update work.
                scheduleAlarm();
                startServices();
                stopSelf();
            }
        }
        
        /**
         * Reads the threshold string preference and parses it. Example: "15" gives 15; "" or "abc"
         * gives 30, and a NumberFormatException is logged.
         */
        public static int getBatteryLevelThreshold(final Context context)
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            try
            {
                String batteryThresholdPref = preferences.getString(
                        context.getString(R.string.prefs_background_updates_disable_level_key),
                        DEFAULT_BATTERY_LEVEL);
                if (batteryThresholdPref != null && batteryThresholdPref.length() > 0)
                {
                    return Integer.parseInt(batteryThresholdPref);
                }
            }
            catch (NumberFormatException e)
            {
                LogImpl.getLog().error("BackgroundUpdaterService - NumberFormatException");
            }
            return DEFAULT_BATTERY_LEVEL_VAL;
        }

        /**
         * Same parsing as the threshold; TyphoonScreenReceiver also calls it. Example: "1800000"
         * gives 30 minutes; "0" gives 0, which scheduleAlarm treats as no alarm.
         */
        public static int getUpdateInterval(final Context context)
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            try
            {
                String updateIntervalPref = preferences.getString(
                        context.getString(R.string.prefs_background_update_key),
                        DEFAULT_UPDATE_TIME);
                if (updateIntervalPref != null && updateIntervalPref.length() > 0)
                {
                    return Integer.parseInt(updateIntervalPref);
                }
            }
            catch (NumberFormatException e)
            {
                LogImpl.getLog().error("BackgroundUpdaterService - NumberFormatException");
            }
            return DEFAULT_UPDATE_TIME_VAL;
        }
        
        /**
         * Disable the periodic updates.
         */
        private void disableAlarm()
        {
            // Disable the alarm
            AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

            if (am != null)
            {
                LogImpl.getLog().debug( "BackgroundUpdaterService - cancelling alarm" );
                // Cancels the alarm matching alarmSender, the same action and request code used by
                // scheduleAlarm.
                am.cancel(alarmSender);
            }
        }

        /**
         * 
         * Schedules the next update call, according to the defined update interval.
         * 
         */
        private void scheduleAlarm()
        {
            AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

            if (am != null)
            {
            	int updateTime = getUpdateInterval(this);
            	
                // An interval of 0 sets no alarm at all, which ends periodic updates until another
                // broadcast starts the service.
                if (updateTime != 0)
                {
                    long currentTime = System.currentTimeMillis();
                    // Absolute wall-clock time. Example: interval 3600000 at now T gives T +
                    // 3600000.
                    long nextUpdateTime = currentTime + updateTime;

                    try
                    {
                        // A one-shot RTC_WAKEUP alarm that wakes the device; repetition comes only
                        // from each run scheduling the next alarm.
                        am.set( AlarmManager.RTC_WAKEUP, nextUpdateTime, alarmSender );
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    LogImpl.getLog().debug( "BackgroundUpdaterService - setting repeating alarm to "
                                    + updateTime + " ms" );
                }
            }
        }

        /*
         * Requests a location fix if needed, stores the update timestamp,
         * refreshes TnC and alerts and updates the widgets.
         */
        protected void startServices()
        {
            LogImpl.getLog().debug( "BackgroundUpdaterService.startServices()" );
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            
            // The runnable runs later on the handler's thread, after onStart has returned, and
            // reads locate and periodicUpdate as they are then.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                	// A command request is made only when DataManager reports none pending.
                	if(!DataManager.getManager().hasCommandRequest())
                		AndroidCommand.makeCommandRequest(getBaseContext());
                	
                    boolean myLocationEnabled;
                   
                    // Treated as enabled when isMyLocationEnabled returns 0.
                    myLocationEnabled = LocationManager.getManager().isMyLocationEnabled() == 0;
                    LogImpl.getLog().debug( "BackgroundUpdaterService - myLocationEnabled ="+myLocationEnabled );
                    // locate only if my location enabled and auto locate requested
                    locate = locate && myLocationEnabled ? true : false;
                    LogImpl.getLog().debug( "BackgroundUpdaterService - locate ="+locate+" periodicUpdate = "+ periodicUpdate );
                    // do location fix only if not periodic data update  and locate enabled
                    // or periodic data update and My location enabled.
                    if(  ( locate && ! periodicUpdate) || (myLocationEnabled && periodicUpdate)  )
                    {
                        LogImpl.getLog().debug("BackgroundUpdaterService - calling for a background location fix.");
                        Intent startLocatorFromBg = new Intent( TyphoonBackgroundUpdaterService.this, LocatorService.class);
                        startLocatorFromBg.setAction("com.aws.action.elite.START_BG_LOCATING");
                        startService(startLocatorFromBg);
                    }

                    // Update the background settings
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // TyphoonScreenReceiver compares this timestamp with the update interval to
                    // decide whether a screen-on should trigger an update.
                    editor.putLong(TyphoonBackgroundUpdaterService.this.getString( R.string.background_data_timestamp ),
                                   System.currentTimeMillis() );
                    // commit writes synchronously, so the timestamp is stored before the refresh
                    // broadcasts below go out.
                    editor.commit();

                    // Broadcast update requests to TnC and Alert services
                    LogImpl.getLog().debug( "BackgroundUpdaterService - broadcasting TNC and ALERTS REFRESH." );

                    // TnC and alert services refresh on every update that reaches this point.
                    Intent intentRefreshTnC = new Intent( "com.aws.action.elite.TNC_REFRESH" );
                    sendBroadcast( intentRefreshTnC );

                    sendBroadcast( new Intent( "com.aws.action.elite.ALERTS_REFRESH" ) );

                    try
                    {
                        // Updates widgets
                        if ( Class.forName( "android.appwidget.AppWidgetProvider" ) != null )
                        {
                            // Starts services on a widget enabled platform
                            if (AppType.isElite(getBaseContext()))
                            {
                                // Start forecast widget services
                                startService(new Intent(TyphoonBackgroundUpdaterService.this,
                                        TyphoonForecastWidget.TyphoonForecastWidgetUpdateService.class));

                                // Start Radar services only for elite build
                                startService(new Intent(TyphoonBackgroundUpdaterService.this,
                                        RadarWidget.RadarWidgetService.class));
                            }

                            // These two widget services start on every widget-capable platform,
                            // whatever the app type.
                            startService(new Intent(TyphoonBackgroundUpdaterService.this,
                                                    TyphoonWidget.TyphoonWidgetUpdateService.class));

                            startService(new Intent(TyphoonBackgroundUpdaterService.this,
                                                    TyphoonSmallWidget.TyphoonSmallWidgetUpdateService.class));
                        }
                    }
                    catch (Exception ex)
                    {
                        // Ignore.  Non-widget enabled platform
                    }
                    finally
                    {
                        // Stops itself
                        stopSelf();
                    }
                }
            });

        }
    }
}
