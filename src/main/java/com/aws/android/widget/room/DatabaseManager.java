/*
 * Wraps the Room database "WB_WIDGETS", whose widgets rows pair a widget id with a location id,
 * and exposes its DAO operations as RxJava types. getInstance builds one shared manager under a
 * class lock. Most methods return the Single or Completable without subscribing, so no query runs
 * until the caller subscribes and chooses schedulers. deleteWidget is the exception: it subscribes
 * itself, does the work on the io scheduler, and logs the outcome on the main thread.
 */
package com.aws.android.widget.room;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;

import com.aws.android.lib.device.LogImpl;
import com.aws.android.widget.room.dao.WidgetDAO;
import com.aws.android.widget.room.entities.Widget;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DatabaseManager {

    public WidgetDatabase database;
    public static DatabaseManager instance;
    public static final String TAG = "DatabaseManager";

    public DatabaseManager(Context context){
        // The application context is passed so the database is not tied to the lifetime of an
        // activity or service.
        database = Room.databaseBuilder(context.getApplicationContext(), WidgetDatabase.class, "WB_WIDGETS").build();
    }

    /**
     * Only the first call's context is used, and later calls return the same manager whatever
     * context they pass.
     */
    synchronized public static DatabaseManager getInstance(Context context){
        if(instance == null)
        {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public void deleteWidget(int widgetId) {

        WidgetDAO widgetDao = database.getWidgetDao();
        LogImpl.getLog().d(TAG +" delete: " +widgetId);
        // The returned disposable is not kept, so callers cannot wait for or cancel the delete.
        // Failures are only logged.
        widgetDao.deleteByWidgetId(widgetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                LogImpl.getLog().d(TAG +  " onComplete: Delete of " + widgetId);
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogImpl.getLog().d(TAG + " onError: Delete of " + widgetId + " with exception " + e.getMessage());
                            }

                        }

                );

    }

    public Single<List<Widget>> getAllWidgets() {
        return database.getWidgetDao().getAll();
    }

    public Single<Widget> getWidget(int widgetId) {
        return database.getWidgetDao().findByWidgetId(widgetId);
    }

    public Completable saveWidgets(List<Widget> widgets) {
        return database.getWidgetDao().insertAll(widgets);
    }

    public Single<Long> insertWidget(Widget widget) {
        return database.getWidgetDao().insert2(widget);
    }

    /**
     * Returns true only for one fixed id, compared ignoring case. Null or empty input returns
     * false.
     */
    public boolean isPlaceholderId(String locationId){

        if(TextUtils.isEmpty(locationId))
            return false;

        if(locationId.equalsIgnoreCase("00000000-1111-0000-1111-000000000000"))
            return true;

        return false;
    }

    public Completable updateWidget(Widget widget) {
        return database.getWidgetDao().updateAll(widget);
    }
}
