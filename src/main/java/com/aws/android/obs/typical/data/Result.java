/*
 * Pairs the site that answered with its list of daily records. The Data list starts as an empty
 * ArrayList, so it is not null unless setData is given null. HiLoViewModel therefore checks both
 * getData() for null and the list's size before it takes element 0.
 */
package com.aws.android.obs.typical.data;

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
        "Site",
        "Data"
})
public class Result {

    @JsonProperty("Site")
    private Site site;
    @JsonProperty("Data")
    private List<TypicalObsData> data = new ArrayList<TypicalObsData>();

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("Data")
    public List<TypicalObsData> getData() {
        return data;
    }

    @JsonProperty("Site")
    public Site getSite() {
        return site;
    }

    @JsonProperty("Data")
    public void setData(List<TypicalObsData> data) {
        this.data = data;
    }

    @JsonProperty("Site")
    public void setSite(Site site) {
        this.site = site;
    }

}
