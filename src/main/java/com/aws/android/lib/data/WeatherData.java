package com.aws.android.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

/**WeatherData is an abstract class for queries that return location associated with their data
 * models
 *
 */

public abstract class WeatherData extends Data implements Parcelable
{

	public Location location;

	/**
	 * The location may be null; the parcel methods below write and read it as a nullable
	 * parcelable.
	 */
	public WeatherData(Location loc){
		location = loc;
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Subclasses that write more fields must call this first and read in the same order after
		// the Parcel constructor, since the location comes first in the parcel.
		dest.writeParcelable(location, flags);
	}

	public WeatherData(Parcel in){
		location = in.readParcelable(Location.class.getClassLoader());
	}

	public WeatherData() {
	}
}
