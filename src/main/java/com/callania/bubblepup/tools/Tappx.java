package com.callania.bubblepup.tools;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.callania.bubblepup.interfaces.ITappx;
import com.callania.bubblepup.resources.Resources;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxBanner;
import com.tappx.sdk.android.TappxBannerListener;

/**
 * Manages the load and display of banners for Tappx for Android.
 */
public class Tappx implements ITappx {

    private Activity activityContext;

    private TappxBanner tappxBanner;
    private RelativeLayout layout;
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Stores the banner object and the layout it is shown in.
     *
     * @param activityContext Activity whose UI thread handles the banner.
     * @param tappxBanner   Banner object for Tappx.
     * @param layout        View layout.
     * @param layoutParams  Params for the layout.
     */
    public Tappx(Activity activityContext, TappxBanner tappxBanner, RelativeLayout layout, RelativeLayout.LayoutParams layoutParams){
        this.activityContext = activityContext;
        this.layout = layout;
        this.layoutParams = layoutParams;
        this.tappxBanner  = tappxBanner;
    }

    /**
     * Loads a banner advertisement from Tappx and shows it once loaded if the current
     * screen is the main menu.
     */
    @Override
    public void showTappxBanner(){
        // Loading the banner and changing the layout touch Android views, which may only be
        // changed on the UI thread, so the work is posted there whichever thread calls this.
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // We load the banner for Tappx.
                tappxBanner.loadAd();

                tappxBanner.setListener(new TappxBannerListener() {
                    @Override
                    public void onBannerLoaded(TappxBanner banner) {
                        // If we are on the mainMenu screen, we show the banner.
                        if (GameSingleton.getInstance().currentScreen.equals(Resources.MAIN_MENU)) {
                            // The screen is checked when the load finishes, not when it was
                            // requested, so a banner arriving after the player left the main menu is
                            // never added.
                            layout.addView(tappxBanner, layoutParams);
                            tappxBanner.setVisibility(View.VISIBLE);
                        }
                    }

                    // Failures, clicks, expand and collapse need no handling; a failed load simply
                    // leaves nothing added to the layout.
                    @Override
                    public void onBannerLoadFailed(TappxBanner tappxBanner, TappxAdError tappxAdError) {
                    }

                    @Override
                    public void onBannerClicked(TappxBanner tappxBanner) {

                    }

                    @Override
                    public void onBannerExpanded(TappxBanner tappxBanner) {

                    }

                    @Override
                    public void onBannerCollapsed(TappxBanner tappxBanner) {

                    }
                });
            }
        });
    }

    /**
     * Hides the tappxBanner.
     */
    @Override
    public void hideTappxBanner(){
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread like the load; removing a banner that was never added
                // leaves the layout unchanged.
                layout.removeView(tappxBanner);
            }
        });
    }
}
