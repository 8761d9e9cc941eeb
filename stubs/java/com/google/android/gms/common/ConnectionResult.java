package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Google Play services is not on Maven
 * Central): the status codes GooglePlayServicesUtil answers.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
	/** Google Play services is not installed. */
	public static final int SERVICE_MISSING = 1;
	/** Google Play services is installed but disabled. */
	public static final int SERVICE_DISABLED = 2;
}
