package com.selrator.sensor.beans;

import java.util.HashMap;

/**
 * An error a sensor helper reports to its listener: a category name, a numeric code, a
 * description, and extra details keyed by name (such as "LocalizedDescription").
 */
public class SensorError {
    private final String category;
    private final int errorCode;
    private final String description;
    private final HashMap<String, Object> additionalInfo = new HashMap<>();

    public SensorError(String category, int errorCode, String description) {
        this.category = category;
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public HashMap<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    public void addAdditionalInfo(String key, Object value) {
        additionalInfo.put(key, value);
    }

    @Override
    public String toString() {
        return "SensorError{category=" + category + ", errorCode=" + errorCode + ", description="
                + description + ", additionalInfo=" + additionalInfo + "}";
    }
}
