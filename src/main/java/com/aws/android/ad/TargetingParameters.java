/*
 * Cache record holding targeting parameters as one JSON string; copy shares that string.
 */
package com.aws.android.ad;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.google.gson.annotations.SerializedName;

public class TargetingParameters extends Data {
    @Nullable
    @SerializedName("data")
    public String data;

    @Override
    public Data copy() {
        TargetingParameters targetingParameters = new TargetingParameters();
        targetingParameters.data = data;

        return targetingParameters;
    }

    @Override
    public int hashCode() {
        // Every instance has the same hash code, derived from the class name alone.
        return TargetingParameters.class.getSimpleName().hashCode();
    }
}
