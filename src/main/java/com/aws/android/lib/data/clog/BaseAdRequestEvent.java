package com.aws.android.lib.data.clog;

/**
 * The fields that every ad event logs: placement, page, ad SDK and type, network, slot.
 */
public abstract class BaseAdRequestEvent extends ClientLoggingEvent {

    public void setPlacementId(String placementId) {
        data.add(new Data("placementId", placementId));
    }

    public void setPageName(String pageName) {
        data.add(new Data("pageName", pageName));
    }

    public void setBusDomain(String businessDomain) {
        data.add(new Data("businessDomain", businessDomain));
    }

    public void setNetworkType(String networkType) {
        data.add(new Data("networkType", networkType));
    }

    public void setRequestId(String requestId) {
        data.add(new Data("requestId", requestId));
    }

    public void setSlotId(String slotId) {
        data.add(new Data("slotId", slotId));
    }

    public void setSlotTag(String slotTag) {
        data.add(new Data("slotTag", slotTag));
    }

    public void setAdProvider(String adProvider) {
        data.add(new Data("adProvider", adProvider));
    }

    public void setAdClient(String adClient) {
        data.add(new Data("adClient", adClient));
    }

    public void setAdPosition(String adPosition) {
        data.add(new Data("adPosition", adPosition));
    }

    public void setCreativeId(String creativeId) {
        data.add(new Data("creativeId", creativeId));
    }

    public void setAdSDK(String adSdk) {
        data.add(new Data("adSdk", adSdk));
    }

    public void setAdSDK(AdSDK adSdk) {
        setAdSDK(adSdk.name());
    }

    public void setAdType(String adType) {
        data.add(new Data("adType", adType));
    }

    public void setAdType(AdType adType) {
        setAdType(adType.name().toLowerCase());
    }
}
