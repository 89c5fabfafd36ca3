/*
 * Builds the React launch options for the sort screen and compares two option bundles by location;
 * one shared instance serves both uses.
 */
package com.aws.android.sort;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.app.rnNow.RNNowParamHelper;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.util.WBUtils;

public class SortParams {

    public static SortParams instance = new SortParams();

    public static SortParams getInstance() {
        return instance;
    }

    public Bundle buildLaunchOptions(Context context, Location location) {
        Bundle options = new Bundle();

        // A null location falls back to the location manager's current one, and if that is also
        // null the latitude and longitude keys are left out.
        if (location == null) {
            location = LocationManager.getInstance().getCurrentLocation();
        }
        if (location != null) {
            options.putDouble("latitude", location.getCenterLatitude());
            options.putDouble("longitude", location.getCenterLongitude());
        }
        options.putBundle("stdParameters", RNNowParamHelper.getStdParameters(context));
        options.putString("secret", RNNowParamHelper.getSecret());
        options.putString("authId", RNNowParamHelper.getAuthId());
        options.putBundle("unitParameters", RNNowParamHelper.getUnitParameters(context));
        options.putString("baseUrlContent", Path.getBaseURL("BaseContentUrl"));
        // Set to true only for a user in the United States on a device that is not excluded.
        options.putBoolean("isCommuterEnabled",
                WBUtils.isUserInUnitedStates() && ! DeviceInfo.isExcludedDevice());

        return options;
    }

    public boolean hasLocationChanged(Bundle optionA, Bundle optionB) {
        // Missing keys read as 0.0, so a bundle without coordinates matches one at 0,0; for
        // example, A with no keys and B with latitude 40.7 gives true.
        Double latA = optionA.getDouble("latitude", 0.0);
        Double lonA = optionA.getDouble("longitude", 0.0);
        Double latB = optionB.getDouble("latitude", 0.0);
        Double lonB = optionB.getDouble("longitude", 0.0);

        // Double.equals compares bit patterns, so 0.0 and -0.0 count as different.
        return (!latA.equals(latB) || !lonA.equals(lonB));
    }
}
