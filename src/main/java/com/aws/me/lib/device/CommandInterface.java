/*
 * Contract for a command carrying a priority and a user name.
 */
package com.aws.me.lib.device;

public interface CommandInterface {
	
	public int getPriority();
	public String getUserName();
}
