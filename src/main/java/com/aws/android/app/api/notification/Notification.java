package com.aws.android.app.api.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One alert for a location, as the notification service lists it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification {
    @JsonProperty("id")
    public String id;

    @JsonProperty("title")
    public String title;

    @JsonProperty("description")
    public String description;

    /** ISO 8601 with offset, e.g. 2017-08-24T18:14:00-04:00. */
    @JsonProperty("startTime")
    public String startTime;

    @JsonProperty("endTime")
    public String endTime;

    /** "NwsVtec" for a national weather service alert, else the app's own. */
    @JsonProperty("type")
    public String type;
}
