/*
 * Event record that adds a Gson-serialized float array, eventOutput, to DEMEventInfo and
 * deep-copies that array when cloned.
 */
package com.selrator.coreEngine.upload.model2;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.google.gson.annotations.SerializedName;

public class EventDetail2 extends DEMEventInfo {
	@SerializedName("eventOutput")
	private float[] eventOutput;

	public void setEventOutput(float[] eventOutput) {
		this.eventOutput = eventOutput;
	}

	public float[] getEventOutput() {
		return eventOutput;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		EventDetail2 clone = (EventDetail2) super.clone();
		// The copy never shares the array; a null array becomes an empty one in the clone, so a
		// clone's getEventOutput is never null.
		clone.setEventOutput(eventOutput != null? eventOutput.clone() : new float[0]);
		return clone;
	}
}
