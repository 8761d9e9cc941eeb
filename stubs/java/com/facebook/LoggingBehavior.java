package com.facebook;

/**
 * Stand-in for the Facebook SDK's LoggingBehavior (the Facebook SDK is not rebuilt here).
 */
public enum LoggingBehavior {
	APP_EVENTS
}
