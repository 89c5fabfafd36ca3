package com.aws.android.lib.data.clog;

/**
 * An ad was shown.
 */
public class AdImpressionEvent extends BaseAdRequestEvent {

    @Override
    public String getType() {
        return "ad.impression";
    }

    public void setAdId(String adId) {
        data.add(new Data("adId", adId));
    }

    public void setAdSystem(String adSystem) {
        data.add(new Data("adSystem", adSystem));
    }

    public void setAdTitle(String adTitle) {
        data.add(new Data("adTitle", adTitle));
    }

    public void setUniversalAdId(String universalAdId) {
        data.add(new Data("universalAdId", universalAdId));
    }

    public void setUniversalAdRegistry(String universalAdRegistry) {
        data.add(new Data("universalAdRegistry", universalAdRegistry));
    }

    public void setLinear(String linear) {
        data.add(new Data("linear", linear));
    }
}
