package com.aws.android.lib.event.clock;

import com.aws.android.lib.event.Event;

/**
 * this event will be sent so clients who
 * implement clock widget will be updated
 * 
 */
public class ClockUpdateEvent extends Event {
	/**
	 * @param source
	 *            source of the event
	 */
	public ClockUpdateEvent(Object source) {
		// The source is passed unchanged to Event; this class carries no data of its own.
		super(source);
	}
}
