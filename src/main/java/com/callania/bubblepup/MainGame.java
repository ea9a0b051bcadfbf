/*
 * Acts as the libGDX root object, holding the platform services given by the launcher and sharing
 * them, plus one SpriteBatch, with screens through getters. create starts sign-in when Play Games
 * is present, waits one second, builds the batch and opens MainMenu, and otherwise asks the player
 * to install Play Games. dispose frees the batch.
 */
package com.callania.bubblepup;

import com.callania.bubblepup.interfaces.IAlertDialog;
import com.callania.bubblepup.interfaces.IConnectionInternet;
import com.callania.bubblepup.interfaces.IPersistentData;
import com.callania.bubblepup.interfaces.IPlayServices;
import com.callania.bubblepup.interfaces.IStringController;
import com.callania.bubblepup.interfaces.ITappx;
import com.callania.bubblepup.interfaces.IUnity;
import com.callania.bubblepup.scenes.MainMenu;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.concurrent.TimeUnit;

public class MainGame extends Game {
	private IStringController stringController;
	private IPlayServices playServices;
	private ITappx tappx;
	private IConnectionInternet connectionInternet;
	private IUnity unity;
	private IPersistentData persistentData;
	private IAlertDialog alertDialog;
	private SpriteBatch mainSpriteBatch;

	public MainGame(IPlayServices playServices, IStringController stringController, IConnectionInternet connectionInternet, IUnity unity, IPersistentData persistentData, IAlertDialog alertDialog, ITappx tappx){
		this.stringController=stringController;
		this.playServices=playServices;
		this.connectionInternet=connectionInternet;
		this.unity=unity;
		this.persistentData=persistentData;
		this.alertDialog=alertDialog;
		this.tappx=tappx;
	}

	@Override
	public void create () {
		// signIn starts an asynchronous sign-in, and the one-second sleep below blocks this thread
		// meanwhile.
		if(playServices.isPlayGamesInstalled()) playServices.signIn();

		try {
			TimeUnit.SECONDS.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The batch is created before MainMenu so that the screen can fetch it through
		// getMainSpriteBatch.
		mainSpriteBatch =new SpriteBatch();
		setScreen( new MainMenu(this));
		if(!playServices.isPlayGamesInstalled()){
			System.out.println("com.google.android.play.games"+"   is installed : "+ playServices.isPlayGamesInstalled());
			alertDialog.showInstallPlayGamesDialog();
		}
	}

	@Override
	public void render () {
		super.render ();
	}

	@Override
	public void dispose () {
		// The null check covers a dispose that runs before create has built the batch.
		if(mainSpriteBatch!=null) mainSpriteBatch.dispose();

	}

	public SpriteBatch getMainSpriteBatch(){
		return mainSpriteBatch;
	}

	public IStringController getStringController(){
		return stringController;
	}

	public IPlayServices getPlayServices(){
		return playServices;
	}

	public IConnectionInternet getConnectionInternet() {
		return connectionInternet;
	}

	public IUnity getUnity(){
		return unity;
	}

	public IPersistentData getPersistentData(){
		return persistentData;
	}

	public IAlertDialog getAlertDialog(){
		return alertDialog;
	}

	public ITappx getTappx(){
		return tappx;
	}


}
