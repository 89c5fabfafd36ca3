/*
 * Models the envelope returned by a location status update. Result is typed as Object, so Jackson
 * can store whatever JSON value arrives there; Code, ErrorMessage and Id sit alongside it.
 */
package com.aws.android.lib.data.pas;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateLocationStatusResponse {

    /**
     * With Jackson's default handling of Object, a JSON object becomes a Map, an array a List, and
     * a scalar a String, number or Boolean, so callers must check the type before using it.
     */
    @JsonProperty(value = "Result", required = true)
    public Object result;

    @JsonProperty(value = "Code", required = true)
    public int code;

    @JsonProperty(value = "ErrorMessage", required = true)
    public String errorMessage;

    @JsonProperty(value = "Id", required = true)
    public String id;

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getId() {
        return id;
    }

    public Object getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "UpdateLocationStatusResponse{" +
                "result='" + result + '\'' +
                ", code=" + code +
                ", errorMessage='" + errorMessage + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

}
