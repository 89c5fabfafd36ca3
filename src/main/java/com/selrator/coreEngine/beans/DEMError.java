package com.selrator.coreEngine.beans;

import java.util.HashMap;

/**
 * An error the engine reports to the app's listener: a category name, a numeric code, a
 * description, and extra details keyed by name (such as "LocalizedDescription").
 */
public class DEMError {
    private final String category;
    private final int errorCode;
    private final String description;
    private final HashMap<String, Object> additionalInfo = new HashMap<>();

    public DEMError(String category, int errorCode, String description) {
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
        return "DEMError{category=" + category + ", errorCode=" + errorCode + ", description="
                + description + ", additionalInfo=" + additionalInfo + "}";
    }
}
