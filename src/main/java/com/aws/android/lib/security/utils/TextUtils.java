package com.aws.android.lib.security.utils;

/**
 * String checks that work outside the Android framework as well.
 */
public final class TextUtils {
    private TextUtils() {
    }

    /** True for null and for a string of length 0. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
