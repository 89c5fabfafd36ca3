package com.longtailvideo.jwplayer.license.edition;

/**
 * Player features whose availability depends on the license edition.
 */
public enum LicenseFeature {
    /**
     * isAllowed needs a map entry in EditionValidator for each constant added here.
     */
    SETUP,
    CASTING,
    ADS,
    DRM,
    RECOMMENDATIONS,
    IMA_DAI
}
