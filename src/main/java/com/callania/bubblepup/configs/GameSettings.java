/*
 * Screen width and height that bound ball spawns and border sizes.
 */
package com.callania.bubblepup.configs;

public class GameSettings {
	public static final int SCREEN_WIDTH = 270;
	public static final int SCREEN_HEIGHT = 480;
	
	public static final int divideRatio = 4;
}
