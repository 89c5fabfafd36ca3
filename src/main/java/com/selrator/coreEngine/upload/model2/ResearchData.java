/*
 * Gson record of a trip id, a gap string and a list of log entries, filled through setters only.
 */
package com.selrator.coreEngine.upload.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResearchData implements Cloneable {

	@SerializedName("tripId")
	private String tripId;
	@SerializedName("gap")
	private String gap;
	@SerializedName("research")
	private List<LogEntry> research;

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public void setGap(String gap) {
		this.gap = gap;
	}

	public void setResearch(List<LogEntry> research) {
		this.research = research;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the clone and the original share the same research list object.
		return super.clone();
	}
}
