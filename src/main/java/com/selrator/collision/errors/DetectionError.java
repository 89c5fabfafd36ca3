package com.selrator.collision.errors;

/**
 * An error found by the collision module's detectors: a category name, a numeric code and a
 * description.
 */
public class DetectionError {
    private final String category;
    private final int code;
    private final String detail;

    public DetectionError(String category, int code, String detail) {
        this.category = category;
        this.code = code;
        this.detail = detail;
    }

    public String getCategory() {
        return category;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
