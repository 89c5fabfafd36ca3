package com.aws.android.workers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import androidx.room.EmptyResultSetException;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.aws.android.elite.R;
import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.em.AppDataProvider;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.widget.WidgetManager;
import com.aws.android.widget.room.DatabaseManager;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import localserver.WeatherDataServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** What the background jobs find on a phone: WorkManager, a network, the saved places and the app's config. */
public final class WorkerTestSupport {

    /** The library's application base, as the app's own application extends it. */
    public static class App extends WBApplication {
        @Override
        public void processMessage(Message inMsg) {
        }
    }

    private WorkerTestSupport() {
    }

    /**
     * Forgets the app's WorkManager (the app's start may have made it before the test named the
     * process) and names the test's process as the app, as WorkManager runs work in the app's own
     * process only; the caller initialises WorkManager afresh.
     */
    public static void forgetWorkManager(Application app) throws Exception {
        WorkerManager.instance = null;
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field instance = WorkManagerImpl.class.getDeclaredField(name);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowApplication.setProcessName(app.getPackageName());
    }

    /** WorkManager on its own thread, an online network, the places store and the app's singletons afresh. */
    public static void setUp(Application app) throws Exception {
        AndroidContext.setApplicationContext(app);
        Robolectric.setupContentProvider(AppDataProvider.class, "com.aws.android.lib.em.AppDataProvider");
        if (app instanceof WBApplication) {
            LocationManager.getInstance().setApplication((WBApplication) app);
        }
        WidgetManager.instance = null;
        DatabaseManager.instance = null;
        forgetWorkManager(app);
        WorkManager.initialize(app, new Configuration.Builder()
                .setDefaultProcessName(app.getPackageName())
                .setExecutor(Executors.newSingleThreadExecutor()).build());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** The one thread on which setUpOnOneThread's WorkManager does all its work. */
    public static java.util.concurrent.ThreadPoolExecutor workThread;

    /** The same, but WorkManager does everything (its tasks, its main-thread steps, the workers) on one thread, its database in memory: drainWork() then waits for exactly what was handed to it. */
    public static void setUpOnOneThread(Application app) throws Exception {
        setUp(app);
        workThread = (java.util.concurrent.ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        java.util.concurrent.Executor one = workThread;
        androidx.work.impl.utils.taskexecutor.SerialExecutor serial = new androidx.work.impl.utils.taskexecutor.SerialExecutor() {
            @Override
            public void execute(Runnable r) {
                one.execute(r);
            }

            @Override
            public boolean hasPendingTasks() {
                return !workThread.getQueue().isEmpty();
            }
        };
        Configuration config = new Configuration.Builder().setDefaultProcessName(app.getPackageName())
                .setExecutor(one).setTaskExecutor(one).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new androidx.work.impl.utils.taskexecutor.TaskExecutor() {
            @Override
            public java.util.concurrent.Executor getMainThreadExecutor() {
                return one;
            }

            @Override
            public androidx.work.impl.utils.taskexecutor.SerialExecutor getSerialTaskExecutor() {
                return serial;
            }
        }, true));
    }

    /** Waits until WorkManager's thread has nothing left to do. */
    public static void drainWork() throws Exception {
        do {
            workThread.submit(() -> { }).get(60, java.util.concurrent.TimeUnit.SECONDS);
        } while (!workThread.getQueue().isEmpty() || workThread.getActiveCount() > 0);
    }

    /** Starts the weather data server and hands its config to the request manager, as SpriteCommand would. */
    public static WeatherDataServer startServer() throws Exception {
        return startServer(java.util.Collections.emptyMap());
    }

