/*
 * Room converters that store a list of notification events as one JSON array string and rebuild it
 * as an ArrayList. Both directions use Gson and pass null through unchanged.
 */
package com.galrator.sdk.locationsdk.db.room.converter.text;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrator.sdk.locationsdk.models.NotificationEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class NotificationEventConverters {
    @TypeConverter
    public static final String toJson3(List<NotificationEvent> list) {
        if (list != null) {
            return new Gson().toJson(list);
        }
        return null;
    }

    @TypeConverter
    public static final ArrayList<NotificationEvent> fromJson3(String json) {
        if (json != null) {
            //noinspection UnnecessaryLocalVariable
            Type type = new TypeToken<ArrayList<NotificationEvent>>() {}.getType();
            return (ArrayList<NotificationEvent>) new Gson().fromJson(json, type);
        }
        return null;
    }
}
