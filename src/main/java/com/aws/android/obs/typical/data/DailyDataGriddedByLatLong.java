/*
 * Jackson binding for the response envelope whose "Result" holds the daily records. Because of
 * NON_NULL, any field left null is omitted when the object is written. HiLoViewModel accepts a
 * response only when getResult() and its getData() are non-null and the first element is non-null.
 * It then reads only that first TypicalObsData.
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
        "Result",
        "Code",
        "ErrorMessage",
        "Id"
})
public class DailyDataGriddedByLatLong {

    @JsonProperty("Result")
    private Result result;
    @JsonProperty("Code")
    private Integer code;
    @JsonProperty("ErrorMessage")
    private Object errorMessage;
    @JsonProperty("Id")
    private String id;
    // Nothing in this class puts entries here; the getter returns the live map, and its entries
    // are written as top-level JSON properties.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("Code")
    public Integer getCode() {
        return code;
    }

    @JsonProperty("ErrorMessage")
    public Object getErrorMessage() {
        return errorMessage;
    }

    @JsonProperty("Id")
    public String getId() {
        return id;
    }

    @JsonProperty("Result")
    public Result getResult() {
        return result;
    }

    @JsonProperty("Code")
    public void setCode(Integer code) {
        this.code = code;
    }

    @JsonProperty("ErrorMessage")
    public void setErrorMessage(Object errorMessage) {
        this.errorMessage = errorMessage;
    }

    @JsonProperty("Id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("Result")
    public void setResult(Result result) {
        this.result = result;
    }


}
