/*
 * Builds the Bundle of initial props that the About React app receives: localized strings, device
 * shape flags, and the feature and opt-out flags read from PreferencesManager. AboutActivity's
 * delegate calls createLaunchOptions to build them and isLaunchOptionsChanged to decide whether to
 * reload. Only orientation and the timestamp count toward that comparison.
 */
package com.aws.android.about;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.arity.ArityManager;
import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;

/**
 * Builds the launch options passed to the About React app.
 */
public class AboutParams {
    /**
     * A single instance is created eagerly when the class loads.
     */
    public static AboutParams instance = new AboutParams();

    public static AboutParams getInstance() {
        return instance;
    }

    public Bundle createLaunchOptions(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();

        Bundle initialProps = new Bundle();
        initialProps.putBundle("localizedUIStrings", buildLocalizedStrings(context));
        initialProps.putBoolean("isTablet", DeviceInfo.isTablet(context));
        initialProps.putBoolean("isLandscape", DeviceInfo.isLandscape(context));
        initialProps.putBoolean("isXLarge", DeviceInfo.isXLarge(context));
        // The remaining flags are read once at build time; a later preference change shows only
        // after options are rebuilt.
        initialProps.putBoolean("isCCPAEnabled", preferencesManager.isCcpaEnabled());
        // Unlike the activity's fetch check, this also requires that GDPR compliance is not active
        // and that the About tutela toggle is enabled.
        initialProps.putBoolean("isTutelaEnabled", isTutelaEnabled(context));
        initialProps.putBoolean("isArityEnabled", ArityManager.isArityEligible(context));
        initialProps.putBoolean("isTutelaDisabledByUser", preferencesManager.isTutelaDisabledByUser());
        initialProps.putBoolean("isDataPrivacyEnabledByUser", preferencesManager.isDontSellData());
        // Every build gets the current time, so isLaunchOptionsChanged treats any two builds made
        // at different milliseconds as different.
        initialProps.putLong("timestamp", System.currentTimeMillis());
        return initialProps;
    }

    public final Bundle buildLocalizedStrings(Context context) {
        final Bundle localizedUIStrings = new Bundle();
        localizedUIStrings.putString("introText", context.getString(R.string.about_intro_text));
        localizedUIStrings.putString("linkText", context.getString(R.string.about_link_text));
        localizedUIStrings.putString("linkUrl", context.getString(R.string.about_link_clickable));
        // The version pattern is filled with the app's version name.
        localizedUIStrings.putString("versionText", context.getString(R.string.about_version_pattern, WBUtils.getAppVersionName(context)));
        localizedUIStrings.putString("strategicPartner", context.getString(R.string.strategic_partner));
        localizedUIStrings.putString("tutela_description", context.getString(R.string.tutela_description));
        localizedUIStrings.putString("tutela_location", context.getString(R.string.tutela_location));
        localizedUIStrings.putString("tutela_wireless", context.getString(R.string.tutela_wireless));
        localizedUIStrings.putString("tutela_permissions", context.getString(R.string.tutela_permissions));
        localizedUIStrings.putString("tutela_opt_out", context.getString(R.string.tutela_opt_out));
        localizedUIStrings.putString("data_partners", context.getString(R.string.data_partners));
        localizedUIStrings.putString("data_partners_desc", context.getString(R.string.data_partners_desc));
        localizedUIStrings.putString("ccpa", context.getString(R.string.ccpa));
        localizedUIStrings.putString("ccpa_abbr", context.getString(R.string.ccpa_abbr));
        localizedUIStrings.putString("ccpa_desc", context.getString(R.string.ccpa_desc));
        // The React app receives the raw ccpa link; scheme normalization happens only on the
        // native side.
        localizedUIStrings.putString("ccpa_url", context.getString(R.string.ccpa_link_clickable));
        localizedUIStrings.putString("dont_sell", context.getString(R.string.dont_sell));
        localizedUIStrings.putString("on", context.getString(R.string.on));
        localizedUIStrings.putString("off", context.getString(R.string.off));

        return localizedUIStrings;
    }

    public final boolean isTutelaEnabled(Context ctx) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        // All three conditions must hold: GDPR compliance inactive, About tutela enabled, and the
        // app type supported.
        return !preferencesManager.isGdprComplianceActive() && preferencesManager.isAboutTutelaEnabled() && AppType.isTutelaSupported(ctx);
    }

    /**
     * Missing keys default to false and 0. For old {isLandscape false, timestamp 1000} and new
     * {false, 1000} the result is false; changing either the orientation or the timestamp to 2000
     * makes it true.
     */
    public boolean isLaunchOptionsChanged(Bundle oldOptions, Bundle newOptions) {
        boolean oldLandscape = oldOptions.getBoolean("isLandscape", false);
        boolean newLandscape = newOptions.getBoolean("isLandscape", false);

        // The values are boxed to Long, so the comparison uses equals rather than reference
        // identity.
        Long oldTimestamp = oldOptions.getLong("timestamp", 0);
        Long newTimestamp = newOptions.getLong("timestamp", 0);

        return !(oldLandscape == newLandscape && oldTimestamp.equals(newTimestamp));
    }
}
