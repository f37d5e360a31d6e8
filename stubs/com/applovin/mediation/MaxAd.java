package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (see com.applovin.sdk.AppLovinSdk): an ad that a listener is
 * told about.
 */
public interface MaxAd {
}
