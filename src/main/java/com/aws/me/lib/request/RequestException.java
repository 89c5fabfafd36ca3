package com.aws.me.lib.request;

/**
 * Thrown when a request cannot be made from what it was given.
 */
public class RequestException extends Exception {

	private final Request request;

	public RequestException(String message) {
		this(message, null);
	}

	public RequestException(String message, Request request) {
		super(message);
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}
}
