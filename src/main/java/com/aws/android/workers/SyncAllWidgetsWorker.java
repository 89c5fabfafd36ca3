/*
 * Refreshes every widget by reading the widget list from DatabaseManager and enqueuing one data
 * job per widget through WorkerManager. For previous version codes within a set range, doWork
 * first copies widgets from WidgetManager's store into the database. The sync then runs whether
 * that copy completes or fails. When the input asks for a location update and at least one widget
 * is marked isFML, background location updates are restarted. The database work runs
 * asynchronously, with its observers collected in disposables.
 */
package com.aws.android.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.aws.android.app.VersionManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.location.WBLocatorService;
import com.aws.android.utils.PermissionUtil;
import com.aws.android.widget.WidgetManager;
import com.aws.android.widget.room.DatabaseManager;
import com.aws.android.widget.room.entities.Widget;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SyncAllWidgetsWorker extends BaseWorker {

    public static final String TAG = "SyncAllWidgetsWorker";
    /**
     * Created anew in each doWork call; refreshWidgets and syncAllWidgets add their observers to
     * it, so it must exist before either runs.
     */
    public CompositeDisposable disposables;

    public SyncAllWidgetsWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogImpl.getLog().d(TAG + " doWork()");
        disposables = new CompositeDisposable();
        final boolean requestLocationUpdate = getInputData().getBoolean("requestLocationUpdate", false);

        long previousVersionCode = VersionManager.getInstance().getPreviousVersionCode(context);
        LogImpl.getLog().d(TAG + " doWork previousVersionCode " + previousVersionCode);

        // A previous version code of zero or less, or one above the constant, syncs at once; codes
        // from 1 up to the constant first go through refreshWidgets.
        if(previousVersionCode <= 0 || previousVersionCode > 2105000203L) {
            syncAllWidgets(context, requestLocationUpdate);
        } else {
            // Completion and error both lead to syncAllWidgets, so a failed copy still syncs
            // whatever the database already holds.
            refreshWidgets(new DisposableCompletableObserver() {
                @Override
                public void onComplete() {
                    LogImpl.getLog().d(TAG + " doWork onComplete ");
                    syncAllWidgets(context, requestLocationUpdate);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    LogImpl.getLog().d(TAG + " doWork onError " + e.getMessage());
                    syncAllWidgets(context, requestLocationUpdate);
                }
            });
        }
        // Returned before the asynchronous copy or sync have finished, so this success says
        // nothing about their outcome.
        return Result.success();
    }

    public final void syncAllWidgets(Context context, boolean requestLocationUpdate ) {
        DisposableSingleObserver<List<Widget>> observer = new DisposableSingleObserver<List<Widget>>() {
            @Override
            public void onSuccess(List<Widget> widgets) {
                LogImpl.getLog().d(TAG + " syncAllWidgets onSuccess ");
                // A null or empty list enqueues nothing and never starts location updates.
                if(widgets != null && widgets.size() > 0) {
                    LogImpl.getLog().d(TAG + " syncAllWidgets onSuccess widgets count: " + widgets.size());
                    WorkerManager workerManager = WorkerManager.getInstance(getApplicationContext());
                    int familyLocationWidgets = 0;
                    for (Widget widget : widgets) {
                        LogImpl.getLog().d(TAG + " syncAllWidgets Widget Id " + widget.getWidgetId() + " Location Id: " + widget.locationId);
                        if(widget.isFML){
                            familyLocationWidgets++;
                        }
                        enqueueWidgetData(workerManager, widget);
                    }
                    // Location updates are restarted at most once per sync, not once per isFML
                    // widget, and only when the input asked for it.
                    if(familyLocationWidgets > 0 && requestLocationUpdate) {
                        startLocationUpdates(SyncAllWidgetsWorker.this.context);
                    }
                } else {
                    LogImpl.getLog().d(TAG + " syncAllWidgets No Widgets found ");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                LogImpl.getLog().d(TAG + "syncAllWidgets " + e.getMessage());
            }
        };
        // The query runs on the IO scheduler and its result is delivered on the main thread, so
        // onSuccess and the enqueuing it does run there.
        DatabaseManager.getInstance(context).getAllWidgets().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        disposables.add(observer);
    }

    public final void startLocationUpdates(Context context){
        try {
            // Needs an enabled state of exactly 0 and background location permission; any
            // exception from these checks or from the service is only logged.
            boolean isFMLEnabled = LocationManager.getInstance().getMyLocationEnabledState() == 0 && PermissionUtil.getInstance().hasBackgroundLocationPermission(this.context);
            LogImpl.getLog().d(TAG + " requestLocationUpdates isFMLEnabled " + isFMLEnabled);
            if (isFMLEnabled) {
                WBLocatorService locatorService = WBLocatorService.getInstance(context.getApplicationContext());
                // Stops the service before starting background updates, so the updates are
                // restarted.
                locatorService.stop();
                locatorService.startBackgroundLocationUpdates();
            }
        } catch(Exception ex){
            LogImpl.getLog().d(TAG + " requestLocationUpdates " + ex.getMessage());
        }
    }

    public final void enqueueWidgetData(WorkerManager workerManager, Widget widget){
        Data.Builder builder = new Data.Builder();
        // The work request built by WorkerManager receives the widget's location id under "lid"
        // and its widget id under "appWidgetId".
        builder.putString("lid", widget.getLocationId());
        builder.putInt("appWidgetId",widget.getWidgetId());
        workerManager.enqueueWidgetData(builder.build());
    }

    public final void refreshWidgets(DisposableCompletableObserver disposableCompletableObserver) {
        WidgetManager widgetManager = WidgetManager.getInstance(context);
        List<Widget> oldWidgets = widgetManager.getWidgets();
        // When the old store holds no widgets, the observer completes at once, so
        // syncAllWidgets is still called on that path.
        if (oldWidgets.size() > 0) {
            // Copies the old store's widgets into the database off the main thread; the observer
            // is also called on the IO scheduler, so syncAllWidgets starts from there on this
            // path.
            DatabaseManager.getInstance(getApplicationContext()).saveWidgets(oldWidgets).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(disposableCompletableObserver);
            disposables.add(disposableCompletableObserver);
        } else {
            Completable.complete().subscribe(disposableCompletableObserver);
        }
    }
}
