/*
 * Models the envelope returned when a device registration is updated: a boolean Result alongside
 * Code, ErrorMessage and Id. Jackson takes each field from its capitalised JSON key, and each is
 * reached through plain getters and setters.
 */
package com.aws.android.lib.data.pas;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateDeviceRegistrationResponse {

    /**
     * A primitive boolean whose getter is getResult; it holds false until set.
     */
    @JsonProperty(value = "Result", required = true)
    public boolean result;

    /**
     * A primitive int, so it holds 0 until set.
     */
    @JsonProperty(value = "Code", required = true)
    public int code;

    @JsonProperty(value = "ErrorMessage", required = true)
    public String errorMessage;

    @JsonProperty(value = "Id", required = true)
    public String id;

    public UpdateDeviceRegistrationResponse() {
        // No arg constructor
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getId() {
        return id;
    }

    public boolean getResult() {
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

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Every field, the boolean result included, is printed; the string fields are quoted, so a
        // null string shows as 'null'.
        return "UpdateDeviceRegistrationResponse{" +
                "result='" + result + '\'' +
                ", code=" + code +
                ", errorMessage='" + errorMessage + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

}
