package com.aws.me.lib.data.uv;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;

/**
 * One UV reading for a location: its time, index, description and color.
 */
public class UV extends WeatherData {

	private long time;
	private int index;
	private String desc;
	private int color;

	public UV(Location location, UVParser parser) {
		super(location);
		time = parser.getTime();
		index = parser.getIndex();
		desc = parser.getDesc();
		color = parser.getColor();
	}

	private UV(UV other) {
		super(other.location);
		time = other.time;
		index = other.index;
		desc = other.desc;
		color = other.color;
	}

	public long getTime() {
		return time;
	}

	public int getIndex() {
		return index;
	}

	public String getDesc() {
		return desc;
	}

	public int getColor() {
		return color;
	}

	public Data copy() {
		return new UV(this);
	}

	public int hashCode() {
		return (int) (time ^ (time >>> 32)) * 31 + index;
	}
}
