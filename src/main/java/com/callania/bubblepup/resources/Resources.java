/*
 * Holds shared constants (locale codes, skin folder names, color indices, board dimensions and
 * scene names) and static helpers that turn them into asset paths. The two skin helpers read
 * PlayerSingleton's bubbleSkinNameTmp and step through a fixed cycle of five skins. The four asset
 * helpers map a color index from 0 to 3 to a file path and return an empty path for any other
 * value. The class keeps no mutable state.
 */
package com.callania.bubblepup.resources;

import com.callania.bubblepup.resources.Singleton.PlayerSingleton;

public class Resources {

    // Constants
    public static final String VI_LOCALE = "vi";
    /**
     * GameOver matches these codes with String.contains against the phone locale, so they work as
     * substrings of a longer locale tag.
     */
    public static final String FR_LOCALE = "fr";

    // Containers
    public static final String MONSTERS_BALLS = "balls_monsters";
    /**
     * Each skin name is also the folder prefix that getBallAsset joins to a file name, giving
     * paths such as "balls_space/red_ball.png".
     */
    public static final String PLANETS_BALLS = "balls_planets";
    public static final String WATER_BALLS = "balls_water";
    public static final String SPACE_BALLS = "balls_space";
    public static final String DEFAULT_BALLS = "balls";
    public static final String RANKS = "ranks";

    public static final String VN_CHARACTERS = "aA\u00e0\u00c0\u1ea3\u1ea2\u00e3\u00c3\u00e1\u00c1\u1ea1\u1ea0\u0103\u0102\u1eb1\u1eb0\u1eb3\u1eb2\u1eb5\u1eb4\u1eaf\u1eae\u1eb7\u1eb6\u00e2\u00c2\u1ea7\u1ea6\u1ea9\u1ea8\u1eab\u1eaa\u1ea5\u1ea4\u1ead\u1eacbBcCdD\u0111\u0110eE\u00e8\u00c8\u1ebb\u1eba\u1ebd\u1ebc\u00e9\u00c9\u1eb9\u1eb8\u00ea\u00ca\u1ec1\u1ec0\u1ec3\u1ec2\u1ec5\u1ec4\u1ebf\u1ebe\u1ec7\u1ec6fFgGhHiI\u00ec\u00cc\u1ec9\u1ec8\u0129\u0128\u00ed\u00cd\u1ecb\u1ecajJkKlLmMnNoO\u00f2\u00d2\u1ecf\u1ece\u00f5\u00d5\u00f3\u00d3\u1ecd\u1ecc\u00f4\u00d4\u1ed3\u1ed2\u1ed5\u1ed4\u1ed7\u1ed6\u1ed1\u1ed0\u1ed9\u1ed8\u01a1\u01a0\u1edd\u1edc\u1edf\u1ede\u1ee1\u1ee0\u1edb\u1eda\u1ee3\u1ee2pPqQrRsStTuU\u00f9\u00d9\u1ee7\u1ee6\u0169\u0168\u00fa\u00da\u1ee5\u1ee4\u01b0\u01af\u1eeb\u1eea\u1eed\u1eec\u1eef\u1eee\u1ee9\u1ee8\u1ef1\u1ef0vVwWxXyY\u1ef3\u1ef2\u1ef7\u1ef6\u1ef9\u1ef8\u00fd\u00dd\u1ef5\u1ef4zZ1234567890.,:;_\u00a1!\u00bf?\\\"'+-*/()[]={}";
    /**
     * Color indices run from 0 to 3, and MAX_COLORS_QUANTITY is 4, the same number of cases each
     * asset helper handles.
     */
    public static final int RED = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;
    public static final int YELLOW = 3;

    // Game Dimension
    public static final int BALL_SIZE = 50;
    public static final int MAX_COLORS_QUANTITY = 4;
    public static final int topSpacing = 50;
    public static final float vBorderHeight = 430;
    public static final float vBorderWidth = 10;
    public static final float hBorderHeight = 10;
    public static final float hBorderWidth = 270;

    public static final String GAME_PLAY = "gamePlay";
    public static final String MAIN_MENU = "mainMenu";

