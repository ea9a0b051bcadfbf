package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * Stand-in for Play Games' LeaderboardScoreBuffer (the service is not rebuilt here): the entries
 * of one load, readable until released.
 */
public class LeaderboardScoreBuffer {

    private List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = scores;
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int index) {
        return scores.get(index);
    }

    public void release() {
        scores = null;
    }
}
