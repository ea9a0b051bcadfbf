/*
 * Holds a round's mutable state as public fields on one shared instance, created when the class
 * loads. The gameplay screen reads these fields and advances them each frame: the running timers,
 * difficulty values, the running, over and continue flags, and the current screen name.
 */
package com.callania.bubblepup.resources.Singleton;

import java.util.ArrayList;

public class GameSingleton {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static GameSingleton instance = new GameSingleton();

    public float gameElapseTime;
    public float elapsedTimeDelta;
    public float elapsedTimeSinceLastBorderColor;
    public float elapsedTimeSinceLastBall;
    public float elapsedTimeSinceLastWrong;
    public float countdownBeforeNextBorderColor;
    public boolean gameRunning;
    public boolean gameOver;
    public boolean continueGame;
    public int currentBorderColor;
    public int currentBorderColorBonus;
    public int increaseScoreBy;
    public int currentBallSpeed;
    public ArrayList<Integer> lastBorderColors;
    public String currentScreen;

    public final int MAX_BALL_QUANTITY = 40;
    public final int START_BALL_SPEED = 40;
    public final float START_TIME_NEXT_BALL = 2f;
    public final float START_TIME_NEXT_BORDER_COLOR = 7f;
    public float timeBeforeNextBall;
    public float timeBeforeNextBorderColor;


    public GameSingleton() {

    }

    public static GameSingleton getInstance() {
        return instance;
    }
}
