/*
 * Maps a station lookup response into Location objects. JSON key r holds a wrapper whose key s
 * holds the station list; getLocations walks that path and hands the list to toLocations, which
 * builds one Location per station with text fields trimmed and numbers copied as read.
 */
package com.aws.android.app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.data.Location;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GetStationsResponse {
    @JsonProperty("r")
    @Nullable
    public StationInfoWrapper stationWrapper;

    public static final class StationInfoWrapper {
        @JsonProperty("s")
        @Nullable
        public ArrayList<StationInfo> stations;
    }

    public static final class StationInfo {
        @JsonProperty("sn")
        @Nullable
        public String locationName;
        @JsonProperty("si")
        @Nullable
        public String stationId;
        @JsonProperty("pn")
        @Nullable
        public String providerName;
        @JsonProperty("pi")
        public int providerId;
        @JsonProperty("d")
        public double distance;
        @JsonProperty("la")
        public double latitude;
        @JsonProperty("lo")
        public double longitude;
    }

    @NonNull
    public static String trimOrEmpty(@Nullable String arg) {
        // Null becomes an empty string, so a missing name never reaches a Location setter as null;
        // for example " Main St " becomes "Main St".
        return arg != null ? arg.trim() : "";
    }

    @NonNull
    public final ArrayList<Location> toLocations(@NonNull final ArrayList<StationInfo> stationInfos) {
        final ArrayList<Location> result = Lists.newArrayList();

        // Output keeps the input order and size; an empty input yields an empty list.
        for (StationInfo info : stationInfos) {
            final Location item = new Location();
            item.setLocationName(trimOrEmpty(info.locationName));
            item.setStationId(trimOrEmpty(info.stationId));
            item.setProviderName(trimOrEmpty(info.providerName));
            item.setProviderId(info.providerId);
            item.setDist(info.distance);
            item.setCenter(info.latitude, info.longitude);
            result.add(item);
        }

        return result;
    }

    @NonNull
    public List<Location> getLocations() {
        // A missing wrapper or station list gives an immutable empty list instead of null.
        if (stationWrapper == null || stationWrapper.stations == null) {
            return Collections.emptyList();
        }

        return toLocations(stationWrapper.stations);
    }
}
