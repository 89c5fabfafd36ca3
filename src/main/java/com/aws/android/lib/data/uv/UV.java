/*
 * Holds one UV reading for a location: a color, a time, a description and a numeric index, set
 * from a UVParser or copied from another UV. getLevel sorts the index into the five LEVEL
 * constants. copy deep-copies the location, then copyTo fills in the other fields.
 */
package com.aws.android.lib.data.uv;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

public class UV extends WeatherData {

    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MOD = 2;
    public static final int LEVEL_HIGH = 3;
    public static final int LEVEL_VERY_HIGH = 4;
    public static final int LEVEL_EXT = 5;

    public int color;
    public long time;
    public String desc;
    public int index;

    public UV(Location location) {
        super(location);
    }

    @Override
    public Data copy() {
        UV newCopy = new UV((Location) location.copy());
        copyTo(newCopy);
        return newCopy;
    }

    public void copyTo(UV newCopy) {
        // Values are read through the getters, except index, which is read straight from the
        // field.
        newCopy.color = this.getColor();
        newCopy.time = this.getTime();
        newCopy.desc = this.getDesc();
        newCopy.index = this.index;
    }

    public int getColor() {
        return color;
    }

    public String getDesc() {
        return desc;
    }

    public int getIndex() {
        return index;
    }

    public int getLevel() {
        // Sorts by inclusive upper bounds: 0–2 low, 3–5 moderate, 6–7 high, 8–10 very high, above
        // 10 extreme. For example, an index of 6 fails the first two tests and returns LEVEL_HIGH,
        // and any negative index returns LEVEL_LOW.
        final int index = getIndex();
        if (index <= 2)
            return LEVEL_LOW;
        if (index <= 5)
            return LEVEL_MOD;
        if (index <= 7)
            return LEVEL_HIGH;
        if (index <= 10)
            return LEVEL_VERY_HIGH;
        return LEVEL_EXT;
    }

    public long getTime() {
        return time;
    }

    public UV(Location location, UVParser parser) {
        super(location);
        color = parser.getColor();
        time = parser.getTime();
        desc = parser.getDesc();
        index = parser.getIndex();
    }

    @Override
    public int hashCode() {
        return 2721;
    }
}
