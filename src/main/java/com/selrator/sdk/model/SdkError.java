/*
 * Describes an SDK error or warning by category, code, message and a map of extra details, for
 * Gson and for logging through toString.
 */
package com.selrator.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The objects describe the error breakdown for a trip or event
 */

public class SdkError {
    @SerializedName("category")
    private String category;
    @SerializedName("errorCode")
    private int errorCode;

    private String errorMessage = "";
    @SerializedName("additionalInfo")
    private Map<String, Object> additionalInfo = new HashMap<>();
    private boolean warning = false;


    /**
     * A null message keeps the empty-string default; additionalInfo stays an empty map and warning
     * stays false.
     */
    public SdkError(String category, int errorCode, String errorMessage) {
        this.category = category;
        this.errorCode = errorCode;
        if (errorMessage != null) {
            this.errorMessage = errorMessage;
        }
    }

    /**
     * The map is stored by reference, not copied, so later changes by the caller show here; a null
     * map or message keeps its empty default.
     */
    public SdkError(String category, int errorCode, boolean warning,
                    String errorMessage, Map<String, Object> additionalInfo) {
        this.category = category;
        this.errorCode = errorCode;
        if (errorMessage != null) {
            this.errorMessage = errorMessage;
        }
        if (additionalInfo != null) {
            this.additionalInfo = additionalInfo;
        }
        this.warning = warning;
    }

    /**
     * Returns the error code linked with Error
     *
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }


    @Override
    public String toString() {
        return "DEKError{" +
                "mCategory='" + category + '\'' +
                ", mErrorCode=" + errorCode +
                ", mErrorMessage='" + errorMessage + '\'' +
                ", mAdditionalInfo=" + additionalInfo +
                ", mIsWarning=" + warning +
                '}';
    }
}
