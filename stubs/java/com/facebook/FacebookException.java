package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (the Facebook SDK is not rebuilt here).
 */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
