package com.aws.android.lib.data.pollen;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * Today's pollen at a location: the index (-1 when unknown), the predominant pollen and the
 * forecaster's discussion.
 */
public class Pollen extends WeatherData {
    private double pollenLevelAsIndex = -1;
    private String predominantPollen;
    private String techDiscussion;

    public Pollen(Location location) {
        super(location);
    }

    public Pollen(PollenParser parser, Location location) {
        super(location);
        pollenLevelAsIndex = parser.getPollenLevelAsIndex();
        predominantPollen = parser.getPredominantPollen();
        techDiscussion = parser.getTechDiscussion();
    }

    public double getPollenLevelAsIndex() {
        return pollenLevelAsIndex;
    }

    public String getPredominantPollen() {
        return predominantPollen;
    }

    public String getTechDiscussion() {
        return techDiscussion;
    }

    @Override
    public Data copy() {
        Pollen p = new Pollen(location == null ? null : (Location) location.copy());
        p.pollenLevelAsIndex = pollenLevelAsIndex;
        p.predominantPollen = predominantPollen;
        p.techDiscussion = techDiscussion;
        return p;
    }

    @Override
    public int hashCode() {
        return "Pollen".hashCode();
    }
}
