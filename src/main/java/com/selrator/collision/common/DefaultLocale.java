package com.selrator.collision.common;

import java.util.Locale;

/**
 * The collision module's fixed locale (dates and numbers in its logs and payloads are written in
 * it) and the names of the five trigger features Z1 to Z5 that SensorFrame keys its values by.
 */
public final class DefaultLocale {
    public static final Locale locale = Locale.US;

    private DefaultLocale() {
    }

    public enum FeatureKey {
        Z1, Z2, Z3, Z4, Z5
    }
}
