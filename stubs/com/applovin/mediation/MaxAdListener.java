package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (see com.applovin.sdk.AppLovinSdk): what an interstitial
 * reports to its listener.
 */
public interface MaxAdListener {
	void onAdLoaded(MaxAd ad);

	void onAdLoadFailed(String adUnitId, MaxError error);

	void onAdDisplayFailed(MaxAd ad, MaxError error);

	void onAdClicked(MaxAd ad);

	void onAdDisplayed(MaxAd ad);

	void onAdHidden(MaxAd ad);
}
