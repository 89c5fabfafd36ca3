package com.aws.me.lib.device;

/**
 * Keeps track of a command's user and priority
 */
public class Command implements CommandInterface {

	/**
	 * Both fields are final, so a command cannot change once built.
	 */
	private final String userName;
	private final int priority;
	
	public Command(String userName, int priority) {
		this.userName = userName;
		this.priority = priority;
	}
	
	public int getPriority() {
		return priority;
	}

	public String getUserName() {
		return userName;
	}

}