    /** The same, with the given config keys pointing elsewhere (another local server). */
    public static WeatherDataServer startServer(java.util.Map<String, String> otherKeys) throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        JSONObject config = new JSONObject(Http.getAsString(server.configUrl()));
        DataManager.getInstance().getRequestManager().setCommand(new Command() {
            @Override
            public String get(String key) {
                return otherKeys.containsKey(key) ? otherKeys.get(key) : AndroidCommand.getValue(config, key);
            }

            @Override
            public String get(int index) {
                return null;
            }

            @Override
            public boolean isValid() {
                return true;
            }
        });
        return server;
    }

    public static void stopServer() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    /** A place saved in the places store, as My Locations saves it. */
    public static Location savePlace(Application app, String id, double lat, double lon, String city) {
        Location place = new Location();
        place.setId(id);
        place.setCenter(lat, lon);
        place.setCity(city);
        place.setUsername(city);
        LocationDataAdapter.addLocation(app, place);
        return place;
    }

    /** The phone's own place at a fix, as the location updates receiver hands the fix on (terms accepted); waits until it is saved. */
    public static Location myLocationAt(Application app, double lat, double lon) throws Exception {
        WorkerManager.getInstance(app).enqueueLocationUpdate(new androidx.work.Data.Builder()
                .putDouble("LATITUDE", lat).putDouble("LONGITUDE", lon).build());
        return await(() -> LocationManager.getInstance().getMyLocation());
    }

    /**
     * A widget of the provider bound by the launcher; returns the intent with which the launcher
     * starts the configure screen that the provider's appwidget-provider XML names.
     */
    public static Intent bindWidget(Application app, int widgetId, Class<? extends AppWidgetProvider> provider) throws Exception {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        XmlResourceParser xml = app.getResources().getXml(app.getPackageManager().getReceiverInfo(info.provider,
                PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        info.configure = new ComponentName(app, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.addInstalledProvider(info);
        widgets.bindAppWidgetId(widgetId, info.provider);
        if (AppWidgetManager.getInstance(app).getAppWidgetIds(info.provider).length == 1) {
            // The provider's first widget enables it.
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(info.provider));
        }
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    /**
     * A widget of the provider added as the launcher adds it: bound, its configure screen started
     * with the configure intent, the saved place in row placeRow of its list tapped, and, as the
     * screen answers RESULT_OK, the widget's first update sent.
     */
    public static void addWidget(Application app, int widgetId, Class<? extends AppWidgetProvider> provider, int placeRow) throws Exception {
        Intent configure = bindWidget(app, widgetId, provider);
        Activity screen = Robolectric.buildActivity(Class.forName(configure.getComponent().getClassName())
                .asSubclass(Activity.class), configure).setup().get();
        shadowOf((ListView) screen.findViewById(R.id.listView)).performItemClick(placeRow);
        if (shadowOf(screen).getResultCode() != Activity.RESULT_OK) {
            throw new AssertionError("the configure screen did not keep widget " + widgetId);
        }
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
    }

    /** The launcher takes the widget off the home screen; waits until its row is deleted on Room's thread. */
    public static void deleteWidget(Application app, int widgetId, Class<? extends AppWidgetProvider> provider) throws Exception {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, provider)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        await(() -> {
            try {
                DatabaseManager.getInstance(app).getWidget(widgetId).subscribeOn(Schedulers.io()).blockingGet();
                return null;
            } catch (EmptyResultSetException gone) {
                return true;
            }
        });
    }

    /** The widget's data work, each run WorkManager was handed. */
    public static List<WorkInfo> widgetDataWork(Application app, int widgetId) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(BaseWorker.WIDGET_TAG + widgetId).get();
    }

    /** The parameters with which the system starts a scheduled job (their constructor is hidden). */
    public static android.app.job.JobParameters jobParameters(android.app.job.JobInfo job) throws Exception {
        java.lang.reflect.Constructor<?> widest = null;
        for (java.lang.reflect.Constructor<?> c : android.app.job.JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = job.getId();
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == android.os.PersistableBundle.class) {
                args[i] = job.getExtras();
            } else if (types[i] == android.os.Bundle.class) {
                args[i] = job.getTransientExtras();
            }
        }
        widest.setAccessible(true);
        return (android.app.job.JobParameters) widest.newInstance(args);
    }

    /** Runs the main looper until the condition holds (background work posts back to it), for at most ten seconds. */
    public static <T> T await(Callable<T> found) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("not reached in time");
    }
}
