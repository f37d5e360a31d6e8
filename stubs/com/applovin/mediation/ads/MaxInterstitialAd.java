package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for the AppLovin MAX SDK's interstitial (see com.applovin.sdk.AppLovinSdk), offline:
 * a load succeeds for any ad unit id but an empty one; showing reports the ad displayed, then
 * hidden. Every load and show is written to the log; listeners hear back on the main thread.
 */
public class MaxInterstitialAd {
	private static final String TAG = "MaxInterstitialAd";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String adUnitId;
	private final MaxAd ad = new MaxAd() {
	};
	private MaxAdListener listener;

	public MaxInterstitialAd(String adUnitId, Activity activity) {
		this.adUnitId = adUnitId;
	}

	/** Offline there is no ad network to pass extra parameters to. */
	public void setExtraParameter(String key, String value) {
	}

	public void setListener(MaxAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		Log.i(TAG, "load: " + adUnitId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId.isEmpty())
					listener.onAdLoadFailed(adUnitId, new MaxError("no ad unit id"));
				else
					listener.onAdLoaded(ad);
			}
		});
	}

	public void showAd() {
		Log.i(TAG, "show: " + adUnitId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdDisplayed(ad);
				listener.onAdHidden(ad);
			}
		});
	}
}
