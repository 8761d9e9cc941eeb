package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookRequestError (the Facebook SDK is not rebuilt here): why
 * a Graph request failed.
 */
public class FacebookRequestError {

	private final String message;

	public FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + message;
	}
}
