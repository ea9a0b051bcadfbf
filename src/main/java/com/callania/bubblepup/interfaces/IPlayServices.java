/*
 * Declares game-services calls for sign-in, leaderboard display, score submission, and loading the
 * player's score and the top scores. Each of the two loads has a completed flag and a failed flag,
 * with a getter and a setter for each, and getPlayerScore and getTopScores return what was loaded.
 */
package com.callania.bubblepup.interfaces;

import com.callania.bubblepup.resources.GameServicesPlayerResponse;

import java.util.ArrayList;

public interface IPlayServices {

    boolean isSignedIn();

    boolean isPlayGamesInstalled();

    void startSignInIntent();

    void showLeaderBoard();

    void signIn();

    void signInSilently();

    GameServicesPlayerResponse getPlayerScore();

    void loadPlayerScore();

    void submitScore(long score);

    ArrayList<String> getTopScores();

    boolean isTopScoreLoadedCompleted();

    void setTopScoreLoadedCompleted(boolean topScoreLoadedCompleted);

    boolean isTopScoreLoadedFailed();

    void setTopScoreLoadedFailed(boolean topScoreLoadedFailed);

    boolean isScoreLoadedCompleted();

    void setScoreLoadedCompleted(boolean scoreLoadedCompleted);

    boolean isScoreLoadedFailed();

    void setScoreLoadedFailed(boolean scoreLoadedFailed);
}
