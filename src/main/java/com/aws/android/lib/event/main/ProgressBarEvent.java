package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * Turns the progress indicator on or off.
 */
public class ProgressBarEvent extends Event {

	private final boolean on;

	public ProgressBarEvent(Object source, boolean on) {
		super(source);
		this.on = on;
	}

	public boolean isOn() {
		return on;
	}
}
