package com.callania.bubblepup.tools;

import android.app.Activity;
import android.util.Log;

import com.callania.bubblepup.R;
import com.callania.bubblepup.interfaces.IUnity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * The flags are set from ad SDK callbacks, or when no reward ad is ready, and read by callers
 * through the getters. Nothing in this class sets them back to false, so callers clear them with
 * the setters.
 */
public class Unity implements IUnity {

    private Activity activityContext;

    private boolean interstitialAdsClosed;
    private volatile boolean rewardAdsClosed;
    private boolean rewardAble;
    private volatile boolean rewardLoadFailed;
    private UnityInterstitialAdsListener interstitialAdsListener;
    private UnityRewardAdsListener rewardAdsListener;

    public Unity(Activity activityContext){
        this.activityContext = activityContext;
        // Initialized once with the game id when the object is built.
        UnityAds.initialize(activityContext, activityContext.getResources().getString(R.string.unity_ads_game_id));
    }

    public void displayAdsInterstitial() {
        activityContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The listener is added on the first call only. If the placement is not ready,
                // nothing is shown, no finish callback arrives, and the closed flag keeps its
                // previous value.
                if (interstitialAdsListener == null) UnityAds.addListener(interstitialAdsListener = new UnityInterstitialAdsListener());
                if (UnityAds.isReady(activityContext.getResources().getString(R.string.unity_ads_interstitial_id))) {
                    UnityAds.show(activityContext, activityContext.getResources().getString(R.string.unity_ads_interstitial_id));
                }
            }
        });
    }

    public void displayAdsReward() {
        activityContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (rewardAdsListener == null) UnityAds.addListener(rewardAdsListener = new UnityRewardAdsListener());
                if (UnityAds.isReady(activityContext.getResources().getString(R.string.unity_ads_reward_id))) {
                    UnityAds.show(activityContext, activityContext.getResources().getString(R.string.unity_ads_reward_id));
                } else {
                    // No ad to show counts as a failed one, so the caller waiting for it stops.
                    setRewardLoadFailed(true);
                    setRewardAdsClosed(true);
                }
            }
        });
    }

    public boolean isInterstitialAdsClosed(){
        return interstitialAdsClosed;
    }

    public void setInterstitialAdsClosed(boolean interstitialAdsClosed){
        this.interstitialAdsClosed =  interstitialAdsClosed;
    }

    public boolean isRewardAdsClosed(){
        return rewardAdsClosed;
    }

    public void setRewardAdsClosed(boolean rewardAdsClosed){
        this.rewardAdsClosed = rewardAdsClosed;
    }

    public boolean isRewardAble(){
        return rewardAble;
    }

    public void setRewardAble(boolean rewardAble) {
        this.rewardAble = rewardAble;
    }

    public void setRewardLoadFailed(boolean rewardLoadFailed){
        this.rewardLoadFailed = rewardLoadFailed;
    }

    public boolean isRewardLoadFailed() {
        return rewardLoadFailed;
    }

    private class UnityRewardAdsListener implements IUnityAdsListener {

        // When reward is closed
        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Only the reward placement counts. The closed flag is set for every finish state. The
            // reward is granted only on COMPLETED, and ERROR raises the load-failed flag. A
            // skipped ad therefore sets only the closed flag.
            // The outcome is set before the closed flag, which GameOver's thread waits on.
            if (!placementId.equals(activityContext.getResources().getString(R.string.unity_ads_reward_id))) return;
            if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                setRewardAble(true);
            }
            else if (finishState.equals(UnityAds.FinishState.ERROR)) {
              setRewardLoadFailed(true);
            }
            setRewardAdsClosed(true);
        }

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            // Errors are only logged here, and no flag is changed.
            Log.d("unity_error_r: ", message);
        }
    }

    private class UnityInterstitialAdsListener implements IUnityAdsListener {

        // When interstitial ad is closed
        @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Any finish state of the interstitial placement, including a skip or an error, counts
            // as closed.
            if (placementId.equals(activityContext.getResources().getString(R.string.unity_ads_interstitial_id))) setInterstitialAdsClosed(true);
        }

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            Log.d("unity_error_i: ", message);
        }
    }
}
