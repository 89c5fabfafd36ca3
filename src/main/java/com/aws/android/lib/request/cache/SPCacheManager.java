/*
 * Persists objects as JSON in one private shared-preferences file through a single shared
 * instance. put serializes the object with Gson, wraps it with the current time and stores it
 * under the group name followed by the object's simple class name, while the group name itself
 * holds the set of these identifiers. get rebuilds the identifier from a sample object and decodes
 * the value only while it is younger than the given limit; clearGroup removes every listed
 * identifier and then the set. The location helpers use group "-1" for one fixed id and otherwise
 * the center latitude and longitude strings.
 */
package com.aws.android.lib.request.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.google.common.base.Optional;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Caches objects in shared preferences, grouped by location or country so that a whole group can be purged.
 */
public class SPCacheManager {
    /**
     * Created eagerly; context and preferences stay null until init runs.
     */
    public static SPCacheManager instance = new SPCacheManager();
    public Context context;
    public SharedPreferences preferences;

    public static SPCacheManager getInstance() {
        return instance;
    }

    /**
     * Any failure is printed and swallowed, leaving the fields as far as they got set.
     */
    public void init(Context context) {
        try {
            this.context = context;
            this.preferences = context.getSharedPreferences("com.aws.android.lib.SPCache", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearForLocation(Location location) {
        if (location == null) {
            return;
        }
        // The group naming must match putForLocation and getForLocation, or the cleared group will
        // not hold their entries.
        if ("00000000-1111-0000-1111-000000000000".equals(location.getId())) {
            clearGroup("-1");
        } else {
            clearGroup(location.getCenterLatitudeAsString() + location.getCenterLongitudeAsString());
        }
    }

    /**
     * A US location clears group "US"; any other clears the group named by its country string.
     */
    public void clearForCountry(Location location) {
        if (location == null) {
            return;
        }
        if (location.isUs()) {
            clearGroup("US");
        } else {
            clearGroup(location.getCountry());
        }
    }

    public void clearGroup(String key) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            Set<String> entries = getPreferences().getStringSet(key, null);



            // A group with no stored set writes nothing, not even a removal of its key.
            if (entries != null) {
                for (String entry : entries) {
                    editor.remove(entry);
                }
                editor.remove(key); // Remove the group's key set
                editor.apply();
            }
        } catch (Exception e) {
            LogImpl.getLog().d("SPCacheManager Exception " + e.getMessage());
        }
    }

    public <T> void put(String cacheEntryGroup, T object) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();

            // There is one identifier per group and class: group "40.1-74.2" with class Forecast
            // gives "40.1-74.2Forecast", so a later put of the same class replaces the earlier
            // value.
            String cacheEntryIdentifier = buildIdentifier(object.getClass().getSimpleName(),cacheEntryGroup);

            Set<String> knownKeys = new HashSet<>();
            Set<String> presentKeys = getPreferences().getStringSet(cacheEntryGroup, null);

            if (presentKeys == null) { // No set yet so create one.
                knownKeys = new HashSet<>();
            }else { // Reuse the existing Set to add this new key
                // The set is copied because the set returned by getStringSet must not be modified
                // in place.
                knownKeys = new HashSet<>(presentKeys);
            }
            if (!knownKeys.contains(cacheEntryIdentifier)){
                knownKeys.add(cacheEntryIdentifier);
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("SPCacheManager Adding new key for cache " + cacheEntryGroup + " " + object.getClass());
                }
            }

            Gson gson = new Gson();
            // Serialized with the runtime class, which is also the class get decodes into.
            String cacheObjectData = gson.toJson(object, object.getClass());
            SPCacheEntry spCacheEntry = new SPCacheEntry();
            spCacheEntry.timestamp = Calendar.getInstance().getTimeInMillis();
            spCacheEntry.json = cacheObjectData;

            String cacheJSON = gson.toJson(spCacheEntry);

