package com.callania.bubblepup.interfaces;

public interface IUnity {

    /**
     * After displayAdsReward, GameOver's worker thread polls isRewardAdsClosed, then reads
     * isRewardAble and isRewardLoadFailed.
     */
    boolean isRewardAdsClosed();

    boolean isInterstitialAdsClosed();

    boolean isRewardLoadFailed();

    boolean isRewardAble();

    void setRewardAdsClosed(boolean adsClosed);

    void setInterstitialAdsClosed(boolean adsClosed);

    void setRewardLoadFailed(boolean loadFailed);

    void setRewardAble(boolean isRewardAble);

    void displayAdsInterstitial();

    void displayAdsReward();

}
