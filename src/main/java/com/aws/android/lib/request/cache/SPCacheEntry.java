/*
 * The stored form of one entry: the object's JSON plus its store time in epoch milliseconds.
 */
package com.aws.android.lib.request.cache;

public class SPCacheEntry {
    public String json;
    public long timestamp;
}