            editor.putStringSet(cacheEntryGroup, knownKeys);

            editor.putString(cacheEntryIdentifier, cacheJSON);
            editor.apply();
        } catch (Exception e) {
            LogImpl.getLog().d("SPCacheManager Exception " + e.getMessage());
        }
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("SPCacheManager Stored value for " + cacheEntryGroup + " " + object.getClass());
        }
    }

    public <T>void putForLocation(Location location, T value) {
        if (location == null) {
            return;
        }

        if ("00000000-1111-0000-1111-000000000000".equals(location.getId())) {
            put("-1", value);
        } else {
            put(location.getCenterLatitudeAsString() + location.getCenterLongitudeAsString(), value);
        }
    }

    /**
     * Returns absent for a null location and otherwise reads from the same group that
     * putForLocation writes.
     */
    public <T extends Object> Optional<T>  getForLocation(Location location, T cacheObject, long cacheTime) {

        if (location == null) {
            return Optional.absent();
        }

        if ("00000000-1111-0000-1111-000000000000".equals(location.getId())) {
            return get("-1", cacheObject, cacheTime);
        } else {
            return get(location.getCenterLatitudeAsString() + location.getCenterLongitudeAsString(), cacheObject, cacheTime);
        }


    }

    /**
     * cacheObject supplies the class: its simple name picks the identifier, and Gson decodes into
     * its type. cacheObject itself is returned only when the stored json field is null. Exceptions
     * from the preferences or Gson are not caught here.
     */
    public <T extends Object> Optional<T> get(String cacheEntryGroup, T cacheObject, long cacheTime) {
        // Build key
        String cacheEntryIdentifier = buildIdentifier(cacheObject.getClass().getSimpleName(),cacheEntryGroup);

        // Get the cache for this entry
        String cacheEntryData = getPreferences().getString(cacheEntryIdentifier, null);

        if (cacheEntryData == null) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("SPCacheManager could not get key for cacheEntryGroup " + cacheEntryGroup + " key " + cacheObject.getClass() + " cacheEntryIdentifier " + cacheEntryIdentifier+ " time "+cacheTime);
            }
            return Optional.absent();
        }

        Gson gson = new Gson();
        SPCacheEntry spCacheEntry = gson.fromJson(cacheEntryData, SPCacheEntry.class);// Get the object

        if (spCacheEntry == null) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("SPCacheManager NOT Found cache for cacheEntryGroup " + cacheEntryGroup + " key " + cacheObject.getClass() + " cacheEntryIdentifier " + cacheEntryIdentifier+ " time "+cacheTime);
            }
            return Optional.absent();
        }

        // Check cache duration
        long cacheLife = System.currentTimeMillis() - spCacheEntry.timestamp;
        // An entry is fresh only while strictly younger than cacheTime: with cacheTime 600000, an
        // entry stored 599999 ms ago is returned and one stored 600000 ms ago is absent.
        if (cacheTime > cacheLife) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("SPCacheManager Found cache for cacheEntryGroup " + cacheEntryGroup + " key " + cacheObject.getClass() + " cacheEntryIdentifier " + cacheEntryIdentifier+ " time "+cacheTime+ " cachedTime "+cacheLife);
            }
            return Optional.fromNullable(spCacheEntry != null && spCacheEntry.json != null ? gson.fromJson(spCacheEntry.json, (Type) cacheObject.getClass()) : cacheObject);
        }
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("SPCacheManager Expired  cache for cacheEntryGroup " + cacheEntryGroup + " key " + cacheObject.getClass() + " cacheEntryIdentifier " + cacheEntryIdentifier+ " time "+cacheTime+ " cachedTime "+cacheLife);
        }
        return Optional.absent();
    }


    /**
     * Opens the same file as init on first use, so context must be set before the first call.
     */
    public final SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("com.aws.android.lib.SPCache", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public final String buildIdentifier(String className, String entryIndex){
        return entryIndex + className;
    }


}
