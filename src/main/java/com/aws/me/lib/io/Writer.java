/*
 * Declares a byte sink that can be opened, written with byte arrays and closed.
 */
package com.aws.me.lib.io;

import java.io.IOException;

public interface Writer {
	public void open() throws IOException;
	public void write(byte[] buf) throws IOException;
	public void close() throws IOException;
}
