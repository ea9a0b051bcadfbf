package com.callania.bubblepup.controllers;

import com.callania.bubblepup.configs.GameSettings;
import com.callania.bubblepup.resources.Position;
import com.callania.bubblepup.resources.Resources;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;
import com.callania.bubblepup.sprites.Ball;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Random;

public class BallManager {
	private Random random = new Random();
	private ArrayList<Ball> balls;	
	private World world;
	
	public BallManager(World world){
		this.world = world;
		balls = new ArrayList<Ball>();
	}

	/*
	 * PURPOSE: Create a single ball with properties, both random and pre-defined
	 * RETURN: the created ball
	 * PARAM: none
	 */
	private Ball createABall(){	
		// Range 0..3 matches the border colour range, so any ball can match currentBorderColor.
		int ballColor = random.nextInt(Resources.MAX_COLORS_QUANTITY);
		return new Ball(this.world, ballColor, new Position(generateRandomXPosition(), generateRandomYPosition()), randomXSpeedMultiplier(), 1, "sounds/pop.mp3");
	}
	
	/*
	 * PURPOSE: Generate the random X position of the ball
	 * RETURN: a float representing the x position
	 * PARAM: none
	 */
	private float generateRandomXPosition()
	{
		// nextInt(270) gives 0..269, clamped to 70..200, keeping spawns at least 70 units from
		// either side.
		float xPos = random.nextInt(GameSettings.SCREEN_WIDTH);
		if (xPos<70) xPos = 70;
		else if (xPos > (GameSettings.SCREEN_WIDTH-70)) xPos = (GameSettings.SCREEN_WIDTH-70);
		return xPos;
	}
	
	/*
	 * PURPOSE: Generate the random y position of the ball
	 * RETURN: float representing the y position
	 * PARAM: none
	 */
	private float generateRandomYPosition()
	{
		// 0..479 clamped to 70..360; the top margin of 120 is wider than the bottom one.
		float yPos = random.nextInt(GameSettings.SCREEN_HEIGHT);
		if (yPos<70) yPos = 70;
		else if (yPos > (GameSettings.SCREEN_HEIGHT-120)) yPos = (GameSettings.SCREEN_HEIGHT-120);
		return yPos;
	}
	
	/*
	 * PURPOSE: Generate the random x speed multiplier of the ball (left = -1, right = 1)
	 * RETURN: an integer representing the speed multiplier
	 * PARAM: none
	 */
	private int randomXSpeedMultiplier()
	{	
		if (random.nextInt(2) == 0)
			return -1;
		else 
			return 1;
	}
	
	/*
	 * PURPOSE: Clear out all the balls aliving in the screen and their bodies in the world
	 * RETURN: void
	 * PARAM: none
	 */
	public void clearBallsList(){
		// Textures and sounds are disposed and bodies destroyed first; clearing the list alone
		// would leave bodies in the world.
		for (Ball b : balls){
			b.getTexture().dispose();
			if (PlayerSingleton.getInstance().soundActivated){
				b.getBallExplodeSound().dispose();
				b.getWrongBallSound().dispose();
			}
			this.world.destroyBody(b.getBody());
		}
		
		balls.clear();
	}
	/*
	 * PURPOSE: Add a random ball to the game
	 * RETURN: void
	 * PARAM: none
	 */
	public void addRandomBall(){
		this.balls.add(createABall());
	}
	
	/*
	 * PURPOSE: Remove a ball from the game
	 * RETURN: void
	 * PARAM: Reference to the specific ball to remove
	 */
	private void removeBall(Ball b){
		this.balls.remove(b);
	}
	
	/*
	 * PURPOSE: Refresh the balls position in the screen
	 * RETURN: void
	 * PARAM: None
	 */
	public void refreshBall(SpriteBatch batch){
		for (Ball b : balls)
		{	
			b.update(batch);
			b.checkBordersCollision();
		}
	}
	
	/*
	 * PURPOSE: Check if a ball was touched with the finger in the screen
	 * RETURN: void
	 * PARAM: Position x and y from the user selection
	 */
	public void checkIfBallIsTouched(float x, float y){
		// A touch hits a ball when within 25 units of its x and y.
		for (Ball b : this.balls){
			if (x >= (b.getX() - 25.0f) && x <= (b.getX() + 25.0f)){
				if (y >= (b.getY() - 25.0f) && y <= (b.getY() + 25.0f)){
					if (b.getBallColor() == GameSingleton.getInstance().currentBorderColor){
						PlayerSingleton.getInstance().score += GameSingleton.getInstance().increaseScoreBy;
						this.playSoundAndRemoveBall(b);
						
					} else {
						// A wrong touch is punished only when the marker is -1 and there are fewer
						// balls than the game-over count. Setting it to 0 blocks further
						// penalties until it returns to -1. The penalty never takes the score
						// below 0 and adds one ball.
						if (GameSingleton.getInstance().elapsedTimeSinceLastWrong == -1.0f && balls.size() < GameSingleton.getInstance().MAX_BALL_QUANTITY){
							GameSingleton.getInstance().elapsedTimeSinceLastWrong = 0.0f;
							if (PlayerSingleton.getInstance().soundActivated)
								b.getWrongBallSound().play();
							
							if (PlayerSingleton.getInstance().score > 0)
								PlayerSingleton.getInstance().score--;
							this.addRandomBall();
						}
					}
					// Needed because the list was just changed by a remove or an add; continuing
					// this for-each would throw ConcurrentModificationException. It also limits a
					// touch to one ball.
					break;
				}
			}
		}
	}
	
	/*
	 * PURPOSE: Play associated sounds and remove the ball from the screen and it's body from the world
	 * RETURN: void
	 * PARAM: Reference to the specific ball clicked
	 */
	private void playSoundAndRemoveBall(final Ball b){
		if (PlayerSingleton.getInstance().soundActivated){
			b.getBallExplodeSound().play();
			
			// Disposed once the pop has played out, not while it plays.
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					b.getBallExplodeSound().dispose();
					b.getWrongBallSound().dispose();
				}
			}, 1f);
		}
		
		// The body is destroyed before the ball leaves the list, while the reference is still
		// held.
		b.getTexture().dispose();
		this.world.destroyBody(b.getBody());
		this.removeBall(b);
	}
	
	public ArrayList<Ball> getBalls(){
		return this.balls;
	}
	
}
