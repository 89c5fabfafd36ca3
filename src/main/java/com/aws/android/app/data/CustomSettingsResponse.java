/*
 * Response model mapped from JSON short keys: error text, numeric code, request id and a result
 * holding opt-out flags under ccpa and tutela. copy() gives a new response whose fields match this
 * one.
 */
package com.aws.android.app.data;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CustomSettingsResponse extends Data {

    public static final class ResponseData {

        @Nullable
        @JsonProperty("ccpa")
        public CCPA ccpa;

        @Nullable
        @JsonProperty("tutela")
        public Tutela tutela;

        public static final class Tutela {

            @Nullable
            @JsonProperty("isoptedout")
            public boolean optedOut;

        }

        public static final class CCPA {

            @Nullable
            @JsonProperty("isoptedout")
            public boolean optedOut;

        }

    }

    @Nullable
    @JsonProperty("e")
    public String error;

    @JsonProperty("c")
    public int code;

    @Nullable
    @JsonProperty("i")
    public String requestId;

    @Nullable
    @JsonProperty("r")
    public ResponseData result;

    @Override
    public com.aws.android.lib.data.Data copy() {
        CustomSettingsResponse copy = new CustomSettingsResponse();
        copy.requestId = requestId;
        copy.code = code;
        copy.error = error;
        // The result object is shared, not cloned, so changing its flags through the copy also
        // changes them here.
        copy.result = result;
        return copy;
    }

    /**
     * Every instance hashes alike, from the class's simple name.
     */
    @Override
    public int hashCode( ) { return CustomSettingsResponse.class.getSimpleName().hashCode(); }

}
