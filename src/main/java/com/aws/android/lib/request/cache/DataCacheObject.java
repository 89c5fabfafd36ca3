/*
 * Pairs a cached Data object with the epoch milliseconds at which putData stored it; loadData
 * checks its age against this.
 */
package com.aws.android.lib.request.cache;

import com.aws.android.lib.data.Data;

public class DataCacheObject {
    public Data data;
    public long timestamp;

    public DataCacheObject(Data data, long timestamp) {
        this.data = data;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Data getData() {
        return data;
    }
}
