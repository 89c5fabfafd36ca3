package com.aws.android.lib.data.clog;

/**
 * A page was viewed.
 */
public class PageViewEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "user.page.view";
    }

    public void setPageName(String pageName) {
        data.add(new Data("pageName", pageName));
    }

    public void setBusinessDomain(String businessDomain) {
        data.add(new Data("businessDomain", businessDomain));
    }

    public void setLayerName(String layerName) {
        data.add(new Data("layerName", layerName));
    }
}
