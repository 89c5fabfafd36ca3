package com.selrator.coreEngine.beans;

import java.util.List;

/**
 * A trip's GPS trail and preamble after smoothing (DEMDrivingEngineManager.getSmoothGPSTrail).
 */
public class DEMSmoothGPSTrail {
    private List<DEMSignificantLocation> gpsTrailArray;
    private List<DEMSignificantLocation> tripPreambleArray;

    public List<DEMSignificantLocation> getGpsTrailArray() { return gpsTrailArray; }
    public void setGpsTrailArray(List<DEMSignificantLocation> trail) { this.gpsTrailArray = trail; }
    public List<DEMSignificantLocation> getTripPreambleArray() { return tripPreambleArray; }
    public void setTripPreambleArray(List<DEMSignificantLocation> preamble) { this.tripPreambleArray = preamble; }
}
