/*
 * Shares location fixes among registered listeners, starting a source when the first listener
 * registers and stopping it when the last leaves. The source is the mock fetcher if a mock trip is
 * active at that moment. Otherwise it is the sensor provider, reached through
 * LocationBroadcastReceiver intents in BROADCAST mode with SensorProviderImpl, or directly through
 * sensorListener. pushLocation pairs each fix with the previous one in a LocationEvent2 and hands
 * it to the listeners under the manager's lock. When the last listener leaves, the previous fix
 * and the singleton reference are cleared.
 */
package com.selrator.coreEngine.sensors;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.MockLocationFetcher;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.sensor.SensorProviderImpl;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;
import com.selrator.sensor.receiver.SensorErrorReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages location updates from the sensor provider (or the mock location fetcher while a mock trip is active)
 * and dispatches them to the registered listeners
 */
public class LocationDataManager {

    /**
     * Listener interface for Location data from SDK to all modules
     */
    public interface LocationUpdateListener {
        void onLocationUpdate(LocationEvent2 event);
    }

    private static LocationDataManager instance;
    private static final String startLocationAction = EngineUtils.getEnginePackageName() + ".location.START_LOCATION";
    private static final String stopLocationAction = EngineUtils.getEnginePackageName() + ".location.STOP_LOCATION";
    private final Context context;
    /**
     * This is the fix delivered before the current one. It is null right after the first
     * registration and after the last unregistration, so the first event of a session has no
     * previous location.
     */
    private Location lastLocation;
    /**
     * Guarded by this manager's monitor. Going from 0 to 1 entries starts the source, and going
     * from 1 to 0 stops it.
     */
    private List<LocationUpdateListener> listeners = new ArrayList();
    /**
     * Set only while a mock fetch started by registerListener is running, and stopMockFetch sets
     * it back to null.
     */
    private MockLocationFetcher mockFetcher;

    /**
     * Private Constructor, Singleton
     */
    private LocationDataManager(Context context) {
        this.context = context;
    }

