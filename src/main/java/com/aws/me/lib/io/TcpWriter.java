/*
 * Implements Writer without doing any I/O: the constructor ignores host and port, open, write and
 * close do nothing, canWrite returns false and writeThenRead returns null.
 */
package com.aws.me.lib.io;

import java.io.IOException;

public class TcpWriter implements Writer {

	private String name = null;

	public TcpWriter(String server, String port) throws IOException{
	}

	@Override
	public void close() throws IOException {
	}

	@Override
	public String toString() {
		// name is never assigned, so this returns null.
		return name;
	}

	public boolean canWrite() {
		return false;
	}

	@Override
	public void open() throws IOException {
	}

	@Override
	public void write(byte[] ab) throws IOException {
	}
	public String writeThenRead(byte[] ab) throws IOException {
		return null;
	}
	/**
	 * Returns null if construction throws.
	 */
	public static TcpWriter getWriter(String host, String port) {
		TcpWriter writer = null;
		try {
			writer = new TcpWriter(host, port);
		} catch(Exception e) {}
			
		return writer;
	}
}
