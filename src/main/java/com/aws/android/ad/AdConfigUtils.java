/*
 * Static helpers for ad code: reading an id from a URL, looking up a slot in the current config
 * and picking a device suffix.
 */
package com.aws.android.ad;

import android.content.Context;
import android.net.Uri;

import com.aws.android.ad.config.AdConfig;
import com.aws.android.ad.config.AdProvider;
import com.aws.android.lib.DeviceInfo;

public class AdConfigUtils {
    /**
     * Returns the "id" query parameter, or null when the URL has none; an empty string is returned
     * only if parsing throws.
     */
    public static String getIdFromUrl(String url) {

        try {
            Uri parsedUri = Uri.parse(url);
            return parsedUri.getQueryParameter("id");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns null until WeatherBugAdManager holds a config; otherwise it matches by slot name and
     * the provider's enum name.
     */
    public static AdConfig.AdsConfig.SlotId getSlotId(Context context, String adSlotName, AdProvider adProvider) {

        AdConfig.AdsConfig.SlotId slotId = null;
        AdConfig adConfig = WeatherBugAdManager.getInstance(context).getAdConfig();
        if (adConfig != null) {
            slotId = adConfig.findSlotId(adSlotName, adProvider.name());
        }
        return slotId;
    }

    public static String getDeviceSuffix(Context context) {
        if (DeviceInfo.isPhonePortrait(context)) {
            return "-P";
        }
        if (DeviceInfo.isPhoneLandscape(context)) {
            return "-L";
        }
        // Every device that is neither a phone in portrait nor a phone in landscape gets this
        // suffix.
        return "-T";
    }
}
