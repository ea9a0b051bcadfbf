/*
 * Declares loads and saves for player data: the chosen bubble skin, best score and rank, a
 * first-start flag, top-5 and top-10 flags, and four skin-unlock flags. Each load has a matching
 * save of the same value, except rank and best score, which savePlayerData writes together.
 */
package com.callania.bubblepup.interfaces;

public interface IPersistentData {

    String loadPlayerBubblesSkin();

    Long loadPlayerBestScore();

    Long loadPlayerRank();

    boolean loadIsFirstTimeStarted();

    boolean loadTop5Reached();

    boolean loadTop10Reached();

    boolean loadSkinSpaceUnlocked();

    boolean loadSkinWaterUnlocked();

    boolean loadSkinPlanetsUnlocked();

    boolean loadSkinMonstersUnlocked();

    void savePlayerBubblesSkin(String bubbleSkinName);

    void savePlayerData(Long rank, Long bestScore);

    void saveIsFirstTimeStarted(boolean isFirstTimeStarted);

    void saveTop5Reached(boolean top5Reached);

    void saveTop10Reached(boolean top10Reached);

    void saveSkinSpaceUnlocked(boolean skinSpaceUnlocked);

    void saveSkinWaterUnlocked(boolean skinWaterUnlocked);

    void saveSkinPlanetsUnlocked(boolean skinPlanetsUnlocked);

    void saveSkinMonstersUnlocked(boolean skinMonstersUnlocked);

}
