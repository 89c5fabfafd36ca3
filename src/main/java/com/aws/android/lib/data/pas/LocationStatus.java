/*
 * Pairs a location id with a push-enabled flag, mapped by Jackson under the keys LocationId and
 * IsPushEnabled. It has a no-arg constructor, which Jackson needs to build the object from fields,
 * and a two-argument constructor for direct use.
 */
package com.aws.android.lib.data.pas;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LocationStatus {
    @JsonProperty(value = "LocationId")
    public String locationId;

    /**
     * A primitive, so an instance built with the no-arg constructor starts with push disabled
     * (false).
     */
    @JsonProperty(value = "IsPushEnabled")
    public boolean pushEnabled;

    public String getLocationId() {
        return locationId;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    @Override
    public String toString() {
        return "LocationStatus{" +
                "locationId='" + locationId + '\'' +
                ", isPushEnabled=" + pushEnabled +
                '}';
    }

    public LocationStatus(){
        //No argument constructor
    }

    public LocationStatus(String locationId, boolean pushEnabled){
        this.locationId = locationId;
        this.pushEnabled = pushEnabled;
    }
}
