package com.tappx.sdk.android;

/**
 * Stand-in for the Tappx SDK's ad errors (the ad service is not rebuilt here).
 */
public enum TappxAdError { NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }
