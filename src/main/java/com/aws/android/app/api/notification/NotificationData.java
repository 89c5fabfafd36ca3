package com.aws.android.app.api.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The alerts of one location; notifications is null when the service sent none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationData {
    @JsonProperty("locationId")
    public String locationId;

    @JsonProperty("notifications")
    public Notification[] notifications;
}
