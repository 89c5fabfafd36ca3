// Stand-in for the AdMarvel ad SDK (not served): one ad of a mediation response.
package com.admarvel.android.ads;

public class AdMarvelAd {
    public enum AdType { ERROR, SDKCALL, IMAGE, TEXT, JAVASCRIPT }

    private AdType adType = AdType.SDKCALL;
    private int errorCode;
    private String errorReason;
    private boolean mustBeVisible;
    private String appId;
    private String adId;
    private String slotName;
    private String width;
    private String height;

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public void setMustBeVisible(boolean mustBeVisible) {
        this.mustBeVisible = mustBeVisible;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
