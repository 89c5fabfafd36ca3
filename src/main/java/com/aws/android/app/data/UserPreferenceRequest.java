/*
 * Carries a user's six unit choices, for temperature, distance, precipitation, speed, pressure and
 * direction, as optional strings that Jackson maps to capitalized JSON keys such as
 * "TemperatureUnit". The same six keys come back in UserPreferenceResponse.ResponseData.
 */
package com.aws.android.app.data;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserPreferenceRequest {
    /**
     * Each field may be left null, so a request can carry only the units it sets.
     */
    @Nullable
    @JsonProperty("TemperatureUnit")
    public String temperatureUnit;
    @Nullable
    @JsonProperty("DistanceUnit")
    public String distanceUnit;
    @Nullable
    @JsonProperty("PrecipitationUnit")
    public String precipitationUnit;
    @Nullable
    @JsonProperty("SpeedUnit")
    public String speedUnit;
    @Nullable
    @JsonProperty("PressureUnit")
    public String pressureUnit;
    @Nullable
    @JsonProperty("DirectionUnit")
    public String directionUnit;

    @Override
    public String toString() {
        // Prints every field, nulls included, as quoted text for logging.
        return "UserPreferenceRequest{" +
                "temperatureUnit='" + temperatureUnit + '\'' +
                ", distanceUnit='" + distanceUnit + '\'' +
                ", precipitationUnit='" + precipitationUnit + '\'' +
                ", speedUnit='" + speedUnit + '\'' +
                ", pressureUnit='" + pressureUnit + '\'' +
                ", directionUnit='" + directionUnit + '\'' +
                '}';
    }
}
