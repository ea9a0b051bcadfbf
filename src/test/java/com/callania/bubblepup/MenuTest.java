/*
 * Checks the main menu by starting AndroidLauncher through PhoneTest, tapping world points of the
 * 270x480 screen and reading back the current screen, stage labels, shared preferences and the two
 * singletons. Each test chooses, before the launcher is built, whether Play Games is installed and
 * whether the first start is still pending. Two tests rebuild MainMenu in a loop over stored
 * values to trace the unlock and top-rank rules, and two stop the phone and call newProcess to see
 * what a restart keeps.
 */
package com.callania.bubblepup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;
import com.callania.bubblepup.scenes.GamePlay;
import com.callania.bubblepup.scenes.MainMenu;
import com.callania.bubblepup.scenes.TopScore;
import com.callania.bubblepup.sprites.Ball;
import com.callania.bubblepup.tools.PersistentData;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.tappx.sdk.android.TappxBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main menu: start, how to play, skins, sound, pages, quit, play, banner and stored data, and its unlock rules. */
public class MenuTest extends PhoneTest {

    /**
     * (135, 200) is the play button; when the tap leaves the menu in place the cast throws
     * ClassCastException, so a test using this helper stops at once if no round started.
     */
    private GamePlay play() throws Exception {
        tap(135, 200);
        return (GamePlay) phone.screen();
    }

    /**
     * Read on the frame thread, where the ball list is filled; a new round holds one ball, as
     * startNewGame shows in RoundTest.
     */
    private Ball firstBall(GamePlay round) throws Exception {
        return onFrame(() -> round.getBallManager().getBalls().get(0));
    }

