/*
 * Describes the weather station that reported historical observations, as bound by Jackson from
 * the Station object in the response. Each property maps one JSON name onto a field, a getter and
 * a setter that carry the same @JsonProperty name, so renaming one annotation without the others
 * splits the mapping. All properties use boxed types, so an absent value stays null, and null
 * values are left out when serialized.
 */
package com.aws.android.obs.historical.data;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "StationId",
        "ProviderId",
        "ProviderName",
        "StationName",
        "Latitude",
        "Longitude",
        "ElevationAboveSeaLevelMeters",
        "DisplayFlag"
})
public class Station {

    @JsonProperty("StationId")
    private String stationId;
    // ProviderId is read as an integer, while StationId is kept as text.
    @JsonProperty("ProviderId")
    private Integer providerId;
    @JsonProperty("ProviderName")
    private String providerName;
    @JsonProperty("StationName")
    private String stationName;
    @JsonProperty("Latitude")
    private Double latitude;
    @JsonProperty("Longitude")
    private Double longitude;
    @JsonProperty("ElevationAboveSeaLevelMeters")
    private Double elevationAboveSeaLevelMeters;
    // DisplayFlag is kept as a raw integer, and nothing in this class gives meaning to its values.
    @JsonProperty("DisplayFlag")
    private Integer displayFlag;
    // Nothing in this class fills this map, so it stays empty unless a caller changes the map
    // returned by getAdditionalProperties.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public Station() {
    }


    // The live map is returned rather than a copy. Its entries are written as extra top-level
    // properties of the Station object on serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("DisplayFlag")
    public Integer getDisplayFlag() {
        return displayFlag;
    }

    @JsonProperty("ElevationAboveSeaLevelMeters")
    public Double getElevationAboveSeaLevelMeters() {
        return elevationAboveSeaLevelMeters;
    }

    @JsonProperty("Latitude")
    public Double getLatitude() {
        return latitude;
    }

    @JsonProperty("Longitude")
    public Double getLongitude() {
        return longitude;
    }

    @JsonProperty("ProviderId")
    public Integer getProviderId() {
        return providerId;
    }

    @JsonProperty("ProviderName")
    public String getProviderName() {
        return providerName;
    }

    @JsonProperty("StationId")
    public String getStationId() {
        return stationId;
    }

    @JsonProperty("StationName")
    public String getStationName() {
        return stationName;
    }

    // Jackson calls the setters when reading JSON. Each replaces its field with the value given,
    // including null.
    @JsonProperty("DisplayFlag")
    public void setDisplayFlag(Integer displayFlag) {
        this.displayFlag = displayFlag;
    }

    @JsonProperty("ElevationAboveSeaLevelMeters")
    public void setElevationAboveSeaLevelMeters(Double elevationAboveSeaLevelMeters) {
        this.elevationAboveSeaLevelMeters = elevationAboveSeaLevelMeters;
    }

    @JsonProperty("Latitude")
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("Longitude")
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @JsonProperty("ProviderId")
    public void setProviderId(Integer providerId) {
        this.providerId = providerId;
    }

    @JsonProperty("ProviderName")
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    @JsonProperty("StationId")
    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    @JsonProperty("StationName")
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

}
