/*
 * One daily record of climatological average minimum and maximum air temperature, taken from the
 * JSON keys shown. Both values start as null, and without a NON_NULL rule they are written as
 * nulls. HiLoViewModel passes the max as the high and the min as the low of TypicalHiLoData.
 */
package com.aws.android.obs.typical.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
        "ClimoAvg_DlyMinAirTemp_F",
        "ClimoAvg_DlyMaxAirTemp_F"
})

public class TypicalObsData {

    @JsonProperty("ClimoAvg_DlyMinAirTemp_F")
    private Double climoAvgDlyMinAirTempF = null;
    @JsonProperty("ClimoAvg_DlyMaxAirTemp_F")
    private Double climoAvgDlyMaxAirTempF = null;

    @JsonProperty("ClimoAvg_DlyMaxAirTemp_F")
    public Double getClimoAvgDlyMaxAirTempF() {
        return climoAvgDlyMaxAirTempF;
    }

    @JsonProperty("ClimoAvg_DlyMinAirTemp_F")
    public Double getClimoAvgDlyMinAirTempF() {
        return climoAvgDlyMinAirTempF;
    }

    @JsonProperty("ClimoAvg_DlyMaxAirTemp_F")
    public void setClimoAvgDlyMaxAirTempF(Double climoAvgDlyMaxAirTempF) {
        this.climoAvgDlyMaxAirTempF = climoAvgDlyMaxAirTempF;
    }

    // The @JsonProperty annotation binds this setter to the min key, whatever the method is named.
    @JsonProperty("ClimoAvg_DlyMinAirTemp_F")
    public void setClimoAvg_DlyMinAirTemp_F(Double climoAvgDlyMinAirTempFarenheit) {
        this.climoAvgDlyMinAirTempF = climoAvgDlyMinAirTempFarenheit;
    }

}
