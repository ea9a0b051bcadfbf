package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the AdMob SDK's initialization status (the ad service is not rebuilt here).
 */
public interface InitializationStatus {
}
