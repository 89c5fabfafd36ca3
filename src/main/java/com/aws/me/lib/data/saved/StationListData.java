/*
 * Wraps the StationData array a StationListDataParser returns and reads it with bounds checks. A
 * null array acts as an empty list: length() gives 0 and getStationData gives null.
 */
package com.aws.me.lib.data.saved;

import com.aws.android.lib.data.Data;

public class StationListData extends Data {
	
	private StationData[] stationData;
	
	public StationListData(StationListDataParser sdlp) {
		stationData = sdlp.getStationListData();
	}
	
	private StationListData(StationData[] stationData) {
		this.stationData = stationData;
	}
	
	/**
	 * Any index outside 0 to length()-1 gives null instead of throwing; with 3 stations, index 3
	 * gives null.
	 */
	public StationData getStationData(int index) {
		return stationData == null || index < 0 || index >= stationData.length 
			? null : stationData[index];
	}
	
	public int length() {
		return stationData == null ? 0 : stationData.length;
	}
	
	/**
	 * Copies each element, so every slot must be non-null; a null array copies as a null array.
	 */
	public Data copy() {
		if (stationData == null)
			return new StationListData((StationData[]) null);
		StationData[] temp = new StationData[stationData.length];
		for (int i = 0; i < temp.length; i++)
			temp[i] = (StationData)stationData[i].copy();
		return new StationListData(temp);
	}

	public int hashCode() {
		return "StationListData".hashCode();
	}
}
