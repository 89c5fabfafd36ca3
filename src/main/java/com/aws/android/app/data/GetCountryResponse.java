/*
 * Response model mapped from JSON: a country result with its code under key i2, plus error text,
 * numeric code and request id. copy() duplicates these into a new instance.
 */
package com.aws.android.app.data;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GetCountryResponse extends Data {

    @JsonProperty("r")
    @Nullable
    public Country country;

    public static final class Country {
        @JsonProperty("i2")
        @Nullable
        public String countryCode;
    }

    @JsonProperty("e")
    @Nullable
    public String error;

    @JsonProperty("c")
    public int code;

    @JsonProperty("i")
    @Nullable
    public String requestId;

    @Override
    public Data copy() {
        GetCountryResponse copy = new GetCountryResponse();
        copy.requestId = requestId;
        copy.code = code;
        copy.error = error;
        // The Country object is shared with the copy, not cloned.
        copy.country = country;
        return copy;
    }

    @Override
    public int hashCode() { return GetCountryResponse.class.getSimpleName().hashCode(); }
}
