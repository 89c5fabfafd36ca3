/*
 * Starts the ad config load by queuing an AdConfigRequest on the DataManager, with this manager as
 * its listener. On completion it only logs whether the request reported an error. It also maps a
 * data Location's center coordinates onto a bid header Location.
 */
package com.aws.android.ad;

import com.aws.android.bid.header.Location;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;

public class AdConfigManager implements RequestListener {
    public static final String TAG = "AdConfigManager";

    public static AdConfigManager instance = null;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    public void requestAdConfig() {
        AdConfigRequest request = new AdConfigRequest(this);
        DataManager.getManager().addRequest(request);
    }

    @Override
    public void onRequestComplete(Request request) {
        // Completions of other request types are ignored, and either outcome is only logged,
        // because the request installs the config itself.
        if (request instanceof AdConfigRequest) {
            if (request.hasError()) {
                LogImpl.getLog().d(TAG + "-AdConfigRequest has error:"+ request.getError());
            } else {
                LogImpl.getLog().d(TAG + "-AdConfigRequest has no error.");
            }
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public static Location convertLocation(com.aws.android.lib.data.Location location) {
        Location adLocation = new Location();
        adLocation.setLatitude(location.getCenterLatitude());
        adLocation.setLongitude(location.getCenterLongitude());
        return adLocation;
    }
}
