package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (the Facebook SDK is not rebuilt here): keeps the
 * application context and the logging settings it is given.
 */
public class FacebookSdk {

	private static Context applicationContext;
	private static boolean isDebugEnabled;
	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static void setIsDebugEnabled(boolean enabled) {
		isDebugEnabled = enabled;
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		synchronized (loggingBehaviors) {
			loggingBehaviors.add(behavior);
		}
	}
}
