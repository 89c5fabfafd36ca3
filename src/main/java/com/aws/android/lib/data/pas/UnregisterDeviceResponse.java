/*
 * Models the envelope returned when a device is unregistered: a boolean Result with Code,
 * ErrorMessage and Id. Jackson maps each field from its capitalised key, and each is reached
 * through plain getters and setters.
 */
package com.aws.android.lib.data.pas;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UnregisterDeviceResponse {

    /**
     * Read through getResult rather than an is-prefixed getter; as a primitive it is false until
     * set.
     */
    @JsonProperty(value = "Result", required = true)
    public boolean result;

    /**
     * A primitive int, so it holds 0 until a value is set.
     */
    @JsonProperty(value = "Code", required = true)
    public int code;

    @JsonProperty(value = "ErrorMessage", required = true)
    public String errorMessage;

    @JsonProperty(value = "Id", required = true)
    public String id;

    public UnregisterDeviceResponse() {
        // No-arg constructor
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
        // result is printed between single quotes like the string fields, so true appears as
        // 'true'.
        return "UnregisterDeviceResponse{" +
                "result='" + result + '\'' +
                ", code=" + code +
                ", errorMessage='" + errorMessage + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

}
