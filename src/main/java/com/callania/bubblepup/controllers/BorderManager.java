package com.callania.bubblepup.controllers;

import com.callania.bubblepup.configs.GameSettings;
import com.callania.bubblepup.resources.Position;
import com.callania.bubblepup.resources.Resources;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.sprites.Border;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;

import java.util.Random;

public class BorderManager {
	private Border topBorder;
	private Border bottomBorder;
	private Border leftBorder;
	private Border rightBorder;
	private World world;
	private Random random = new Random();
	
	public BorderManager(World world){
		this.world = world;
		createAndPositionBorders();
	}
	
	/*
	 * PURPOSE: Create all the 4 borders (top, bottom, left. right) and position them
	 * RETURN: void
	 * PARAM: None
	 */
	private void createAndPositionBorders(){
		// Must run before the borders are built, because their constructors read
		// currentBorderColor. Passing true skips texture disposal while the borders are still
		// null.
		setRotateColor(true);
		// The top border sits at y 430.6, below the 480 screen top.
		this.topBorder = new Border(world, Resources.getHTopBorderAsset(GameSingleton.getInstance().currentBorderColor), new Position(22, 430.6f), 248, 9.4f);
        this.bottomBorder = new Border(world, Resources.getHBorderAsset(GameSingleton.getInstance().currentBorderColor), new Position(0, 0), GameSettings.SCREEN_WIDTH, 10);
        // The side borders start above the 10-unit bottom border and are 420 units tall (480 -
        // 60).
        this.leftBorder = new Border(world, Resources.getVBorderAsset(GameSingleton.getInstance().currentBorderColor), new Position(0, 10), 10, GameSettings.SCREEN_HEIGHT-60);
        this.rightBorder = new Border(world, Resources.getVBorderAsset(GameSingleton.getInstance().currentBorderColor), new Position(GameSettings.SCREEN_WIDTH-10, 10), 10, GameSettings.SCREEN_HEIGHT-60);
	}
	
	/*
	 * PURPOSE: Draw all the 4 borders in the screen
	 * RETURN: void
	 * PARAM: SpriteBatch, delta elapsed time
	 */
	public void drawBorders(SpriteBatch batch, float delta){
		topBorder.draw(batch, 0);
		bottomBorder.draw(batch, 1);
		leftBorder.draw(batch, 2);
		rightBorder.draw(batch, 3);
	}
	
	/*
	 * PURPOSE: Rotate the border color to a new one
	 * RETURN: void
	 * PARAM: A boolean to know if it's called from init function
	 */
	public void setRotateColor(boolean initial){
		// A repeat of a recent colour is replaced by the lowest unused index. History holds at
		// most 3 entries when checked, so one of the 4 colours is always free.
		int newColorNum = random.nextInt(Resources.MAX_COLORS_QUANTITY);
		
		if (GameSingleton.getInstance().lastBorderColors.contains(newColorNum))
		{	
			//Get first color not already used
			for (int i=0; i<Resources.MAX_COLORS_QUANTITY; i++){
				if (!GameSingleton.getInstance().lastBorderColors.contains(i)){
					newColorNum = i;
					break;
				}
			}
		}
		// Clearing happens after the pick. For example, history [2,0,3] forces 1, then history
		// becomes [1], so the next pick avoids only 1.
		if (GameSingleton.getInstance().lastBorderColors.size()>=3)
			GameSingleton.getInstance().lastBorderColors.clear();
		//Adds this color for history record
		GameSingleton.getInstance().lastBorderColors.add(newColorNum);
		
		GameSingleton.getInstance().currentBorderColor = newColorNum;
		//Dispose and create new textures for the borders based on new color
		if (!initial){
			this.topBorder.getTexture().dispose();
			this.topBorder.setTexture(new Texture(Resources.getHTopBorderAsset(GameSingleton.getInstance().currentBorderColor)));
			this.bottomBorder.getTexture().dispose();
			this.bottomBorder.setTexture(new Texture(Resources.getHBorderAsset(GameSingleton.getInstance().currentBorderColor)));
			
			this.rightBorder.getTexture().dispose();
			this.rightBorder.setTexture(new Texture(Resources.getVBorderAsset(GameSingleton.getInstance().currentBorderColor)));	
			this.leftBorder.getTexture().dispose();
			this.leftBorder.setTexture(new Texture(Resources.getVBorderAsset(GameSingleton.getInstance().currentBorderColor)));
		}
	}
}
