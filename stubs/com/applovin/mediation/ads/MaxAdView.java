package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AppLovin MAX SDK's banner (see com.applovin.sdk.AppLovinSdk), offline: a
 * banner with an ad unit id shows a solid bar with the word "Ad"; one without stays empty.
 */
public class MaxAdView extends TextView {
	private final String adUnitId;

	public MaxAdView(String adUnitId, Context context) {
		super(context);
		this.adUnitId = adUnitId;
	}

	/** Offline there is no ad network to pass extra parameters to; the size stays as laid out. */
	public void setExtraParameter(String key, String value) {
	}

	public void loadAd() {
		if (adUnitId.isEmpty())
			return;
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x30, 0x60, 0x90));
	}
}
