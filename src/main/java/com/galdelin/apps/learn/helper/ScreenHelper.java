package com.galdelin.apps.learn.helper;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Screen size class of the last activity given to setMetrics, as Android's size qualifiers
 * (small, normal, large, xlarge) pick layouts.
 */
public class ScreenHelper {
	private static int screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;

	public static void setMetrics(Activity activity) {
		screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static String getScreenSize() {
		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return "XLarge";
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return "Large";
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return "Small";
		default:
			return "Normal";
		}
	}
}
