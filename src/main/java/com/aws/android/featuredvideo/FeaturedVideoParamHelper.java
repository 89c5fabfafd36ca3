/*
 * Converts a JSONObject into an Android Bundle, and fills a video-player parameter Bundle with a
 * stretching setting and pre-roll ad settings. convertJsonToBundle walks the object's keys,
 * recursing into nested objects and handing arrays to populateBundleWithArray, which picks a typed
 * array converter from the first element alone. populateVideoPlayerParams reads PreferencesManager
 * and AdManager, and adds the ad configuration and ad break sub-bundles only when ads are on. All
 * members are static and keep no state between calls.
 */
package com.aws.android.featuredvideo;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.ad.AdManager;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedVideoParamHelper {
    public static final String TAG = "FeaturedVideoParamHelper";

    /**
     * Casts each element to boolean. Callers choose this converter after checking only element 0,
     * so a later element of another type throws ClassCastException.
     */
    private static boolean[] convertJsonToBooleanArray(JSONArray jsonArray) throws JSONException {
        boolean[] booleanArray = new boolean[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            booleanArray[i] = (boolean) jsonArray.get(i);
        }
        return booleanArray;
    }

    /**
     * Copies each key into the Bundle under the same name, choosing the put method from the
     * runtime type of the value. Nested objects become nested Bundles through recursion, so Bundle
     * depth follows JSON depth, and an empty object yields an empty Bundle.
     */
    public static Bundle convertJsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String currentKey = iterator.next();
            Object currentObject = jsonObject.get(currentKey);
            if (currentObject instanceof JSONObject) {

                bundle.putBundle(currentKey, convertJsonToBundle((JSONObject) currentObject));
            } else if (currentObject instanceof JSONArray) {

                populateBundleWithArray(currentKey, (JSONArray) currentObject, bundle);
            } else if (currentObject instanceof Boolean) {

                bundle.putBoolean(currentKey, (Boolean) currentObject);
            } else if (currentObject instanceof Integer) {

                // org.json parses whole numbers too large for an int as Long, not Integer, so they
                // skip this branch and are stored as strings below.
                bundle.putInt(currentKey, (Integer) currentObject);
            } else if (currentObject instanceof Double) {

                bundle.putDouble(currentKey, (Double) currentObject);
            } else if (currentObject instanceof String) {

                bundle.putString(currentKey, (String) currentObject);
            } else {
                // Any other value type is stored as its string form
                bundle.putString(currentKey, currentObject.toString());
            }
        }
        return bundle;
    }

    /**
     * Elements that are not JSON objects are dropped, so the list can be shorter than the array;
     * an empty array gives an empty list.
     */
    private static ArrayList<Bundle> convertJsonToBundleArray(JSONArray jsonArray) throws JSONException {
        ArrayList<Bundle> bundleArrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object currentObject = jsonArray.get(i);
            if (currentObject instanceof JSONObject) {
                bundleArrayList.add(convertJsonToBundle((JSONObject) currentObject));
            }
        }
        return bundleArrayList;
    }

    private static double[] convertJsonToDoubleArray(JSONArray jsonArray) throws JSONException {
        double[] doubleArray = new double[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            // A whole number in a double array is an Integer, so it is read as a Number; only the
            // first element decides the array type.
            doubleArray[i] = ((Number) jsonArray.get(i)).doubleValue();
        }
        return doubleArray;
    }

    private static int[] convertJsonToIntArray(JSONArray jsonArray) throws JSONException {
        int[] intArray = new int[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            intArray[i] = (int) jsonArray.get(i);
        }
        return intArray;
    }

    /**
     * Works like the int and boolean converters: one cast per element, relying on
     * populateBundleWithArray having checked only element 0.
     */
    private static String[] convertJsonToStringArray(JSONArray jsonArray) throws JSONException {
        String[] stringArray = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            stringArray[i] = (String) jsonArray.get(i);
        }
        return stringArray;
    }

    /**
     * The tag is the config's FeaturedVideoAdUrl followed directly by the AdManager query string.
     * Nothing is inserted between them, so the configured value must already end where the query
     * can begin. The result is stored under adBreakParams.
     */
    private static void populateAdParams(Context context, Bundle videoParams, Location paidLocation, Location currentLocation) {
        Bundle adParams = new Bundle();
        String adQuery = AdManager.getAdQueryString(context, paidLocation, currentLocation);
        String adPath = DataManager.getInstance().getConfig().get("FeaturedVideoAdUrl");
        String fullAdPath = adPath + adQuery;

        adParams.putString("offset", "pre");
        adParams.putString("tag", fullAdPath);
        videoParams.putBundle("adBreakParams", adParams);
    }

    private static void populateBundleWithArray(String key, JSONArray currentArray, Bundle bundle) throws JSONException {
        // The type of element 0 decides the kind of the whole array. An empty array is stored as
        // an empty Bundle list. An array whose first element is none of these types, such as a
        // nested array or JSON null, leaves the key unset.
        if (currentArray.length() == 0 || currentArray.get(0) instanceof JSONObject) {
            bundle.putParcelableArrayList(key, convertJsonToBundleArray(currentArray));
        } else if (currentArray.get(0) instanceof Integer) {
            bundle.putIntArray(key, convertJsonToIntArray(currentArray));
        } else if (currentArray.get(0) instanceof Double) {
            bundle.putDoubleArray(key, convertJsonToDoubleArray(currentArray));
        } else if (currentArray.get(0) instanceof Boolean) {
            bundle.putBooleanArray(key, convertJsonToBooleanArray(currentArray));
        } else if (currentArray.get(0) instanceof String) {
            bundle.putStringArray(key, convertJsonToStringArray(currentArray));
        }
    }

    /**
     * The skip message and skip text come from string resources. The skip offset, source,
     * frequency and client code come from PreferencesManager, and all six are grouped under
     * adConfigParams.
     */
    private static void populateConfigParams(Context context, Bundle videoParams) {
        PreferencesManager prefs = PreferencesManager.getInstance();

        Bundle configParams = new Bundle();
        
        configParams.putString("skipMessage", context.getString(R.string.jwplayer_skip_ad_msg));
        configParams.putString("skipText", context.getString(R.string.jwplayer_skip_ad_txt));
        configParams.putInt("skipOffset", prefs.getPreRollAdSkipOffsetSeconds());
        configParams.putString("adSource", prefs.getPreRollAdSource());
        configParams.putInt("adFrequency", prefs.getPreRollAdFrequency());
        configParams.putInt("client", prefs.getPreRollAdSourceCode());
        
        videoParams.putBundle("adConfigParams", configParams);
    }

    /**
     * playerStretching is always written. The two ad sub-bundles are added only when AdManager
     * reports ads enabled and the featured-video pre-roll preference is on; with either off, the
     * Bundle gets no adConfigParams or adBreakParams key. Existing entries under these keys are
     * overwritten.
     */
    public static void populateVideoPlayerParams(Context context, Bundle videoParams, Location paidLocation, Location currentLocation) {
        PreferencesManager prefs = PreferencesManager.getInstance();
        videoParams.putString("playerStretching", prefs.getPlayerAspectRatio());
        if (AdManager.areAdsEnabled(context) && prefs.isPreRolledForFeaturedVideoEnabled()) {
            populateConfigParams(context, videoParams);
            populateAdParams(context, videoParams, paidLocation, currentLocation);
        }
    }
}