    @Test
    public void startWithPlayGamesSignsInAndShowsTheMenu() throws Exception {
        start(true, false);
        assertTrue(phone.screen() instanceof MainMenu);
        assertNotNull(GoogleSignIn.getLastSignedInAccount(launcher));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startWithoutPlayGamesOffersTheInstallAndDisablesRanks() throws Exception {
        start(false, false);
        // Without Play Games the launcher raises the install offer; its positive button "Later" is
        // the refusal, so the negative one opens the store.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Install Google Play Games to keep your scores and see the ranks.", shadowOf(dialog).getTitle());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The store page is started on a later frame, so the phone runs before the started intent
        // is read.
        phone.run(50);
        assertEquals("market://details?id=com.google.android.play.games", nextPage().getDataString());

        // With Play Games installed, (205, 200) opens the ranks screen; without it the menu stays.
        tap(205, 200);
        assertTrue(phone.screen() instanceof MainMenu);
    }

    @Test
    public void firstLaunchShowsHowToPlayUntilClosed() throws Exception {
        start(false, true);
        tap(135, 200);
        assertTrue("the overlay takes the tap", phone.screen() instanceof MainMenu);
        // Closing the overlay at (72, 83) also stores that the first start is over.
        tap(72, 83);
        assertFalse(game().getPersistentData().loadIsFirstTimeStarted());
        tap(166, 94);
        tap(135, 200);
        assertTrue("shown again", phone.screen() instanceof MainMenu);
        tap(72, 83);
        assertTrue(play() instanceof GamePlay);
    }

    @Test
    public void skinsUnlockedByTheBestScoreAreSelectedAndPlayed() throws Exception {
        // Best 500 unlocks the skins at 300 and 450 but not the one at 650, so the cycle goes
        // balls, balls_space, balls_water, then a locked skin.
        prefs().edit().putLong("bestScore", 500).commit();
        start(false, false);
        tap(222, 290);
        assertEquals("balls_space", prefs().getString("bubblesSkin", null));
        // The third tap lands on the locked skin: its unlock label shows, and the stored choice
        // stays on the last unlocked skin.
        tap(222, 290);
        tap(222, 290);
        assertTrue(phone.labels().contains("Best score 650 unlocks this skin"));
        assertEquals("balls_water", prefs().getString("bubblesSkin", null));
        tap(47, 290);
        assertFalse(phone.labels().contains("Best score 650 unlocks this skin"));

        assertTrue(path(firstBall(play()).getTexture()).startsWith("balls_water/"));
    }

    @Test
    public void soundButtonTurnsSoundOffForTheRound() throws Exception {
        start(false, false);
        assertTrue(soundButtonImage().endsWith("sound_on_btn.png"));
        tap(215, 130);
        assertFalse(PlayerSingleton.getInstance().soundActivated);
        assertTrue(soundButtonImage().endsWith("sound_off_btn.png"));

        Ball ball = firstBall(play());
        assertNull(ball.getBallExplodeSound());
        assertNull(ball.getWrongBallSound());
    }

    /**
     * Returns the path of the first ImageButton whose up image is a sound texture, or null; only
     * sprite and texture-region drawables are handled, so another Drawable kind throws
     * ClassCastException.
     */
    private String soundButtonImage() {
        for (Actor actor : phone.stage().getActors()) {
            if (!(actor instanceof ImageButton)) continue;
            Drawable image = ((ImageButton) actor).getStyle().imageUp;
            String path = path(image instanceof SpriteDrawable ? ((SpriteDrawable) image).getSprite().getTexture()
                    : ((TextureRegionDrawable) image).getRegion().getTexture());
            if (path.contains("sound_")) return path;
        }
        return null;
    }

    @Test
    public void facebookAndRateOpenTheGamesPages() throws Exception {
        start(false, false);
        tap(55, 130);
        assertEquals("https://www.facebook.com/", nextPage().getDataString());
        tap(105, 95);
        assertEquals("market://details?id=com.callania.bubblepup", nextPage().getDataString());
    }

    @Test
    public void quitEndsTheApp() throws Exception {
        start(false, false);
        tap(65, 200);
        assertFalse(phone.isRunning());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void playNeedsTheInternet() throws Exception {
        start(false, false);
        ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what checkInternetConnection treats as offline; the connected
        // info is kept so it can be put back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(135, 200);
        assertTrue(phone.screen() instanceof MainMenu);
        assertEquals("No internet connection. Connect and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertTrue(play() instanceof GamePlay);
    }

    @Test
    public void bannerShowsOnTheMenuOnly() throws Exception {
        start(false, false);
        assertTrue(hasBanner());
        play();
        assertFalse(hasBanner());
    }

    private boolean hasBanner() {
        // Only the direct children of the content view's first child are searched, so a banner
        // nested deeper would not count.
        ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TappxBanner) return true;
        }
        return false;
    }

    @Test
    public void storedDataSurvivesARestart() throws Exception {
        start(false, true);
        tap(72, 83);
        GamePlay round = play();
        // Score 460 plus forty balls ends the round, and the following run lets the game-over step
        // store the best score.
        onFrame(() -> PlayerSingleton.getInstance().score = 460L);
        balls(round, 40);
        phone.run(300);
        stopPhone();
        // newProcess resets the singletons and sign-in but not the shared preferences, so only
        // what the game stored survives.
        newProcess();

        start(false, true);
        // 460 is past the 450 threshold, so the water skin comes back unlocked, and the first
        // start stays over.
        assertEquals(460L, (long) PlayerSingleton.getInstance().bestScore);
        assertTrue(PlayerSingleton.getInstance().skinWaterUnlocked);
        assertTrue("no how-to-play overlay", play() instanceof GamePlay);
    }

    @Test
    public void menuUnlocksSkinsAtEachBestScoreAndKeepsThem() throws Exception {
        start(false, false);
        // Each best is stored and the menu rebuilt: 449 unlocks only space, 450 adds water, and
        // the closing 0 keeps all four because unlocks are stored.
        long[] bests = {299, 300, 449, 450, 649, 650, 849, 850, 0};
        String unlocked = "";
        for (long best : bests) {
            prefs().edit().putLong("bestScore", best).commit();
            onFrame(() -> {
                game().setScreen(new MainMenu(game()));
                return null;
            });
            PlayerSingleton player = PlayerSingleton.getInstance();
            unlocked += best + ":" + (player.skinSpaceUnlocked ? "S" : "") + (player.skinWaterUnlocked ? "W" : "")
                    + (player.skinPlanetsUnlocked ? "P" : "") + (player.skinMonstersUnlocked ? "M" : "") + " ";
        }
        assertEquals("299: 300:S 449:S 450:SW 649:SW 650:SWP 849:SWP 850:SWPM 0:SWPM ", unlocked);
        assertTrue(prefs().getBoolean("monstersSkin", false));
    }

    @Test
    public void menuMarksTopTenAndTopFiveFromTheStoredRank() throws Exception {
        start(false, false);
        String reached = "";
        // Rank 0, the default loadPlayerRank returns, marks nothing; 11 is outside both, 10
        // reaches the top ten only, and 5 reaches both.
        for (long rank : new long[]{0, 11, 10, 5}) {
            prefs().edit().putLong("rank", rank).commit();
            onFrame(() -> {
                game().setScreen(new MainMenu(game()));
                return null;
            });
            reached += rank + ":" + prefs().getBoolean("top10", false) + "/" + prefs().getBoolean("top5", false) + " ";
        }
        assertEquals("0:false/false 11:false/false 10:true/false 5:true/true ", reached);
    }

    @Test
    public void persistentDataKeepsEachValueWithItsDefaults() throws Exception {
        PersistentData data = new PersistentData(Robolectric.buildActivity(android.app.Activity.class).get());
        assertEquals("balls", data.loadPlayerBubblesSkin());
        assertTrue(data.loadIsFirstTimeStarted());
        assertEquals(0L, (long) data.loadPlayerRank());
        // savePlayerData takes the rank first and the best score second, as the loads below show.
        data.savePlayerData(3L, 700L);
        data.savePlayerBubblesSkin("balls_space");
        data.saveIsFirstTimeStarted(false);
        data.saveSkinPlanetsUnlocked(true);
        data.saveTop10Reached(true);

        data = new PersistentData(Robolectric.buildActivity(android.app.Activity.class).get());
        assertEquals(3L, (long) data.loadPlayerRank());
        assertEquals(700L, (long) data.loadPlayerBestScore());
        assertEquals("balls_space", data.loadPlayerBubblesSkin());
        assertFalse(data.loadIsFirstTimeStarted());
        assertTrue(data.loadSkinPlanetsUnlocked() && data.loadTop10Reached());
        assertFalse(data.loadSkinMonstersUnlocked() || data.loadTop5Reached());
    }

    @Test
    public void everyScreenOpensInEachLanguage() throws Exception {
        // The languages run in turn inside one test, each as a fresh process, so every screen's
        // strings load for fr, vi and en.
        for (String language : new String[]{"fr", "vi", "en"}) {
            RuntimeEnvironment.setQualifiers(language);
            score("Player", 5);
            start(true, true);
            tap(72, 83);
            tap(205, 200);
            tap(83, 31);
            assertTrue(language, phone.screen() instanceof TopScore);
            tap(76, 68);
            tap(38, 453);
            GamePlay round = play();
            balls(round, 40);
            phone.run(300);
            assertTrue(language, GameSingleton.getInstance().gameOver);
            stopPhone();
            newProcess();
        }
        // The last pass already stopped the phone, so clearing it makes the @After stopPhone
        // return at once.
        phone = null;
    }
}
