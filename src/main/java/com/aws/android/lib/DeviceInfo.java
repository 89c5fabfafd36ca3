package com.aws.android.lib;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.Debug;

import java.util.Locale;

/**
 * What the app needs to know about the device it runs on: its screen class and orientation,
 * its maker, its network, and the store that installed the app.
 */
public class DeviceInfo {

    private static final String PLAY_STORE = "com.android.vending";
    private static final String AMAZON_STORE = "com.amazon.venezia";

    // Screen

    private static int screenSize(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getScreenDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static String getDensity(Context context) {
        return String.valueOf(getDisplayMetrics(context).densityDpi);
    }

    /** Large and xlarge screens are tablets. */
    public static boolean isTablet(Context context) {
        return screenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return isTablet(AndroidContext.getContext());
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static boolean isMobile() {
        return isPhone(AndroidContext.getContext());
    }

    public static boolean isSmallTablet(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeTablet(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isXLarge(Context context) {
        return isLargeTablet(context);
    }

    public static boolean isLargeDevice(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeScreen() {
        return isTablet();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return !isLandscape(AndroidContext.getContext());
    }

    public static boolean isPhoneLandscape(Context context) {
        return isPhone(context) && isLandscape(context);
    }

    public static boolean isPhonePortrait(Context context) {
        return isPhone(context) && !isLandscape(context);
    }

    /** Phones are held in portrait. */
    public static boolean shouldLockPortrait(Context context) {
        return isPhone(context);
    }

    public static boolean isPortraitOnly(Context context) {
        return shouldLockPortrait(context);
    }

    public static String getDeviceType(Context context) {
        return isTablet(context) ? "Tablet" : "Phone";
    }

    public static String getAppType(Context context) {
        return AppType.isElite(context) ? "elite" : AppType.isTsunami(context) ? "tsunami" : "free";
    }

    /** The observations panel sits beside the content on tablets held in landscape. */
    public static boolean isObsPanelSupported(Context context) {
        return isTablet(context);
    }

    public static boolean isObsPanelEnabled(Context context) {
        return isLandscape(context);
    }

    public static boolean isTv(Context context) {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    // Maker

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isKindle() {
        return isAmazonDevice();
    }

    public static boolean isNook() {
        return "BarnesAndNoble".equalsIgnoreCase(Build.MANUFACTURER) || "nook".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isGoogle() {
        return "Google".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Kindle and Nook devices lack parts of the platform that some features need. */
    public static boolean isExcludedDevice() {
        return isKindle() || isNook();
    }

    public static boolean isRestrictedDevice() {
        return isExcludedDevice();
    }

    public static boolean isUnsupportedDevice(Context context) {
        return isExcludedDevice() || isTv(context);
    }

    /** Driving detection runs on supported phones only. */
    public static boolean isArityExcluded(Context context) {
        return isUnsupportedDevice(context) || isTablet(context);
    }

    public static boolean isLowEndDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isLegacyDevice(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOreoOrHigher() {
        return isOreoOrAbove();
    }

    /** Background work runs through WorkManager from Oreo on, where background services are limited. */
    public static boolean isWorkManagerSupported() {
        return isOreoOrAbove();
    }

    public static boolean useWorkManager() {
        return isWorkManagerSupported();
    }

    public static boolean shouldUseWorkManager() {
        return isWorkManagerSupported();
    }

    public static boolean shouldUseWorkers() {
        return isWorkManagerSupported();
    }

    public static boolean supportsRenderScript() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }

    public static boolean isWebViewQueryDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isTncColorFixed() {
        return isExcludedDevice();
    }

    // Location

    public static boolean supportsLocationServices(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    public static boolean hasLocationSupport(Context context) {
        return supportsLocationServices(context);
    }

    public static boolean isLocationEnabledByDefault(Context context) {
        return supportsLocationServices(context);
    }

    public static boolean isLightningNotificationAllowed(Context context) {
        return supportsLocationServices(context);
    }

    // Network

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /** The network's country, else the SIM's, else the locale's; upper case, "" when none. */
    public static String getCountryCode(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    // Store and build

    private static boolean isInstalled(String packageName) {
        try {
            AndroidContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String installer() {
        Context context = AndroidContext.getContext();
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    public static boolean hasPlayStore() {
        return isInstalled(PLAY_STORE);
    }

    public static boolean isGooglePlayDevice() {
        return hasPlayStore();
    }

    public static boolean isGooglePlayBuild() {
        return PLAY_STORE.equals(installer());
    }

    public static boolean isAmazonBuild() {
        return AMAZON_STORE.equals(installer());
    }

    public static boolean supportsInAppUpdates() {
        return isGooglePlayBuild();
    }

    /** Purchases go through the Play Store; without it there is none. */
    public static boolean isPurchaseDisabled() {
        return !hasPlayStore();
    }

    /** Google maps need the Play Store's services. */
    public static boolean isMapUnavailable() {
        return !hasPlayStore();
    }

    public static boolean isMapTilesDisabled() {
        return isMapUnavailable();
    }

    public static boolean shouldRefreshMap() {
        return !isMapUnavailable();
    }

    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugPanelEnabled(Context context) {
        return Debug.getInstance().isDebug();
    }

    public static String getMinSdkVersion(Context context) {
        return String.valueOf(context.getApplicationInfo().minSdkVersion);
    }

    public static String getTargetSdkVersion(Context context) {
        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    /** No device is exempt from the licence check. */
    public static boolean isLicenseExemptionAllowed() {
        return false;
    }

    public static boolean isLicenseCheckExempt(Context context) {
        return false;
    }

    // Ads

    public static boolean isTaboolaSupportedDevice(Context context) {
        return isPhone(context) && !isExcludedDevice();
    }

    public static boolean isTaboolaSupported(Context context) {
        return isTaboolaSupportedDevice(context);
    }

    public static boolean isAdSupportedDevice(Context context) {
        return isPhone(context) && !isExcludedDevice();
    }

    public static boolean shouldHideStoriesAd(Context context) {
        return isTablet(context);
    }

    public static boolean isPageCountEnabled(Context context) {
        return isNetworkAvailable(context);
    }
}
