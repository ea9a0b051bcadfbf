package com.callania.bubblepup.resources;

/**
 * The player's own leaderboard entry, as the launcher reads it from Play Games.
 */
public class GameServicesPlayerResponse {

    private String name;
    private Long rank;
    private Long bestScore;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getRank() {
        return rank;
    }

    public void setRank(Long rank) {
        this.rank = rank;
    }

    public Long getBestScore() {
        return bestScore;
    }

    public void setBestScore(Long bestScore) {
        this.bestScore = bestScore;
    }
}
