/*
 * Models the server's reply to a unit-preference request. Single-letter JSON keys carry a response
 * id, an error message, a numeric status code and a nested ResponseData. ResponseData holds the
 * same six capitalized unit keys as UserPreferenceRequest. The class extends Data and overrides
 * hashCode, toString and copy.
 */
package com.aws.android.app.data;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserPreferenceResponse extends Data {

    /**
     * Read from JSON key "i"; null when the key is absent.
     */
    @Nullable
    @JsonProperty("i")
    public String responseId;

    @Nullable
    @JsonProperty("e")
    public String errorMessage;

    /**
     * A primitive, so it keeps Java's default of 0 when key "c" is missing from the JSON, and can
     * never be null.
     */
    @JsonProperty("c")
    public int code;

    /**
     * Nested object under key "r"; null when the server sends no unit data, for example alongside
     * an error message.
     */
    @Nullable
    @JsonProperty("r")
    public ResponseData responseData;

    /**
     * The hash comes from the class's simple name, not from any field, so every instance returns
     * the same value whatever its contents.
     */
    @Override
    public int hashCode() {
        return UserPreferenceResponse.class.getSimpleName().hashCode();
    }

    @Override
    public String toString() {
        return "UserPreferenceResponse{" +
                "Id='" + responseId + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", code=" + code +
                ", responseData=" + responseData +
                '}';
    }

    @Override
    public Data copy() {
        return null;
    }

    /**
     * Mirrors the request's six unit fields under the same JSON keys, so the reply can be read
     * back field by field against what was sent.
     */
    public static final class ResponseData {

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
            return "ResponseData{" +
                    "temperatureUnit='" + temperatureUnit + '\'' +
                    ", distanceUnit='" + distanceUnit + '\'' +
                    ", precipitationUnit='" + precipitationUnit + '\'' +
                    ", speedunit='" + speedUnit + '\'' +
                    ", pressureUnit='" + pressureUnit + '\'' +
                    ", directionUnit='" + directionUnit + '\'' +
                    '}';
        }
    }
}
