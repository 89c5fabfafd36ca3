/*
 * Holds the Location list produced for a location search. Jackson builds it through
 * LocationSearchResponseDeserializer, which reads each JSON entry as a LocationInfo and uses its
 * getters to fill a Location. Most text getters trim through cleanValue, turning null into an
 * empty string, and coordinates pass through unchanged.
 */
package com.aws.android.app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.app.data.serialize.LocationSearchResponseDeserializer;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.util.WBUtils;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;

@JsonDeserialize(using = LocationSearchResponseDeserializer.class)
public final class LocationSearchResponse {

    @NonNull
    public ArrayList<Location> locations;

    /**
     * Thin alias of trimOrEmpty used by the LocationInfo getters.
     */
    public static String cleanValue(String arg) {
        return trimOrEmpty(arg);
    }

    @NonNull
    public static String trimOrEmpty(@Nullable String arg) {
        return arg != null ? arg.trim() : "";
    }

    @NonNull
    public ArrayList<Location> getLocations() { return locations; }

    /**
     * Stores the given list reference; getLocations returns that same list, so changes through
     * either are shared.
     */
    public LocationSearchResponse(@NonNull ArrayList<Location> locations) {
        this.locations = locations;
    }

    /**
     * One search result with a field per JSON key; the deserializer reads it through these
     * getters, not the raw fields.
     */
    public static final class LocationInfo {
        @JsonProperty("dcn")
        public String                  displayCompositeName;
        @JsonProperty("cn")
        @Nullable
        public String cityName;
        @JsonProperty("ci")
        @Nullable
        public String cityCode;
        @JsonProperty("ctryi2")
        @Nullable
        public String countryCode;
        @JsonProperty("pc")
        @Nullable
        public String zipCode;
        @JsonProperty("tn")
        @Nullable
        public String territory;
        @JsonProperty("ta")
        @Nullable
        public String state;
        @JsonProperty("la")
        public double latitude;
        @JsonProperty("lo")
        public double longitude;
        @JsonProperty("dma")
        @Nullable
        public String dma;

        @NonNull
        public String getCity() {
            return LocationSearchResponse.cleanValue(cityName);
        }

        @NonNull
        public String getDisplayCompositeName() {
            // Unlike the other text getters, returns the field as read, without trimming or a
            // null-to-empty step.
            return displayCompositeName;
        }

        @NonNull
        public String getCountry() {
            return LocationSearchResponse.cleanValue(countryCode);
        }

        public boolean getIsUSA() {
            // Checks the raw country code rather than the trimmed value getCountry returns.
            return WBUtils.isUnitedStatesCode(countryCode);
        }

        @NonNull
        public String getCityCode() {
            return LocationSearchResponse.cleanValue(cityCode);
        }

        @NonNull
        public String getZipCode() {
            return LocationSearchResponse.cleanValue(zipCode);
        }

        @NonNull
        public String getTerritory() { return LocationSearchResponse.cleanValue(territory); }

        @NonNull
        public String getState() {
            return LocationSearchResponse.cleanValue(state);
        }

        @NonNull
        public String getDMA() {
            return LocationSearchResponse.cleanValue(dma);
        }

        public double getLatitude() {
            // Coordinates stay 0.0 when their keys are absent, since the fields are primitive
            // doubles.
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

}
