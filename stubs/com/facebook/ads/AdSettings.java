package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad settings, which this build does not have: it keeps
 * the data processing options it is given; offline there is no ad network to pass them to.
 */
public final class AdSettings {
	private static String[] dataProcessingOptions;

	public static void setDataProcessingOptions(String[] options) {
		dataProcessingOptions = options;
	}
}
