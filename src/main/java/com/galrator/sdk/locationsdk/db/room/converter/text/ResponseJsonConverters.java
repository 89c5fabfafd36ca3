/*
 * Room converters that save a network result as a Gson JSON string and restore it, with null kept
 * as null in both directions.
 */
package com.galrator.sdk.locationsdk.db.room.converter.text;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrator.sdk.locationsdk.network.api.NetworkResult;

import java.lang.reflect.Type;

public final class ResponseJsonConverters {
    @TypeConverter
    public static final NetworkResult<Object> fromJson5(String json) {
        if (json != null) {
            //noinspection UnnecessaryLocalVariable
            Type type = new TypeToken<NetworkResult<Object>>() {}.getType();
            return (NetworkResult<Object>) new Gson().fromJson(json, type);
        }
        return null;
    }

    @TypeConverter
    public static final String toJson5(NetworkResult<Object> result) {
        if (result != null) {
            return new Gson().toJson(result);
        }
        return null;
    }
}
