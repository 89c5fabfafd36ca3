package com.aws.me.lib.manager.loc;

import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Storage;
import com.aws.me.lib.storage.DataStorage;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Singleton that keeps three separate stores: the MyLocation entry and its options, the saved
 * locations keyed by id, and location preferences such as current, homescreen and next id.
 */
public class LocationManager {

  private Vector locationChangedListeners;

  private static LocationManager locationManager;


  private Object savedLocationStorageLock = new Object();
  private Object myLocationStorageLock = new Object();
  private Object locPrefsStorageLock = new Object();

  private static final String SAVED_LOCATION_STORAGE_NAME = "SavedLocations";
  private static final String MY_LOCATION_STORAGE_NAME = "MyLocation";
  private static final String LOCATION_PREFERENCES_STORAGE_NAME = "LocationPrefs";

  private static final String MY_LOCATION_ENABLED_KEY = "MY_LOCATION_ENABLED_KEY";
  private static final String MY_LOCATION_LOCATE_ON_STARTUP = "MY_LOCATION_LOCATE_ON_STARTUP";
  private static final String MY_LOCATION_RUN_IN_BACKGROUND = "MY_LOCATION_RUN_IN_BACKGROUND";

  private static final String KEY_CURRENT_LOCATION = "currentLocation";    // Stores id...
  private static final String KEY_HOMESCREEN_LOCATION = "homescreenLocation";  // Stores id...
  private static final String KEY_NEXT_LOCATION_ID = "KEY_NEXT_LOCATION_ID";

  public static final int MY_LOCATION_ENABLED = 0;
  public static final int MY_LOCATION_NOT_ENABLED = 1;
  public static final int MY_LOCATION_NOT_SET = 2;

  private DataStorage myLocationStorage;
  private DataStorage savedLocationStorage; // *** LOCATION *** All saved locations.
  private DataStorage locPrefsStorage; // *** LOCATION *** All preferences regarding locations.

  // *** LOCATION *** Invalid location ID.
  public static final int INVALID_LOCATION_ID = -2;
  // *** LOCATION *** My location ID.
  public static final int MY_LOCATION_ID = -1;

  // *** LOCATION *** Sorting criteria.
  public static final int SORT_BY_INDEX = 0;

  /**
   * Private so that all callers go through getManager().
   */
  private LocationManager() {
  }

  // *** LOCATION *** Singleton. Get instance of the LocationManager.
  public static LocationManager getManager() {
    // Lazy creation is not synchronized, so two first calls on different threads could each build
    // an instance.
    try {
      if (locationManager == null) {
        locationManager = new LocationManager();
      }
    } catch (Exception e) {
    }
    return locationManager;
  }

  // *** LOCATION *** Clear storage.
  public void reset() {
    // Each store is reset under its own lock, so a concurrent lazy getter for the same store waits
    // until the reset is done.
    synchronized (this.myLocationStorageLock) {
      final Storage s = this.getMyLocationStorage();
      s.reset();
    }

    synchronized (this.savedLocationStorageLock) {
      this.getSavedLocationStorage().reset();
    }

    synchronized (this.locPrefsStorageLock) {
      this.getLocPrefsStorage().reset();
    }
  }

  private DataStorage getMyLocationStorage() {
    synchronized (this.myLocationStorageLock) {
        if (this.myLocationStorage == null) {
            this.myLocationStorage = new DataStorage(LocationManager.MY_LOCATION_STORAGE_NAME);
        }
        return this.myLocationStorage;
    }
  }

  private DataStorage getSavedLocationStorage() {
    synchronized (this.savedLocationStorageLock) {
        if (this.savedLocationStorage == null) {
            this.savedLocationStorage = new DataStorage(LocationManager.SAVED_LOCATION_STORAGE_NAME);
        }
        return this.savedLocationStorage;
    }
  }

  private DataStorage getLocPrefsStorage() {
    synchronized (this.locPrefsStorageLock) {
        if (this.locPrefsStorage == null) {
            this.locPrefsStorage = new DataStorage(LocationManager.LOCATION_PREFERENCES_STORAGE_NAME);
        }
        return this.locPrefsStorage;
    }
  }

