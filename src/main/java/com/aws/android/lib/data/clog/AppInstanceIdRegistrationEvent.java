package com.aws.android.lib.data.clog;

/**
 * The outcome of registering the app instance id.
 */
public class AppInstanceIdRegistrationEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "app.instance.registration";
    }

    public void setStatus(String status) {
        data.add(new Data("status", status));
    }

    public void setErrorType(String errorType) {
        data.add(new Data("errorType", errorType));
    }

    public void setHttpCode(String httpCode) {
        data.add(new Data("httpCode", httpCode));
    }

    public void setPayload(String payload) {
        data.add(new Data("payload", payload));
    }
}
