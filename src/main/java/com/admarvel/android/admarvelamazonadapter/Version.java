/*
 * Holds the adapter version string in a package-private static field.
 */
package com.admarvel.android.admarvelamazonadapter;

class Version {
    static String ADAPTER_VERSION = "2.3.5.1";
}
