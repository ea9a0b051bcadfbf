package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games' LeaderboardsClient (the service is not rebuilt here), working on the
 * leaderboards that Games keeps, for one signed-in account. Time span and collection are not
 * told apart: there is one all-time public list.
 */
public class LeaderboardsClient {

    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    /** Test hook: how many of the next score loads fail, as without a network. */
    public static int failingLoads;

    private final GoogleSignInAccount account;

    public LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Keeps the higher of the player's best and this score. */
    public void submitScore(String leaderboardId, long score) {
        synchronized (Games.LEADERBOARDS) {
            Games.LEADERBOARDS.computeIfAbsent(leaderboardId, id -> new HashMap<>())
                    .merge(account.getDisplayName(), score, Math::max);
        }
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        if (failLoad()) return new Task<>(null, new ApiException(CommonStatusCodes.NETWORK_ERROR));
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        ranked = new ArrayList<>(ranked.subList(0, Math.min(maxResults, ranked.size())));
        return new Task<>(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(ranked))), null);
    }

    /** The player's entry, or no data when the player has no score on this leaderboard. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        if (failLoad()) return new Task<>(null, new ApiException(CommonStatusCodes.NETWORK_ERROR));
        LeaderboardScore own = null;
        for (LeaderboardScore score : ranked(leaderboardId)) {
            if (score.getScoreHolderDisplayName().equals(account.getDisplayName())) own = score;
        }
        return new Task<>(new AnnotatedData<>(own), null);
    }

    /** The service's screen that shows this leaderboard. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return new Task<>(new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId), null);
    }

    private static synchronized boolean failLoad() {
        if (failingLoads == 0) return false;
        failingLoads--;
        return true;
    }

    /** Highest score first, ranked from 1. */
    private static List<LeaderboardScore> ranked(String leaderboardId) {
        List<Map.Entry<String, Long>> entries;
        synchronized (Games.LEADERBOARDS) {
            entries = new ArrayList<>(Games.LEADERBOARDS.getOrDefault(leaderboardId, new HashMap<>()).entrySet());
        }
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            ranked.add(new LeaderboardScore(ranked.size() + 1, entry.getKey(), entry.getValue()));
        }
        return ranked;
    }

    public static class LeaderboardScores {

        private final LeaderboardScoreBuffer scores;

        public LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }
}
