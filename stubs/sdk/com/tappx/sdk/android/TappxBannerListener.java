package com.tappx.sdk.android;

/**
 * Stand-in for the Tappx SDK's banner listener (the ad service is not rebuilt here).
 */
public interface TappxBannerListener {
    void onBannerLoaded(TappxBanner banner);

    void onBannerLoadFailed(TappxBanner banner, TappxAdError error);

    void onBannerClicked(TappxBanner banner);

    void onBannerExpanded(TappxBanner banner);

    void onBannerCollapsed(TappxBanner banner);
}
