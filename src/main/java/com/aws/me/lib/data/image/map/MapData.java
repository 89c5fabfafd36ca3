/*
 * Pairs a map image with its Location, taking the image from MapDataParser.getMap when
 * constructed. copy returns this same object rather than a duplicate, so callers share one
 * instance, and every MapData reports the same hash code.
 */
package com.aws.me.lib.data.image.map;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;
import com.aws.android.lib.device.ImageInterface;

public class MapData extends WeatherData {

    private ImageInterface image;

    public MapData(final MapDataParser mdp, final Location l) {
        super(l);
        image = mdp.getMap();
    }

    private MapData(final Location l, final ImageInterface map) {
        super(l);
        image = map;
    }

    public Data copy() {
        return this;
    }

    public int hashCode() {
        return "MapData".hashCode();
    }

    public ImageInterface getImage() {
        return image;
    }
}
