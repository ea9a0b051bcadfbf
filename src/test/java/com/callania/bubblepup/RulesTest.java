/*
 * Checks three rules of the game that need no device: the order in which bubble skins cycle, how
 * asset paths are built from a skin and a colour, and how the ball and border-colour intervals
 * shrink as play time grows. The skin and difficulty tests write the shared PlayerSingleton and
 * GameSingleton instances, so they set every field they rely on before each call.
 */
package com.callania.bubblepup;

import static org.junit.Assert.assertEquals;

import com.callania.bubblepup.controllers.GameManager;
import com.callania.bubblepup.resources.Resources;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;

import org.junit.Test;

/** The rules that need no phone: skin cycle, asset names and the difficulty bands. */
public class RulesTest {

    @Test
    public void skinsCycleBothWaysAndUnknownNamesFallBack() {
        String forward = "";
        String backward = "";
        for (String skin : new String[]{"balls", "balls_space", "balls_water", "balls_planets", "balls_monsters", "other"}) {
            // The next and previous skin are worked out from this temporary field, so it is set
            // before each pair of calls.
            PlayerSingleton.getInstance().bubbleSkinNameTmp = skin;
            forward += Resources.getNextBubblesSkinName() + " ";
            backward += Resources.getPreviousBubblesSkinName() + " ";
        }
        // Going forward wraps from balls_monsters back to balls, and the unknown name also gives
        // balls.
        assertEquals("balls_space balls_water balls_planets balls_monsters balls balls ", forward);
        // Going backward wraps from balls to balls_monsters, and the unknown name gives
        // balls_planets.
        assertEquals("balls_monsters balls balls_space balls_water balls_planets balls_planets ", backward);
    }

    @Test
    public void assetNamesFollowTheColour() {
        assertEquals("balls_water/blue_ball.png", Resources.getBallAsset("balls_water", Resources.BLUE));
        assertEquals("borders/red_border_h.png", Resources.getHBorderAsset(Resources.RED));
        assertEquals("borders/green_loading.png", Resources.getHTopBorderAsset(Resources.GREEN));
        assertEquals("borders/yellow_border_v.png", Resources.getVBorderAsset(Resources.YELLOW));
        // Colours out of range (4 and -1) must each give an empty path, since only then is the
        // joined string empty.
        assertEquals("", Resources.getBallAsset("balls", 4) + Resources.getHBorderAsset(-1)
                + Resources.getHTopBorderAsset(4) + Resources.getVBorderAsset(4));
    }

    @Test
    public void ballsComeFasterAndBordersTurnFasterWithTime() {
        GameSingleton game = GameSingleton.getInstance();
        String bands = "";
        for (float time : new float[]{0, 15, 30, 45, 60, 100, 140, 180, 230, 280, 350}) {
            // scaleDifficultyWithTime changes the singleton in place, so both intervals and the
            // border countdown are reset on each pass. That way each band is measured from the
            // same 2 s and 7 s start.
            game.timeBeforeNextBall = 2f;
            game.timeBeforeNextBorderColor = 7f;
            game.gameElapseTime = time;
            game.elapsedTimeSinceLastBorderColor = 0f;
            GameManager.scaleDifficultyWithTime();
            bands += game.timeBeforeNextBall + "/" + game.timeBeforeNextBorderColor + " ";
        }
        assertEquals("2.0/7.0 1.75/7.0 1.5/7.0 1.25/7.0 1.0/7.0 1.0/6.0 0.8/5.0 0.7/4.0 0.6/7.0 0.5/3.0 0.3/7.0 ", bands);

        game.gameElapseTime = 150;
        game.elapsedTimeSinceLastBorderColor = 0.5f;
        GameManager.scaleDifficultyWithTime();
        assertEquals("a running countdown keeps its interval", 7f, game.timeBeforeNextBorderColor, 0);
    }
}
