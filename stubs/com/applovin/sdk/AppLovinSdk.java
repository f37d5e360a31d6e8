package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin MAX ad SDK, which this build does not have: it works offline and
 * reports initialization back on the main thread, as the SDK does once it is ready.
 */
public final class AppLovinSdk {
	private static AppLovinSdk instance;
	private String mediationProvider;

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	public static AppLovinSdk getInstance(Context context) {
		if (instance == null)
			instance = new AppLovinSdk();
		return instance;
	}

	public void setMediationProvider(String mediationProvider) {
		this.mediationProvider = mediationProvider;
	}

	public static void initializeSdk(Context context, final SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSdkInitialized(new AppLovinSdkConfiguration());
			}
		});
	}
}
