/*
 * A selectable map action with a display name and an execute step.
 */
package com.aws.me.lib.manager.map;

public interface MapOption {
	public void execute();
	public String getMapOptionName();
}
