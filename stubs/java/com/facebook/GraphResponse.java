package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse (the Facebook SDK is not rebuilt here).
 */
public class GraphResponse {

	private final FacebookRequestError error;

	GraphResponse(FacebookRequestError error) {
		this.error = error;
	}

	/** null when the request succeeded. */
	public FacebookRequestError getError() {
		return error;
	}
}
