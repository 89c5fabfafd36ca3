/*
 * Keeps the app's saved locations, the special "my location" and the choice of current and
 * homescreen location, reading and writing locations through LocationDataAdapter and keeping small
 * values in named DataStorage files. Callers reach it through the lazily created singleton, and
 * the application set through setApplication supplies the context for adapter calls and the
 * message queue that carries every added, edited, removed and changed notification. The current
 * location is stored as a row id under the "currentLocation" key of the LocationPrefs storage, and
 * reads fall back to the first saved location, storing its row id silently, when that row is
 * missing. My location is an ordinary saved location forced to a fixed id, protect id "@" and
 * index 0. Each *Async method wraps a synchronous one in an RxJava Single that runs on the io
 * scheduler and delivers its result on the Android main thread.
 */
package com.aws.android.lib.manager.loc;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.TaskType;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Storage;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.exception.WBException;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.storage.DataStorage;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Singleton facade over location persistence; its state is the three lazily opened storages, the
 * listener list and the application reference, all shared by every caller of getInstance.
 */
public class LocationManager {

    /**
     * Created on first call to getInstance and then reused; it is public and can be replaced
     * directly.
     */
    public static LocationManager instance;
    /**
     * Used to report failures as WBException records instead of letting them propagate to callers.
     */
    public static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    //location changed listeners
    public ArrayList<LocationChangedListener> locationChangedListeners = null;

    // my location storage
    public DataStorage myLocationStorage;
    /**
     * Guards only the lazy creation of myLocationStorage in getMyLocationStorage, so two threads
     * cannot each open their own "MyLocation" storage.
     */
    public Object myLocationLock = new Object();

    // saved locations cache
    public DataStorage savedLocationsStorage = null;
    /**
     * Guards the lazy creation of savedLocationsStorage and is also held by reset while it deletes
     * that storage's file.
     */
    public Object savedLocationsLock = new Object();

    // homescreen and current location preferences
    public DataStorage locationPrefsStorage = null;
    /**
     * Guards the lazy creation of locationPrefsStorage, the "LocationPrefs" storage that holds the
     * current and homescreen location keys.
     */
    public Object prefsLock = new Object();

    /**
     * Stays null until setApplication is called; adapter lookups receive it as their context and
     * the broadcast methods queue tasks on its message queue.
     */
    public WBApplication application;