    /**
     * Public method, Singleton, returns the instance created or creates and returns instance
     */
    public static LocationDataManager getInstance(Context context) {

        if (instance == null) {
            // Synchronized
            synchronized (LocationDataManager.class) {
                // Double Checked Locking
                if (instance == null) {
                    // The first caller's context is kept until the last unregisterListener drops
                    // the instance, and contexts given on later calls are ignored.
                    instance = new LocationDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts the location fetch, through the broadcast receiver for the default sensor provider
     * or directly from the sensor provider otherwise
     */
    private void startLocationFetch(LocationUpdateMode sensorListenerType) {

        Logger2.logWithTagAndDetail(CoreConstants.logPrefix + "LD_MGR",
                "startLocationFetch", "sensorListenerType : " + sensorListenerType.name());

        // Get sensor provider instance
        ISensorProvider sensorProvider = SensorManager2.getInstance(context).getSensorProvider();
        if (sensorProvider != null) {

            // Boolean flag for Default Sensor Provider Instance
            boolean defaultSensorProvider = sensorProvider instanceof SensorProviderImpl;

            // Logging
            Logger2.logWithTagAndDetail(CoreConstants.logPrefix + "LD_MGR", "startLocationFetch",
                    "Default sensor Provider " + defaultSensorProvider);

            // Only BROADCAST mode with the default SensorProviderImpl goes through the receiver.
            // Every other combination has the provider call sensorListener directly, with the same
            // 1000L and 0.0F arguments the receiver path passes.
            if (LocationUpdateMode.BROADCAST.equals(sensorListenerType) && defaultSensorProvider) {
                // Start location updates through the broadcast receiver
                context.sendBroadcast(new Intent(context, LocationBroadcastReceiver.class).setAction(startLocationAction));
            } else {
                Logger2.logWithTagAndDetail(CoreConstants.logPrefix + "LD_MGR", "startLocationFetch", "Using External Sensor Provider");
                sensorProvider.startLocationUpdates(sensorListener, 1000L, 0.0F);
            }

            // Sensor Provider instance is NULL
        } else {
            Logger2.logWithTagAndDetail("LD_MGR", "startLocationFetch", "Sensor Provider instance is NULL");
        }
    }

    /**
     * Field initialisers run during construction, so this listener exists before any start call
     * can use it. The direct provider path uses it, and startMockFetch also hands it to the mock
     * fetcher.
     */
    private ISensorListener<Location> sensorListener = new ISensorListener() {
        @Override
        public void onSensorUpdate(Object sensorData) {
            handleLocation((Location) sensorData);
        }

        @Override
        public void onSensorError(SensorError sensorError) {
            Logger2.logWithTagAndDetail("LD_MGR", "onSensorError", String.valueOf(sensorError.getErrorCode()));

            // Error code 220100 in the ErrorObtainingPermission category is republished under code
            // 70001. Other errors keep their category and code, and a missing description becomes
            // the text "null" through String.valueOf.
            if (220100 == sensorError.getErrorCode() &&
                    "ErrorObtainingPermission".equals(sensorError.getCategory())) {


                ErrorManager.getInstance().publishError(new DEMError("ErrorObtainingPermission",
                        70001, (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));

            } else {
                ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(), sensorError.getErrorCode(),
                        String.valueOf(sensorError.getAdditionalInfo().get("LocalizedDescription"))));
            }
        }

        public void handleLocation(Location sensorData) {
            dispatchLocation(LocationDataManager.this, sensorData);
        }
    };


    /**
     * Dispatch function to dispatcher
     */
    public static boolean dispatchLocation(LocationDataManager locationManager, Location location) {
        // The return value tells LocationBroadcastReceiver whether any listener took the fix.
        return locationManager.pushLocation(location);
    }

    /**
     * Stops the location fetch
     */
    private void stopLocationFetch(LocationUpdateMode sensorListenerType) {

        Logger2.logWithTagAndDetail(CoreConstants.logPrefix + "LD_MGR", "stopLocationFetch", "sensorListenerType : " + sensorListenerType.name());

        ISensorProvider sensorProvider = SensorManager2.getInstance(context).getSensorProvider();

        if (sensorProvider != null) {

            boolean defaultSensorProvider = sensorProvider instanceof SensorProviderImpl;

            // This is the same test as in startLocationFetch, so a stop with the same mode and
            // provider goes down the path the start took.
            if (LocationUpdateMode.BROADCAST.equals(sensorListenerType) && defaultSensorProvider) {
                context.sendBroadcast(new Intent(context, LocationBroadcastReceiver.class).setAction(stopLocationAction));
            } else {
                sensorProvider.stopLocationUpdates();
            }

        } else {

            Logger2.logWithTagAndDetail("LD_MGR", "stopLocationFetch", "Sensor Provider instance is NULL");
        }
    }

    /**
     * Pushes the location, together with the previous one, to all listeners
     *
     * @return true if there was at least one listener
     */
    private boolean pushLocation(Location location) {
        synchronized (this) {
            // With no listeners, the fix is neither delivered nor kept as lastLocation, so it
            // never becomes the previous fix of a later event.
            if (listeners.size() > 0) {
                // Initialize location event
                LocationEvent2 locationEvent2 = new LocationEvent2(context, location, lastLocation);

                // Iterate over listeners of location results
                for (int i = 0; i < listeners.size(); i++) {
                    // One event is built per fix and shared by all listeners. For example, fixes A
                    // then B after a registration give events (A, null) then (B, A), because
                    // lastLocation advances after the loop.
                    listeners.get(i).onLocationUpdate(locationEvent2);
                }
                // replace last location with updated location
                lastLocation = location;

                return true;
            } else {
                Logger2.logWithTagAndDetail("LD_MGR", "pushLocationUpdateInternal",
                        "Not pushing, listener size :" + listeners.size());
            }
            return false;
        }
    }

    /**
     * Creates and starts the mock location fetcher
     */
    private void startMockFetch() {
        Logger2.logWithTag("LD_MGR", "startMockLocationFetch");
        // A new fetcher is made on each start, and it is given sensorListener as its target.
        mockFetcher = new MockLocationFetcher(context);
        mockFetcher.start(sensorListener);
    }

    /**
     * Stops the mock location fetcher
     */
    private void stopMockFetch() {
        Logger2.logWithTag("LD_MGR", "stopMockLocationFetch");
        // The null check lets a stop run with no mock fetch active. Clearing the field lets the
        // next start create a fresh fetcher.
        if (mockFetcher != null) {
            mockFetcher.stop();
            mockFetcher = null;
        }
    }

    /**
     * Sets the last location
     */
    public void setLastLocation(Location location) {
        // Lets callers seed the previous fix. registerListener resets it to null when the first
        // listener joins, so a value seeded before that is discarded.
        lastLocation = location;
    }

    /**
     * Register a new LocationUpdateListener
     */
    public void registerListener(LocationUpdateListener listener, LocationUpdateMode sensorListenerType) {
        synchronized (this) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                synchronized (LocationDataManager.class) {
                    // After the last unregister cleared the singleton, a manager that a caller
                    // still holds makes itself the instance again on its next first listener.
                    // Fixes that the receiver looks up through getInstance then reach it.
                    if (instance == null) {
                        instance = this;
                    }
                }
                // Last location
                lastLocation = null;
                // The mock state is read here and again in unregisterListener to choose between
                // the mock fetcher and the sensor provider.
                if (!MockTripManager.getInstance().isActive()) {
                    startLocationFetch(sensorListenerType);
                } else {
                    startMockFetch();
                }
            }
        }
        Logger2.logEntry(true, CoreConstants.logPrefix + "LD_MGR",
                "registerForLocationUpdates", "Listener Size :" + listeners.size());
    }

    /**
     * Un-Listen to registered LocationUpdate listener
     */
    public void unregisterListener(LocationUpdateListener listener, LocationUpdateMode sensorListenerType) {

        synchronized (this) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                if (!MockTripManager.getInstance().isActive()) {
                    stopLocationFetch(sensorListenerType);
                } else {
                    stopMockFetch();
                }
                lastLocation = null;
                // With the singleton dropped, the next getInstance creates a new manager with an
                // empty list. A fix the receiver gets before anyone registers is then dispatched
                // to that manager and returns false.
                instance = null;
            }
        }
        Logger2.logEntry(true, CoreConstants.logPrefix + "LD_MGR",
                "unRegisterFromLocationUpdates", "Listener Size :" + listeners.size());
    }

    /**
     * Receiver for location updates and start/stop requests of the default sensor provider
     */
    public static class LocationBroadcastReceiver extends SensorErrorReceiver {


        /**
         * Start location updates
         */
        private void startLocationUpdates(Context context) {
            Logger2.logWithTag("LD_MGR",
                    "Start Location Updates");
            SensorProviderImpl.getInstance(context).startLocationReceiver(this,
                    1000L,
                    0.0F);
        }

        /**
         * Stop location updates
         */
        private void stopLocationUpdates(Context context) {
            Logger2.logWithTag("LD_MGR",
                    "Stop Location Updates");
            SensorProviderImpl.getInstance(context).stopLocationReceiver();
        }

        /**
         * Dispatches a received location, or handles a start/stop request
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with a location extra are treated as data. The rest are checked against the
            // start and stop actions, and other actions are ignored.
            if (intent.getExtras() != null && intent.hasExtra("location")) {

                // Parse location
                Location location = (Location) intent.getExtras().get("location");

                // Dispatch location
                boolean dispatched = LocationDataManager
                        .dispatchLocation(LocationDataManager.getInstance(context), location);

                // When no listener took the fix and the engine reports mode 3, the receiver stops
                // its location updates and starts the engine. With no engine context, nothing
                // further happens.
                if (!dispatched) {
                    if (DEMDrivingEngineManager.getContext() != null) {
                        int driveMode = DEMDrivingEngineManager.getInstance().getEngineMode();
                        if (3 == driveMode) {
                            stopLocationUpdates(context);
                            DEMDrivingEngineManager.getInstance().startEngine();
                        }
                    }
                }
            } else {

                if (LocationDataManager.getStartAction().equals(intent.getAction())) {
                    startLocationUpdates(context);
                } else if (LocationDataManager.getStopAction().equals(intent.getAction())) {
                    stopLocationUpdates(context);
                }

            }
        }

        @Override
        public void onError(SensorError sensorError) {
            // Unlike sensorListener's handler, no code mapping is done here, so the category and
            // code pass straight to ErrorManager.
            ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(), sensorError.getErrorCode(),
                    String.valueOf(sensorError.getAdditionalInfo().get("LocalizedDescription"))));
        }
    }

    /**
     * LocationBroadcastReceiver uses these to tell a start request from a stop request.
     */
    public static String getStartAction() {
        return startLocationAction;
    }

    public static String getStopAction() {
        return stopLocationAction;
    }

}
