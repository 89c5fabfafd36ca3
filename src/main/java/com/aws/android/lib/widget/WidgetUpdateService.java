/*
 * Abstract base for a widget update Service. Each start posts work to a Handler, then resolves the
 * widget ids either from the intent extras or from all instances of the subclass's widget
 * provider. It can show a loading message on each widget, then loads or creates each widget's
 * descriptor and passes it to the subclass's update. Started updates are queued until the subclass
 * reports them through updateCompleted. The service stops itself when the queue is empty after the
 * batch loop, or at once when update returns false. A global wake lock is held from onCreate to
 * onDestroy.
 */
package com.aws.android.lib.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import com.aws.android.lib.R;
import com.aws.android.lib.synchronizedupdate.GlobalWakeLock;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationManager;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Foundational service to be used in the implementation of a widget's update service
 */
public abstract class WidgetUpdateService extends Service
{
    /**
     * Descriptors whose update has started but not yet been reported through updateCompleted.
     */
    private Queue<WidgetDescriptor> widgetUpdateRequests;
    private Object lock;
    /**
     * True only while updateAll's loop runs, so an updateCompleted call during the loop cannot
     * stop the service before later widgets are queued.
     */
    private boolean updatingBatch;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the service, so
     * posted work runs on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Constructor
     */
    public WidgetUpdateService()
    {
        widgetUpdateRequests = new LinkedList<WidgetDescriptor>();
        lock = new Object();
    }

    /*
     * Updates a single widget; returning false stops all further updates.
     */
    abstract protected boolean update(WidgetDescriptor widgetDescriptor, Intent intent);

    /**
     * Provider class whose widget instances are all updated when the start intent names no ids.
     */
    abstract protected Class getWidgetClass();

    /**
     * Default does nothing; subclasses override it to display text such as a loading message.
     */
    protected void showMessage(WidgetDescriptor widgetDescriptor, String message, boolean removeText)
    {
        // default implementation here
    }

    /**
     * Returning null means clients cannot bind; the service works only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onStart(final Intent intent, final int startId)
    {
        super.onStart(intent, startId);
        LogImpl.getLog().debug("WidgetUpdateService - onStart");

        // if we do this in a seperate thread we need to look
        // at how the lock is written
        handler.post(new Runnable()
        {
            /** 
             * {@inheritDoc}
             * 
             */
            public void run()
            {
                LogImpl.getLog().debug("WidgetUpdateService - starting");
                int[] appWidgetIds = null;

                // Guards against a null intent or missing extras before reading the id array.
                if ( intent != null && intent.getExtras() != null )
                {
                    appWidgetIds = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                }

                // With no ids supplied, every instance of the subclass's provider is updated.
                if (appWidgetIds == null || appWidgetIds.length == 0)
                {
                    Class widgetClass = getWidgetClass();
                    LogImpl.getLog().debug("Updating all widget of type: " + widgetClass);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetUpdateService.this);
                    appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(WidgetUpdateService.this,
                            widgetClass));
                }
                if (appWidgetIds != null && appWidgetIds.length != 0)
                {
                    
                    
                    // The clear flag is read under a key taken from a string resource and defaults
                    // to false, so a loading message is shown only on request.
                    if ( intent != null && intent.getExtras() != null ) {
                        if ( intent.getExtras().getBoolean( getString(R.string.intent_clear_widget), false ) ) {
                            clearAll(appWidgetIds);
                        }
                    }
                    updateAll(appWidgetIds, intent);
                } else
                {
                    // No widgets to update, so the service stops at once.
                    stopSelf();
                }
            }
        });
    }

    private void clearAll(int[] widgetIds)
    {
        synchronized (lock)
        {
            if (widgetIds != null && widgetIds.length > 0)
            {
                // Drops any pending requests from an earlier start before showing the loading
                // messages.
                widgetUpdateRequests.clear();
                for (int i = 0; i < widgetIds.length; i++)
                {
                    WidgetDescriptor widgetDescriptor = WidgetManager.getManager().getWidget( widgetIds[i] );
                    
                    // Widgets with no saved record get no loading message.
                    if ( widgetDescriptor != null ) {
                        // add a progress message
                        showMessage(widgetDescriptor, getString(R.string.loading_short), true);
                    }
                    
                }
            }
        }
    }
    
    private void updateAll(int[] widgetIds, Intent intent)
    {
        synchronized (lock)
        {
            if (widgetIds != null && widgetIds.length > 0)
            {
                // Forgets any unfinished earlier batch, so those requests no longer keep the
                // service alive.
                widgetUpdateRequests.clear();
                updatingBatch = true;
                for (int i = 0; i < widgetIds.length; i++)
                {
                    // Lookup order: the widget's own record, then the first stored record carrying
                    // this id, then a fresh descriptor with only the id set.
                    WidgetDescriptor widget = WidgetManager.getManager().getWidget(widgetIds[i]);
                    if (widget == null)
                    {
                        widget = WidgetManager.getManager().getFirstWidget(widgetIds[i]);

                    }
                    if (widget == null)
                    {
                        widget = new WidgetDescriptor();
                        widget.setWidgetId(widgetIds[i]);
                    }

                    if (widget != null)
                    {
                        // A widget without a location gets the current one, and it is saved so the
                        // next lookup already has it.
                        if (widget.getLocation() == null)
                        {
                            widget.setLocation(LocationManager.getManager().getCurrentLocation());
                            WidgetManager.getManager().saveWidget(widget);
                        }
                        // Queued before update runs, so an updateCompleted call made inside update
                        // finds the entry and removes it.
                        widgetUpdateRequests.add(widget);

                        // False from the subclass aborts the whole batch: remaining widgets are
                        // skipped and the service stops.
                        boolean continueUpdating = update(widget, intent);
                        if ( continueUpdating == false ) {
                            // clear the list and exit
                            widgetUpdateRequests.clear();
                            updatingBatch = false;
                            stopSelf();
                            return;
                        }
                    }
                }
                updatingBatch = false;
                // If every update already reported completion, nothing will call updateCompleted
                // later, so the service stops here; otherwise the last updateCompleted stops it.
                if (widgetUpdateRequests.isEmpty())
                {
                    stopSelf();
                }
            }
        }
    }

    /**
     * Subclasses call this once per finished update; it takes the same lock as updateAll, so it
     * may be called from another thread.
     */
    protected void updateCompleted(WidgetDescriptor widgetDescriptor)
    {
        synchronized (lock)
        {
            LogImpl.getLog().debug("WidgetUpdateService - updateCompleted");

            // Removal relies on WidgetDescriptor equality; the service stops only when the last
            // pending update reports back after the whole batch has been started.
            widgetUpdateRequests.remove(widgetDescriptor);
            if (widgetUpdateRequests.size() == 0 && !updatingBatch)
            {
                LogImpl.getLog().debug("WidgetUpdateService - requests serviced...stopping");
                stopSelf();
            }
        }
    }

    protected boolean isNetworkAvailable()
    {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, so the result is true
        // only for an active network that reports itself available.
        NetworkInfo netInfo = mgr.getActiveNetworkInfo();
        return( ( netInfo != null ) && ( netInfo.isAvailable() ) );
        
    }

    /** 
     * {@inheritDoc}
     * 
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Paired with the release in onDestroy, so the device stays awake for the service's
        // lifetime.
        GlobalWakeLock.acquire();
    }
    
    /** 
     * {@inheritDoc}
     * 
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GlobalWakeLock.release();        
    }
}
