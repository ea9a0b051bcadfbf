package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the AdMob SDK's initialization listener (the ad service is not rebuilt here).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
