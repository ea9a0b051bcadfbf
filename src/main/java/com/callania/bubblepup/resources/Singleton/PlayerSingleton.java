/*
 * Keeps the player's profile, scores, sound setting and skin unlock flags in public fields on one
 * shared instance, created when the class loads.
 */
package com.callania.bubblepup.resources.Singleton;

public class PlayerSingleton {

    private static PlayerSingleton instance = new PlayerSingleton();

    public String name = "";
    public Long rank = 0L;
    /**
     * Scores start at zero, so comparing score with bestScore works before any saved data is
     * loaded.
     */
    public Long score = 0L;
    public Long bestScore = 0L;
    public boolean soundActivated = true;
    public boolean top10Reached;
    public boolean top5Reached;
    public String bubbleSkinNameSelected;
    public String bubbleSkinNameTmp;

    public boolean skinMonstersUnlocked;
    public boolean skinWaterUnlocked;
    public boolean skinSpaceUnlocked;
    public boolean skinPlanetsUnlocked;

    public PlayerSingleton(){

    }

    public static PlayerSingleton getInstance() {
        return instance;
    }
}
