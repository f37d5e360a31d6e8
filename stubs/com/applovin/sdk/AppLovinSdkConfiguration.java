package com.applovin.sdk;

/**
 * Stand-in for the AppLovin MAX SDK (see AppLovinSdk): the configuration that initialization
 * hands back; the offline stand-in has nothing to configure.
 */
public final class AppLovinSdkConfiguration {
}
