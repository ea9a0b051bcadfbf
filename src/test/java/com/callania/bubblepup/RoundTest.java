/*
 * Plays rounds through the menu and also drives BallManager, GameManager and BorderManager
 * directly inside frame tasks, each with a new Box2D World under gravity (0, -14). A game over is
 * forced by setting the score and filling the ball list to 40, the counter's maximum. Timers,
 * border colour and score are steered by writing GameSingleton and PlayerSingleton fields inside
 * onFrame, so no frame runs halfway through a change. The round field follows replay(), so the
 * ball helpers act on the GamePlay now shown.
 */
package com.callania.bubblepup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.callania.bubblepup.controllers.BallManager;
import com.callania.bubblepup.controllers.BorderManager;
import com.callania.bubblepup.controllers.GameManager;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;
import com.callania.bubblepup.scenes.GamePlay;
import com.callania.bubblepup.scenes.MainMenu;
import com.callania.bubblepup.sprites.Ball;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.Phone;

/** A round with its game over and reward, and the rules of the round. */
public class RoundTest extends PhoneTest {

    private GamePlay round;

    /**
     * Starts with the first start passed and taps play at (135, 200).
     */
    private void play(boolean playGames) throws Exception {
        start(playGames, false);
        tap(135, 200);
        round = (GamePlay) phone.screen();
    }

    private List<Ball> balls(int count) throws Exception {
        return balls(round, count);
    }

    /** Moves the ball to the top left, where no ball spawns, and taps it there. */
    private void tapBall(Ball ball, int borderColor) throws Exception {
        // The border colour and both the body and sprite positions are set in one frame task, so
        // no step runs between them before the tap.
        onFrame(() -> {
            GameSingleton.getInstance().currentBorderColor = borderColor;
            ball.getBody().setTransform(40, 400, 0);
            ball.setPosition(40, 400);
            return null;
        });
        tap(40, 400);
    }

    @Test
    public void touchesScoreTheBorderColourAndPunishOthers() throws Exception {
        play(false);
        Ball ball = balls(1).get(0);
        Phone.Sample pop = (Phone.Sample) ball.getBallExplodeSound();
        // With the border on the ball's own colour the touch scores 1 and the ball leaves the
        // list.
        tapBall(ball, ball.getBallColor());
        assertEquals(1L, (long) PlayerSingleton.getInstance().score);
        assertFalse(balls(0).contains(ball));
        // The pop sound is still held right after the touch and is disposed only once about a
        // second has passed.
        assertTrue("the pop plays out", pop.played && !pop.disposed);
        phone.run(1100);
        assertTrue(pop.disposed);

        ball = balls(1).get(0);
        // The next colour mod 4 is wrong: the score drops from 1 to 0 and a penalty ball joins the
        // one already there.
        tapBall(ball, (ball.getBallColor() + 1) % 4);
        assertEquals(0L, (long) PlayerSingleton.getInstance().score);
        assertEquals(2, balls(0).size());

        // (28, 464), at the top left, leaves the round for the menu.
        tap(28, 464);
        assertTrue(phone.screen() instanceof MainMenu);
    }

    @Test
    public void bordersRotateWithTheCountdownAndBallsSpawnWithTime() throws Exception {
        play(false);
        int first = GameSingleton.getInstance().currentBorderColor;
        // A border timer of 7 rotates the colour on the next frame, and lastBorderColors then
        // holds the old and new colour in order.
        onFrame(() -> GameSingleton.getInstance().elapsedTimeSinceLastBorderColor = 7f);
        phone.run(100);
        assertNotEquals(first, GameSingleton.getInstance().currentBorderColor);
        assertEquals(Arrays.asList(first, GameSingleton.getInstance().currentBorderColor), GameSingleton.getInstance().lastBorderColors);

        int before = balls(0).size();
        // A ball timer of 2 spawns exactly one ball on the next frame.
        onFrame(() -> GameSingleton.getInstance().elapsedTimeSinceLastBall = 2f);
        phone.run(100);
        assertEquals(before + 1, balls(0).size());
    }

    @Test
    public void ballCounterTurnsYellowOrangeRed() throws Exception {
        play(false);
        List<Color> colors = new ArrayList<>();
        // Each count is filled and the label ending in "/ 40" is read: 19 is white, 20 yellow, 30
        // orange, 40 red.
        for (int count : new int[]{19, 20, 30, 40}) {
            balls(count);
            phone.run(100);
            for (Actor actor : phone.stage().getActors()) {
                if (actor instanceof Label && ((Label) actor).getText().toString().endsWith("/ 40")) {
                    colors.add(((Label) actor).getStyle().fontColor);
                    break;
                }
            }
        }
        assertEquals(Arrays.asList(Color.WHITE, Color.YELLOW, Color.ORANGE, Color.RED), colors);
    }

    /**
     * Forty balls end the round; the 200 ms run lets the game-over step submit, store and show the
     * score.
     */
    private void gameOver(long score) throws Exception {
        onFrame(() -> PlayerSingleton.getInstance().score = score);
        balls(40);
        phone.run(200);
    }

    @Test
    public void gameOverSubmitsStoresAndShowsTheScore() throws Exception {
        score("Player", 5);
        play(true);
        gameOver(12);
        assertTrue(GameSingleton.getInstance().gameOver);
        // The leaderboard now holds 12 for the player in place of the 5 submitted before the
        // round.
        assertEquals(12L, Games.getLeaderboardsClient(launcher, GoogleSignIn.getLastSignedInAccount(launcher))
                .loadCurrentPlayerLeaderboardScore(launcher.getString(R.string.leaderboard_highscores),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .getResult().get().getRawScore());
        assertEquals(12L, prefs().getLong("bestScore", 0));
        // isInterstitialAdsClosed turning true shows the interstitial ran after this first game
        // over.
        assertTrue("interstitial shown", game().getUnity().isInterstitialAdsClosed());
        assertTrue(phone.labels().containsAll(Arrays.asList("12", "12")));
        Phone.Sample sound = null;
        for (Phone.Sample sample : phone.speaker.samples) if (sample.path.equals("sounds/game_over.mp3")) sound = sample;
        assertTrue("the game-over sound plays out", sound.played && !sound.disposed);
        Texture font = null;
        for (Actor actor : phone.stage().getActors()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals("12")) font = ((Label) actor).getStyle().font.getRegion().getTexture();
        }

        // (199, 164) is replay: it builds a new GamePlay and disposes the game-over sound and the
        // overlay font, whose texture handle drops to 0.
        tap(199, 164);
        assertTrue("replay", phone.screen() instanceof GamePlay && phone.screen() != round);
        assertTrue(sound.disposed);
        assertEquals("the overlay's font is disposed", 0, font.getTextureObjectHandle());
    }

    @Test
    public void lowerScoreKeepsTheStoredBestAndMenuLeavesTheRound() throws Exception {
        prefs().edit().putLong("bestScore", 50).commit();
        play(false);
        gameOver(12);
        // A score of 12 under the stored 50 leaves the stored best alone, and the overlay shows
        // both numbers.
        assertEquals(50L, prefs().getLong("bestScore", 0));
        assertTrue(phone.labels().containsAll(Arrays.asList("12", "50")));
        tap(121, 163);
        assertTrue(phone.screen() instanceof MainMenu);
    }

    @Test
    public void watchedRewardContinuesTheRunOnce() throws Exception {
        play(false);
        gameOver(12);
        // (43, 166) asks for the reward video; when it finishes, the run goes on with the score
        // kept and the balls cleared by rewardContinueGame.
        tap(43, 166);
        phone.run(200);
        assertTrue(GameSingleton.getInstance().gameRunning);
        assertTrue(GameSingleton.getInstance().continueGame);
        assertEquals(12L, (long) PlayerSingleton.getInstance().score);
        assertTrue(balls(0).size() < 40);

        game().getUnity().setInterstitialAdsClosed(false);
        // A continued run ends with no interstitial and the reward button disabled, so the reward
        // is given once per round.
        gameOver(15);
        assertFalse("no interstitial in a continued run", game().getUnity().isInterstitialAdsClosed());
        assertTrue(rewardButton().isDisabled());

        replay();
        // A new round brings the interstitial back, and its close grants no reward, since both
        // reward flags stay false.
        gameOver(3);
        assertTrue(game().getUnity().isInterstitialAdsClosed());
        assertFalse("the interstitial grants no reward", game().getUnity().isRewardAble() || game().getUnity().isRewardAdsClosed());
    }