    /**
     * Calculate distance
     *
     * @description This method performs the pure (no error checking ) of the distance in miles from (lat_a, lng_a) to (lat_b, lng_b).
     */
    public static float calculateDistance(float lat_a, float lng_a, float lat_b, float lng_b) {
        // Haversine formula with the earth's mean radius in miles, so the result is a great-circle
        // distance in miles; worked example: (0,0) to (0,1) gives lngDiff 0.017453 rad, a =
        // 7.615e-5, c ≈ 0.017453, distance ≈ 3958.75 × 0.017453 ≈ 69.09 miles.
        double earthRadius = 3958.75;
        double latDiff = Math.toRadians(lat_b - lat_a);
        double lngDiff = Math.toRadians(lng_b - lng_a);
        // a is the squared half-chord length between the two points; it lies in the range 0 to 1
        // for real coordinates, which keeps both square roots below defined.
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.cos(Math.toRadians(lat_a)) * Math.cos(Math.toRadians(lat_b)) *
                        Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2);
        // atan2 of sqrt(a) and sqrt(1 - a) yields the central angle in radians, staying accurate
        // for both very close and nearly opposite points.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c;
        // Narrowed to float, so sub-metre precision on long distances is dropped.
        return (float) distance;
    }

    /**
     * Get the instance of the location manager (singleton)
     *
     * @return instance of LocationManager
     */
    public static LocationManager getInstance() {
        // Lazily creates the singleton with no lock; any exception from construction is reported
        // to Crashlytics and the current value, possibly null, is returned.
        try {
            if ( instance == null ) {
                // create singleton
                instance = new LocationManager();
            }
        }
        catch ( Exception e ) {
            crashlytics.recordException(WBException.create(e, "LocationManager-getManager() Caught exception", WBException.ErrorCode.ERROR_CODE_LOCATION_MANAGER_GET ));
        }
        return instance;
    }

    /**
     * Null until setApplication has been called.
     */
    @Nullable
    public WBApplication getApplication() {
        return this.application;
    }

    /**
     * Must be called before the adapter lookups and broadcasts that take this reference can reach
     * the database or message queue.
     */
    public void setApplication(WBApplication application){
        this.application = application;
    }


    /**
     * Get the instance of the data storage for location caching
     *
     * @return instance of Storage (DataStorage)
     */
    public final DataStorage getMyLocationStorage() {
        // Opens the "MyLocation" storage on first use under myLocationLock; later calls return the
        // same instance. It holds the my-location enabled flag and the copy read by
        // getMyLocationFromStorage.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getMyLocationStorage " );
        synchronized ( myLocationLock ) {
            if ( myLocationStorage == null ) {
                myLocationStorage = new DataStorage( "MyLocation" );
            }

            return myLocationStorage;
        }
    }

    /**
     * Get the instance of the data storage for location caching
     *
     * @return instance of Storage (DataStorage)
     */
    public final DataStorage getSavedLocationsStorage() {
        // Same lazy pattern as getMyLocationStorage, but for the "SavedLocations" storage under
        // savedLocationsLock; its debug text repeats the other method's name.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getMyLocationStorage " );
        synchronized ( savedLocationsLock ) {
            if ( savedLocationsStorage == null ) {
                savedLocationsStorage = new DataStorage( "SavedLocations" );
            }

            return savedLocationsStorage;
        }
    }

    /**
     * Loads the saved locations on an io thread and hands the array to the consumer on the main
     * thread; errors are only logged, and disposing the returned Disposable stops delivery.
     */
    public Disposable getSavedLocationsAsync( Consumer<Location[]> consumer) {
        return Single.<Location[]>fromCallable(() -> {
            return getSavedLocationsArray();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwable -> {
                    LogImpl.getLog().d("LocationManager getSavedLocations " + throwable.getMessage());
                });
    }


    /**
     * Returns the adapter's list directly; getSavedLocationsFromAdapter returns the same call's
     * result.
     */
    public ArrayList<Location> getSavedLocationsList() {
        return LocationDataAdapter.getAllLocations( application);
    }


    /**
     * Reads the saved locations from LocationDataAdapter, not from the SavedLocations storage, and
     * copies them into an array in the adapter's order; index 0 of this array is what the
     * current-location fallbacks pick.
     */
    public Location[] getSavedLocationsArray() {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getSavedLocations " );
        // load the locations from the data adapter
        ArrayList<Location> locList = LocationDataAdapter.getAllLocations( application);
        return locList.toArray(new Location[locList.size()]);

    }

    public ArrayList<Location> getSavedLocationsFromAdapter() {
        return LocationDataAdapter.getAllLocations( application);

    }


    /**
     * Keeps an existing id or produces a new random UUID string; it does not set the id on the
     * location, so callers such as saveLocation must assign the result themselves.
     */
    public final String getOrCreateLocationId(Location l) {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getSavedLocationsId " );
        if ( l.getId() != null ) {
            return l.getId();
        }

        return java.util.UUID.randomUUID().toString();
    }


    /**
     * Load a list of saved locations from Storage using DataStorage.keys()
     *
     * @return list of locations
     */
    public Location[] loadSavedLocationsFromStorage() {
        // Unlike getSavedLocationsArray this reads the "SavedLocations" DataStorage, treating each
        // storage key as a location id.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getSavedLocationStorage " );

        // get the data storage
        DataStorage storage = getSavedLocationsStorage();

        // get all of the locations in the storage
        Vector locations = new Vector();
        if ( storage != null ) {

            // Each key is read on its own, so one unreadable entry is logged and skipped without
            // losing the others; null results are also skipped.
            for( Enumeration e = storage.keys(); e.hasMoreElements(); ) {
                // get the key
                String id = (String)e.nextElement();

                try {
                    // get the location
                    Location loc = storage.getLocation( id );

                    // add the location to our locations list
                    if ( loc != null ) {
                        locations.addElement( loc );
                    }
                }
                catch ( Exception ex ) {
                    LogImpl.getLog().error( "Failed to load location - " + id + " - " + ex.getMessage() );
                }
            }
        }

        // create an array of locations
        Location[] locationsArray = new Location[ locations.size() ];
        // Copies into an array in enumeration order; with no keys, or with every entry failing,
        // the result is an empty array, never null.
        for( int i = 0; i < locations.size(); i++ ) {
            Location loc = (Location)locations.elementAt( i );
            locationsArray[ i ] = loc;
        }

        return locationsArray;
    }


    /**
     * Check if location id is current location
     *
     * @return true if location id is current location
     */
    public boolean isCurrentLocation( Location l) {
        // A null location is never current; the id comparison below needs a non-null argument.
        if ( l == null ) {
            return false;
        }

        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager isCurrentLocation " + l.getId() );
        // get the id for the current location
        String id = getCurrentLocationId();

        // getCurrentLocationId maps the stored row id to a location id, so this compares ids
        // case-insensitively rather than row ids.
        if (id != null ) {
            // get the locid for the location and compare it with the current location id
            return ( l.getId().equalsIgnoreCase( id ) );
        } else {
            // When no id came back, the first saved location becomes current, its row id is stored
            // without a broadcast, and the answer is whether l is that first location; with no
            // saved locations the result is false.
            Location[] locations  = getSavedLocationsArray();
            Location firstLoc = null;
            if (locations != null && locations.length > 0) {
                firstLoc = locations[0];
            }
            if (firstLoc != null) {
                saveCurrentLocationWithoutNotify(firstLoc.getRowId());
                if ( l.getId().equalsIgnoreCase( firstLoc.getId() ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if current location is my location
     *
     * @return true if current location is my location
     */
    public boolean isCurrentLocationMyLocation() {
        // getCurrentLocation can itself fall back to the first saved location, so this may answer
        // true even before any current location was explicitly chosen.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager isCurrentLocationIsMyLocation " );
        Location curLoc = getCurrentLocation();
        if ( curLoc != null ) {
            // The current location is my location only when its id matches the fixed id that
            // saveMyLocation always assigns.
            return ( curLoc.getId().equalsIgnoreCase( "00000000-1111-0000-1111-000000000000" ) );
        }

        return false;
    }

    /**
     * Check if location is my location
     *
     * @return true if current location is my location
     */
    public boolean isMyLocation(Location l) {
        // Only the id is tested; coordinates and storage presence are not checked, unlike
        // getMyLocation.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager isMyLocation " );
        if ( l == null ) {
            return false;
        } else  {
            if (l.getId().equalsIgnoreCase( "00000000-1111-0000-1111-000000000000")  ) {
                return true;
            } else {
                return false;
            }
        }
    }

    public Location getMyLocation() {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getMyLocation " );
        Location loc = null;
        try {

            // My location is looked up in the adapter by its fixed id, the one saveMyLocation
            // assigns.
            loc = LocationDataAdapter.getLocationById(application,"00000000-1111-0000-1111-000000000000"  );

            // my location must exist and have valid coordinates
            if ( ( loc == null )  || !loc.isLatLonValid() ) {
                return null;
            } else {
                // Marks the returned object with protect id "@", the same marker saveMyLocation
                // applies when storing it.
                loc.setProtectLocationId( "@" );
            }

        }
        catch ( Exception e ) {
            // Any exception during the lookup is recorded and turned into a null result, so
            // callers only need a null check.
            crashlytics.recordException(WBException.create(e, "LocationManager-getMyLocation() caught exception while returning my location.", WBException.ErrorCode.ERROR_CODE_RETURN_LOCATION_NULL ));
            e.printStackTrace();
            return null;
        }

        // Debug logging sits in its own try so a failure while logging cannot discard the location
        // already found.
        try {
            if (LogImpl.getLog().isDebug()) {
                DebugHelper.writeTaggedLog(DataManager.getManager().getContext(), "LocationManager", "getMyLocation " + loc.getCity() );
            }
        } catch (Exception e){

        }
        return loc;
    }


    /**
     * RxJava 2 rejects a null result from fromCallable, so when there is no valid my location the
     * consumer is not called and only the error log line runs.
     */
    public Disposable getMyLocationAsync( Consumer<Location> consumer) {
        return Single.<Location>fromCallable(this::getMyLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwable -> {
                    LogImpl.getLog().d("LocationManager getMyLocation " + throwable.getMessage());
                });
    }

    /**
     * Same pattern for the current location; the synchronous call may store the first saved
     * location's row id as a side effect on the io thread.
     */
    public Disposable getCurrentLocationAsync( Consumer<Location> consumer) {
        return Single.<Location>fromCallable(this::getCurrentLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwable -> {
                    LogImpl.getLog().d("LocationManager getCurrentLocationDisposable " + throwable.getMessage());
                });
    }


    /**
     * Delivers the result of getCurrentLocationId, which may be the fixed my-location id or "-2"
     * rather than a real saved location id.
     */
    public Disposable getCurrentLocationIdAsync( Consumer<String> consumer) {
        return Single.<String>fromCallable(this::getCurrentLocationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwable -> {
                    LogImpl.getLog().d("LocationManager getCurrentLocationId " + throwable.getMessage());
                });
    }

    /**
     * Unlike the other async getters, errors here go to the caller's throwableConsumer instead of
     * only being logged.
     */
    public Disposable getMyAndCurrentLocationsAsync(Consumer<HashMap<String, Location>> consumer, Consumer<Throwable> throwableConsumer) {
        return Single.<HashMap<String, Location>>fromCallable(() -> {
            return getMyAndCurrentLocations();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
    }

    /**
     * get my location, current location
     */

    private HashMap<String, Location> getMyAndCurrentLocations() throws Exception {
        // Keys are "fmlLocation" for my location and "currentLocation" for the current one; a
        // missing location is left out, so the map can be empty but is never null.
        HashMap<String, Location> locDict = new HashMap<>();
        Location loc = getMyLocation();

        Location curLoc = getCurrentLocation();



        if (loc != null) {
            locDict.put("fmlLocation",loc);
        }
        if (curLoc != null) {
            locDict.put("currentLocation",curLoc);
        }
        return locDict;

    }



    /**
     * Get the my location enabled state
     */
    public int getMyLocationEnabledState() {
        // Returns the integer stored under MY_LOCATION_ENABLED_KEY: setMyLocationEnabledKey and
        // setMyLocationEnabled write 0 for enabled and 1 for disabled.
        try {
            Storage myLocationStorage = getMyLocationStorage();
            if ( myLocationStorage != null ) {
                String myLocationEnabledKey = myLocationStorage.getValue("MY_LOCATION_ENABLED_KEY");
                if ( myLocationEnabledKey != null ) {
                    if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager isMyLocationEnabled: myLocationEnabledKey " + myLocationEnabledKey );
                    return (Integer.parseInt(myLocationEnabledKey));
                }
            }
        }
        catch ( Exception e ) {
            // A storage failure or a non-numeric stored value ends here and falls through to the
            // default.
            e.printStackTrace();
        }
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager isMyLocationEnabled: myLocationEnabledKey 2");
        // 2 is returned when nothing has been stored yet, or reading failed, so callers can tell
        // "never set" from both stored states.
        return 2;
    }

    /**
     * Enable or disable my location
     */
    public void setMyLocationEnabledKey(boolean enable) {
        // Only writes the flag: 0 when enabling and 1 when disabling, without creating or deleting
        // the my-location record that setMyLocationEnabled manages.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager setMyLocationEnabledKey " + enable);
        if ( LogImpl.getLog().isDebug() ) DebugHelper.writeLog(DataManager.getManager().getContext(),"LocationManager setMyLocationEnabledKey " + enable);
        try {
            Storage myLocationStorage = getMyLocationStorage();
            if ( myLocationStorage != null ) {
                if ( enable ) {
                    myLocationStorage.put( "MY_LOCATION_ENABLED_KEY", String.valueOf(0));
                } else {
                    myLocationStorage.put( "MY_LOCATION_ENABLED_KEY", String.valueOf(1));
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * 0 when the user has a location to go by (a saved or my location is current), 1 when there
     * is none and the IP address is all that tells the country.
     */
    public int getProviderType() {
        // Computed from getCurrentLocation, so calling it can also store the first saved location
        // as current.
        return getCurrentLocation() != null ? 0 : 1;
    }

    /**
     * Reads my location from the "MyLocation" DataStorage instead of the adapter; a record with
     * invalid coordinates becomes null, and exceptions are printed and also yield null.
     */
    public Location getMyLocationFromStorage() {
        Location loc = null;
        try {
            DataStorage myLocationStorage = getMyLocationStorage();
            if ( myLocationStorage != null ) {
                loc = myLocationStorage.getLocation( "00000000-1111-0000-1111-000000000000"  );
                if ( ( loc != null ) && loc.isLatLonValid() ) {
                    loc.setProtectLocationId( "@" );
                } else {
                    loc = null;
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return loc;
    }

    /**
     * The debug logging dereferences l before any other check, so l must not be null.
     */
    public final void saveMyLocation(Location l) {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager saveMyLocation " + l.getId() + " " +
                l.getCity() + " " + l.getMapLayerIdUserSelected() );
        if ( LogImpl.getLog().isDebug() ) DebugHelper.writeLog(DataManager.getManager().getContext(),"LocationManager saveMyLocation " + l.getId() + " " +
                l.getCity() + " " + l.getMapLayerIdUserSelected() );


        // set the my location id
        l.setId( "00000000-1111-0000-1111-000000000000"  );
        l.setProtectLocationId( "@" );
        // Index 0 keeps my location ahead of ordinary saved locations, which start at index 1 in
        // saveLocation.
        l.setIndex( 0);

        try {
            // save my location
            boolean ret = LocationDataAdapter.saveMyLocation(DataManager.getManager().getContext() , l);
            // On success the location's country, or an empty string when it has none, is stored as
            // the FML country preference and an edited broadcast is sent; there is no added
            // broadcast even the first time.
            if (ret) {
                // set FML Country.
                PreferencesManager prefs = PreferencesManager.getInstance();
                if (l != null) {
                    prefs.setFmlCountry((l.getCountry()!= null) ? l.getCountry() : "");
                }
                broadcastLocationEdited(l);
            } else {
                // A false return from the adapter is reported with a synthetic exception so it
                // still shows up in Crashlytics.
                crashlytics.recordException(WBException.create(new Exception("Failed to save " +
                        "location."), "LocationManager-saveMyLocation() Caught exception while saving my location " + l.toString(), WBException.ErrorCode.ERROR_CODE_SAVE_MY_LOCATION ));
            }
        }
        catch ( Exception e ) {
            crashlytics.recordException(WBException.create(e, "LocationManager-saveMyLocation() Caught exception while saving my location " + l.toString(), WBException.ErrorCode.ERROR_CODE_SAVE_MY_LOCATION ));
            e.printStackTrace();
        }

        if ( LogImpl.getLog().isDebug() ) DebugHelper.writeLocation(DataManager.getManager().getContext(), "LocationManager", l);


    }

    /**
     * Save a location or my location and return it with the correct locid value. null is returned
     * if failed.
     *
     * @param l location
     * @return location object with location id
     */
    public Location saveLocation(Location l) {
        // l must be non-null, since the debug logging and the id check both read from it.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager saveLocation " + l.getCity() +
                "id " + l.getId() + " layerId: " + l.getMapLayerIdUserSelected()  );
        if ( LogImpl.getLog().isDebug() ) DebugHelper.writeLog(DataManager.getManager().getContext(),"LocationManager saveLocation " + l.getCity() +
                "id " + l.getId() + " layerId: " + l.getMapLayerIdUserSelected()  );

        // A location carrying the fixed my-location id goes through saveMyLocation and is returned
        // as passed, without a null check on the save result.
        if ( l.getId() !=null && l.getId().equalsIgnoreCase( "00000000-1111-0000-1111-000000000000"  ) ) {
            saveMyLocation(l);
            return (l);
        }
        Location existingLocation = null;


        // An id that matches a stored location makes this an update; a null or unknown id makes it
        // a new location.
        if (l.getId() != null) {
            existingLocation = getInstance().getLocationById(l.getId());
        }
        if ( existingLocation == null ) {
            // set the id of the location
            l.setId( getOrCreateLocationId( l));


            // set the index of the new location
            if (getInstance().getNumOfSavedLocations() == 0) {
                l.setIndex(1);
            } else {
                l.setIndex(LocationDataAdapter.getNextLocationIndex(application));
            }
        }
        else {
            // copy the existing setting of auto map setting into our existing location
            l.setMapLayerIdUserSelected( existingLocation.getMapLayerIdUserSelected() );
        }

        Location loc = null;

        try {
            // save our location

            loc = LocationDataAdapter.saveLocation(DataManager.getManager().getContext() , l, (existingLocation == null) ? true : false);
        }
        catch ( Exception e ) {


            crashlytics.recordException(WBException.create(e, "LocationManager-saveLocation() Caught exception while saving location " + l.toString(), WBException.ErrorCode.ERROR_CODE_RETURN_LOCATION_NULL ));
            if ( LogImpl.getLog().isDebug() ) e.printStackTrace();
        }

        // check if we successfully saved our location
        if ( loc != null) {

            // send out a broadcast notification that we now have a new or edited saved location
            if ( existingLocation == null ) {
                broadcastLocationAdded(l);
            }
            else {
                broadcastLocationEdited(l);
            }
        }
        else {
            crashlytics.recordException(WBException.create(new Exception("LocationDataAdapter.saveLocation() returned null location"), "LocationManager-saveLocation() Caught exception while saving location " + l.toString(), WBException.ErrorCode.ERROR_CODE_RETURN_LOCATION_NULL ));
        }

        return (loc);
    }

    /**
     * Get a location by its id.
     *
     * @param locId id of location
     * @return location object, or null if not found
     */
    public Location getLocationById( String locId ) {
        // A direct adapter lookup with no exception handling; unlike getMyLocation, it applies no
        // coordinate validation.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getLocation " + locId);

        Location location = null;

            location = LocationDataAdapter.getLocationById(application,locId );
        return (location);
    }

    /**
     * Row ids are the database keys stored under "currentLocation" in the prefs storage.
     */
    public Location getLocationByRowId( long rowId ) {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getLocation " + rowId);
        Location location = null;
        location = LocationDataAdapter.getLocationByRowId( application, rowId );
        return (location);
    }

    /**
     * Looks a location up by its display index, the value saveLocation and the deletion
     * re-indexing assign.
     */
    public Location getLocationByIndex(int index) {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getLocationByIndex " );
        Location location = null;

        location = LocationDataAdapter.getLocationByIndex( application, index);
        return (location);
    }

    /**
     * Get the location by id asynchronously
     *
     * @param id            location id
     * @param locationConsumer location consumer for result
     */

    public Disposable getLocationAsync( String id, Consumer<Location> locationConsumer) {
        // A null result for an unknown id is rejected by RxJava 2, so the consumer is only called
        // when the id exists.
        return Single.<Location>fromCallable(() -> {
            return fetchLocationById(id);
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( locationConsumer, throwable -> {
                    LogImpl.getLog().d("LocationManager getLocationDisposable " + throwable.getMessage());
                });
    }


    private Location fetchLocationById(String id) throws Exception {
        return getLocationById(id);
    }


    /**
     * Applies the ContentValues to the location with locationId on an io thread and passes the
     * adapter's integer result to the consumer.
     */
    public Disposable updateLocationAsync(Context context, String locationId, ContentValues cv, Consumer<Integer> updateLocationConsumer) {
        return Single.<Integer>fromCallable(() -> {
            return LocationDataAdapter.updateLocationValues( context, locationId, cv);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateLocationConsumer, throwable -> {
                    LogImpl.getLog().d("updateLocation Exception " + throwable.getMessage());
                });
    }

    /**
     * Get the currently selected location
     *
     * @return location
     */
    public Location getCurrentLocation() {

        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getCurrentLocation " );
        Location loc = null;
        // -1 means no stored selection or no prefs storage.
        long rowId = getCurrentLocationRowId();
        if (rowId != -1) {
            loc = getLocationByRowId(rowId);
        }

        // A stored row id that no longer matches a location is handled like a missing selection:
        // the first saved location is taken and its row id saved without notifying, so later reads
        // are direct.
        if ( loc == null) {
            Location[] locations  = getSavedLocationsArray();
            Location firstLoc = null;
            if (locations != null && locations.length > 0) {
                firstLoc = locations[0];
            }
            if (firstLoc != null) {
                saveCurrentLocationWithoutNotify(firstLoc.getRowId());
                loc = firstLoc;
            }
        }

        // With no saved locations at all the result is null.
        if (LogImpl.getLog().isDebug() && loc != null ) LogImpl.getLog().d("LocationManager getCurrentLocation " + loc.getId() + " " + loc.getCity() );
        return loc;
    }

    /**
     * Get the current location row ID
     *
     * @return current location row ID
     */
    public long getCurrentLocationRowId() {
        // get the location preferences storage
        Storage locPrefsStorage = getLocationPrefsStorage();

        // make sure that the location prefs storage has been loaded
        if ( locPrefsStorage == null ) {
            // A missing prefs storage and a missing key both return -1, the value callers test for
            // "no selection".
            LogImpl.getLog().error("Failed to locPrefsStorage");
            if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getCurrentLocationId failed file" + "00000000-1111-0000-1111-000000000000");
            return -1;
        }

        String rowId = locPrefsStorage.getValue( "currentLocation" );
        if ( rowId == null ) {
            if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getCurrentLocationId failed id" + "00000000-1111-0000-1111-000000000000");
            return -1;
        }

        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getCurrentLocationId " + rowId);

        // The stored value is parsed as an int and widened to long; it is written as
        // String.valueOf of a long row id.
        return  Integer.parseInt(rowId);
    }

        /**
         * Get the current location ID
         *
         * @return current location ID
         */
        public String getCurrentLocationId() {
            // get the location preferences storage
            Storage locPrefsStorage = getLocationPrefsStorage();

            // make sure that the location prefs storage has been loaded
            if ( locPrefsStorage == null ) {
                LogImpl.getLog().error("Failed to locPrefsStorage");
                if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getCurrentLocationId failed file" + "00000000-1111-0000-1111-000000000000");
                // Without prefs storage the current location is reported as my location.
                return "00000000-1111-0000-1111-000000000000";
            }

            String rowId = locPrefsStorage.getValue( "currentLocation" );
            if ( rowId == null ) {
                if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getCurrentLocationId failed id" + "00000000-1111-0000-1111-000000000000");
                return "00000000-1111-0000-1111-000000000000";
            }

            if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getCurrentLocationId " + rowId);
            // Looks the row id up through the DataManager context rather than the application
            // field.
            Location location = LocationDataAdapter.getLocationByRowId(DataManager.getManager().getContext(), Long.parseLong(rowId)  );
            if  (location != null) {
                return location.getId();
            } else {
                // "-2" is returned when the stored row id no longer matches any location.
                return "-2";
            }

        }

    /**
     * The Boolean is true whenever saveCurrentLocationId returns without throwing, not only when
     * the id was found.
     */
    public Disposable saveCurrentLocationIdAsync( String currentLocationId, Consumer<Boolean> saveCurrentLocationConsumer) {
        return Single.<Boolean>fromCallable(() -> {
            return saveCurrentLocationIdTask(currentLocationId);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( saveCurrentLocationConsumer, throwable -> {
                    LogImpl.getLog().d("LocationManager saveCurrentLocation " + throwable.getMessage());
                });
    }

    /**
     * Same as saveCurrentLocationIdAsync but by row id; the broadcast rules of
     * saveCurrentLocationRowId apply.
     */
    public Disposable saveCurrentLocationRowIdAsync(long currentRowLocationId, Consumer<Boolean> saveCurrentLocationConsumer) {
        return Single.<Boolean>fromCallable(() -> {
            return saveCurrentLocationRowIdTask(currentRowLocationId);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( saveCurrentLocationConsumer, throwable -> {
                    LogImpl.getLog().d("LocationManager saveCurrentLocation " + throwable.getMessage());
                });
    }

    private Boolean saveCurrentLocationIdTask(String currentLocationId) throws Exception {
        saveCurrentLocationId(currentLocationId);
        return Boolean.valueOf(true);
    }

    private Boolean saveCurrentLocationRowIdTask(long currentRowLocationId) throws Exception {
        saveCurrentLocationRowId(currentRowLocationId);
        return Boolean.valueOf(true);
    }


    /**
     * Stores the row id of the location with locId as the current selection, then broadcasts a
     * change and queues LOCATION_SELECTED_TASK when the selection differs.
     */
    public void saveCurrentLocationId(String locId) {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager saveCurrentLocation " + locId );
        if ( LogImpl.getLog().isDebug() ) DebugHelper.writeLog(DataManager.getManager().getContext(),"LocationManagersaveCurrentLocation id " + locId );
        // get the location preferences storage
        Storage locPrefsStorage = getLocationPrefsStorage();

        // make sure that the location prefs storage has been loaded
        if ( locPrefsStorage == null ) {
            crashlytics.recordException(WBException.create(new Exception("saveCurrentLocation failed for id = " + locId), "LocationManager-locPrefsStorage is null", WBException.ErrorCode.ERROR_CODE_LOCATION_MANAGER_SAVE_CURRENT_FAILED ));
            LogImpl.getLog().error("Failed to locPrefsStorage");
        } else {
            boolean saveLocation = false;
            // With exactly one saved location the change broadcast is sent even when the id is
            // unchanged.
            if (getInstance().getNumOfSavedLocations()  == 1) {
                saveLocation = true;  // with a single saved location the broadcast is always sent
            }
            // compare our old value with our new value and see if they differ
            String oldLocId = getInstance().getCurrentLocationId();
            //save location id in preference locs as row id
            Location loc = LocationDataAdapter.getLocationById(DataManager.getManager().getContext(), locId  );
            // The preference holds a row id, so an id with no matching location leaves the stored
            // value unchanged and is reported.
            if (loc != null) {
                locPrefsStorage.put( "currentLocation", String.valueOf(loc.getRowId()));
            } else {
                crashlytics.recordException(WBException.create(new Exception("saveCurrentLocation failed for id = " + locId), "LocationManager-getLocation returned null for id = " + locId, WBException.ErrorCode.ERROR_CODE_LOCATION_MANAGER_SAVE_CURRENT_FAILED ));
            }


            // Example: old "A", new "a" with two saved locations compares equal ignoring case, so
            // nothing is sent; old "A", new "B" sends both the change broadcast and the selected
            // task.
            if ( ( oldLocId == null ) || !oldLocId.equalsIgnoreCase( locId) || saveLocation) {

                broadcastLocationChanged();

                if ( application != null ) {
                    application.getMessageQueue().addTask(TaskType.LOCATION_SELECTED_TASK, null, true);
                }
                else {
                    crashlytics.recordException(WBException.create(new Exception("saveCurrentLocation failed for id = " + locId), "LocationManager-wbApp is null", WBException.ErrorCode.ERROR_CODE_LOCATION_MANAGER_SAVE_CURRENT_FAILED ));
                    LogImpl.getLog().error("LocationManager: Application is not set!!!");
                }
            }
        }
    }

    /**
     * Stores rowId as the current selection without checking that a location with that row exists.
     */
    public void saveCurrentLocationRowId( long rowId) {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager saveCurrentLocation " + rowId );
        if ( LogImpl.getLog().isDebug() ) DebugHelper.writeLog(DataManager.getManager().getContext(),"LocationManager" + "saveCurrentLocation rowId " + rowId );
        // get the location preferences storage
        Storage locPrefsStorage = getLocationPrefsStorage();

        // make sure that the location prefs storage has been loaded
        if ( locPrefsStorage == null ) {
            crashlytics.recordException(WBException.create(new Exception("saveCurrentLocation failed for rowId = " + rowId), "LocationManager-locPrefsStorage is null", WBException.ErrorCode.ERROR_CODE_LOCATION_MANAGER_SAVE_CURRENT_FAILED2 ));
            LogImpl.getLog().error("Failed to locPrefsStorage");
        } else {
            boolean saveLocation = false;
            if (getInstance().getNumOfSavedLocations()  == 1) {
                saveLocation = true;  // with a single saved location the broadcast is always sent
            }
            // compare our old value with our new value and see if they differ
            long oldLocRowId = getInstance().getCurrentLocationRowId();


            locPrefsStorage.put( "currentLocation", String.valueOf(rowId));


            // No broadcast when no row id was stored before; examples: old -1, new 4 sends
            // nothing; old 3, new 4 sends; old 4, new 4 sends only when there is exactly one saved
            // location.
            if ( oldLocRowId > -1  && ( oldLocRowId != rowId || saveLocation)) {

                broadcastLocationChanged();

                if ( application != null ) {
                    application.getMessageQueue().addTask(TaskType.LOCATION_SELECTED_TASK, null, true);
                }
                else {
                    crashlytics.recordException(WBException.create(new Exception("saveCurrentLocation failed for rowId = " + rowId), "LocationManager-wbApp is null", WBException.ErrorCode.ERROR_CODE_LOCATION_MANAGER_SAVE_CURRENT_FAILED2 ));
                    LogImpl.getLog().error("LocationManager: Application is not set!!!");
                }
            }
        }
    }

    /**
     * Writes the row id with no comparison, broadcast or task; the fallback paths in
     * getCurrentLocation and isCurrentLocation use it so a read does not trigger change
     * notifications.
     */
    public void saveCurrentLocationWithoutNotify( long rowId) {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager saveCurrentLocationWithoutNotify " + rowId );
        if ( LogImpl.getLog().isDebug() ) DebugHelper.writeLog(DataManager.getManager().getContext(),"LocationManager" + "saveCurrentLocationWithoutNotify rowId " + rowId );
        LogImpl.getLog().error("saveCurrentLocationWithoutNotify");
        // get the location preferences storage
        Storage locPrefsStorage = getLocationPrefsStorage();

        // make sure that the location prefs storage has been loaded
        if ( locPrefsStorage == null ) {
            LogImpl.getLog().error("Failed to locPrefsStorage");
            crashlytics.recordException(WBException.create(new Exception("saveCurrentLocationWithoutNotify failed for rowId = " + rowId), "LocationManager-locPrefsStorage is null", WBException.ErrorCode.ERROR_CODE_LOCATION_MANAGER_SAVE_CURRENT_FAILED3 ));
        } else {

            locPrefsStorage.put( "currentLocation", String.valueOf(rowId));
        }
    }


    /**
     * Save the homescreen location id
     *
     * @param locId id of homescreen location
     */
    public void saveHomescreenLocation( String locId ) {
        // Stores locId as given, with no lookup, and then sends a change broadcast.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager saveHomescreenLocation " + locId );

        // get the location preferences storage
        Storage locPrefsStorage = getLocationPrefsStorage();

        // make sure that the location prefs storage has been loaded
        if ( locPrefsStorage == null ) {
            LogImpl.getLog().error("Failed to locPrefsStorage");
        }
        else {
            // save the homescreen location
            locPrefsStorage.put( "homescreenLocation", locId);
            broadcastLocationChanged();
        }
    }


    /**
     * Get the location id for the location that is considered homescreen
     *
     * @return homescreen location id
     */
    public final String getHomescreenLocationId() {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getHomescreenLocationId " );

        // get the homescreen location
        String id = "-2";
        Storage prefs = getLocationPrefsStorage();
        if (prefs != null) {
            id = prefs.getValue( "homescreenLocation" );
        }

        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getHomescreenLocationId " + id);
        if ( LogImpl.getLog().isDebug() ) DebugHelper.writeTaggedLog(DataManager.getManager().getContext(),"LocationManager","getHomescreenLocationId " + id);

        return id;
    }

    /**
     * Get my location if set otherwise get the location that is considered as homescreen
     */
    public Location getHomescreenLocation() {
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getHomescreenLocation " );

        Location loc = null;
        // A null, empty or "-2" homescreen id means no explicit homescreen location, and my
        // location is used instead.
        String homeId = getInstance().getHomescreenLocationId();
        if ( TextUtils.isEmpty( homeId ) || ( homeId.equalsIgnoreCase( "-2" ) ) ) {
            loc = getInstance().getMyLocation();
        }
        else {
            // An id that no longer exists yields whatever the adapter returns for it, without
            // falling back to my location.
            loc = getInstance().getLocationById(homeId);
        }

        return loc;
    }
    /**
     * Get the instance of the data storage for location and screen preferences
     *
     * @return instance of Storage (DataStorage)
     */
    public final DataStorage getLocationPrefsStorage() {
        // Opens the "LocationPrefs" storage on first use under prefsLock; it holds the
        // "currentLocation" row id and the "homescreenLocation" id.
        synchronized ( prefsLock ) {
            if ( locationPrefsStorage == null ) {
                locationPrefsStorage = new DataStorage( "LocationPrefs" );
            }

            return locationPrefsStorage;
        }
    }



    /**
     * Set my location enabled or disabled
     *
     * @param enable if true enable my location false otherwise
     */
    public boolean setMyLocationEnabled(boolean enable) {
        // Returns false only when disabling finds my location but the adapter does not report
        // exactly one deleted row; every other path, including caught exceptions, returns true.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager setMyLocationEnabled " + enable);
        if ( LogImpl.getLog().isDebug() ) DebugHelper.writeLog(DataManager.getManager().getContext(),"LocationManager setMyLocationEnabled "+ enable);
        try {
            Storage myLocationStorage = getMyLocationStorage();
            if ( myLocationStorage != null ) {
                if ( enable ) {
                    // Enabling stores 0 and, when no valid my location exists, saves an empty
                    // placeholder with alert notifications active and sends a change broadcast in
                    // addition to the edited broadcast from saveMyLocation.
                    myLocationStorage.put( "MY_LOCATION_ENABLED_KEY", String.valueOf(0));
                    if (getMyLocation() == null) {
                        Location myLocForSave = new Location();
                        myLocForSave.setAlertNotificationActive(true);
                        saveMyLocation(myLocForSave);
                        broadcastLocationChanged();
                        return (true);
                    }
                } else {
                    Location mylocation = getMyLocation();
                    if (mylocation!= null) {

                        // The disabled flag is written only after the adapter reports exactly one
                        // deleted row, so a failed delete leaves the stored state unchanged.
                        int result = LocationDataAdapter.deleteLocationFromEM( application, mylocation);
                        if (1 == result) {
                            myLocationStorage.put("MY_LOCATION_ENABLED_KEY", String.valueOf(1));
                            // send out a broadcast notification that the location has been deleted
                            broadcastLocationChanged();
                            return true;
                        }
                        return false;

                    } else {
                        // With no my location to delete, only the disabled flag is stored and no
                        // broadcast is sent.
                        myLocationStorage.put("MY_LOCATION_ENABLED_KEY", String.valueOf(1));
                    }

                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return (true);

    }
    // location changed listener code
    /**
     * Add a location changed listener
     */
    public synchronized void addLocationChangedListener( LocationChangedListener listener) {
        // Null listeners are ignored and a listener already in the list is not added twice; the
        // list is created on first add.
        if ( listener != null ) {
            if ( locationChangedListeners == null ) {
                locationChangedListeners = new ArrayList<LocationChangedListener>();
            }
            if(!locationChangedListeners.contains(listener))
                locationChangedListeners.add( listener );
        }
    }

    /**
     * Remove a location changed listener
     */
    public synchronized void removeLocationChangedListener( LocationChangedListener listener) {
        // Synchronized on this, like add and clear, so list changes are serialized.
        if ( listener != null ) {
            if ( locationChangedListeners != null ) {
                boolean result = locationChangedListeners.remove(listener);
                LogImpl.getLog().d("LocationManager (post)destroyed view AppNexusAdFragment:AAremoveLocationChangedListener  " + result);
            }
        }
    }

    /**
     * Empties the list but keeps the object, so getLocationChangedListeners returns an empty list
     * afterwards rather than null.
     */
    public synchronized void clearLocationChangedListeners() {
        if ( locationChangedListeners != null ) {
            locationChangedListeners.clear();
        }
    }

    /**
     * Get the location changed listeners
     *
     * @return list of listeners
     */
    public final ArrayList<LocationChangedListener> getLocationChangedListeners() {
        // return the list of location changed listeners
        return locationChangedListeners;
    }

    /**
     * Get the number of saved locations
     *
     * @return number of locations
     */
    public int getNumOfSavedLocations() {
        // Counts through the adapter by building the full array, so each call reads all saved
        // locations.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager getNumOfSavedLocations " );
        Location[] locations = getSavedLocationsArray();
        return (locations != null ? locations.length : 0);
    }

    /**
     * Delete locations
     */

    public Disposable removeSavedLocations(@NonNull String[] locIds, @NonNull DeleteLocationListener deleteLocationListener) {

        // When debugging is enabled each requested id is logged before the work starts.
        if (LogImpl.getLog().isDebug()) {
            for (int i = 0; i < locIds.length; i++) {
                LogImpl.getLog().d("LocationManager removeSavedLocation id " + locIds[i]);
                DebugHelper.writeLog(DataManager.getManager().getContext(), "LocationManager removeSavedLocation id " + locIds[i]);
            }
        }
        // Filled on the io thread by deleteLocationsFromEM and read on the main thread once the
        // Single succeeds, so it carries the removed locations to the broadcast.
        ArrayList<Location> locations = new ArrayList<>();
        return Single.<Boolean>fromCallable(() -> {
            return deleteLocationsFromEM(locIds, locations);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    notifyDeleteResult( deleteLocationListener, locations, aBoolean);
                }, throwable -> {
                    LogImpl.getLog().d("LocationManager removeSavedLocation error " + throwable.getMessage());
                });

    }

    /**
     * Deletes each id, collects the ones removed, then renumbers the remaining saved locations;
     * returns true only when at least one location was deleted, even if others failed.
     */
    private Boolean deleteLocationsFromEM(@NonNull String[] locIds, ArrayList locations) throws Exception {
        boolean ret = false;
        try {
            // Fetched once before the loop so each deleted location's notification can be
            // cancelled.
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

            for ( String id: locIds) {
                Location l = LocationManager.getInstance().getLocationById(id);
                if (l != null) {
                    int result = LocationDataAdapter.deleteLocationFromEM(application, l);
                    // Worked example of the id computed on the next line: a location with row id 5
                    // cancels notification id 5 + 112240 = 112245.
                    if (result > 0) {
                        // remove the notification (notification ids are the row id plus a fixed offset)
                        notificationManager.cancel((int) (l.getRowId() + 112240L));

                        // collect the location for the removal broadcast
                        locations.add(l);
                    } else {
                        // A failed delete is reported but does not stop the loop; the remaining
                        // ids are still processed.
                        crashlytics.recordException(WBException.create(new Exception("LocationDataAdapter.deleteLocationFromEM() returned null"), "LocationManager-DeleteLocationFromEMTask.doInBackground() Caught exception while deleting location " + locIds[0], WBException.ErrorCode.ERROR_CODE_SAVE_MY_LOCATION ));
                    }
                } else {
                    crashlytics.recordException(WBException.create(new Exception("LocationDataAdapter.deleteLocation(), LocationManager.getManager().getLocation() returned null location"), "LocationManager-DeleteLocationFromEMTask.doInBackground() Caught exception while deleting location " + locIds[0], WBException.ErrorCode.ERROR_CODE_SAVE_MY_LOCATION ));
                    ret = false;
                }
            }
            // Renumbering runs only after a successful deletion, closing gaps left in the display
            // indexes.
            if (locations != null && locations.size() > 0) {

                Location myLoc = getMyLocation();

                boolean isLocationMy = false;;
                // When my location still exists it takes index 0 and the others follow; without it
                // indexes start at 1, matching the rule in saveLocation.
                if (myLoc != null) {
                    isLocationMy = true;
                }
                Location[] updatedLocations = getSavedLocationsArray();
                // Example: three remaining entries get 0, 1, 2 with my location present and 1, 2,
                // 3 without it; each is written back to the adapter by id.
                for (int i=0; i<updatedLocations.length; i++) {
                    if (updatedLocations[i] != null) {
                        if (isLocationMy) {
                            updatedLocations[i].setIndex(i);
                        } else {
                            updatedLocations[i].setIndex(i+1);
                        }
                        LocationDataAdapter.updateLocationFromModel(DataManager.getManager().getContext(), updatedLocations[i].getId(), updatedLocations[i]);
                    }
                }
                ret = true;
            }
        }
        catch ( Exception e ) {
            // Any exception in the loop or renumbering makes the whole call report failure, even
            // if some locations were already deleted.
            crashlytics.recordException(WBException.create(e, "LocationManager-DeleteLocationFromEMTask.doInBackground() Caught exception while deleting location " + locIds[0], WBException.ErrorCode.ERROR_CODE_SAVE_MY_LOCATION ));
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Runs on the main thread; success notifies the listener and broadcasts the removed locations,
     * failure notifies the listener and broadcasts with a null list.
     */
    private void notifyDeleteResult(DeleteLocationListener deleteLocationListener, ArrayList locations, Boolean aBoolean) throws Exception {
        try {
            if (aBoolean.booleanValue()) {
                if (deleteLocationListener != null) {
                    deleteLocationListener.onDeleteSuccess();
                }
                broadcastLocationsRemoved(locations);
            } else {
                if (deleteLocationListener != null) {
                    deleteLocationListener.onDeleteFailure();
                }
                broadcastLocationsRemoved(null);
            }
        } catch ( Exception e ) {
            // Exceptions from the listener or the broadcast are logged here so they do not reach
            // the RxJava error handler.
            LogImpl.getLog().d("LocationManager removeSavedLocation Exception " + e.getMessage());
        }

    }

    /**
     * Queues LOCATION_ADDED_TASK with the new location's id under "LOC_ID"; without an application
     * only an error is logged.
     */
    public final void broadcastLocationAdded(Location l) {
        // send out a broadcast notification that we now have a new saved location
        if ( application != null ) {
            Bundle extras = new Bundle();
            extras.putString("LOC_ID", l.getId());
            application.getMessageQueue().addTask(TaskType.LOCATION_ADDED_TASK, extras, true);
        }
        else {
            LogImpl.getLog().error("LocationManager: Application is not set!!!");
        }
    }

    /**
     * Queues LOCATION_EDITED_TASK with the id under "LOC_ID"; saveMyLocation and updates through
     * saveLocation use it.
     */
    public final void broadcastLocationEdited(Location l) {
        // send out a broadcast notification that a saved location has been edited
        if ( application != null ) {
            Bundle extras = new Bundle();
            extras.putString("LOC_ID", l.getId());
            application.getMessageQueue().addTask(TaskType.LOCATION_EDITED_TASK, extras, true);
        }
        else {
            LogImpl.getLog().error("LocationManager: Application is not set!!!");
        }
    }

    /**
     * A null list is sent as a removal of the single id "-10000" with no row id array, so
     * receivers get a removal task on failed deletes too.
     */
    public final void broadcastLocationsRemoved(ArrayList<Location> l) {
        if (l==null) {
            Bundle extras = new Bundle();
            extras.putStringArray("LOC_ID_ARRAY", new String[]{"-10000"});
            application.getMessageQueue().addTask(TaskType.LOCATION_REMOVED_TASK, extras, true);
            return;
        }
        if ( application != null ) {
            // The id and row id arrays are filled in the same order, so position i in each refers
            // to the same location.
            int size = l.size();
            String[] locIds = new String[size] ;
            long[] locRowIds = new long[size];
            for (int i=0; i<size; i++) {
                locIds[i] = l.get(i).getId();
                locRowIds[i] = l.get(i).getRowId();
            }
            Bundle extras = new Bundle();
            extras.putStringArray("LOC_ID_ARRAY", locIds);
            extras.putLongArray("LOC_ROW_ID_ARRAY", locRowIds);
            application.getMessageQueue().addTask(TaskType.LOCATION_REMOVED_TASK, extras, true);
        }
        else {
            LogImpl.getLog().error("LocationManager: Application is not set!!!");
        }
    }


    /**
     * Queues LOCATION_CHANGED_TASK with no extras; the selection, homescreen and enable or disable
     * paths use it.
     */
    public final void broadcastLocationChanged() {
        if ( application != null ) {
            application.getMessageQueue().addTask(TaskType.LOCATION_CHANGED_TASK, null, true);
        }
        else {
            LogImpl.getLog().error("LocationManager: Application is not set!!!");
        }

    }

    /**
     * Reset the saved locations storage
     */
    public void reset() {


        // Only the "SavedLocations" file is deleted; the my-location and prefs storages, and
        // locations held by the adapter, are left in place.
        if ( LogImpl.getLog().isDebug() ) LogImpl.getLog().d("LocationManager reset " );

        // reset the saved locations
        synchronized ( savedLocationsLock ) {
            // The lock is held while deleting so the lazy getter cannot hand out the storage
            // mid-delete.
            getSavedLocationsStorage().deleteFile();
        }

    }



        /**
         * Callback for removeSavedLocations, called on the main thread with exactly one of its
         * methods after the delete attempt completes without an RxJava error.
         */
        public interface DeleteLocationListener {
            void onDeleteSuccess();
            void onDeleteFailure();
        };
    }
