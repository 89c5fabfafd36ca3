/*
 * Holds the tunable values Gson fills from the provisioning JSON, each with a built-in default,
 * and exposes them through getters, several of which turn second counts into milliseconds.
 */
package com.galrator.sdk.locationsdk.provisioning;

import com.galrator.sdk.locationsdk.utils.Logger;

import java.io.Serializable;

public class ProvisioningData implements Serializable {
    // Field names are the keys read by Gson from the provisioning JSON
    protected int a = 1;
    protected int b = 1;
    protected int c = 60;
    protected int d = 60;
    protected int e = 100;
    protected int f = 15;
    protected int g = 10;
    protected int h = 0;
    protected int i = 100;
    protected float j = 4.5F;
    protected float k = 1.0F;
    protected int l = 600;
    protected int m = 60;
    protected int n = 300;
    protected int o = 30;
    protected int p = 50;
    protected int q = 50;

    public ProvisioningData() {}

    public boolean isEnabled() {
        // Only the exact value 1 enables; 0, 2 or any other number reads as disabled.
        return a == 1;
    }

    public int getIntervalSeconds() {
        return c;
    }

    public int getTimeoutMillis(){
        // Seconds times 1000, so the default 60 becomes 60000; getRetryMillis, getRefreshMillis
        // and getSearchTimeoutMillis scale the same way.
        return d * 1000;
    }

    public int getRetryMillis() {
        return f * 1000;
    }


    public int getRefreshMillis() {
        return g * 1000;
    }

    public int getDistanceFilter() {
        return h;
    }

    // Accepted values are the location request priorities 100, 102, 104 and 105
    public int getDesiredAccuracy() {
        // Any other value, such as 101 or 0, is logged as an error and replaced by 100, the same
        // as the field's default.
        if(i != 100 &&
            i != 102 &&
            i != 104 &&
            i != 105) {

            Logger.e("Provisioning", "Provisioning for desired accuracy is invalid, return default value");
            return 100;
        }

        return i;
    }


    public float getMaxSpeed() {
        return j;
    }

    public float getMinDisplacement() {
        return k;
    }

    public int getDwellTime() {
        return l;
    }

    public int getUpdateInterval() {
        return m;
    }

    public int getMaxAge() {
        return n;
    }

    public int getSearchTimeoutMillis() {
        return o * 1000;
    }

    public int getPoiLimit() {
        return p;
    }

    public int getMaxRegions() {
        return q;
    }
}
