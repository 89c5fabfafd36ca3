/*
 * Holds the compliance response that Gson fills from short JSON keys: an id, an error message and
 * a nested Result of four flags. copy gives a separate object whose Result is not shared with the
 * source, and hashCode depends on the id alone.
 */
package com.aws.android.app.api.gdpr;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.google.gson.annotations.SerializedName;

/**
 * Response Data
 */
public class GdprCompliance extends Data {

    /**
     * Gson maps the one-letter keys "i", "e" and "r" onto these fields; a key absent from the JSON
     * leaves its field null.
     */
    @SerializedName("i")
    @Nullable
    public String id;

    @SerializedName("e")
    @Nullable
    public String errorMessage;

    @SerializedName("r")
    @Nullable
    public Result result;

    @Override
    public Data copy() {

        // Copies the result flags into a new Result object so the copy does not share it. All four
        // flags (gdpr, ccpa, noad and filtad) are copied.
        GdprCompliance copy = new GdprCompliance();
        copy.id = this.id;
        copy.errorMessage = this.errorMessage;
        // A null result stays null in the copy.
        if (this.result != null) {
            copy.result = new Result();
            copy.result.requiresGdprCompliance = this.result.requiresGdprCompliance;
            copy.result.requiresCcpaCompliance = this.result.requiresCcpaCompliance;
            copy.result.noAdsEnabled = this.result.noAdsEnabled;
            copy.result.filterAdsEnabled = this.result.filterAdsEnabled;
        }

        return copy;
    }

    @Override
    public int hashCode() {
        // Two objects with equal ids hash alike even when their results differ; a null id hashes
        // to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GdprCompliance{"
                + "id='" + id + '\''
                + ", errorMessage='" + errorMessage + '\''
                + ", result=" + result
                + '}';
    }

    /**
     * The flags are primitives, so a key missing from the JSON leaves its flag false rather than
     * null.
     */
    public static class Result {

        @SerializedName("gdpr")
        @Nullable
        public boolean requiresGdprCompliance;

        @SerializedName("ccpa")
        @Nullable
        public boolean requiresCcpaCompliance;

        @SerializedName("noad")
        @Nullable
        public boolean noAdsEnabled;

        @SerializedName("filtad")
        @Nullable
        public boolean filterAdsEnabled;

        @Override
        public String toString() {
            return "Result{"
                    + "requiresGdprCompliance=" + requiresGdprCompliance
                    + "requiresCCPACompliance=" + requiresCcpaCompliance
                    + "isNoAdsEnabled=" + noAdsEnabled
                    + "isFilterAdsEnabled=" + filterAdsEnabled
                    + '}';
        }
    }
}
