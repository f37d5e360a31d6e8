package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, which this build cannot reach: it records each event and its
 * parameters to the log and sends nothing.
 */
public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;

	public static final class Param {
		public static final String ITEM_NAME = "item_name";
		public static final String CONTENT = "content";
	}

	public static FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		String text = "event: " + name;
		for (String key : params.keySet())
			text += " " + key + "=" + params.get(key);
		Log.i(TAG, text);
	}
}
