/*
 * Holds the site id and coordinates of the site in a Result. The coordinates are boxed Doubles, so
 * a missing latitude or longitude stays null instead of 0.0. With NON_NULL, such null fields are
 * left out when the object is written. Extra entries go into additionalProperties only if a caller
 * adds them to the returned map; they are then written next to the named fields.
 */
package com.aws.android.obs.typical.data;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "SiteId",
        "Latitude",
        "Longitude"
})
public class Site {

    @JsonProperty("SiteId")
    private String siteId;
    // Null means the response had no latitude; callers must check before unboxing.
    @JsonProperty("Latitude")
    private Double latitude;
    @JsonProperty("Longitude")
    private Double longitude;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("Latitude")
    public Double getLatitude() {
        return latitude;
    }

    @JsonProperty("Longitude")
    public Double getLongitude() {
        return longitude;
    }

    @JsonProperty("SiteId")
    public String getSiteId() {
        return siteId;
    }

    @JsonProperty("Latitude")
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("Longitude")
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @JsonProperty("SiteId")
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

}
