/*
 * Source of one flash's id, time, latitude and longitude, read by Flash.
 */
package com.aws.me.lib.data.lightning;

public interface FlashParser {
    public long getFlashId();

    public double getFlashLat();

    public double getFlashLon();

    public long getFlashTime();
}
