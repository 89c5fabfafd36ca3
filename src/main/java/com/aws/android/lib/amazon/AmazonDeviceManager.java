package com.aws.android.lib.amazon;

import com.aws.android.lib.DeviceInfo;

/**
 * Tells Amazon's devices (Fire tablets and TV) apart: they run without Google Play services, so
 * flows that rely on them are skipped there. DeviceInfo holds the check.
 */
public final class AmazonDeviceManager {

    private AmazonDeviceManager() {
    }

    public static boolean isAmazonDevice() {
        return DeviceInfo.isAmazonDevice();
    }
}
