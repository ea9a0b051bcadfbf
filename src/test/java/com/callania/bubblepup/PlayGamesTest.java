/*
 * Tests the launcher's Play Games work: the player's line on the menu and its storing in
 * preferences, retries of failed loads, the ranks screen with help and full list, and the sign-in
 * screen opened on resume. Leaderboard scores are put in with score(), and
 * LeaderboardsClient.failingLoads and GoogleSignIn.signInRequired are set before start to steer
 * the services. Loads end on later frames, so labels are polled with waitFor.
 */
package com.callania.bubblepup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.callania.bubblepup.scenes.MainMenu;
import com.callania.bubblepup.scenes.TopScore;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Play Games: the player's line on the menu, the ranks screen and sign-in. */
public class PlayGamesTest extends PhoneTest {

    /**
     * Polls up to 100 runs of 20 ms, then asserts with the current labels in the message so a
     * timeout shows what was drawn.
     */
    private void waitFor(String label) {
        for (int i = 0; i < 100 && !phone.labels().contains(label); i++) phone.run(20);
        assertTrue(label + " in " + phone.labels(), phone.labels().contains(label));
    }

    @Test
    public void menuShowsAndStoresTheLeaderboardBestAndRank() throws Exception {
        // Ann's 1200 puts the player second; the stored best 100 and rank 7 are overwritten by the
        // leaderboard's 900 and 2.
        score("Ann", 1200);
        score("Player", 900);
        prefs().edit().putLong("bestScore", 100).putLong("rank", 7).commit();
        start(true, false);
        waitFor("Rank: 2");
        assertTrue(phone.labels().containsAll(Arrays.asList("Player", "Best: 900")));
        assertEquals(900L, prefs().getLong("bestScore", 0));
        assertEquals(2L, prefs().getLong("rank", 0));
    }

    @Test
    public void failedLoadsAreRetriedAndAHigherStoredBestIsKept() throws Exception {
        score("Player", 900);
        prefs().edit().putLong("bestScore", 1000).commit();
        // The first two loads fail and are retried; the leaderboard's 900 is below the stored
        // 1000, so 1000 is shown and kept.
        LeaderboardsClient.failingLoads = 2;
        start(true, false);
        waitFor("Rank: 1");
        assertTrue(phone.labels().contains("Best: 1000"));
        assertEquals(1000L, prefs().getLong("bestScore", 0));
    }

    @Test
    public void aPlayerWithNoScoreYetGetsTheMenuLine() throws Exception {
        start(true, false);
        waitFor("Best: 0");
    }

    @Test
    public void loadsThatKeepFailingAreRetriedTenTimes() throws Exception {
        score("Player", 900);
        LeaderboardsClient.failingLoads = 25;
        start(true, false);
        phone.run(1500);
        // Of 25 failures, the menu's load plus ten retries use 11, leaving 14, and loading then
        // stops.
        assertEquals("the menu's load and ten retries", 14, LeaderboardsClient.failingLoads);
        tap(205, 200);
        phone.run(1500);
        // Opening ranks uses one more for the menu and eleven for the ranks screen: 14 - 1 - 11 =
        // 2.
        assertEquals("one for the menu, then the ranks screen's load and ten retries", 2, LeaderboardsClient.failingLoads);
    }

    @Test
    public void ranksScreenListsTheTopScoresWithHelpAndFullList() throws Exception {
        score("Ann", 1200);
        score("Player", 900);
        score("Bob Lee", 50);
        start(true, false);
        waitFor("Rank: 2");
        tap(205, 200);
        assertTrue(phone.screen() instanceof TopScore);
        // The space in Bob Lee is dropped in the list, and places with no score, such as 4 and 15,
        // show dashes.
        waitFor("3.      BobLee");
        assertTrue(phone.labels().containsAll(Arrays.asList("2.     Player", "1.      Ann", "1200", "2.      Player", "900", "50",
                "4.      ------------", "15.     ------------")));

        int actors = phone.stage().getActors().size;
        tap(83, 31);
        // (83, 31) opens the help as two actors and (76, 68) removes them.
        assertEquals(actors + 2, phone.stage().getActors().size);
        tap(76, 68);
        assertEquals(actors, phone.stage().getActors().size);

        // (210, 31) asks for the full list, started for result with the leaderboard id as an
        // extra.
        tap(210, 31);
        Intent board = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(LeaderboardsClient.ACTION_VIEW_LEADERBOARD, board.getAction());
        assertEquals("leaderboard_highscores", board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));

        tap(38, 453);
        assertTrue(phone.screen() instanceof MainMenu);
    }

    @Test
    public void resumeOpensTheSignInScreenWhenSignInIsRequired() throws Exception {
        ShadowActivity.IntentForResult signIn = startSignedOut();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(1, signIn.requestCode);

        // A cancelled sign-in result keeps a later silent sign-in from opening the screen again.
        shadowOf(launcher).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        launcher.signInSilently();
        phone.run(100);
        assertNull("a cancelled sign-in screen is not opened again", shadowOf(launcher).getNextStartedActivityForResult());
    }

    private ShadowActivity.IntentForResult startSignedOut() {
        GoogleSignIn.signInRequired = true;
        start(true, false);
        ShadowActivity.IntentForResult signIn = shadowOf(launcher).getNextStartedActivityForResult();
        // Each call takes one started intent off the queue, so the empty loop drains them and
        // later assertions see only new ones.
        while (shadowOf(launcher).getNextStartedActivityForResult() != null) {
            // The start's second silent sign-in opened the screen too.
        }
        return signIn;
    }

    @Test
    public void signingInOnTheSignInScreenGivesTheFullList() throws Exception {
        ShadowActivity.IntentForResult signIn = startSignedOut();
        GoogleSignIn.signInRequired = false;
        // The player signs in on that screen.
        GoogleSignIn.getClient(launcher, null).silentSignIn();
        shadowOf(launcher).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        tap(205, 200);
        tap(210, 31);
        assertEquals(LeaderboardsClient.ACTION_VIEW_LEADERBOARD, shadowOf(launcher).getNextStartedActivityForResult().intent.getAction());
    }
}
