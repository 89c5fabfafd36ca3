package com.aws.android.lib.data.clog;

/**
 * The user followed a link.
 */
public class UserLinkClickEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "user.link.click";
    }

    public void setPageName(String pageName) {
        data.add(new Data("pageName", pageName));
    }

    public void setBusinessDomain(String businessDomain) {
        data.add(new Data("businessDomain", businessDomain));
    }

    public void setLinkText(String linkText) {
        data.add(new Data("linkText", linkText));
    }

    public void setLinkUrl(String linkUrl) {
        data.add(new Data("linkUrl", linkUrl));
    }
}
