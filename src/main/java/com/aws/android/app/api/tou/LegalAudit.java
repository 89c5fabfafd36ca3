package com.aws.android.app.api.tou;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Record of one acceptance of the legal documents, sent to the service.
 */
public class LegalAudit {
    @JsonProperty("deviceId")
    public String deviceId;
    @JsonProperty("countryCode")
    public String countryCode;
    @JsonProperty("languageCode")
    public String languageCode;
    @JsonProperty("touVersion")
    public String touVersion;
    @JsonProperty("privacyPolicyVersion")
    public String privacyPolicyVersion;
    /** Seconds since the epoch. */
    @JsonProperty("timestamp")
    public String timestamp;
}
