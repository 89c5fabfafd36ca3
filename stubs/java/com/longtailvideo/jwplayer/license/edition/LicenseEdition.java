package com.longtailvideo.jwplayer.license.edition;

/* Stand-in for the video player library (not served by any registry): the editions a licence key may name. No key is decoded here, so a player's edition stays INVALID */
public enum LicenseEdition {
    INVALID, FREE, PREMIUM, PLATINUM, ENTERPRISE, UNLIMITED, LEGACY_ADS, TRIAL, DEVELOPER
}