    /**
     * Forward cycle: default, space, water, planets, monsters, then back to default. Any other
     * name gives DEFAULT_BALLS. Because this is a switch on a String, a null bubbleSkinNameTmp
     * throws NullPointerException.
     */
    public static String getNextBubblesSkinName(){
        String nextSkinName;
        switch (PlayerSingleton.getInstance().bubbleSkinNameTmp) {
            case SPACE_BALLS:
                nextSkinName = WATER_BALLS;
                break;
            case WATER_BALLS:
                nextSkinName = PLANETS_BALLS;
                break;
            case PLANETS_BALLS:
                nextSkinName = MONSTERS_BALLS;
                break;
            case MONSTERS_BALLS:
                nextSkinName = DEFAULT_BALLS;
                break;
            case DEFAULT_BALLS:
                nextSkinName = SPACE_BALLS;
                break;
            default:
                nextSkinName = DEFAULT_BALLS;
                break;
        }
        return nextSkinName;
    }

    /**
     * Reverse of the forward cycle, so from WATER_BALLS this gives SPACE_BALLS, while the forward
     * step gives PLANETS_BALLS. An unrecognized name maps to PLANETS_BALLS here, not to
     * DEFAULT_BALLS.
     */
    public static String getPreviousBubblesSkinName(){
        String previousSkinName;
        switch (PlayerSingleton.getInstance().bubbleSkinNameTmp) {
            case SPACE_BALLS:
                previousSkinName = DEFAULT_BALLS;
                break;
            case WATER_BALLS:
                previousSkinName = SPACE_BALLS;
                break;
            case PLANETS_BALLS:
                previousSkinName = WATER_BALLS;
                break;
            case MONSTERS_BALLS:
                previousSkinName = PLANETS_BALLS;
                break;
            case DEFAULT_BALLS:
                previousSkinName = MONSTERS_BALLS;
                break;
            default:
                previousSkinName = PLANETS_BALLS;
                break;
        }
        return previousSkinName;
    }

    /**
     * The path is the skin folder plus a per-color file, so ("balls_water", GREEN) gives
     * "balls_water/green_ball.png". A color outside RED to YELLOW gives an empty path.
     */
    public static String getBallAsset(String bubblesSkinName, int ballColor) {
        String bubble;
        switch (ballColor) {
            case RED:
                bubble = bubblesSkinName + "/red_ball.png";
                break;
            case GREEN:
                bubble = bubblesSkinName + "/green_ball.png";
                break;
            case BLUE:
                bubble = bubblesSkinName + "/blue_ball.png";
                break;
            case YELLOW:
                bubble = bubblesSkinName + "/yellow_ball.png";
                break;
            default:
                bubble = "";
                break;
        }
        return bubble;
    }

    /**
     * Horizontal border image per color, using the same index mapping and empty-path fallback as
     * the ball helper.
     */
    public static String getHBorderAsset(int ballColor) {
        String hBorder;
        switch (ballColor) {
            case RED:
                hBorder = "borders/red_border_h.png";
                break;
            case GREEN:
                hBorder = "borders/green_border_h.png";
                break;
            case BLUE:
                hBorder = "borders/blue_border_h.png";
                break;
            case YELLOW:
                hBorder = "borders/yellow_border_h.png";
                break;
            default:
                hBorder = "";
                break;
        }
        return hBorder;
    }

    /**
     * The top horizontal bar uses the per-color "_loading" images instead of the "_border_h" ones.
     */
    public static String getHTopBorderAsset(int ballColor) {
        String hBorder;
        switch (ballColor) {
            case RED:
                hBorder = "borders/red_loading.png";
                break;
            case GREEN:
                hBorder = "borders/green_loading.png";
                break;
            case BLUE:
                hBorder = "borders/blue_loading.png";
                break;
            case YELLOW:
                hBorder = "borders/yellow_loading.png";
                break;
            default:
                hBorder = "";
                break;
        }
        return hBorder;
    }

    /**
     * Vertical border image per color, with the same mapping and fallback as the horizontal one.
     */
    public static String getVBorderAsset(int ballColor) {
        String vBorder;
        switch (ballColor) {
            case RED:
                vBorder = "borders/red_border_v.png";
                break;
            case GREEN:
                vBorder = "borders/green_border_v.png";
                break;
            case BLUE:
                vBorder = "borders/blue_border_v.png";
                break;
            case YELLOW:
                vBorder = "borders/yellow_border_v.png";
                break;
            default:
                vBorder = "";
                break;
        }
        return vBorder;
    }
}