  public void refresh() {
    DataStorage ds = getMyLocationStorage();
    if (ds != null) {
        ds.refresh();
    }
    ds = getSavedLocationStorage();
    if (ds != null) {
        ds.refresh();
    }
    ds = getLocPrefsStorage();
    if (ds != null) {
        ds.refresh();
    }
  }

  /**
   * Replaces the list outright, including with null; later add calls then create a fresh Vector.
   */
  public synchronized void setLocationListeners(final Vector listeners) {
    this.locationChangedListeners = listeners;
  }

  public synchronized void addLocationChangedListener(final LocationChangedListener listener) {
    if (listener != null) {
        if (this.locationChangedListeners == null) {
            this.locationChangedListeners = new Vector();
        }
        // Duplicate registrations are ignored, so each listener gets one callback per event.
        if (!this.locationChangedListeners.contains(listener)) {
            this.locationChangedListeners.addElement(listener);
        }
    }
  }

  public synchronized void removeLocationChangedListener(final LocationChangedListener listener) {
    if (listener != null) {
        if (this.locationChangedListeners != null) {
            this.locationChangedListeners.removeElement(listener);
        }
    }
  }

  public synchronized void removeAllListeners() {
    if (this.locationChangedListeners != null) {
        this.locationChangedListeners.removeAllElements();
    }
  }

  /**
   * Sends nothing when there is no current location, which also happens when no locations exist at
   * all.
   */
  public void notifyChanged() {
    if (this.locationChangedListeners != null) {
        // Reading the current location may itself write a fallback id without notifying, see
        // getCurrentLocation.
        final Location current = LocationManager.getManager().getCurrentLocation();
        if (current != null) {
            for (int i = 0; i < this.locationChangedListeners.size(); i++) {
                final LocationChangedListener l = (LocationChangedListener)this.locationChangedListeners.elementAt(i);
                l.onLocationChanged(current);
            }
        }
    }
  }

  public void notifyRemoved(final Location loc) {
    if (this.locationChangedListeners != null) {
        for (int i = 0; i < this.locationChangedListeners.size(); i++) {
            final LocationChangedListener l = (LocationChangedListener)this.locationChangedListeners.elementAt(i);
            l.onLocationRemoved(loc);
        }
    }
  }

  public void notifyAdded(final Location loc) {
    if (this.locationChangedListeners != null) {
        for (int i = 0; i < this.locationChangedListeners.size(); i++) {
            final LocationChangedListener l = (LocationChangedListener)this.locationChangedListeners.elementAt(i);
            l.onLocationAdded(loc);
        }
    }
  }

  public void notifyEdited(final Location loc) {
    if (this.locationChangedListeners != null) {
        // Edits with an invalid lat/lon are stored but never announced.
        if (loc.isLatLonValid() == true) {
            for (int i = 0; i < this.locationChangedListeners.size(); i++) {
                final LocationChangedListener l = (LocationChangedListener)this.locationChangedListeners.elementAt(i);
                l.onLocationEdited(loc);
            }
        }
    }
  }


  /**
   * *** LOCATION *** Stores id of current home screen location.
   * @param id id of current home screen location.
   */
  public void saveHomescreenLocation(final long id) {
    final Storage locPrefsStorage = this.getLocPrefsStorage();
    if (locPrefsStorage == null) {
        LogImpl.getLog().error("Failed to locPrefsStorage");
        return;
    }
    locPrefsStorage.putKeyValue(KEY_HOMESCREEN_LOCATION, Long.toString(id));

    // Every listener is told the current location, not the homescreen one.
    this.notifyChanged();
  }

