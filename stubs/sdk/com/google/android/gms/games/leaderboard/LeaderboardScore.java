package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for a Play Games leaderboard entry (the service is not rebuilt here).
 */
public class LeaderboardScore {

    private final long rank;
    private final String holderName;
    private final long rawScore;

    public LeaderboardScore(long rank, String holderName, long rawScore) {
        this.rank = rank;
        this.holderName = holderName;
        this.rawScore = rawScore;
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayRank() {
        // Plain digits in this stub, whereas Play Games returns a localized, formatted rank.
        return String.valueOf(rank);
    }

    public String getScoreHolderDisplayName() {
        return holderName;
    }

    public long getRawScore() {
        return rawScore;
    }
}
