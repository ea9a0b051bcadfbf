/*
 * Stores the player's rank, best score, leaderboard milestones, chosen bubble skin, unlocked skins
 * and a first-start flag in the app's default SharedPreferences, one key per value. Each save
 * opens its own editor and commits synchronously. Each load returns a fixed default when its key
 * was never written, so reads need no earlier saves.
 */
package com.callania.bubblepup.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callania.bubblepup.interfaces.IPersistentData;
import com.callania.bubblepup.resources.Resources;

public class PersistentData implements IPersistentData {


    /**
     * These strings name the stored entries; changing one leaves earlier values under the old key
     * unread, and loads fall back to their defaults.
     */
    private final String RANK_ID = "rank";
    private final String BEST_SCORE_ID = "bestScore";
    private final String TOP_10 = "top10";
    private final String TOP_5 = "top5";
    private final String BUBBLES_SKIN = "bubblesSkin";
    private final String SPACE_SKIN = "spaceSkin";
    private final String WATER_SKIN = "waterSkin";
    private final String PLANETS_SKIN = "planetsSkin";
    private final String MONSTERS_SKIN = "monstersSkin";
    private final String IS_FIRST_TIME_STARTED = "isFirstTimeStarted";

    /**
     * The app-wide default preferences file, obtained once at construction.
     */
    private SharedPreferences sharedPreferences;

    public PersistentData(Activity activityContext){
        sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(activityContext);

    }

    /**
     * Rank and best score go in two separate commits, so they are not written together; both are
     * unboxed, so a null argument throws NullPointerException before its key is written.
     */
    public void savePlayerData(Long rank, Long bestScore) {
        // commit() writes to disk synchronously and blocks the calling thread until it finishes.
        sharedPreferences.edit().putLong(RANK_ID, rank).commit();
        sharedPreferences.edit().putLong(BEST_SCORE_ID, bestScore).commit();
        loadPlayerBestScore();
    }

    public void saveIsFirstTimeStarted(boolean isFirstTimeStarted){
        sharedPreferences.edit().putBoolean(IS_FIRST_TIME_STARTED, isFirstTimeStarted).commit();
    }

    public void saveTop10Reached(boolean top10Reached){
        sharedPreferences.edit().putBoolean(TOP_10, top10Reached).commit();
    }

    public void saveTop5Reached(boolean top5Reached){
        sharedPreferences.edit().putBoolean(TOP_5, top5Reached).commit();
    }

    public void savePlayerBubblesSkin(String skinType){
        sharedPreferences.edit().putString(BUBBLES_SKIN, skinType).commit();
    }

    public void saveSkinSpaceUnlocked(boolean skinSpaceUnlocked){
        sharedPreferences.edit().putBoolean(SPACE_SKIN, skinSpaceUnlocked).commit();
    }
    public void saveSkinWaterUnlocked(boolean skinWaterUnlocked){
        sharedPreferences.edit().putBoolean(WATER_SKIN, skinWaterUnlocked).commit();
    }
    public void saveSkinPlanetsUnlocked(boolean skinPlanetsUnlocked){
        sharedPreferences.edit().putBoolean(PLANETS_SKIN, skinPlanetsUnlocked).commit();
    }
    public void saveSkinMonstersUnlocked(boolean skinMonstersUnlocked){
        sharedPreferences.edit().putBoolean(MONSTERS_SKIN, skinMonstersUnlocked).commit();
    }

    // Loading player rank
    public Long loadPlayerRank() {
        // Returns 0 until savePlayerData has stored a rank; the primitive result is boxed into
        // Long.
        return sharedPreferences.getLong(RANK_ID, 0);
    }

    // Loading player best score
    public Long loadPlayerBestScore() {
        return sharedPreferences.getLong(BEST_SCORE_ID, 0);
    }

    public boolean loadTop10Reached() {
        return sharedPreferences.getBoolean(TOP_10, false);
    }

    public boolean loadTop5Reached() {
        return sharedPreferences.getBoolean(TOP_5, false);
    }

    public String loadPlayerBubblesSkin() {
        // Falls back to Resources.DEFAULT_BALLS when no skin has been saved.
        return sharedPreferences.getString(BUBBLES_SKIN, Resources.DEFAULT_BALLS);
    }

    /**
     * Every skin starts locked: false until the matching save method stores true.
     */
    public boolean loadSkinSpaceUnlocked(){
        return sharedPreferences.getBoolean(SPACE_SKIN, false);
    }
    public boolean loadSkinWaterUnlocked(){
        return sharedPreferences.getBoolean(WATER_SKIN, false);
    }
    public boolean loadSkinPlanetsUnlocked(){
        return sharedPreferences.getBoolean(PLANETS_SKIN, false);
    }
    public boolean loadSkinMonstersUnlocked(){
        return sharedPreferences.getBoolean(MONSTERS_SKIN, false);
    }
    public boolean loadIsFirstTimeStarted() {
        // Defaults to true, so a fresh install reports a first start until
        // saveIsFirstTimeStarted(false) is called.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_STARTED, true);
    }
}
