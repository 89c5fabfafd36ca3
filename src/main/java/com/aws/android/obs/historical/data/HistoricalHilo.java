/*
 * Maps the historical service's JSON response onto a list of high/low observations and the station
 * that reported them, using Jackson property names. Null properties are left out when serialized.
 * The observation list starts empty, so it is non-null until a setter replaces it.
 */
package com.aws.android.obs.historical.data;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "HistoricalHighLowObs",
        "Station"
})
public class HistoricalHilo {

    @JsonProperty("HistoricalHighLowObs")
    private List<HistoricalObData> observations = new ArrayList<>();
    @JsonProperty("Station")
    private Station station;
    // Through the @JsonAnyGetter below, each entry here is written as an extra top-level property
    // when serializing. The live map is returned, so changes made by a caller appear in later
    // output.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public HistoricalHilo() {
    }


    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("HistoricalHighLowObs")
    public List<HistoricalObData> getHistoricalHighLowObs() {
        return observations;
    }

    @JsonProperty("Station")
    public Station getStation() {
        return station;
    }

    // Jackson uses this setter when reading JSON, and it stores whatever list it is given,
    // including null.
    @JsonProperty("HistoricalHighLowObs")
    public void setHistoricalHighLowObs(List<HistoricalObData> observations) {
        this.observations = observations;
    }

    @JsonProperty("Station")
    public void setStation(Station station) {
        this.station = station;
    }

}
