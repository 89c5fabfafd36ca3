/*
 * Enumerates ad providers; name() gives the text matched against configured provider names.
 */
package com.aws.android.ad.config;

public enum AdProvider {
    AppNexus, A9, Nimbus, Taboola, JWPlayer, UNKNOWN
}
