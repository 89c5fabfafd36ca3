package com.aws.android.lib.data.clog;

/**
 * An ad failed.
 */
public class AdErrorEvent extends BaseAdRequestEvent {

    @Override
    public String getType() {
        return "ad.error";
    }

    public void setErrorCode(String errorCode) {
        data.add(new Data("errorCode", errorCode));
    }

    public void setErrorType(String errorType) {
        data.add(new Data("errorType", errorType));
    }

    public void setErrorMessage(String errorMessage) {
        data.add(new Data("errorMessage", errorMessage));
    }
}
