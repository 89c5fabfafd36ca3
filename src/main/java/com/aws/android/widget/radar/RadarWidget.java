/*
 * Drives the radar home-screen widget. The provider turns each update broadcast into a start of
 * RadarWidgetService, passing the widget ids and a manual flag. The service decides per widget
 * whether a refresh is due, shows the transfer graphic and queues a ComposedMapRequest that
 * carries the widget as optional data. When the request completes, the widget is stamped and
 * saved. buildUpdate then pushes a RemoteViews with the map, a tap target that opens
 * RadarActivity, and a refresh button whose broadcast re-enters onReceive for that one widget.
 * Failed requests and missing locations only restore the refresh button before the update is
 * marked complete.
 */
package com.aws.android.widget.radar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.R;
import com.aws.android.lib.widget.WidgetDescriptor;
import com.aws.android.lib.widget.WidgetManager;
import com.aws.android.lib.widget.WidgetUpdateService;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.map.ComposedMapRequest;

public class RadarWidget extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the update action is handled. super.onReceive is not called, so AppWidgetProvider's
        // own dispatch of other actions does not run.
        if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE")) {
            LogImpl.getLog().debug("Radar Widget - onReceive");

            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            int[] mAppWidgetIds = null;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The refresh button's broadcast carries a single widget id here. A missing extra
                // leaves null, which onUpdate expands to all widgets.
                mAppWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            }
            onUpdate(context, mgr, mAppWidgetIds);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Null ids mean every placed widget of this provider is refreshed.
        if (appWidgetIds == null) {
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, RadarWidget.class));
        }

        Intent intent = new Intent(context, RadarWidgetService.class);
        intent.putExtra(context.getString(R.string.intent_extra_update_all_widgets_data), appWidgetIds);
        // Always marked manual, so updates started through this provider skip the age check in
        // update.
        intent.putExtra(context.getString(R.string.intent_extra_manual_widget_update), true);
        context.startService(intent);
    }

    /**
     * This is the service that will do all the work for the Radar widgets.
     */
    public static class RadarWidgetService extends WidgetUpdateService implements RequestListener {

        Bitmap image = null;
        /**
         * Set from each start intent in onStart and read by update; it keeps that value until the
         * next start.
         */
        boolean manualUpdate = false;

        public RadarWidgetService() {
            super();
        }

        /**
         * Called when startService is called.  Checks the intent to see if this is a manual
         * update.
         */
        @Override
        public void onStart(Intent intent, int startId) {
            LogImpl.getLog().info("RadarWidgetService - onStart");
            // A start intent without the extra counts as not manual.
            manualUpdate = intent.getBooleanExtra(this.getString(R.string.intent_extra_manual_widget_update), false);
            super.onStart(intent, startId);
        }

        @Override
        public void onCreate() {
            // Registers the service with AndroidContext before the base class initialises;
            // onDestroy clears it after the base class shuts down.
            AndroidContext.setRadarWidgetServiceContext(this);
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Recycles a held bitmap and drops the reference before the context is cleared.
            if (image != null) {
                image.recycle();
            }
            image = null;
            AndroidContext.setRadarWidgetServiceContext(null);
        }

        @Override
        protected Class getWidgetClass() {
            return RadarWidget.class;
        }

        /**
         * Called by WidgetUpdateService before the actual process begins.  Returning false cancels
         * the update.
         * <p/>
         * In this case, create and run the associated Request, edit the Widget Descriptor
         *
         * @param widget the Widget Descriptor to be updated.
         * @return true to continue updating or false otherwise.
         */
        @Override
        protected boolean update(WidgetDescriptor widget, Intent intent) {
            boolean retVal = true;
            // A widget with no location takes the current location and skips the network check.
            // With a location and no network, the method returns false.
            if (widget.getLocation() == null) {
                widget.setLocation(LocationManager.getManager().getCurrentLocation());
            } else { // only check network available if location specified
                if (!isNetworkAvailable()) {
                    LogImpl.getLog().error("RadarWidgetService - No Connection, bailing!");
                    retVal = false;
                }
            }
            // update if manual, older than three hours, or never updated
            if (manualUpdate || ((System.currentTimeMillis() - widget.getUpdateTime()) >= 10800000L) || widget.getUpdateTime() == -1) {
                showMessage(widget, "", true);

                DataManager dm = DataManager.getManager();
                // Queues a command request first when DataManager reports none.
                if (!dm.hasCommandRequest()) {
                    AndroidCommand.makeCommandRequest(getBaseContext());
                }

                LogImpl.getLog().debug("RadarWidgetService - making radar request...");
                if (widget.getLocation() != null) {
                    ComposedMapRequest mapRequest = new ComposedMapRequest(this, widget.getLocation());
                    // Asks for a 300 × 380 px map with base tile and overlay types both set to 1.
                    mapRequest.setSize(300, 380);
                    mapRequest.setBaseTileType(1);
                    mapRequest.setOverlayType(1);
                    mapRequest.showCountyLines(true);
                    mapRequest.setOptionalData(widget);
                    DataManager.getManager().addRequest(mapRequest);
                } else {
                    // With still no location there is nothing to fetch, so the button is restored
                    // and the widget is marked done at once.
                    updateRefreshButton(widget);
                    updateCompleted(widget);
                }
            } else {
                retVal = false;
                LogImpl.getLog().info("RadarWidgetService - Not time for update yet");
            } // time to update

            return retVal;
        }

        @Override
        public void onRequestComplete(Request request) {
            if (request != null && request instanceof ComposedMapRequest) {
                LogImpl.getLog().debug("RadarWidgetService - request received");
                ComposedMapRequest mapRequest = (ComposedMapRequest) request;
                if (mapRequest.getOptionalData() instanceof WidgetDescriptor) {
                    WidgetDescriptor widget = (WidgetDescriptor) mapRequest.getOptionalData();
                    if (widget != null) {
                        // On failure the refresh button is restored and the update ends. The
                        // update time stays unchanged, so the next check still finds the widget
                        // due.
                        if (request.hasError()) {
                            LogImpl.getLog().debug("RadarWidgetService - request has error");
                            updateRefreshButton(widget);
                            updateCompleted(widget);
                        } else {
                            // Stamped before the image is checked, which starts the three-hour
                            // wait before the next non-manual fetch.
                            widget.setUpdateTime(System.currentTimeMillis());
                            WidgetManager.getManager().saveWidget(widget);

                            ImageInterface ii = mapRequest.getImage();
                            // Only an ImageImpl with a non-null bitmap reaches buildUpdate.
                            if (ii != null && ii instanceof ImageImpl) {
                                Bitmap image = ((ImageImpl) ii).getBitmap();

                                if (image != null) {
                                    buildUpdate(image, widget);
                                }
                            }
                        }
                    }
                }
            }
        }

        public void buildUpdate(Bitmap image, WidgetDescriptor widget) {
            LogImpl.getLog().debug("RadarWidgetService - building update");
            // Each update builds a fresh RemoteViews from the widget layout and sets the image,
            // both click targets and the refresh graphic.
            RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.radar_widget_layout);

            // set radar image bitmap
            if (image != null) {
                updateViews.setImageViewBitmap(R.id.RadarImageView, image);
            }

            // tapping the radar image opens RadarActivity
            Intent configureWidget = new Intent(this, RadarActivity.class);
            // pass the widget id so the activity loads the right widget
            configureWidget.putExtra(getString(com.facebook.android.R.string.intent_extra_widget_id), widget.getWidgetId());
            // Extras are ignored when the system matches pending intents, so the widget id in the
            // data keeps one widget's intent from replacing another's under request code 0.
            configureWidget.setData(Uri.parse("rad://" + widget.getWidgetId() + "484879"));
            configureWidget.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // FLAG_CANCEL_CURRENT discards any earlier matching pending intent, so the new extras
            // take effect.
            PendingIntent pendingConfigure = PendingIntent.getActivity(this, 0, configureWidget, PendingIntent.FLAG_CANCEL_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.RadarImageView, pendingConfigure);

            // set the refresh button graphics
            updateViews.setImageViewResource(R.id.RadarRefreshButton, R.drawable.refresh);

            // set refresh button listener
            // define an intent to broadcast the refresh action and wrap it in a pending intent
            Intent updateIntent = new Intent(this, RadarWidget.class);
            // Tapping refresh sends the update action to this provider for this widget only;
            // onReceive then starts the service as a manual update.
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int widgets[] = {widget.getWidgetId()};
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgets);
            updateIntent.setData(Uri.parse("rad://" + widget.getWidgetId() + "518988"));
            // FLAG_UPDATE_CURRENT keeps an existing matching pending intent but replaces its
            // extras.
            PendingIntent updatePendingIntent = PendingIntent.getBroadcast(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            updateViews.setOnClickPendingIntent(R.id.RadarRefreshButton, updatePendingIntent);

            // push view update to home screen
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            if (updateViews != null) {
                manager.updateAppWidget(widget.getWidgetId(), updateViews);
            }

            updateCompleted(widget);
        }

        /**
         * Shows the transfer graphic on the widget's refresh button while it loads.
         *
         * @param message   not shown by this widget.
         * @param clearData not used by this widget.
         */
        @Override
        protected void showMessage(WidgetDescriptor widget, String message, boolean clearData) {
            // A null widget leaves the display unchanged.
            if (widget != null) {
                RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.radar_widget_layout);

                // set the refresh button graphics
                updateViews.setImageViewResource(R.id.RadarRefreshButton, R.drawable.transfer);

                AppWidgetManager manager = AppWidgetManager.getInstance(this);
                manager.updateAppWidget(widget.getWidgetId(), updateViews);
            }
        }

        /**
         * Restores the refresh graphic and its broadcast without setting a map image. It is used
         * when a request fails or no location is available.
         */
        protected void updateRefreshButton(WidgetDescriptor widget) {
            // set and update refresh button
            RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.radar_widget_layout);
            updateViews.setImageViewResource(R.id.RadarRefreshButton, R.drawable.refresh);

            // set refresh button listener
            // define an intent to broadcast the refresh action and wrap it in a pending intent
            Intent updateIntent = new Intent(this, RadarWidget.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int widgets[] = {widget.getWidgetId()};
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgets);
            // This data differs from the one set in buildUpdate, so the two refresh pending
            // intents are kept apart.
            updateIntent.setData(Uri.parse("rad://" + widget.getWidgetId() + "518989"));
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            // With flags 0, an existing matching pending intent is reused with its original
            // extras.
            PendingIntent updatePendingIntent = PendingIntent.getBroadcast(this, 0, updateIntent, 0);
            updateViews.setOnClickPendingIntent(R.id.RadarRefreshButton, updatePendingIntent);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(widget.getWidgetId(), updateViews);
        }
    }
}
