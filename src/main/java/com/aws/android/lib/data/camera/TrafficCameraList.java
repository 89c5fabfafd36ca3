package com.aws.android.lib.data.camera;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * The traffic cameras near a location, as one cache entry.
 */
public class TrafficCameraList extends WeatherData {
    private TrafficCamera[] cameraList;

    public TrafficCameraList(Location location) {
        super(location);
    }

    public TrafficCamera[] getCameraList() {
        return cameraList;
    }

    public void setCameraList(TrafficCamera[] cameraList) {
        this.cameraList = cameraList;
    }

    @Override
    public Data copy() {
        TrafficCameraList c = new TrafficCameraList(location == null ? null : (Location) location.copy());
        if (cameraList != null) {
            c.cameraList = new TrafficCamera[cameraList.length];
            for (int i = 0; i < cameraList.length; i++) {
                c.cameraList[i] = cameraList[i] == null ? null : (TrafficCamera) cameraList[i].copy();
            }
        }
        return c;
    }

    @Override
    public int hashCode() {
        return "TrafficCameraList".hashCode();
    }
}
