package com.callania.bubblepup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;
import com.callania.bubblepup.scenes.GamePlay;
import com.callania.bubblepup.sprites.Ball;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import phone.Phone;
import phone.Start;

/**
 * Starts AndroidLauncher under Robolectric and runs its game on the phone stand-in, as the start
 * does. Each test is a new app process: the singletons and the services' stand-ins start afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {

    protected AndroidLauncher launcher;
    protected Phone phone;

    @Before
    public void newProcess() throws Exception {
        GoogleSignIn.reset();
        Games.reset();
        for (Class<?> singleton : new Class<?>[]{GameSingleton.class, PlayerSingleton.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, singleton.getConstructor().newInstance());
        }
    }

    @After
    public void stopPhone() {
        if (phone == null) return;
        // Ends the menu's and the ranks screen's waits for a load still under way.
        launcher.setScoreLoadedCompleted(true);
        launcher.setTopScoreLoadedCompleted(true);
        phone.stop();
    }

    /** Starts the app; a stored first start is passed over unless firstStart. */
    protected void start(boolean playGames, boolean firstStart) {
        if (playGames) Start.installPlayGames();
        if (!firstStart) prefs().edit().putBoolean("isFirstTimeStarted", false).commit();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        phone = new Phone(launcher);
        phone.run(1500);
    }

    /** A player's score on the game's leaderboard. */
    protected static void score(String player, long score) {
        Games.getLeaderboardsClient(null, new GoogleSignInAccount(player))
                .submitScore(RuntimeEnvironment.getApplication().getString(R.string.leaderboard_highscores), score);
    }

    protected static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    protected MainGame game() {
        return (MainGame) launcher.getApplicationListener();
    }

    /** A tap at world coordinates of the 270x480 screen (origin bottom left). */
    protected void tap(float x, float y) throws Exception {
        phone.tap(Math.round(x * Phone.WIDTH / 270f), Math.round((480 - y) * Phone.HEIGHT / 480f));
        onFrame(() -> null);
        phone.run(100);
    }

    /** Runs on the frame thread, as the game's own code does, and returns its answer (null once the app ended). */
    protected <T> T onFrame(java.util.concurrent.Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        phone.postRunnable(task);
        while (!task.isDone() && phone.isRunning()) phone.run(20);
        return task.isDone() ? task.get() : null;
    }

    /** The round's balls, filled up on the frame thread to the count given. */
    protected List<Ball> balls(GamePlay round, int count) throws Exception {
        return onFrame(() -> {
            while (round.getBallManager().getBalls().size() < count) round.getBallManager().addRandomBall();
            return new ArrayList<>(round.getBallManager().getBalls());
        });
    }

    protected Intent nextPage() {
        return shadowOf(launcher).getNextStartedActivity();
    }

    protected static String path(Texture texture) {
        return ((FileTextureData) texture.getTextureData()).getFileHandle().path();
    }
}
