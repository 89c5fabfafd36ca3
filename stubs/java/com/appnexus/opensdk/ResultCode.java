// Stand-in for the AppNexus SDK (not served): why an ad request ended without an ad.
package com.appnexus.opensdk;

public class ResultCode {
    public static final int SUCCESS = 0;
    public static final int INVALID_REQUEST = 1;
    public static final int UNABLE_TO_FILL = 2;
    public static final int MEDIATED_SDK_UNAVAILABLE = 3;
    public static final int NETWORK_ERROR = 4;
    public static final int INTERNAL_ERROR = 5;
    public static final int REQUEST_TOO_FREQUENT = 6;
    public static final int CUSTOM_ADAPTER_ERROR = 7;

    private static final String[] NAMES = {"SUCCESS", "INVALID_REQUEST", "UNABLE_TO_FILL",
            "MEDIATED_SDK_UNAVAILABLE", "NETWORK_ERROR", "INTERNAL_ERROR", "REQUEST_TOO_FREQUENT",
            "CUSTOM_ADAPTER_ERROR"};

    private final int code;

    private ResultCode(int code) {
        this.code = code;
    }

    public static ResultCode getNewInstance(int code) {
        return new ResultCode(code);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return name();
    }

    public String name() {
        return code >= 0 && code < NAMES.length ? NAMES[code] : String.valueOf(code);
    }

    public int ordinal() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResultCode && ((ResultCode) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        return name();
    }
}
