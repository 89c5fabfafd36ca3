/*
 * Holds one historical observation's high and low temperatures in Celsius, read from
 * TemperatureHighC and TemperatureLowC. Either value stays null when its property is absent, and
 * null values are left out when serialized.
 */
package com.aws.android.obs.historical.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "TemperatureHighC",
        "TemperatureLowC"
})
public class HistoricalObData {

    @JsonProperty("TemperatureHighC")
    private Double temperatureHighC = null;
    @JsonProperty("TemperatureLowC")
    private Double temperatureLowC = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     *
     */
    public HistoricalObData() {
    }

    // The getters carry the same @JsonProperty names as the fields, so serialization writes the
    // same JSON names that deserialization reads.
    @JsonProperty("TemperatureHighC")
    public Double getTemperatureHighC() {
        return temperatureHighC;
    }

    @JsonProperty("TemperatureLowC")
    public Double getTemperatureLowC() {
        return temperatureLowC;
    }

    // Jackson calls these setters when reading JSON; each stores the value as given, including
    // null.
    @JsonProperty("TemperatureHighC")
    public void setTemperatureHighC(Double temperatureHighC) {
        this.temperatureHighC = temperatureHighC;
    }

    @JsonProperty("TemperatureLowC")
    public void setTemperatureLowC(Double temperatureLowC) {
        this.temperatureLowC = temperatureLowC;
    }

}
