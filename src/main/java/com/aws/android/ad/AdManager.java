/*
 * Gathers the targeting key-value pairs sent with ad requests and keeps the ads on/off switch in
 * the default shared preferences. getAdParameters starts from buildAdParameters (app, device, both
 * locations and the signed-in user). It then adds either cached TargetingAPI values or
 * getLegacyAdParameters, which reads a fresh AdRequestBuilder. getAdQueryString and
 * getAdParameterBundle reshape that map into a query string or a Bundle. The switch is stored
 * under "show_ads": areAdsEnabled reads it, setAdsEnabled writes it, and syncAdFreeState updates
 * it from the ad-free state that AdConfigAPI returns. getAdvertisingId blocks, so
 * fetchAdvertisingId runs it on a new thread and reports through GetAdIdListener.
 */
package com.aws.android.ad;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.app.VersionManager;
import com.aws.android.app.api.adconfig.AdConfigAPI;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.lib.AppType;
import com.aws.android.lib.Constants;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.ad.AdFreeStateResponse;
import com.aws.android.lib.data.clog.AdSDK;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.AdFreeStateRequest;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.em.UserInfo;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdManager
{
    public static final String logTag = "AdManager";

    /**
     * Receives the result of fetchAdvertisingId; both callbacks run on the worker thread that
     * fetchAdvertisingId starts, not on the main thread.
     */
    public interface GetAdIdListener
    {
        void onAdIdReceived(@NonNull String advertisingId);
        void onAdIdFailed();
    }

    /**
     * Requests the ad-free state asynchronously. On a usable reply it caches the reply through
     * adFreeStateRequest and flips the show_ads preference when the computed state differs from
     * the stored one. Nothing happens when AdConfigAPI yields no call.
     */
    public static void syncAdFreeState(@Nullable final View adView,
                                       @NonNull final Context context,
                                       @NonNull final AdFreeStateRequest adFreeStateRequest,
                                       @NonNull final String accessToken)
    {
        Optional<Call<AdFreeStateResponse>> adFreeStateCall = new AdConfigAPI().fetchAdFreeState(accessToken);
        if(adFreeStateCall.isPresent())
        {
            if (LogImpl.getInstance().isLoggingEnabled())
                LogImpl.getInstance().d("Http URL: " + adFreeStateCall.get().request().url().toString());

            adFreeStateCall.get().enqueue(new Callback<AdFreeStateResponse>()
            {
                @Override
                public void onResponse(Call<AdFreeStateResponse> call, Response<AdFreeStateResponse> response)
                {
                    // A null, unsuccessful or bodiless reply leaves adFreeResponse null, so
                    // neither the cache nor the ads setting is touched.
                    boolean success = response != null && response.isSuccessful() && response.body() != null;
                    AdFreeStateResponse adFreeResponse = null;

                    if (success)
                    {
                        adFreeResponse = response.body();
                        adFreeStateRequest.storeResponse(adFreeResponse);
                    }

                    if (adFreeResponse != null)
                    {
                        // Ads stay on only when the server reports no ad-free status and no local
                        // subscription token exists; for example, a status of true gives enableAds
                        // false whatever the subscription.
                        boolean enableAds = !adFreeResponse.getStatus() && !hasSubscription(context);
                        // Writing only on a change keeps setAdsEnabled from firing TOGGLE_AD_EVENT
                        // when nothing changed.
                        if(enableAds != AdManager.areAdsEnabled(context))
                        {
                            AdManager.setAdsEnabled(context, enableAds);
                            if(adView != null && context instanceof BaseActivity)
                            {
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<AdFreeStateResponse> call, Throwable throwable)
                {

                }
            });
        }
    }

    /**
     * Blocks on a Google Play services lookup, so it has to run off the main thread. Called on the
     * main thread, the client throws IllegalStateException, which is caught below with the other
     * failures and yields absent.
     */
    @NonNull
    public static Optional<String> getAdvertisingId()
    {
        try
        {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(AndroidContext.getContext());
            if (idInfo == null)
                return Optional.absent();

            String advertisingId = idInfo.getId();
            // IDs that are not canonical UUIDs, or are "0", are treated as no ID at all.
            if (advertisingId == null || !AdManager.isValidAdId(advertisingId))
                return Optional.absent();

            // When the user limits ad tracking, the real ID is replaced with Constants.nullUuid,
            // so callers still get a present value.
            return idInfo.isLimitAdTrackingEnabled() ? Optional.of(Constants.nullUuid) : Optional.fromNullable(advertisingId);
        }
        catch (IllegalStateException e)
        {
            if (LogImpl.getInstance().isLoggingEnabled())
                e.printStackTrace();
        }
        catch (GooglePlayServicesNotAvailableException e)
        {
            if (LogImpl.getInstance().isLoggingEnabled())
                e.printStackTrace();
        }
        catch (GooglePlayServicesRepairableException e)
        {
            if (LogImpl.getInstance().isLoggingEnabled())
                e.printStackTrace();
        }
        catch (IOException e)
        {
            if (LogImpl.getInstance().isLoggingEnabled())
                e.printStackTrace();
        }

        // Reached only after one of the caught exceptions; each stack trace is printed only when
        // logging is enabled.
        return Optional.absent();
    }

    /**
     * Starts a fresh thread on every call and invokes exactly one listener method from that
     * thread, so callers that touch views have to post back to the main thread themselves.
     */
    public static void fetchAdvertisingId(@NonNull final GetAdIdListener listener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Optional<String> advertisingId = AdManager.getAdvertisingId();
                if (advertisingId.isPresent())
                    listener.onAdIdReceived(advertisingId.get());
                else
                    listener.onAdIdFailed();
            }
        }).start();
    }

    /**
     * Returns the built parameter map extended by targeting values: cached TargetingAPI values
     * when any exist for centerLocation, otherwise the legacy AdRequestBuilder values. Because
     * putAll runs last, those values overwrite same-named keys from buildAdParameters.
     */
    @NonNull
    public static Map<String,String> getAdParameters(
            @NonNull Context context,
            @Nullable String separator,
            final Location homeLocation,
            Location centerLocation)
    {
        // A null centre falls back to the current location, which then also drives the
        // TargetingAPI lookup.
        if (centerLocation == null)
            centerLocation = LocationManager.getInstance().getCurrentLocation();
        Map<String,String> params = buildAdParameters(context, separator, homeLocation, centerLocation);
        Map<String,String> targetingParams = TargetingAPI.getTargetingParams(centerLocation);
        //build from cached profile
        if(targetingParams!= null && !targetingParams.isEmpty()){
            if (LogImpl.getInstance().isLoggingEnabled())
                LogImpl.getInstance().d(logTag + "TargetingAPI getAdParameters found cache ");
            params.putAll(targetingParams);
        }
        //use the legacy ad parameters
        else{
            if (LogImpl.getInstance().isLoggingEnabled())
                LogImpl.getInstance().d(logTag + "TargetingAPI getAdParameters legacy ");
            params.putAll(getLegacyAdParameters(context, separator));
        }
        return params;
    }

    /**
     * Builds "&key=value&key=value" for appending to an ad URL. The empty separator turns missing
     * values into empty strings, e.g. "&vlat=". Entry order follows HashMap iteration and is not
     * fixed.
     */
    public static String getAdQueryString(final Context context, final Location location,final Location homeLocation){
        Map<String, String> params = new HashMap<>();
        // homeLocation is the preferred centre, and location is passed on as the fallback location
        // for the current-location keys in buildAdParameters.
        Location centerLocation = homeLocation;
        if(centerLocation == null){
            centerLocation = LocationManager.getInstance().getCurrentLocation();
        }
        // These vlat and vlon entries are overwritten by the same keys from getAdParameters, which
        // buildAdParameters derives from the same centre.
        if (centerLocation != null)
        {
            params.put("vlat", centerLocation.getCenterLatitudeAsString());
            params.put("vlon", centerLocation.getCenterLongitudeAsString());
        }
        params.putAll(AdManager.getAdParameters(context, "", location, centerLocation));

        Joiner.MapJoiner mapJoiner = Joiner.on("&").withKeyValueSeparator("=");
        return params.isEmpty()?"":"&"+ mapJoiner.join(params);
    }

    /**
     * Copies the fields of a freshly created AdRequestBuilder into short legacy keys, putting
     * separator in place of each empty value; a null separator leaves null values. TS never falls
     * back, because getMaxAdCount formats an int: an unset count of -1 is sent as "-1".
     */
    @NonNull
    public static Map<String,String> getLegacyAdParameters(@NonNull Context context, @Nullable String separator)
    {
        AdRequestBuilder adRequestBuilder = AdFactory.createRequestBuilder(context);

        String countryCode = adRequestBuilder.getCountryCode();
        String region = adRequestBuilder.getRegion();
        String deviceId = adRequestBuilder.getDeviceId();
        String placementId = adRequestBuilder.getPlacementId();
        String ageGroup = adRequestBuilder.getAgeGroup();
        String adSlot = adRequestBuilder.getAdSlot();
        String publisherId = adRequestBuilder.getPublisherId();
        String brandName = adRequestBuilder.getBrandName();
        String userId = adRequestBuilder.getUserId();
        String keywords = adRequestBuilder.getKeywords();
        String session = adRequestBuilder.getSessionId();
        String adFormat = adRequestBuilder.getAdFormat();
        String maxAdCount = adRequestBuilder.getMaxAdCount();
        String tagId = adRequestBuilder.getTagId();
        String segmentId = adRequestBuilder.getSegmentId();

        Map<String, String> params = new HashMap<>();
        params.put("CP", TextUtils.isEmpty(tagId) ? separator : tagId);
        params.put("FC0", TextUtils.isEmpty(ageGroup) ? separator : ageGroup);
        params.put("FC1", TextUtils.isEmpty(adSlot) ? separator : adSlot);
        params.put("FC2", TextUtils.isEmpty(publisherId) ? separator : publisherId);
        params.put("FC5", TextUtils.isEmpty(brandName) ? separator : brandName);
        params.put("HO1", TextUtils.isEmpty(userId) ? separator : userId);
        params.put("HO2", TextUtils.isEmpty(keywords) ? separator : keywords);
        params.put("HO4", TextUtils.isEmpty(session) ? separator : session);
        params.put("LD", TextUtils.isEmpty(adFormat) ? separator : adFormat);
        params.put("TS", TextUtils.isEmpty(maxAdCount) ? separator : maxAdCount);
        params.put("WO1", TextUtils.isEmpty(countryCode) ? separator : countryCode);
        params.put("WO2", TextUtils.isEmpty(region) ? separator : region);
        params.put("WO3", TextUtils.isEmpty(deviceId) ? separator : deviceId);
        params.put("WO4", TextUtils.isEmpty(placementId) ? separator : placementId);
        params.put("HO3", TextUtils.isEmpty(segmentId) ? separator : segmentId);
        return params;
    }

    /**
     * Collects app, device, location and user values, replacing each empty one with separator, so
     * a null separator leaves null values in the map. centerLocation feeds vlat, vlon, wci, wco,
     * wst, wzc, L1, L3, DMA and POSTAL_CODE. The current location feeds gci, gco, gst, gzc and
     * GEOLOCATION.
     */
    @NonNull
    public static Map<String,String> buildAdParameters(
            @NonNull Context context,
            @Nullable String separator,
            final Location fallbackLocation,
            final Location centerLocation)
    {
        String appVersion = VersionManager.getInstance().getVersionName(context);
        String homeLatLng = null;
        String homeLonLat = null;
        String homCountry = null;
        String homeStateAbbr = null;
        String homeCity = null;
        String homeZipCode = null;
        String homeDMA = null;
        String homeState = null;
        String wzc = null;
        String dma = null;
        if (centerLocation != null)
        {
            homeLatLng = centerLocation.getCenterLatitudeAsString();
            homeLonLat = centerLocation.getCenterLongitudeAsString();
            // US locations are reported as "USA" instead of whatever getCountry returns.
            homCountry = centerLocation.isUs() ? "USA" : centerLocation.getCountry();
            homeStateAbbr = centerLocation.getStateAbbr();
            homeCity = centerLocation.getCity();
            homeZipCode = centerLocation.getZipCode();
            homeDMA = centerLocation.getDma();

            homeState = centerLocation.getState();
            wzc = centerLocation.getZipCode();
            dma = centerLocation.getDma();
        }
        String curLatLng = null;
        String curCountry = null;
        String curStateAbbr = null;
        String curCity = null;
        String curZipCode = null;
        // A given fallbackLocation takes the place of the device location for the current-location
        // keys.
        final Location location = fallbackLocation != null?fallbackLocation:LocationManager.getInstance().getMyLocation();
        // The current-location keys are filled only when getMyLocationEnabledState returns 0 and
        // the location has valid coordinates; otherwise they all fall back to separator.
        if (LocationManager.getInstance().getMyLocationEnabledState() == 0 && location != null && location.isLatLonValid())
        {
            // Sent as a single "lat,lon" value, unlike the centre position, which is split into
            // vlat and vlon.
            curLatLng = location.getCenterLatitudeAsString() + "," + location.getCenterLongitudeAsString();
            curCountry = location.isUs() ? "USA" : location.getCountry();
            curStateAbbr = location.getStateAbbr();
            curCity = location.getCity();
            curZipCode = location.getZipCode();

        }

        // User Info
        String gender = null;
        String age = null;
        String email = null;
        // User fields are read only when an access token exists; without one, D1, D3 and E1 become
        // separator.
        if (EntityManager.getEmAccessToken(context) != null)
        {
            UserInfo userSettings = EntityManager.getUserInfo();
            // A gender string other than the three handled values leaves gender null, so D1 falls
            // back to separator.
            String genderStr = userSettings.getGender();

            // 0 = not specified, 1 = male, 2 = female
            if (TextUtils.isEmpty(genderStr) || genderStr.equalsIgnoreCase("Not Specified"))
                gender = String.valueOf(0);
            else if (genderStr.equalsIgnoreCase("Male"))
                gender = String.valueOf(1);
            else if (genderStr.equalsIgnoreCase("Female"))
                gender = String.valueOf(2);

            email = userSettings.getEmail();

            int ageBracket = userSettings.getAge();
            // getAgeBracket turns the age into a group code, e.g. 30 becomes 4, and an unset age
            // of 0 gives 0.
            age = String.valueOf(getAgeBracket(ageBracket));
        }

        Map<String,String> params = new HashMap<>();
        params.put("APP_VERSION", TextUtils.isEmpty(appVersion) ? separator : appVersion);
        params.put("DMA", TextUtils.isEmpty(dma) ? separator : dma);
        params.put("D1", TextUtils.isEmpty(gender) ? separator : gender);
        params.put("D3", TextUtils.isEmpty(age) ? separator : age);
        params.put("E1", TextUtils.isEmpty(email) ? separator : email);
        params.put("gci", TextUtils.isEmpty(curCity) ? separator : curCity);
        params.put("gco", TextUtils.isEmpty(curCountry) ? separator : curCountry);
        params.put("GEOLOCATION", TextUtils.isEmpty(curLatLng) ? separator : curLatLng);
        params.put("gst", TextUtils.isEmpty(curStateAbbr) ? separator : curStateAbbr);
        params.put("gzc", TextUtils.isEmpty(curZipCode) ? separator : curZipCode);
        params.put("keyword", TextUtils.isEmpty("") ? separator : "");
        params.put("l", TextUtils.isEmpty(Locale.getDefault().getLanguage()) ? separator : Locale.getDefault().getLanguage());
        params.put("L1", TextUtils.isEmpty(homeDMA) ? separator : homeDMA);
        params.put("L3", TextUtils.isEmpty(homeState) ? separator : homeState);
        params.put("OS_VERSION", TextUtils.isEmpty(Build.VERSION.RELEASE) ? separator : Build.VERSION.RELEASE);
        params.put("POSTAL_CODE", TextUtils.isEmpty(homeZipCode) ? separator : homeZipCode);
        params.put("vlat", TextUtils.isEmpty(homeLatLng) ? separator : homeLatLng);
        params.put("vlon", TextUtils.isEmpty(homeLonLat) ? separator : homeLonLat);
        params.put("wci", TextUtils.isEmpty(homeCity) ? separator : homeCity);
        params.put("wco", TextUtils.isEmpty(homCountry) ? separator : homCountry);
        params.put("wst", TextUtils.isEmpty(homeStateAbbr) ? separator : homeStateAbbr);
        params.put("wzc", TextUtils.isEmpty(wzc) ? separator : wzc);

        AdRequestBuilder adRequestBuilder = AdFactory.createRequestBuilder(context);

        // The zone is stored under a key chosen by the request builder, and only when that key is
        // non-empty; ptags likewise appears only when targeting text is set.
        String adSlot = adRequestBuilder.getZone();
        if (!TextUtils.isEmpty(adRequestBuilder.getTargetKey()))
            params.put(adRequestBuilder.getTargetKey(), TextUtils.isEmpty(adSlot) ? separator : adSlot);
        if (!TextUtils.isEmpty(adRequestBuilder.getTargeting()))
            params.put("ptags", adRequestBuilder.getTargeting());

        params.put("prisadexInitialized", "false");

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        // ca carries the network operator name, or separator when the name is empty.
        params.put("ca", TextUtils.isEmpty(telephonyManager.getNetworkOperatorName()) ? separator : telephonyManager.getNetworkOperatorName());

        return params;
    }

    /**
     * Always returns the AppNexus name; context is not consulted.
     */
    public static String getAdSdkName(@NonNull Context context)
    {
        return AdSDK.AppNexus.name();
    }

    /**
     * Passes the string "null" as separator, so every empty value reaches the Bundle as the
     * literal text "null" rather than as a missing key.
     */
    @NonNull
    public static Bundle getAdParameterBundle(@NonNull Context context,final Location fallbackLocation, final Location location)
    {
        Map<String, String> params = getAdParameters(context, "null", fallbackLocation,location);
        Bundle bundle = new Bundle();

        if (params == null || params.size() <= 0)
            return bundle;

        // Uses a raw iterator with casts; every key and value is a String because the map is typed
        // Map<String,String>.
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry pair = (Map.Entry) iterator.next();
            bundle.putString((String) pair.getKey(), (String) pair.getValue());
        }

        return bundle;
    }

    /**
     * Accepts only a non-empty ID other than "0" that survives a UUID round trip unchanged.
     * UUID.toString always prints lowercase 8-4-4-4-12 hex, so uppercase IDs and short groups
     * fail. For example, "1-2-3-4-5" parses but prints as "00000001-0002-0003-0004-000000000005",
     * so it is rejected. Unparseable text throws IllegalArgumentException, which is caught as
     * invalid.
     */
    @NonNull
    public static boolean isValidAdId(@NonNull String advertisingId)
    {
        boolean valid = false;

        try
        {
            if (!TextUtils.isEmpty(advertisingId) && !advertisingId.equals("0"))
                if (UUID.fromString(advertisingId).toString().equals(advertisingId))
                    valid = true;
        }
        catch (IllegalArgumentException ex)
        {
            valid = false;
        }

        return valid;
    }

    /**
     * Ads apply only to the free app on a phone that has no subscription token and is not an
     * excluded device.
     */
    public static boolean isAdEligible(Context context)
    {
        return AppType.isFreeVersion(context) && !AdManager.hasSubscription(context)  && DeviceInfo.isPhone(context) && !DeviceInfo.isExcludedDevice();
    }

    /**
     * A token under either the one-off or the monthly subscription key counts; missing keys read
     * as empty.
     */
    public static boolean hasSubscription(@NonNull Context context)
    {
        String subscriptionToken = PreferenceManager.getDefaultSharedPreferences(context).getString("subscription_token", "");
        String monthlySubscriptionToken = PreferenceManager.getDefaultSharedPreferences(context).getString("monthly_subscription_token", "");
        return !TextUtils.isEmpty(subscriptionToken) || !TextUtils.isEmpty(monthlySubscriptionToken);
    }

    /**
     * apply() writes to disk asynchronously, while readers of the in-memory preferences see the
     * value at once.
     */
    public static void putStringPref(@NonNull Context context, String key, String value )
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * The paid app never shows ads. Otherwise ads need the PreferencesManager flag to be off and
     * show_ads to be true, which is its default when never written. Any exception from these reads
     * counts as enabled.
     */
    public static boolean areAdsEnabled(@NonNull Context context)
    {
        if (AppType.isPaidVersion(context))
            return false;

        try
        {
            return !PreferencesManager.getInstance().isAdsDisabled() && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_ads", true);
        }
        catch(Exception ex)
        {
            return true;
        }
    }

    /**
     * GONE also frees the view's layout space, unlike INVISIBLE.
     */
    public static void setViewVisible(@Nullable View view, boolean visible)
    {
        if (view == null)
            return;

        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * Starts syncAdFreeState only with a non-empty access token and no cached ad-free response, so
     * a cached response suppresses the network call.
     */
    public static void refreshAdFreeState(@NonNull final View adView, @NonNull final BaseActivity baseActivity)
    {
        String accessToken = EntityManager.getEmAccessToken(baseActivity);

        if (!TextUtils.isEmpty(accessToken))
        {

            final AdFreeStateRequest adFreeStateRequest = new AdFreeStateRequest();
            Optional<AdFreeStateResponse> adFreeState = adFreeStateRequest.getCachedResponse();

            if (!adFreeState.isPresent())
                syncAdFreeState(adView, baseActivity, adFreeStateRequest, accessToken);
        }
    }

    /**
     * Persists the choice asynchronously, then sends TOGGLE_AD_EVENT so listeners can react;
     * syncAdFreeState calls this only on a real change.
     */
    public static void setAdsEnabled(@NonNull Context context, boolean enabled)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_ads", enabled).apply();
        DataManager.getManager().getApp().sendEvent(EventType.TOGGLE_AD_EVENT);
    }

    // Maps an age in years to an age group code (0 when the age is not set)
    public static int getAgeBracket(int age)
    {
        // The ranges are half-open: 13 and 17 give 2, 18 gives 3, 50 gives 6, and 65 or older
        // gives 8. Any non-zero age under 13, including negative values, gives 1.
        if (age == 0)
            return 0;
        else if (age < 13)
            return 1;
        else if (age >= 13 && age < 18)
            return 2;
        else if (age >= 18 && age < 25)
            return 3;
        else if (age >= 25 && age < 35)
            return 4;
        else if (age >= 35 && age < 50)
            return 5;
        else if (age >= 50 && age < 55)
            return 6;
        else if (age >= 55 && age < 65)
            return 7;
        else
            return 8;
    }

}
