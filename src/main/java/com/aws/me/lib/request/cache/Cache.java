/*
 * Keeps Data objects in memory in two levels: an outer Hashtable maps a descriptor to an inner
 * Hashtable, and each inner entry is keyed by the decimal string of a Data object's hashCode and
 * holds that object with the millisecond time it was stored. put creates the inner table the first
 * time a descriptor is used and stamps each entry with the current time. The get overloads walk
 * both levels and return null at the first missing step, and one of them also rejects entries
 * older than a given age. getTime looks up a WeatherData's stamp using its location as the
 * descriptor, and the two clear methods drop whole descriptors. Most methods work under the
 * private lock, while getKeys and remove use the outer table directly.
 */
package com.aws.me.lib.request.cache;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.WeatherData;
import com.aws.android.lib.device.LogImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Cache {	
   
    /**
     * Outer table from descriptor to inner Hashtable; the inner table maps
     * String.valueOf(hashCode) to DataCacheObject.
     */
    private Hashtable cache;
    private final Object lock = new Object();
	
	public Cache() {
		cache = new Hashtable();	
	}

	private static final String DEFAULT_KEY = "DEFAULT_KEY_FOR_CACHE";
	
	/**
	 * Returns the cached object only if it was stored strictly after now minus acceptableCacheAge.
	 * Example: with an age of 120000 and an entry stored at 1,000,000, a call at 1,100,000 gives
	 * accepted = 980,000 and returns it, while a call at 1,130,000 gives 1,010,000 and returns
	 * null.
	 */
	public Data get(Data d, Object descriptor, long acceptableCacheAge) {
		Data result = null;
        synchronized (lock) {
            if (cache != null) {

                LogImpl.getLog().debug("Try to load cache table for descriptor: " +  descriptor.hashCode());
                Object object = cache.get(descriptor);
                if (object instanceof Hashtable) {
                    Hashtable table = (Hashtable) object;           
                    LogImpl.getLog().debug("Table Loaded - size=" + table.size());	        

                    // The lookup matches on hashCode only, so callers can probe with a fresh
                    // object whose hashCode equals that of the stored one.
                    Object elm = table.get(String.valueOf(d.hashCode()));
                    if (elm instanceof DataCacheObject) {
                        DataCacheObject dataCacheObject = (DataCacheObject) elm;
                        long cacheTime = dataCacheObject.getCacheTime();
                        long accepted = System.currentTimeMillis() - acceptableCacheAge;
                        if (cacheTime > accepted) {
                            try {
                                LogImpl.getLog().debug("Loaded object from cache - " + dataCacheObject.getData()); 
                                result = dataCacheObject.getData();
                            } catch (Exception e) {
                                LogImpl.getLog().error("Failed to load object from cache - " + e.getMessage());
                            }
                        }
                    }
                }
            }
        }

		return result;			
	}
	

    /**
     * Same two-level lookup as the overload above, but with no age limit, so an entry of any age
     * is returned.
     */
    public Data get(Data d, Object descriptor) {
        Data result = null;
        synchronized (lock) {
            if (cache != null) {

                LogImpl.getLog().debug("Try to load cache table for descriptor: " +  descriptor.hashCode());
                Object object = cache.get(descriptor);
                if (object instanceof Hashtable) {
                    Hashtable table = (Hashtable) object;           
                    LogImpl.getLog().debug("Table Loaded - size=" + table.size());          

                    Object elm = table.get(String.valueOf(d.hashCode()));
                    if (elm instanceof DataCacheObject) {
                        DataCacheObject dataCacheObject = (DataCacheObject) elm;
                        try {
                            LogImpl.getLog().debug("Loaded object from cache - " + dataCacheObject.getData()); 
                            result = dataCacheObject.getData();
                        } catch (Exception e) {
                            LogImpl.getLog().error("Failed to load object from cache - " + e.getMessage());
                        }
                    }
                }
            }
        }   
        return result;          
    }
    
    /**
     * Storing an object whose hashCode matches an existing entry under the same descriptor
     * replaces that entry and resets its time.
     */
    public void put(Data d, Object descriptor) {
        synchronized (lock) {
            Hashtable table;
            Object object = cache.get(descriptor);
            if (object == null) {
                table = new Hashtable();
                table.put(String.valueOf(d.hashCode()), new DataCacheObject(d, System.currentTimeMillis()));
                cache.put(descriptor, table);
            } else {
                table = (Hashtable) object;
                table.put(String.valueOf(d.hashCode()), new DataCacheObject(d, System.currentTimeMillis()));                
            }   
        }
        
    }
    
	/* 
	 * returns the cache time of the weather data cached for its location,
	 * or -1 if nothing is cached for it
	 */
    
    public long getTime(Data d) {
        // Only WeatherData is handled, and its location serves as the descriptor. Returns -1 for
        // other types, for a null location, or when nothing is stored.
        synchronized (lock) {
            long result = -1L;
            if (d instanceof WeatherData) {
                WeatherData wd = (WeatherData) d;
    
                if (wd.getLocation() == null) {
                    return result;
                }
                
                Object object = cache.get(wd.getLocation());
                if (object instanceof Hashtable) {
                    Hashtable table = (Hashtable) object;           
                    LogImpl.getLog().debug("Table Loaded - size=" + table.size());	        
    
                    Object elm = table.get(String.valueOf(d.hashCode()));
                    if (elm instanceof DataCacheObject) {
                        DataCacheObject dataCacheObject = (DataCacheObject) elm;
                        result = dataCacheObject.getCacheTime();
                    }
                }
            }
    		return result;			
        }
	}


	/**
	 * A null or empty exceptKeys removes every descriptor, and keys are compared with equals.
	 */
	public void clear(Object[] exceptKeys) {
		LogImpl.getLog().debug("Cache - clear");
	    // get all keys : - except keys
        synchronized (lock) {
		    // Matching keys are gathered in a first pass and removed in a second, so the table is
		    // not changed while its keys are being enumerated.
		    Vector vt = new Vector();
		    Enumeration keys = cache.keys();
		    while (keys.hasMoreElements()) {
		        Object object = keys.nextElement();
		        boolean addKey = true;
		        if (exceptKeys != null && exceptKeys.length > 0) {
		            for (int i = 0; i < exceptKeys.length; i++) {
		                if (object.equals(exceptKeys[i])) {
		                    addKey = false;
		                    break;
		                }
		            }
		        }
		        
		        if (addKey) {
		            vt.addElement(object);
		        }
		    }
		    LogImpl.getLog().debug("Cache - clear - size=" + vt.size());
		    if (vt.size() > 0) {
		        for (int i = 0; i < vt.size(); i++) {
		            LogImpl.getLog().debug("Cache - clear element - " + vt.elementAt(i));
		            cache.remove(vt.elementAt(i));
		        }
		    }
        }
	}
	
	/**
	 * Returns the outer table's descriptors, not the inner hash keys.
	 */
	public Enumeration getKeys() {
		if (cache != null) {
			return cache.keys(); 
		} else {
			return null;
		}
	}
	
	/**
	 * Removes a descriptor together with its whole inner table.
	 */
	public Object remove(Object key) {
		if (cache != null) {
			return cache.remove(key); 
		} else {
			return null;
		}
	}


	public void clear() {
		synchronized (lock) {
			cache.clear();
		}
		
	}
	
	/**
	 * Pairs a cached object with the System.currentTimeMillis value from the moment put stored it.
	 */
	private static class DataCacheObject {
		private Data data;
		private long cacheTime;
		
		public DataCacheObject(Data data, long cacheTime) {
			this.data = data;
			this.cacheTime = cacheTime;
		}
		
		public Data getData() {
			return data;
		}
		
		public long getCacheTime() {
			return cacheTime;
		}				
	}
}
