package com.rentetor.multisdklibrary.sdk.utils;

/**
 * String checks shared by the framework and its channels.
 */
public class StringUtils {

	/** True for null and for "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
