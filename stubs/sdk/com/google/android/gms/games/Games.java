package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games (the service is not rebuilt here). Leaderboards are kept by id, each a
 * map of player name to best score, while the app runs.
 */
public final class Games {

    static final Map<String, Map<String, Long>> LEADERBOARDS = new HashMap<>();

    private Games() {
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    /** A client works for a signed-in account only. */
    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        if (account == null) throw new NullPointerException("no signed-in account");
        return new LeaderboardsClient(account);
    }

    /** Test hook: a new app start, with empty leaderboards. */
    public static void reset() {
        synchronized (LEADERBOARDS) {
            LEADERBOARDS.clear();
        }
        LeaderboardsClient.failingLoads = 0;
    }
}
