/*
 * Holds a single static key string, elite_license_is_valid, for license state.
 */
package com.aws.android.lib;

public class LicensePref
{
    public static String ELITE_LICENSE_IS_VALID = "elite_license_is_valid";
}
