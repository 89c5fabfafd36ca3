/*
 * Bundles five float features, stored in a map keyed by the names of DefaultLocale.FeatureKey Z1
 * to Z5, together with a list of accelerometer readings.
 */
package com.selrator.model;

import com.selrator.collision.common.DefaultLocale;
import com.selrator.trip.sensor.reading.AccelerometerReading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorFrame {
	private Map<String, Float> values = new HashMap<>();
	private List<AccelerometerReading> accelSamples = new ArrayList<>();

	/**
	 * Keys are enum constant names as strings, so lookups must use FeatureKey.Zn.name(); the
	 * passed list replaces the empty default uncopied.
	 */
	public SensorFrame(float z1, float z2, float z3, float z4, float z5,
	                   List<AccelerometerReading> accelSamples) {
		values.put(DefaultLocale.FeatureKey.Z1.name(), z1);
		values.put(DefaultLocale.FeatureKey.Z2.name(), z2);
		values.put(DefaultLocale.FeatureKey.Z3.name(), z3);
		values.put(DefaultLocale.FeatureKey.Z4.name(), z4);
		values.put(DefaultLocale.FeatureKey.Z5.name(), z5);
		this.accelSamples = accelSamples;
	}

	public Map<String, Float> getValues() {
		return values;
	}

	public List<AccelerometerReading> getAccelSamples() {
		return accelSamples;
	}
}