    /** Replay from the game-over overlay: a new round. */
    private void replay() throws Exception {
        tap(199, 164);
        round = (GamePlay) phone.screen();
    }

    /**
     * Takes the last ImageButton among the stage's actors, so the result depends on the overlay
     * adding the reward button after the others.
     */
    private ImageButton rewardButton() {
        ImageButton last = null;
        for (Actor actor : phone.stage().getActors()) if (actor instanceof ImageButton) last = (ImageButton) actor;
        return last;
    }

    @Test
    public void rewardAdErrorShowsThePopup() throws Exception {
        play(false);
        gameOver(12);
        // A skipped video neither continues the run nor raises a dialog; the latest dialog is
        // still the install offer from starting without Play Games.
        UnityAds.nextFinishState = UnityAds.FinishState.SKIPPED;
        android.app.AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        tap(43, 166);
        phone.run(200);
        assertTrue("a skipped ad continues no run", GameSingleton.getInstance().gameOver);
        assertSame("and shows no error", install, ShadowAlertDialog.getLatestAlertDialog());

        replay();
        gameOver(12);
        // An ERROR finish keeps the game over and shows the video error popup.
        UnityAds.nextFinishState = UnityAds.FinishState.ERROR;
        tap(43, 166);
        phone.run(200);
        assertTrue(GameSingleton.getInstance().gameOver);
        android.app.AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The video could not be shown. Try again later.", shadowOf(error).getMessage());

        replay();
        gameOver(3);
        // After UnityAds.initialize with no listener the test expects no ad ready: the run stays
        // over and a dialog other than the error one appears.
        UnityAds.initialize(launcher, null);
        tap(43, 166);
        phone.run(200);
        assertTrue(GameSingleton.getInstance().gameOver);
        assertNotSame("no ad ready", error, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newGameAndRewardResetTheRightState() throws Exception {
        start(false, false);
        onFrame(() -> {
            BallManager balls = new BallManager(new World(new Vector2(0, -14), false));
            // With true, startNewGame leaves one ball but does not set the round running.
            GameManager.startNewGame(balls, true);
            assertEquals(1, balls.getBalls().size());
            assertFalse(GameSingleton.getInstance().gameRunning);
            PlayerSingleton.getInstance().score = 30L;
            GameSingleton.getInstance().gameElapseTime = 100;
            GameSingleton.getInstance().timeBeforeNextBall = 1f;
            GameSingleton.getInstance().gameOver = true;
            balls.addRandomBall();

            // rewardContinueGame clears every ball and the game-over flag while keeping score,
            // elapsed time and spawn interval, and sets the border timer to 7, the value that
            // forces a rotation on the next frame.
            GameManager.rewardContinueGame(balls);
            assertEquals(0, balls.getBalls().size());
            assertEquals(30L, (long) PlayerSingleton.getInstance().score);
            assertEquals(100f, GameSingleton.getInstance().gameElapseTime, 0);
            assertEquals(1f, GameSingleton.getInstance().timeBeforeNextBall, 0);
            assertEquals(7f, GameSingleton.getInstance().elapsedTimeSinceLastBorderColor, 0);
            assertTrue(GameSingleton.getInstance().gameRunning && !GameSingleton.getInstance().gameOver);

            // With false, startNewGame resets fully: one ball, score 0, spawn interval back to 2
            // and the wrong-touch timer at -1, the value that lets the next wrong touch be
            // punished.
            GameManager.startNewGame(balls, false);
            assertEquals(1, balls.getBalls().size());
            assertEquals(0L, (long) PlayerSingleton.getInstance().score);
            assertEquals(2f, GameSingleton.getInstance().timeBeforeNextBall, 0);
            assertEquals(-1f, GameSingleton.getInstance().elapsedTimeSinceLastWrong, 0);
            assertTrue(GameSingleton.getInstance().gameRunning);
            return null;
        });
    }

    @Test
    public void touchRulesOfTheBallManager() throws Exception {
        start(false, false);
        onFrame(() -> {
            GameSingleton game = GameSingleton.getInstance();
            BallManager balls = new BallManager(new World(new Vector2(0, -14), false));
            GameManager.startNewGame(balls, true);
            Ball ball = balls.getBalls().get(0);
            game.currentBorderColor = (ball.getBallColor() + 1) % 4;

            // The border is set to the next colour, so any hit on this ball is a wrong touch; a
            // point 26 to the right at the same height misses, while one 25 right and 25 down
            // still hits.
            balls.checkIfBallIsTouched(ball.getX() + 26, ball.getY());
            assertEquals("a miss", 1, balls.getBalls().size());

            balls.checkIfBallIsTouched(ball.getX() + 25, ball.getY() - 25);
            assertEquals("wrong colour: a ball more, score stays at 0", 2, balls.getBalls().size());
            assertEquals(0L, (long) PlayerSingleton.getInstance().score);
            assertEquals(0f, game.elapsedTimeSinceLastWrong, 0);

            // The wrong touch set the timer to 0, which blocks a second penalty, so the ball count
            // stays 2.
            balls.checkIfBallIsTouched(ball.getX(), ball.getY());
            assertEquals("no second penalty within the second", 2, balls.getBalls().size());

            game.elapsedTimeSinceLastWrong = -1f;
            PlayerSingleton.getInstance().score = 5L;
            // With the timer back at -1 a wrong touch costs one point: 5 becomes 4.
            balls.checkIfBallIsTouched(ball.getX(), ball.getY());
            assertEquals(4L, (long) PlayerSingleton.getInstance().score);

            while (balls.getBalls().size() < 40) balls.addRandomBall();
            game.elapsedTimeSinceLastWrong = -1f;
            // At 40 balls a wrong touch neither adds a ball nor takes a point: the score stays 4,
            // so the right touch below gives 4 + 3 = 7.
            balls.checkIfBallIsTouched(ball.getX(), ball.getY());
            assertEquals("no penalty at 40 balls", 40, balls.getBalls().size());

            game.currentBorderColor = ball.getBallColor();
            game.increaseScoreBy = 3;
            balls.checkIfBallIsTouched(ball.getX(), ball.getY());
            assertEquals(7L, (long) PlayerSingleton.getInstance().score);
            assertFalse(balls.getBalls().contains(ball));
            return null;
        });
    }

    @Test
    public void ballsKeepTheirVerticalSpeedWhenTheyBounceOffAWall() throws Exception {
        start(false, false);
        onFrame(() -> {
            BallManager balls = new BallManager(new World(new Vector2(0, -14), false));
            GameManager.startNewGame(balls, true);
            Ball ball = balls.getBalls().get(0);
            // Placed at x = 20 near the left edge, checkBordersCollision bounces the ball, and its
            // vertical speed keeps a size of 3 * 40 = 120.
            ball.setPosition(20, 200);
            ball.checkBordersCollision();
            assertEquals(3 * 40f, Math.abs(ball.getBody().getLinearVelocity().y), 0.01f);
            return null;
        });
    }

    @Test
    public void borderColourNeverRepeatsARecentOne() throws Exception {
        start(false, false);
        onFrame(() -> {
            GameSingleton game = GameSingleton.getInstance();
            // With 2, 0 and 3 recent, building BorderManager can only pick 1, and the list then
            // restarts as just [1].
            game.lastBorderColors = new ArrayList<>(Arrays.asList(2, 0, 3));
            BorderManager borders = new BorderManager(new World(new Vector2(0, -14), false));
            assertEquals(1, game.currentBorderColor);
            assertEquals(Arrays.asList(1), game.lastBorderColors);
            for (int i = 0; i < 30; i++) {
                List<Integer> recent = new ArrayList<>(game.lastBorderColors);
                // Each of the thirty rotations checks the new colour against a copy of the recent
                // list taken before that rotation.
                borders.setRotateColor(false);
                assertFalse(recent.contains(game.currentBorderColor));
            }
            return null;
        });
    }
}
