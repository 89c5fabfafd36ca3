/*
 * Checks a license edition against the features a player setup needs, and only logs errors, never
 * throwing. A static table maps each feature to the editions allowed to use it. isAllowed scans
 * that table, and isFeatureEnabled and validateEdition wrap it with logging. getFeaturesFor works
 * out from a PlayerConfig which features to check.
 */
package com.longtailvideo.jwplayer.license.edition;

import android.content.Context;
import android.util.Log;

import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class EditionValidator {
    /**
     * Filled once by the static block and read by isAllowed; because it is public and mutable, any
     * entry changed later affects every check.
     */
    public static final HashMap<LicenseFeature, LicenseEdition[]> editionsByFeature = new HashMap<>();

    static {
        for (LicenseFeature license : LicenseFeature.values()) {
            // Each of the six LicenseFeature constants reaches a case here, so all six get the
            // same five editions; the default branch only skips constants not listed.
            switch (license) {
                default:
                    continue;
                case SETUP:
                case DRM:
                case RECOMMENDATIONS:
                case IMA_DAI:
                case CASTING:
                case ADS:
                    editionsByFeature.put(license, new LicenseEdition[]{
                            LicenseEdition.ENTERPRISE,
                            LicenseEdition.UNLIMITED,
                            LicenseEdition.LEGACY_ADS,
                            LicenseEdition.TRIAL,
                            LicenseEdition.DEVELOPER
                    });

            }
        }
    }

    /**
     * Only logs and returns nothing. Example: ENTERPRISE with expiration 5 passes the SETUP check
     * and logs that the license contains an expiration. TRIAL with 5 logs nothing. INVALID with 5
     * logs both the edition error and the expiry, then returns.
     */
    public static void validateEdition(Context context, LicenseEdition licenseEdition, long expiration) {
        if (!isAllowed(LicenseFeature.SETUP, licenseEdition)) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_edition_not_valid_for_player, licenseEdition));
        }
        if (licenseEdition == LicenseEdition.INVALID && expiration > 0) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_has_expired));
            return;
        }
        if (!(licenseEdition == LicenseEdition.TRIAL || licenseEdition == LicenseEdition.DEVELOPER) && expiration > 0) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_contains_expiration));
        }
    }

    public static boolean isFeatureEnabled(Context context, LicenseFeature feature, LicenseEdition edition) {
        boolean isAllowed = isAllowed(feature, edition);
        if (!isAllowed) {
            Log.e("LICENSE ERROR", context.getString(R.string.invalid_key_edition, edition));
        }
        return isAllowed;
    }

    public static boolean isAllowed(LicenseFeature feature, LicenseEdition edition) {
        // A linear scan over the allowed editions; identity comparison is enough for enum
        // constants.
        for (LicenseEdition allowed : editionsByFeature.get(feature)) {
            if (allowed == edition) {
                return true;
            }
        }
        return false;
    }

    public static LicenseFeature[] getFeaturesFor(PlayerConfig config) {
        List<LicenseFeature> features = new LinkedList<>();
        if (config.hasAdvertising()) {
            features.add(LicenseFeature.ADS);
        }
        if (config.hasDrm()) {
            features.add(LicenseFeature.DRM);
        }
        // hasDai keeps IMA_DAI from being added twice: the playlist is scanned only when the
        // advertising config is not already DAI, and the scan stops at the first item with DAI
        // settings. The output order is ADS, DRM, IMA_DAI, and an empty list yields an empty
        // array.
        boolean hasDai = false;
        if (config.getAdvertising() != null && config.getAdvertising() instanceof ImaDaiAdvertising) {
            features.add(LicenseFeature.IMA_DAI);
            hasDai = true;
        }
        if (!hasDai && config.getPlaylist() != null) {
            for (PlaylistItem item : config.getPlaylist()) {
                if (item.getImaDaiSettings() != null) {
                    features.add(LicenseFeature.IMA_DAI);
                    break;
                }
            }
        }
        return features.toArray(new LicenseFeature[features.size()]);
    }
}
