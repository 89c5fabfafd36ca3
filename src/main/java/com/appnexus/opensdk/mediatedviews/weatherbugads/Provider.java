/*
 * Provider names the provider keyword is parsed into; only NIMBUS starts a load.
 */
package com.appnexus.opensdk.mediatedviews.weatherbugads;

public enum Provider {
    NIMBUS,
    INMOBI,
    PUBMATIC,
    NONE
}
