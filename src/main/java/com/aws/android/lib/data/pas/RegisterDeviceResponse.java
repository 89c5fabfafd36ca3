/*
 * Models the envelope returned by a device registration call: a string Result, an int Code, an
 * ErrorMessage and an Id. Jackson maps each field from its capitalised JSON key, and plain getters
 * and setters plus a toString cover all four.
 */
package com.aws.android.lib.data.pas;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterDeviceResponse {
    @JsonProperty(value = "Result", required = true)
    public String result;

    /**
     * A primitive int, so it stays 0 if it is never set.
     */
    @JsonProperty(value = "Code", required = true)
    public int code;

    @JsonProperty(value = "ErrorMessage", required = true)
    public String errorMessage;

    @JsonProperty(value = "Id", required = true)
    public String id;

    public RegisterDeviceResponse() {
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

    public String getResult() {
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

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // The string fields are wrapped in single quotes, while code is printed bare.
        return "RegisterDeviceResponse{" +
                "result='" + result + '\'' +
                ", code=" + code +
                ", errorMessage='" + errorMessage + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

}
