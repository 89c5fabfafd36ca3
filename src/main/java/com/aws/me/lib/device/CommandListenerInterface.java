/*
 * Callback that receives a CommandInterface when a command arrives.
 */
package com.aws.me.lib.device;

public interface CommandListenerInterface {

	public void commandReceived(CommandInterface command);
}
