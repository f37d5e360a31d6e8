package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (see com.applovin.sdk.AppLovinSdk): why an ad failed.
 */
public class MaxError {
	private final String message;

	public MaxError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
