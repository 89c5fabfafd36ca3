/*
 * Offers one process-wide entry point for header bidding and AppNexus SDK settings, forwarding
 * most calls to the shared BidManager. getInstance must run before other use, because its first
 * call gives BidManager a context and registers the WeatherBug mediated view class with the
 * AppNexus SDK. Network type, ad config, the mediation flag and expiry are also kept locally so
 * the getters can return them.
 */
package com.aws.android.ad;

import android.content.Context;

import com.appnexus.opensdk.SDKSettings;
import com.aws.android.ad.config.AdConfig;
import com.aws.android.bid.header.BidManager;
import com.aws.android.bid.header.BidProvider;
import com.aws.android.bid.header.BidRequestListener;
import com.aws.android.bid.header.Location;
import com.aws.android.bid.header.Provider;

import java.util.List;

public class WeatherBugAdManager {

    /**
     * Static, so it reflects the last enableLogging call made on any instance.
     */
    public static boolean loggingEnabled = false;

    public static WeatherBugAdManager instance = null;

    /**
     * Defaults to true here, but BidManager is told only when setANMediationEnabled is called.
     */
    public boolean anMediationEnabled = true;

    public AdConfig adConfig;

    public String networkType;

    /**
     * Kept only locally; unlike the Amazon and Nimbus expiry setters, setExpiryMillis does not
     * reach BidManager.
     */
    public long expiryMillis;

    public WeatherBugAdManager() {

    }

    /**
     * Later calls ignore the context argument and return the existing instance.
     */
    public static WeatherBugAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherBugAdManager();
            BidManager.getManager().setContext(context);
            // Registered by name, so the string must match that class's fully qualified name.
            SDKSettings.registerExternalMediationClass("WeatherBugMediatedAdView",
                    "com.appnexus.opensdk.mediatedviews.WeatherBugMediatedAdView");
        }

        return instance;
    }

    public void addBidProvider(BidProvider bidProvider) {
        BidManager.getManager().addBidProvider(bidProvider);
    }

    public void addBidProviders(List<BidProvider> list) {
        BidManager.getManager().addBidProviders(list);
    }

    public void clearBidProvider(Provider provider) {
        BidManager.getManager().clearBidProvider(provider);
    }

    public void clearBidProviders() {
        BidManager.getManager().clearBidProviders();
    }

    public void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
        BidManager.getManager().enableLogging(enabled);
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public long getExpiryMillis() {
        return expiryMillis;
    }

    public void getBids(List<String> placements) {
        BidManager.getManager().getBids(placements);
    }

    public String getNetworkType() {
        return networkType;
    }

    public boolean isAnMediationEnabled() {
        return anMediationEnabled;
    }

    public boolean isProviderExist(Provider provider) {
       return BidManager.getManager().isProviderExist(provider);
    }

    public void setANMediationEnabled(boolean anMediationEnabled) {
        this.anMediationEnabled = anMediationEnabled;
        BidManager.getManager().setANMediationEnabled(anMediationEnabled);
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
        BidManager.getManager().setAdConfig(adConfig);
    }

    public void setAmazonBidExpiryMillis(long amazonBidExpiryMillis) {
        BidManager.getManager().setAmazonBidExpiryMillis(amazonBidExpiryMillis);
    }

    public void setBidRequestListener(BidRequestListener bidRequestListener) {
        BidManager.getManager().setBidRequestListener(bidRequestListener);
    }

    public void setExpiryMillis(long expiryMillis) {
        this.expiryMillis = expiryMillis;
    }

    public void setLocation(Location location) {
        BidManager.getManager().setLocation(location);
    }

    public void setLocationEnabledForCreative(boolean locationEnabledForCreative) {
        // Changes a global AppNexus SDK setting rather than BidManager state.
        SDKSettings.setLocationEnabledForCreative(locationEnabledForCreative);
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
        BidManager.getManager().setNetworkType(networkType);
    }

    public void setNimbusBidExpiryMillis(long nimbusBidExpiryMillis) {
        BidManager.getManager().setNimbusBidExpiryMillis(nimbusBidExpiryMillis);
    }
}
