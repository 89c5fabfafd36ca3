/*
 * Extends the event record with a float array that Gson writes under "eventOutput" beside the
 * inherited fields.
 */
package com.selrator.model;

import com.google.gson.annotations.SerializedName;

public class EventOutputRecord extends DrivingEvent2 {
	@SerializedName("eventOutput")
	private float[] outputs;

	public void setOutputs(float[] outputs) {
		this.outputs = outputs;
	}

	public float[] getOutputs() {
		return outputs;
	}
}
