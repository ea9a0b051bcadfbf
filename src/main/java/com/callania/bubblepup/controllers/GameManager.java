/*
 * Resets and tunes the shared game state held in GameSingleton and PlayerSingleton; the class
 * keeps no fields of its own. startNewGame puts the balls, score and every timer back to their
 * start values. rewardContinueGame clears only the balls, the border colour history and the
 * short-term timers, so score, ball speed, spawn interval and game time carry over. isGameOver
 * compares the ball count with MAX_BALL_QUANTITY, and scaleDifficultyWithTime shortens the
 * intervals as gameElapseTime grows.
 */
package com.callania.bubblepup.controllers;

import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;

import java.util.ArrayList;

public class GameManager {
	
	public static void startNewGame(BallManager ballManager, boolean paused){
		// Balls must be cleared before the first ball is added, otherwise the fresh ball would
		// have its texture disposed and its body destroyed along with the rest.
		ballManager.clearBallsList();
	
		ballManager.addRandomBall();
		PlayerSingleton.getInstance().score = 0L;
	 	
		//RE-INIT VARIABLES
		
		GameSingleton.getInstance().currentBallSpeed = GameSingleton.getInstance().START_BALL_SPEED;
		GameSingleton.getInstance().timeBeforeNextBall = GameSingleton.getInstance().START_TIME_NEXT_BALL;
		GameSingleton.getInstance().elapsedTimeSinceLastBall = 0;
		
		// A ball colour comes from nextInt and is never negative, so while this is -1 every touch
		// counts as wrong until a border colour is picked.
		GameSingleton.getInstance().currentBorderColor = -1;
		GameSingleton.getInstance().currentBorderColorBonus = -1;
		// A new list is assigned here, whereas rewardContinueGame clears the existing one and so
		// relies on this having run first.
		GameSingleton.getInstance().lastBorderColors = new ArrayList<Integer>();
		GameSingleton.getInstance().timeBeforeNextBorderColor = GameSingleton.getInstance().START_TIME_NEXT_BORDER_COLOR;
		GameSingleton.getInstance().elapsedTimeSinceLastBorderColor = -1.0f;
		// BallManager penalises a wrong touch only when this is -1, so this re-arms the penalty.
		GameSingleton.getInstance().elapsedTimeSinceLastWrong = -1.0f;
		GameSingleton.getInstance().elapsedTimeDelta = 0;
		GameSingleton.getInstance().countdownBeforeNextBorderColor = GameSingleton.getInstance().timeBeforeNextBorderColor;
		
		GameSingleton.getInstance().increaseScoreBy = 1;
		GameSingleton.getInstance().gameElapseTime = 0;
		
		GameSingleton.getInstance().gameOver = false;
		// With paused true the state is still fully reset, but gameRunning stays false.
		if (paused){
			GameSingleton.getInstance().gameRunning = false;
		} else {
			GameSingleton.getInstance().gameRunning = true;
		}
	}

	public static void rewardContinueGame(BallManager ballManager){
		ballManager.clearBallsList();
		
		//RE-INIT VARIABLES
		GameSingleton.getInstance().elapsedTimeSinceLastBall = 0;
		
		GameSingleton.getInstance().currentBorderColor = -1;
		GameSingleton.getInstance().currentBorderColorBonus = -1;
		GameSingleton.getInstance().lastBorderColors.clear();
		// Unlike a new game's -1, this counter starts at the full border-colour interval.
		GameSingleton.getInstance().elapsedTimeSinceLastBorderColor = GameSingleton.getInstance().timeBeforeNextBorderColor;
		GameSingleton.getInstance().elapsedTimeSinceLastWrong = -1.0f;
		GameSingleton.getInstance().elapsedTimeDelta = 0;
		GameSingleton.getInstance().countdownBeforeNextBorderColor = GameSingleton.getInstance().timeBeforeNextBorderColor;
		
		GameSingleton.getInstance().gameOver = false;
		GameSingleton.getInstance().gameRunning = true;
	}

	/*
	 * PURPOSE: Check if game is over or not
	 * RETURN: boolean: true if game is over
	 * PARAM: Ball manager reference
	 */
	public static boolean isGameOver(BallManager ballManager){
		// The same cap stops penalty spawns in BallManager.
		if (ballManager.getBalls().size() >= GameSingleton.getInstance().MAX_BALL_QUANTITY)
			return true;
		
		return false;
	}
	
	/*
	 * PURPOSE: Scale the difficulty of the game with time spent playing
	 * RETURN: void
	 * PARAM: None
	 */
	public static void scaleDifficultyWithTime(){
		
		//scaling time before next ball spawn
		
		if (GameSingleton.getInstance().gameElapseTime >= 350) GameSingleton.getInstance().timeBeforeNextBall = 0.3f;
		else if (GameSingleton.getInstance().gameElapseTime >= 280) {
			// Thresholds are tested from highest down and the first match wins; at gameElapseTime
			// 200 only the 180 branch runs, giving a 0.7 spawn interval, and below 15 nothing is
			// set, so the start value stays.
			GameSingleton.getInstance().timeBeforeNextBall = 0.5f;
			// The border interval changes only when elapsedTimeSinceLastBorderColor is exactly 0,
			// so a new value is picked up only on a call where that counter sits at zero.
			if (GameSingleton.getInstance().elapsedTimeSinceLastBorderColor == 0.0f) GameSingleton.getInstance().timeBeforeNextBorderColor = 3.0f;
		}
		else if (GameSingleton.getInstance().gameElapseTime >= 230) GameSingleton.getInstance().timeBeforeNextBall = 0.6f;
		else if (GameSingleton.getInstance().gameElapseTime >= 180) {
			GameSingleton.getInstance().timeBeforeNextBall = 0.7f;
			if (GameSingleton.getInstance().elapsedTimeSinceLastBorderColor == 0.0f) GameSingleton.getInstance().timeBeforeNextBorderColor = 4.0f;
		}
		else if (GameSingleton.getInstance().gameElapseTime >= 140) {
			GameSingleton.getInstance().timeBeforeNextBall = 0.8f;
			if (GameSingleton.getInstance().elapsedTimeSinceLastBorderColor == 0.0f) GameSingleton.getInstance().timeBeforeNextBorderColor = 5.0f;
		}
		else if (GameSingleton.getInstance().gameElapseTime >= 100) {
			GameSingleton.getInstance().timeBeforeNextBall = 1.0f;
			if (GameSingleton.getInstance().elapsedTimeSinceLastBorderColor == 0.0f) GameSingleton.getInstance().timeBeforeNextBorderColor = 6.0f;
		}
		else if (GameSingleton.getInstance().gameElapseTime >= 60) GameSingleton.getInstance().timeBeforeNextBall = 1;
		
		else if (GameSingleton.getInstance().gameElapseTime >= 45) GameSingleton.getInstance().timeBeforeNextBall = 1.25f;
		else if (GameSingleton.getInstance().gameElapseTime >= 30) GameSingleton.getInstance().timeBeforeNextBall = 1.5f;
		else if (GameSingleton.getInstance().gameElapseTime >= 15) GameSingleton.getInstance().timeBeforeNextBall = 1.75f;
		
		
	}
					
}
