package com.unity3d.ads;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity Ads 3 SDK (the ad service is not rebuilt here). Every placement is ready
 * once the SDK is initialized; showing an ad reports its start and its finish to every listener
 * added, as the ad would when watched to the end.
 */
public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR, INTERNAL_ERROR }

    private static final List<IUnityAdsListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static String gameId;

    /** Test hook: how the next ad shown finishes; COMPLETED again after it. */
    public static FinishState nextFinishState = FinishState.COMPLETED;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId) {
        UnityAds.gameId = gameId;
    }

    public static void addListener(IUnityAdsListener listener) {
        LISTENERS.add(listener);
    }

    public static boolean isReady(String placementId) {
        return gameId != null;
    }

    public static void show(Activity activity, String placementId) {
        FinishState finishState = nextFinishState;
        nextFinishState = FinishState.COMPLETED;
        for (IUnityAdsListener listener : LISTENERS) listener.onUnityAdsStart(placementId);
        for (IUnityAdsListener listener : LISTENERS) listener.onUnityAdsFinish(placementId, finishState);
    }
}
