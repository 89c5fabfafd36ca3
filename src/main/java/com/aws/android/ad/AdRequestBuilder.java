/*
 * Abstract holder for the fields of one ad request. Subclasses implement buildUrl and fetchAd, and
 * AdManager reads the values through the getters to build targeting parameters. Fields are public
 * and most setters overwrite without checks, but the two location setters ignore null.
 */
package com.aws.android.ad;

import android.content.Context;

import com.aws.android.lib.data.Location;

import java.util.HashMap;
import java.util.Hashtable;

public abstract class AdRequestBuilder
{
    public Context context;
    public String tagId;
    public String deviceId;
    public String userId;
    public String sessionId;
    public String appId;
    public String ageGroup;
    public String adSlot;
    public String segmentId;
    public String publisherId;
    public String brandName;
    public String keywords;
    public String region;
    public String countryCode;
    public String placementId;
    public String adFormat;
    public String zone;
    public String targetKey;
    public String targeting;
    public Location fallbackLocation;
    public Location location;
    public Hashtable<String, String> params = new Hashtable<>();
    /**
     * Starts null, and getExtras returns it unchanged, so callers get null until a subclass fills
     * it.
     */
    public HashMap<String, Object> extras;
    /**
     * -1 marks an unset count; getMaxAdCount returns it as the text "-1".
     */
    public int maxAdCount = -1;

    public AdRequestBuilder()
    {
    }

    public void setTagId(String tagId)
    {
        this.tagId = tagId;
    }

    /**
     * A null argument is ignored, so the previous fallback location is kept.
     */
    public void setFallbackLocation(Location location){
        if(location != null)
            fallbackLocation = location;
    }

    public void setZone(String zone)
    {
        this.zone = zone;
    }

    public void setTargetKey(String targetKey)
    {
        this.targetKey = targetKey;
    }

    public void setTargeting(String targeting)
    {
        this.targeting = targeting;
    }

    /**
     * Slot names passed here are ignored.
     *
     * @param adSlot the ad slot
     */
    public void ignoreSlot(String adSlot){}


    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    /**
     * Clears only the device, user and session IDs; all other targeting fields keep their values.
     */
    public void reset()
    {
        this.deviceId = null;
        this.userId = null;
        this.sessionId = null;
    }

    public abstract String buildUrl(Context context, int width, String type);
    public abstract void fetchAd(String type);

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getSegmentId(){ return segmentId;}

    public String getAgeGroup(){ return ageGroup;}

    public Location getLocation() {
        return location;
    }

    public String getTagId(){ return tagId;}

    public Location getFallbackLocation() {
        return fallbackLocation;
    }

    public String getAdSlot(){ return adSlot;}

    public String getPlacementId(){ return placementId;}

    public String getAdFormat(){ return adFormat;}

    public String getZone(){ return zone;}

    public String getTargetKey(){ return targetKey;}

    public final HashMap<String, Object> getExtras(){ return extras;}

    public String getTargeting(){ return targeting;}

    public String getUserId(){ return userId;}

    public String getSessionId(){ return sessionId;}

    public String getAppId(){ return appId;}

    /**
     * Never empty, because the int is always formatted, e.g. the default -1 becomes "-1".
     */
    public String getMaxAdCount(){ return String.valueOf(maxAdCount);}

    public String getCountryCode(){ return countryCode;}

    public String getBrandName(){ return brandName;}

    public String getPublisherId(){ return publisherId;}

    public String getKeywords(){return keywords;}

    public String getRegion(){return region;}

    /**
     * As with setFallbackLocation, null keeps the current location.
     */
    public void setLocation(Location location)
    {
        if(location != null)
            this.location = location;
    }
}
