/*
 * Resolves AppNexus site IDs from screen keys and builds the targeting extras for each AppNexus ad
 * request. Construction fills the inherited params map once with site IDs, choosing phone or
 * tablet entries from the device type at that moment. buildUrl later looks up a key built from the
 * screen key, a device prefix, the ad position and the orientation. fetchAd rebuilds extras from
 * AdManager parameters, the appId pair and, for the Now screen, a stored companion ID. One shared
 * instance is kept in a static field.
 */
package com.aws.android.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.device.LogImpl;

import java.util.HashMap;

public class AppNexusRequestBuilder extends AdRequestBuilder {
    /**
     * Created lazily by getInstance, and stays null until a construction succeeds.
     */
    public static AppNexusRequestBuilder instance;

    public AppNexusRequestBuilder(Context c) {
        // The application context is kept rather than the passed one, so the long-lived shared
        // instance does not hold a passed Activity.
        this.context = c.getApplicationContext();
        // Must run before any buildUrl call, because buildUrl reads only what this method puts
        // into params.
        populateSiteIds(c);

        this.extras = new HashMap<>();
    }

    /**
     * Only the first call's context is used, and later calls return the existing instance. If the
     * constructor throws, the exception is printed and null is returned, and the next call tries
     * again.
     */
    public static AppNexusRequestBuilder getInstance(Context c) {
        try {
            if (instance == null) {
                instance = new AppNexusRequestBuilder(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public void populateSiteIds(Context c) {
        // Phones get only "AP-b-" keys, and tablets get "TAB-b-" keys plus "TAB-b-LAND-" keys. A
        // phone in landscape therefore falls back to its portrait entry in buildUrl.
        if(DeviceInfo.isPhone(c)) {
            // Phones
            params.put("NowFragmentAP-b-", "9002134");
            params.put("AlertsFragmentAP-b-", "9002142");
            params.put("CamerasFragmentAP-b-", "9002135");
            params.put("TrafficCamerasViewAP-b-", "9002146");
            params.put("ForecastFragmentAP-b-", "9002136");
            params.put("HourlyFragmentAP-b-", "9002137");
            params.put("MapsFragmentAP-b-", "9002141");
            params.put("DetailsFragmentAP-b-", "9002133");
            params.put("VideoFragmentAP-b-", "");
            params.put("SparkFragmentAP-b-", "9002143");
            params.put("PhotoAlbumsFragmentAP-b-", "");
            params.put("PhotoPagerFragmentAP-b-", "9002140");
            params.put("HurricaneCenterFragmentAP-b-", "9002139");
            params.put("SpotlightActivityAP-b-", "");
            params.put("LifeStyleForecastFragmentAP-b-", "");
        } else {
            // Tablets
            params.put("NowFragmentTAB-b-", "6513940");
            params.put("AlertsFragmentTAB-b-", "6513979");
            params.put("CamerasFragmentTAB-b-", "6513938");
            params.put("TrafficCamerasViewTAB-b-", "6513986");
            params.put("ForecastFragmentTAB-b-", "6513945");
            params.put("HourlyFragmentTAB-b-", "6513952");
            params.put("MapsFragmentTAB-b-", "6513977");
            params.put("DetailsFragmentTAB-b-","6513934");
            params.put("VideoFragmentTAB-b-","");
            params.put("SparkFragmentTAB-b-","6513984");
            params.put("PhotoAlbumsFragmentTAB-b-","");
            params.put("PhotoPagerFragmentTAB-b-","6513972");
            params.put("HurricaneCenterFragmentTAB-b-","6513963");
            params.put("SpotlightActivityTAB-b-","6513969");
            params.put("LifeStyleForecastFragmentTAB-b-","");

            // Landscape
            params.put("NowFragmentTAB-b-LAND-", "6513941");
            params.put("AlertsFragmentTAB-b-LAND-", "6513982");
            params.put("CamerasFragmentTAB-b-LAND-", "6513939");
            params.put("TrafficCamerasViewTAB-b-LAND-", "6513987");
            params.put("ForecastFragmentTAB-b-LAND-", "6513949");
            params.put("HourlyFragmentTAB-b-LAND-", "6513954");
            params.put("MapsFragmentTAB-b-LAND-", "6513978");
            params.put("DetailsFragmentTAB-b-LAND-","6513935");
            params.put("VideoFragmentTAB-b-LAND-","");
            params.put("SparkFragmentTAB-b-LAND-","6513985");
            params.put("PhotoAlbumsFragmentTAB-b-LAND-","");
            params.put("PhotoPagerFragmentTAB-b-LAND-","6513975");
            params.put("SpotlightActivityTAB-b-LAND-","6513970");
            params.put("HurricaneCenterFragmentTAB-b-LAND-","6513965");
            params.put("LifeStyleForecastFragmentTAB-b-LAND-","");

        }

    }

    @Override
    public void fetchAd(String adID) {
        // Cleared first so values from the previous request do not carry into this one.
        extras.clear();
        extras.putAll(AdManager.getAdParameters(this.context, "null", getFallbackLocation(), getLocation()));
        // An appId of the form "name=value" becomes one extra. For "a=b=c" only "b" is used as the
        // value, and a string with no "=" splits into one element and adds nothing.
        if (appId != null && !appId.equals("") && !appId.equals("null")) {
            if (appId.contains("&")) {
                extras.put("key1", "value1");
            } else {
                String[] valuePair = appId.split("=");
                if (valuePair.length > 1 && valuePair[0] != null) {
                    extras.put(valuePair[0], valuePair[1]);
                }
            }
        }

        // Get the companion Id for the Now screen site IDs (phone, tablet and tablet landscape).
        if (adID != null && (adID.equalsIgnoreCase("9002134") || adID.equalsIgnoreCase("6513940") || adID.equalsIgnoreCase("6513941"))) {
            // Reads through DataManager's context rather than this builder's, and adds "brandwrap"
            // only when a value is stored under that preference key.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DataManager.getInstance().getContext().getApplicationContext());
            String aaid = sharedPreferences.getString("admarvelcompanionidkey", null);
            if (aaid != null) {
                extras.put("brandwrap", aaid);
            }
        }
    }

    /**
     * Resolves the AppNexus site ID for the given site key.
     *
     * @param c        Context
     * @param adType   Ad-Type selection
     * @param adSiteId Site-Key
     * @return Site-ID used instead for AppNexus
     */
    @Override
    public String buildUrl(Context c, int adType, String adSiteId) {
        // A purely numeric site ID is used as is.
        if(adSiteId != null && adSiteId.matches("[0-9]+")) {
            // Example: "9002134" is returned unchanged with no map lookup, while "NowFragment"
            // goes through the key building below.
            return adSiteId;
        }

        // Example: a tablet in landscape asking for "NowFragment" with type 0 builds
        // "NowFragmentTAB-b-LAND-" and finds it. A phone in landscape builds
        // "NowFragmentAP-b-LAND-", misses, and retries as "NowFragmentAP-b-".
        String key;
        String position = "";
        String device = "AP-";
        String orientation = "";

        // Use the tablet prefix on tablet devices
        if(DeviceInfo.isTablet(c)) {
            device = "TAB-";
        }

        // Get the orientation
        if(DeviceInfo.isLandscape(c)) {
            orientation = "LAND-";
        }

        // Type 0 selects "b-" and any other value selects "i-". populateSiteIds adds only "b-"
        // keys, so a non-zero type finds none of its entries.
        if (adType == 0) {
            position = "b-";
        } else {
            position = "i-";
        }

        // Build site key
        key = adSiteId + device + position + orientation;

        // See if we have an entry in our map for this combination
        String appNexusItemId = params.get(key);

        // If no entry exists, look for one without the orientation
        if (appNexusItemId == null) {
            // Insert device and position
            key = adSiteId + device + position;

            // See if we have an entry in our map for this combination
            appNexusItemId = params.get(key);

            // If no entry exists, log the lack of an ID
            if (appNexusItemId == null) {
                LogImpl.getInstance().log("AdView::getSiteId - could not find the site id for key " + key);
            }
        }

        // Log the site ID we found
        if (LogImpl.getInstance().isLoggingEnabled()) {
            LogImpl.getInstance().log("AdView::getSiteId - for key " + key + "  " + appNexusItemId);
        }

        // Null when neither key is in the map, and callers receive it as is.
        return appNexusItemId;
    }
}
