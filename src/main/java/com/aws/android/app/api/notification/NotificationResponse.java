package com.aws.android.app.api.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The notification service's answer: the alerts of the location asked for, in data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationResponse {
    @JsonProperty("data")
    public NotificationData data;
}