  /**
   * *** LOCATION *** Returns id of current home screen location.
   * @return id of current home screen location.
   */
  public long getHomescreenLocationId() {
    // Falls back to INVALID_LOCATION_ID when nothing is stored or the value does not parse, which
    // getHomescreenLocation maps to MyLocation.
    long l = INVALID_LOCATION_ID;
    final Storage locPrefsStorage = this.getLocPrefsStorage();
    if (locPrefsStorage == null) {
        LogImpl.getLog().error("Failed to locPrefsStorage");
    } else {
        final String locationIDStr = locPrefsStorage.getString(KEY_HOMESCREEN_LOCATION);
        if (locationIDStr != null) {
            try {
                l = Long.parseLong(locationIDStr);

            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
    return l;
  }

  /**
   * *** LOCATION *** Returns current home screen location.
   * @return current home screen location.
   */
  public Location getHomescreenLocation() {
    Location homescreenLocation = null;
    final long id = LocationManager.getManager().getHomescreenLocationId();
    if (id == LocationManager.INVALID_LOCATION_ID) {
        homescreenLocation = LocationManager.getManager().getMyLocation();
    } else {
        homescreenLocation = LocationManager.getManager().getLocation(id);
    }
    return homescreenLocation;
  }

  /**
   * *** LOCATION *** Returns next available location ID.
   * @param minId minimum allowable value of id (if saved ID value less than minID - new ID = minID.
   * @return next available location ID.
   */
  public long getNextLocationId(final long minId) {
    // Returns -1 only when the prefs store is missing; otherwise at least 1. Example: stored 7
    // with minId 3 gives 8; stored 2 with minId 5 gives 5. The result is written back as the new
    // stored value.
    final Storage locPrefsStorage = this.getLocPrefsStorage();
    long result = -1;
    if (locPrefsStorage == null) {
        LogImpl.getLog().error("Failed to locPrefsStorage");
    } else {
        result = 1;
        final String locationIDStr = locPrefsStorage.getString(KEY_NEXT_LOCATION_ID);
        if (locationIDStr != null) {
            try {
                final long i = Long.parseLong(locationIDStr);
                if (i < minId) {
                    result = minId;
                } else {
                    result = i + 1;
                }
            } catch(Exception e) {
            }
        }
        locPrefsStorage.putKeyValue(KEY_NEXT_LOCATION_ID, Long.toString(result));
    }
    return result;
  }

  /**
   * *** LOCATION *** Set current location.
   * @param id ID of current location.
   */
  public void saveCurrentLocation(final long id) {
    final Storage locPrefsStorage = this.getLocPrefsStorage();
    if (locPrefsStorage == null) {
        LogImpl.getLog().error("Failed to locPrefsStorage");
    } else {
        // With exactly one location, listeners are told even when the id stays the same.
        boolean forceNotify = false;

        // Read before the new id is written so the change check compares old with new.
        final Location currentLoc = LocationManager.getManager().getCurrentLocation();

        if (LocationManager.getManager().getNumOfSavedLocations() == 1) {
            forceNotify = true;
        }

        locPrefsStorage.putKeyValue(KEY_CURRENT_LOCATION, Long.toString(id));

        if ((currentLoc == null) || (currentLoc.getId() != id) || forceNotify) {
            this.notifyChanged();
        }
    }
  }

  /**
   * *** LOCATION *** Set current location, without notification.
   * @param id ID of current location.
   */
  private void saveCurrentLocationWithoutNotify(final long id) {
    final Storage locPrefsStorage = this.getLocPrefsStorage();
    if (locPrefsStorage == null) {
        LogImpl.getLog().error("Failed to locPrefsStorage");
    } else {
        locPrefsStorage.putKeyValue(KEY_CURRENT_LOCATION, Long.toString(id));
    }
  }

  /**
   * *** LOCATION *** Returns current location ID.
   * @return current location ID.
   */
  public long getCurrentLocationId() {
    // -1 here matches MY_LOCATION_ID, yet getCurrentLocation only looks up ids of zero or more, so
    // MyLocation is never returned through a stored id.
    long l = -1;
    final Storage locPrefsStorage = this.getLocPrefsStorage();
    if (locPrefsStorage == null) {
        LogImpl.getLog().error("Failed to locPrefsStorage");
    } else {
        final String locationIDStr = locPrefsStorage.getString(KEY_CURRENT_LOCATION);
        if (locationIDStr != null) {
            try {
                l = Long.parseLong(locationIDStr);

            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
    return l;
  }

  /**
   * *** LOCATION *** Returns current location.
   * @return current location.
   */
  public Location getCurrentLocation() {
    Location current = null;
    final long currentID = this.getCurrentLocationId();
    // A missing or negative id falls through to the first location by id order, and that choice is
    // written back quietly.
    if (currentID >= 0) {
        current = LocationManager.getManager().getLocation(currentID);
    }
    if (current == null) {
        final Location[] locs = LocationManager.getManager().getSavedLocations();
        if ((locs != null) && (locs.length > 0)) {
            current = locs[0];
        }
        if (current != null) {
            this.saveCurrentLocationWithoutNotify(current.getId());
        }
    }
    return current;
  }

  /**
   * *** LOCATION *** Check if given location is the current location.
   * @param loc given location.
   * @return true if given location is the current location, false otherwise.
   */
  public boolean isCurrentLocation(final Location loc) {
    boolean isCurrent = false;
    if (loc != null) {
        final Location currentLocation = getManager().getCurrentLocation();
        if ((currentLocation != null) && (loc.getId() == currentLocation.getId())) {
            isCurrent = true;
        }
    }

    return isCurrent;
  }

  /**
   * *** LOCATION *** Saves 'MyLocation' information.
   * @param myLocation MyLocation information.
   */
  public void saveMyLocation(final Location myLocation) {
    final DataStorage dataStorage = this.getMyLocationStorage();

    if (dataStorage != null) {
        // MyLocation is always stored under MY_LOCATION_ID with index 0, whatever the caller set.
        myLocation.setId(MY_LOCATION_ID);
        myLocation.setProtectLocationId("@");
        myLocation.setIndex(0);

        dataStorage.saveLocation(String.valueOf(myLocation.getId()), myLocation);
        this.notifyEdited(myLocation);
    }
  }

  /**
   * *** LOCATION *** Returns 'MyLocation'.
   * @return 'MyLocation'.
   */
  public Location getMyLocation() {
    try {
        final DataStorage dataStorage = this.getMyLocationStorage();
        if (dataStorage != null) {
            final Location myLocation = dataStorage.getLocation(String.valueOf(MY_LOCATION_ID));
            // A stored entry with invalid lat/lon is treated as absent.
            if ((myLocation != null) && (myLocation.isLatLonValid())) {
                myLocation.setProtectLocationId("@");
                return myLocation;
            } else {
                return null;
            }
        }
    } catch (Exception e) {
    }

    return null;
  }

  /**
   * *** LOCATION *** Set configuration of 'Locate on startup' option for the default location.
   * @param locateOnStartup true if default location supposed to be located on startup, false otherwise.
   */
  public void setLocateOnStartup(final boolean locateOnStartup){
    final DataStorage dataStorage = this.getMyLocationStorage();
    if (dataStorage != null) {
        if (locateOnStartup) {
            dataStorage.putKeyValue(MY_LOCATION_LOCATE_ON_STARTUP, "1");
        } else {
            dataStorage.putKeyValue(MY_LOCATION_LOCATE_ON_STARTUP, "0");
        }
    }
  }

  /**
   * *** LOCATION *** Returns configuration of 'Locate on startup' option for the default location.
   * @return 'Locate on startup' option for the default location.
   */
  public boolean getlocateOnStartup() {
    final DataStorage dataStorage = this.getMyLocationStorage();
    // Any value other than "0", including none, reads as true, so the option defaults to on.
    if ((dataStorage == null) || (!"0".equals(dataStorage.getString(MY_LOCATION_LOCATE_ON_STARTUP)))) {
        return true;
    }
    return false;
  }

  /**
   * *** LOCATION *** Set configuration of 'Run in background' option for the default location.
   * @param runMyLocationInBackground true if default location supposed to be located on in background, false otherwise.
   */
  public void setRunMyLocationInBackground(final boolean runMyLocationInBackground){
    final DataStorage dataStorage = this.getMyLocationStorage();
    if (dataStorage != null) {
        if (runMyLocationInBackground) {
            dataStorage.putKeyValue(MY_LOCATION_RUN_IN_BACKGROUND, "1");
        } else {
            dataStorage.putKeyValue(MY_LOCATION_RUN_IN_BACKGROUND, "0");
        }
    }
  }

  /**
   * *** LOCATION *** Returns configuration of 'Run in background' option for the default location.
   * @return 'Run in background' option for the default location.
   */
  public boolean getRunMyLocationInBackground() {
    final DataStorage dataStorage = this.getMyLocationStorage();
    // As with locate on startup, a missing value reads as true.
    if ((dataStorage == null) || (!"0".equals(dataStorage.getString(MY_LOCATION_RUN_IN_BACKGROUND)))) {
        return true;
    }
    return false;
  }

  /**
   * *** LOCATION *** Set configuration of 'My location is enabled' option configuration.
   * @param enable true if 'My location is enabled' option configuration, false otherwise.
   */
  public void setMyLocationEnabled(final boolean enable) {
    try {
        final DataStorage dataStorage = this.getMyLocationStorage();
        if (dataStorage != null) {
            if (enable) {
                dataStorage.putKeyValue(MY_LOCATION_ENABLED_KEY, String.valueOf(MY_LOCATION_ENABLED));

                // Make sure a MyLocation entry exists once the option is enabled.
                final Location myLocation = getMyLocation();
                // A blank Location may fail isLatLonValid, in which case getMyLocation still
                // returns null after this save.
                if (myLocation == null) {
                    final Location newLocation = new Location();
                    getManager().saveMyLocation(newLocation);
                    this.notifyChanged();
                }
            } else {
                dataStorage.putKeyValue(MY_LOCATION_ENABLED_KEY, String.valueOf(MY_LOCATION_NOT_ENABLED));
                final Location myLocation = getMyLocation();
                if (myLocation != null) {
                    // Listeners are told before the entry is deleted, while the location is still
                    // readable.
                    this.notifyRemoved(myLocation);
                    dataStorage.remove(String.valueOf(MY_LOCATION_ID));
                    this.notifyChanged();
                }
            }
        }
    } catch (Exception e) {
    }
  }

  /**
   * *** LOCATION *** Returns configuration of 'My location is enabled' option configuration.
   * @return MY_LOCATION_ENABLED, MY_LOCATION_NOT_ENABLED, or MY_LOCATION_NOT_SET if the option was never stored.
   */
  public int isMyLocationEnabled() {
    try {
        final DataStorage dataStorage = this.getMyLocationStorage();
        if (dataStorage != null) {
            final String myLocationEnabledKey = dataStorage.getString(MY_LOCATION_ENABLED_KEY);
            if (myLocationEnabledKey != null) {
                // A stored value that does not parse falls to MY_LOCATION_NOT_SET through the
                // catch.
                return Integer.parseInt(myLocationEnabledKey);
            }
        }
    } catch (Exception e) {
    }

    return MY_LOCATION_NOT_SET;
  }

  /**
   * *** LOCATION *** Check if MyLocation contains valid data.
   * @return true if MyLocation contains valid data, false otherwise.
   */
  public boolean isMyLocationValid(){
    final Location myLocation = LocationManager.getManager().getMyLocation();
    // Exactly (0, 0) counts as not set.
    return ((myLocation != null) && ((myLocation.getCenterLatitude() != 0) || (myLocation.getCenterLongitude() != 0)));
  }

  /**
   * *** LOCATION *** Check if given location is MyLocation.
   * @param loc given location.
   * @return true if given location is MyLocation, false otherwise.
   */
  public boolean isMyLocation(final Location loc) {
    if (loc != null) {
        if (loc.getId() == MY_LOCATION_ID) {
            return true;
        }
    }
    return false;
  }

  /**
   * *** LOCATION *** Removes given saved location.
   * @param id ID of the location.
   */
  public void removeSavedLocation(final long id) {
    final DataStorage dataStorage = this.getSavedLocationStorage();
    if (dataStorage != null) {
        final Location loc = getManager().getLocation(id);
        if (loc != null) {
            dataStorage.remove(String.valueOf(id));
            this.notifyRemoved(loc);

            // Change the indexes of the saved locations...
            final Location myLocation = getMyLocation();
            boolean myLocationEnabled = false;
            if (myLocation != null) {
                myLocationEnabled = true;
            }
            // The list includes MyLocation when present, which holds index 0, so others go on from
            // 1; without it, indexes start at 1. Every entry is saved again, including MyLocation
            // through saveMyLocation.
            final Location[] locations = this.getSavedLocations();
            for (int i = 0; i < locations.length; i++) {
                if (locations[i] != null) {
                    if (myLocationEnabled == true) {
                        locations[i].setIndex(i);
                    } else {
                        locations[i].setIndex(i + 1);
                    }
                    getManager().saveLocation(locations[i]);
                }
            }
        }
    }
  }

  /**
   * *** LOCATION *** Saves location.
   * @param loc location information.
   */
  public void saveLocation(final Location loc) {
    if (loc.getId() == MY_LOCATION_ID) {
        saveMyLocation(loc);
    } else {
        final DataStorage dataStorage = this.getSavedLocationStorage();
        if (dataStorage != null) {
            // Whether the location is new is decided from the id before a new id is assigned, so
            // id 0 counts as new unless a stored entry has id 0.
            boolean newLocation = (getManager().getLocation(loc.getId()) == null ? true : false);
            final long savedLocationId = this.getSavedLocationsId(loc);
            loc.setId(savedLocationId);

            // An index of -1 means unset. For a new location it becomes the count plus one, or
            // just the count when MyLocation is part of that count, so the new entry comes last.
            if (loc.getIndex() == -1) {
                final Location persistedLocation = getManager().getLocation(loc.getId());
                if (persistedLocation != null) {
                    loc.setIndex(persistedLocation.getIndex());
                } else if (newLocation == true) {
                    if (getManager().getNumOfSavedLocations() == 0) {
                        loc.setIndex(0 + 1);
                    } else {
                        final Location myLocation = getMyLocation();
                        if (myLocation != null) {
                            loc.setIndex(getManager().getNumOfSavedLocations());
                        } else {
                            loc.setIndex(getManager().getNumOfSavedLocations() + 1);
                        }
                    }
                }
            }
            // Stored under the string form of its id, the key that getLocation and remove rely on.
            dataStorage.saveLocation(String.valueOf(savedLocationId), loc);
            if (newLocation) {
                this.notifyAdded(loc);
            } else {
                this.notifyEdited(loc);
            }
        }
    }
  }

  private long getSavedLocationsId(final Location loc){
    long id;
    // A nonzero id is kept as is; 0 asks for a fresh id above the highest present. Example: ids 3
    // and 9 give minId 10.
    if (loc.getId() != 0) {
        id = loc.getId();
    } else {
        final Location[] locs = getSavedLocations();
        long max = 0;
        if (locs != null) {
            for (int i = 0; i < locs.length; i++) {
                final long testMax = locs[i].getId();
                if (testMax > max) {
                    max = testMax;
                }
            }
        }

        id = getNextLocationId(max + 1);
    }
    return id;
  }

  /**
   * *** LOCATION *** Return location with given index.
   * @param index given index.
   * @return Location with given index, null if location not found.
   */
  public Location getLocationByIndex(final int index) {
    Location loc = null;
    final Location[] savedLocations = getSavedLocations();
    if (savedLocations != null) {
        for (int i = 0; i < savedLocations.length; i++) {
            final Location tempLoc = savedLocations[i];
            // Returns the first match in id order if two entries share an index.
            if (tempLoc.getIndex() == index) {
                loc = tempLoc;
                break;
            }
        }
    }
    return loc;
  }

  /**
   * *** LOCATION *** Return location with given unique name.
   * @param username given unique name.
   * @return Location with given unique name, null if location not found.
   */
  public Location getLocationByUsername(final String username) {
    Location loc = null;
    if (username != null) {
        final Location[] savedLocations = getSavedLocations();
        if (savedLocations != null) {
            for (int i = 0; i < savedLocations.length; i++) {
                final Location tempLoc = savedLocations[i];
                // Assumes every saved location has a non-null username.
                if (tempLoc.getUsername().equals(username)) {
                    loc = tempLoc;
                    break;
                }
            }
        }
    }
    return loc;
  }

  /**
   * *** LOCATION *** Returns all saved location and default location.
   * @return all saved location and default location.
   */
  public Location[] getSavedLocations() {
    Vector locationList = new Vector();
    // MyLocation comes from its own store and is listed alongside the saved ones.
    Location myLocation = getMyLocation();
    if (myLocation != null) {
        locationList.addElement(myLocation);
    }

    DataStorage dataStorage = this.getSavedLocationStorage();
    if (dataStorage != null) {
        Enumeration keys = dataStorage.keys();

        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            try {
                Location loc = dataStorage.getLocation(key);
                if (loc != null) {
                    locationList.addElement(loc);
                }
            } catch(Exception e) {
                LogImpl.getLog().error("Failed to load location - " + key + " - " + e.getMessage());
            }
        }
    }

    locationList = sort(locationList);

    final Location[] result = new Location[locationList.size()];
    for (int i = 0; i < locationList.size(); i++) {
        result[i] = (Location)locationList.elementAt(i);
    }

    return result;
  }

  /**
   * *** LOCATION *** Sort given locations, by insertion.
   * @param locations given locations.
   * @return sorted locations.
   */
  public static Vector sort(final Vector locations) {
    // Insertion sort on id; equal ids keep their input order. O(n squared), which suits short
    // lists.
    final Vector result = new Vector();

    for (int i = 0; i < locations.size(); i++) {
        final Location temp = (Location)locations.elementAt(i);
        boolean added = false;
        for (int j = 0; j < result.size(); j++) {
            final Location toCompare = (Location)result.elementAt(j);
            if (temp.getId() < toCompare.getId()) {
                added = true;
                result.insertElementAt(temp, j);
                break;
            }
        }
        if (!added) {
            result.addElement(temp);
        }
    }
    return result;
  }

  /**
   * *** LOCATION *** Returns all saved location and default location, using given sorting criteria.
   * @param sort given sorting criteria.
   * @return all saved location and default location, using given sorting criteria.
   */
  public Location[] getSavedLocations(final int sort) {
    Vector locationList = new Vector();
    Location myLocation = getMyLocation();
    if (myLocation != null) {
        locationList.addElement(myLocation);
    }

    DataStorage dataStorage = this.getSavedLocationStorage();
    if (dataStorage != null) {
        Enumeration keys = dataStorage.keys();

        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            try {
                Location loc = dataStorage.getLocation(key);
                if (loc != null) {
                    locationList.addElement(loc);
                }
            } catch(Exception e) {
                LogImpl.getLog().error("Failed to load location - " + key + " - " + e.getMessage());
            }
        }
    }

    locationList = sort(locationList, sort);

    final Location[] result = new Location[locationList.size()];
    for (int i = 0; i < locationList.size(); i++) {
        result[i] = (Location)locationList.elementAt(i);
    }

    return result;
  }

  /**
   * *** LOCATION *** Sort given locations, using given sorting criteria, by insertion.
   * @param locations given locations.
   * @param sort given sorting criteria.
   * @return sorted locations.
   */
  public static Vector sort(final Vector locations, final int sort) {
    final Vector result = new Vector();

    for (int i = 0; i < locations.size(); i++) {
        final Location temp = (Location)locations.elementAt(i);
        boolean added = false;
        for (int j = 0; j < result.size(); j++) {
            final Location toCompare = (Location)result.elementAt(j);
            // Any sort value other than SORT_BY_INDEX leaves the input order unchanged.
            if ((sort == SORT_BY_INDEX) && (temp.getIndex() < toCompare.getIndex())) {
                added = true;
                result.insertElementAt(temp, j);
                break;
            }
        }
        if (!added) {
            result.addElement(temp);
        }
    }
    return result;
  }

  /**
   * *** LOCATION *** Returns number of saved locations (including default location if any saved).
   * @return number of saved locations (including default location if any saved).
   */
  public int getNumOfSavedLocations() {
    // Loads and sorts every location just to count them, and includes MyLocation.
    final Location[] savedStations = getSavedLocations();
    if (savedStations != null) {
        return savedStations.length;
    } else {
        return 0;
    }
  }

  /**
   * *** LOCATION *** Returns location with given ID.
   * @param id ID of required location.
   * @return Location with given ID.
   */
  public Location getLocation(final long id) {
    if (id == MY_LOCATION_ID) {
        return getMyLocation();
    } else {
        DataStorage dataStorage = this.getSavedLocationStorage();
        if (dataStorage != null) {
            // Linear scan of all stored entries rather than a keyed lookup; unlike
            // getSavedLocations, a failing read is not caught here.
            Enumeration keys = dataStorage.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                final Location loc = dataStorage.getLocation(key);
                if ((loc != null) && (loc.getId() == id)) {
                    return loc;
                }
            }
        }
    }
    return null;
  }
}
