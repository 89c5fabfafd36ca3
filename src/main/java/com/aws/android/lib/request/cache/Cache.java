/*
 * Keeps Data objects in memory on two levels: cacheKey turns a descriptor into a table key, and
 * inside that table each entry sits under the decimal string of the data's hashCode, paired with
 * the time it was put. putData creates the table on first use and overwrites entries with the same
 * hash code. loadData returns a copy only while the entry is younger than the caller's timeout,
 * while getEntry returns the stored wrapper with no age check. Every read and write of the tables
 * happens inside synchronized(lock), so only one thread changes them at a time.
 */
package com.aws.android.lib.request.cache;

import android.text.TextUtils;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;

import java.util.HashMap;

/**
 * In-memory two-level cache: a descriptor key selects a table, and the data's hashCode string
 * selects the entry inside it. All access goes through lock.
 */
public class Cache {
    /**
     * Guards each access to cache in this class; because it is public, outside code that touches
     * the map can hold it too.
     */
    public final Object lock = new Object();
    // Tables keyed by descriptor, each mapping a data hash code to its cached entry
    public HashMap cache;

    public Cache() {
        cache = new HashMap();
    }

    public void clear() {
        synchronized (lock){
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("Cache - clear");
            }
            cache.clear();
        }
    }

    /**
     * Removes a whole descriptor table by raw key under lock; callers pass the string produced
     * by cacheKey.
     */
    public Object remove(Object k) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("Cache - remove");
        }
        synchronized (lock){
            if (cache != null) {
                // Returns the removed table, or null when nothing was stored under k.
                return cache.remove(k);
            }
        }
        return null;
    }

    public void removeEntry(Data data, Object descriptor) {
        synchronized (lock){
            // Uses the same key derivation as putData, so the descriptor must match the one used
            // when the entry was stored.
            String tableDescrip = cacheKey(descriptor);
            Object tb = cache.get(tableDescrip);
            if (tb != null) {
                HashMap<String, DataCacheObject> table = (HashMap<String, DataCacheObject>) tb;
                int hashCodeKey = data.hashCode();
                // Only this one entry goes; the table stays in cache even when this leaves it
                // empty.
                table.remove(String.valueOf(hashCodeKey));
                LogImpl.getLog().d("WBReq" + table.toString());
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("Clearing " + data + " to cache table for descriptor: " + tableDescrip + " hashCode Key " + hashCodeKey);
                }
            }
        }
    }

    /**
     * A String is used as is. A Location joins its row id, its center latitude and longitude
     * strings and, if non-empty, its station id, so row 7, "40.1", "-74.2" and station "ABC" give
     * "740.1-74.2ABC". Anything else uses its hashCode as decimal text. Descriptors that produce
     * the same string share one table.
     */
    public final String cacheKey(Object descriptor){
        String tableDescriptor;

        if (descriptor instanceof String){
            tableDescriptor = (String) descriptor;
        }else if(descriptor instanceof Location){
            Location location = (Location) descriptor;
            String stationId = location.getStationId();
            tableDescriptor = String.valueOf(location.getRowId()) + location.getCenterLatitudeAsString() + location.getCenterLongitudeAsString();

            if (!TextUtils.isEmpty(stationId)) {
                tableDescriptor += stationId;
            }
        } else {
            tableDescriptor = String.valueOf(descriptor.hashCode());
        }
        return tableDescriptor;
    }

    public Data loadData(Data data, Object descriptor, long timeoutMilli) {
        Data cData = null;
        synchronized (lock){
            if (cache == null)
                return null;
            String tableDescriptor = cacheKey(descriptor);

            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("Cache Try to load cache table for tabledescriptor: " + tableDescriptor + " descriptor " + descriptor);
            }

            Object tb = cache.get(tableDescriptor);
            if (tb instanceof HashMap) {
                HashMap<String, DataCacheObject> table = (HashMap<String, DataCacheObject>) tb;

                // The lookup only needs an argument that hashes like the stored object; any two
                // Data objects with equal hash codes map to the same entry.
                int hashCodeKey = data.hashCode();
                String objStr = String.valueOf(hashCodeKey);
                Object o = table.get(objStr);

                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(" Cache Table Loaded - size=" + table.size() + " Looking for " + objStr + " in " + tableDescriptor + " descriptor " + descriptor + " Got Object: " + o);
                }

                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("Cache Object: " + o);
                }
                if (o instanceof DataCacheObject) {
                    DataCacheObject dco = (DataCacheObject) o;
                    long currentTime = System.currentTimeMillis();
                    // An entry is fresh only if it was stamped strictly after now minus the
                    // timeout. With a timeout of 600000 and now at 1000000 the cutoff is 400000,
                    // so a stamp of 400001 loads and 400000 does not.
                    long expirationTime = currentTime - timeoutMilli;
                    if (dco.getTimestamp() > expirationTime) {
                        try {
                            if (LogImpl.getLog().isDebugEnabled()) {
                                LogImpl.getLog().d("Loaded object from cache - " + dco.getData());
                            }
                            // Hands back the result of copy() rather than the stored object; if
                            // copy throws, the error is logged and null is returned, as for a
                            // miss.
                            return dco.getData().copy();
                        } catch (Exception e) {
                            LogImpl.getLog().error("Failed to load object from cache -  was Looking for " + objStr + " in " + tableDescriptor + " descriptor " + descriptor +" error: "+e.getMessage());
                            return null;
                        }
                    }
                }else{
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().d(" Cache Not found " + objStr + " in " + tableDescriptor + " descriptor " + descriptor);
                    }
                }
            }else{
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("Could not find table for descriptor: " + tableDescriptor + "  in the cache. descriptor " + descriptor);
                }
            }
        }
        // Reached for a missing table, a missing entry or a stale entry, and each of these ends in
        // null.
        return cData;

    }

    /**
     * Finds the same table and hash-code slot as loadData but returns the stored wrapper itself,
     * with no age check and no copy, so callers can read its timestamp.
     */
    public DataCacheObject getEntry(Data data, Object descriptor) {
        synchronized (lock){
            if (cache == null)
                return null;

            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("Try to load cache table for descriptor: " + descriptor.hashCode());
            }

            String tableDescriptor = cacheKey(descriptor);

            Object tb = cache.get(tableDescriptor);
            if (tb instanceof HashMap) {
                HashMap<String, DataCacheObject> table = (HashMap<String, DataCacheObject>) tb;
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("Table Loaded - size=" + table.size());
                }

                int hashCodeKey = data.hashCode();
                String objStr = String.valueOf(hashCodeKey);
                Object o = table.get(objStr);
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("Object: " + o);
                }
                if (o instanceof DataCacheObject) {
                    return (DataCacheObject) o;
                }
            }
        }
        return null;
    }

    /**
     * Stamps the entry with the current time and creates the table on first use; a later put with
     * the same descriptor and hash code replaces the earlier entry and restarts its age.
     */
    public void putData(Data data, Object descriptor) {
        synchronized (lock){
            String tableDescriptor = cacheKey(descriptor);
            Object tb = cache.get(tableDescriptor);
            if (tb == null) {

                HashMap<String, DataCacheObject> table = new HashMap<>();
                long timestamp = System.currentTimeMillis();
                int hashCodeKey = data.hashCode();
                table.put(String.valueOf(hashCodeKey), new DataCacheObject(data, timestamp));
                cache.put(tableDescriptor, table);
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("Adding " + data + " to new cache table for descriptor: " + tableDescriptor + " hashCode Key " + hashCodeKey);
                }
            } else {
                HashMap<String, DataCacheObject> table = (HashMap<String, DataCacheObject>) tb;
                int hashCodeKey = data.hashCode();
                table.put(String.valueOf(hashCodeKey), new DataCacheObject(data, System.currentTimeMillis()));
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("Adding " + data + " to cache table for descriptor: " + tableDescriptor + " hashCode Key " + hashCodeKey);
                }
            }
        }
    }

    /** The entry as stored, under the name the screens use (see getEntry). */
    public DataCacheObject getCachedData(Data data, Object descriptor) {
        return getEntry(data, descriptor);
    }

    /** A copy of the data if it is fresh, under the name the screens use (see loadData). */
    public Data getCachedData(Data data, Object descriptor, long timeoutMilli) {
        return loadData(data, descriptor, timeoutMilli);
    }
}
