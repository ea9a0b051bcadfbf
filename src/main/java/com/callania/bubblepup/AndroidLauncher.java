/*
 * Hosts the libGDX game in an Android activity and acts as the Play Games side of IPlayServices
 * for it. onCreate builds the helper objects, hands them and this activity to MainGame, then sets
 * up the sign-in client, leaderboard id and ads, and clears the four load flags. Sign-in tries the
 * silent route first and falls back to the interactive screen until the player declines it.
 * Leaderboard loads are asynchronous: they return at once, and their callbacks later set the
 * volatile completed or failed flags that the game polls before reading getPlayerScore or the
 * returned list.
 */
package com.callania.bubblepup;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.callania.bubblepup.interfaces.IPlayServices;
import com.callania.bubblepup.resources.GameServicesPlayerResponse;
import com.callania.bubblepup.tools.AlertDialog;
import com.callania.bubblepup.tools.ConnectionInternet;
import com.callania.bubblepup.tools.PersistentData;
import com.callania.bubblepup.tools.StringController;
import com.callania.bubblepup.tools.Tappx;
import com.callania.bubblepup.tools.Unity;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.tappx.sdk.android.TappxBanner;

import java.util.ArrayList;

public class AndroidLauncher extends AndroidApplication implements IPlayServices {
	private View gameView;
	private RelativeLayout layout;
	private RelativeLayout.LayoutParams layoutParams;
	private PersistentData persistentData;
	/**
	 * Computed once in onCreate. MainGame.create reads it to choose between signing in and showing
	 * the install dialog.
	 */
	private boolean playGamesInstalled;
	private StringController stringController;
	private AlertDialog alertDialog;
	private ConnectionInternet connectionInternet;
	private Unity unity;
	private Tappx tappx;
	private static final int RC_SIGN_IN = 1;
	/**
	 * Set by onActivityResult and never cleared here, so for the life of this activity the
	 * interactive sign-in screen is not opened again automatically.
	 */
	private boolean signInDeclined;
	private GoogleSignInClient mGoogleSignInClient;
	/**
	 * Only a successful silent sign-in sets this. The other methods read
	 * GoogleSignIn.getLastSignedInAccount instead.
	 */
	private GoogleSignInAccount signedInAccount;
	private String leaderboardId;
	/**
	 * Stays null until a load returns score data, and is set back to null when a load fails.
	 */
	private GameServicesPlayerResponse gameServicesPlayerResponse;
	/**
	 * Volatile so that a flag written in a task callback is seen by the game loop, which polls it
	 * from libGDX's render thread.
	 */
	private volatile boolean scoreLoadedCompleted;
	private volatile boolean scoreLoadedFailed;
	private volatile boolean topScoreLoadedCompleted;
	private volatile boolean topScoreLoadedFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Play Game Services
		playGamesInstalled=isPackageInstalled(getResources().getString(R.string.game_play_package_name), this.getPackageManager());

		// The same layout and layoutParams are handed to Tappx below, so both must exist before
		// that constructor runs.
		layout=new RelativeLayout(this);
		layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Full width, anchored to the bottom, with a 45-pixel bottom margin.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		layoutParams.setMargins(0,0,0,45);//LEFT TOP RIGHT BOTTOM

		stringController=new StringController(this);
		unity=new Unity(this);
		alertDialog=new AlertDialog(this);
		connectionInternet=new ConnectionInternet(this,alertDialog);
		persistentData=new PersistentData(this);
		tappx=new Tappx(this,new TappxBanner(this,getString(R.string.tappx_key)),layout,layoutParams);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();


		// MainGame receives this activity as its IPlayServices. The game view fills the layout,
		// and the layout becomes the content view.
		gameView = initializeForView(new MainGame(
				this,stringController,connectionInternet,unity,persistentData,alertDialog,tappx), config);
		layout.addView(gameView,RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		setContentView(layout);



		//play game service
		GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
		// DEFAULT_GAMES_SIGN_IN requests the games scope, which the leaderboard clients below rely
		// on.
		mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions);
		leaderboardId= getString(R.string.leaderboard_highscores);

		//admob
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});

		// All four flags start false, so the game sees neither completion nor failure before its
		// first load.
		setScoreLoadedCompleted(false);
		setScoreLoadedFailed(false);
		setTopScoreLoadedCompleted(false);
		setTopScoreLoadedFailed(false);
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and flags 0 ask for
	 * no extra package details.
	 */
	private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
		try {
			packageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(connectionInternet.checkInternetConnection()){
			// This runs on every resume, including the return from the sign-in screen. It is
			// skipped when there is no connection or an account is already cached. A sign-in
			// screen that the player cancelled is not opened again.
			if(!isSignedIn()) signInSilently();
		}
	}

	@Override
	public boolean isPlayGamesInstalled() {
		return playGamesInstalled;
	}

	//play game services
	@Override
	public void signIn() {
		signInSilently();
	}

	@Override
	public boolean isSignedIn() {
		// Reads only the locally cached account, so it reports no error from the server.
		return GoogleSignIn.getLastSignedInAccount(this) != null;
	}

	@Override
	public void signInSilently() {
		// The result is delivered only while the activity is started. SIGN_IN_REQUIRED falls back
		// to the interactive sign-in screen unless the player cancelled it, and every other
		// failure is ignored.
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							signedInAccount=task.getResult();
							if(signedInAccount!=null) {
								// Play Games popups appear at the top centre and are attached to
								// the libGDX view, so they draw over the game.
								GamesClient gamesClient = Games.getGamesClient(AndroidLauncher.this, signedInAccount);
								gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
								gamesClient.setViewForPopups(((AndroidGraphics) getGraphics()).getView());

							}
						} else {
							ApiException apiException = (ApiException) task.getException();
							if(apiException.getStatusCode()== CommonStatusCodes.SIGN_IN_REQUIRED && !signInDeclined){
								startSignInIntent();
							}
						}
					}
				});
	}

	@Override
	public void startSignInIntent() {
		// The outcome arrives in onActivityResult under RC_SIGN_IN.
		startActivityForResult(mGoogleSignInClient.getSignInIntent(),RC_SIGN_IN);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, a cancel included, marks the screen as declined. A
		// successful result does not set signedInAccount.
		if (requestCode == RC_SIGN_IN && resultCode != RESULT_OK) signInDeclined = true;
	}

	@Override
	public void submitScore(long scoreValue) {
		// Does nothing without a cached account. The submission is fire-and-forget, and its
		// outcome is never observed.
		if (GoogleSignIn.getLastSignedInAccount(this) != null) {

			Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
					.submitScore(leaderboardId, scoreValue);

		}
	}

	@Override
	public ArrayList<String> getTopScores() {
		// The list is returned at once, before the query finishes. The success callback fills this
		// same instance later, so callers must wait for isTopScoreLoadedCompleted before reading
		// it. With no cached account the list stays empty and the load counts as failed.
		final ArrayList<String> topHighScores = new ArrayList<>();
		// Asks for at most 15 all-time public top scores.
		final int maxResults = 15;
		if (GoogleSignIn.getLastSignedInAccount(this) != null) {
			Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
					.loadTopScores(leaderboardId,
							LeaderboardVariant.TIME_SPAN_ALL_TIME,
							LeaderboardVariant.COLLECTION_PUBLIC,
							maxResults)
					.addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
						@Override
						public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
							LeaderboardScoreBuffer buffer = leaderboardScoresAnnotatedData.get().getScores();
							int size = buffer != null ? buffer.getCount() : 0;
							LeaderboardScore item;
							for (int i = 0; i < size; i++) {
								item = buffer.get(i);
								// Each entry packs rank, name and raw score with the separator
								// "-@-", for example "2-@-Player-@-1200", which splits into three
								// parts.
								String stringItem = item.getDisplayRank() + "-@-" + item.getScoreHolderDisplayName() + "-@-" + item.getRawScore();
								topHighScores.add(stringItem);
							}
							// Releasing frees the buffer's data, so every item must be read before
							// this point.
							buffer.release();
							// Completion is set only after every entry has been added, so a caller
							// that sees true reads the whole list.
							setTopScoreLoadedCompleted(true);
						}

					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							setTopScoreLoadedFailed(true);
						}
					});

		} else setTopScoreLoadedFailed(true);

		return topHighScores;
	}

	@Override
	public void loadPlayerScore() {
		if (GoogleSignIn.getLastSignedInAccount(this) != null) {
			// The success listener is scoped to this activity and is dropped if the activity
			// stops. The failure listener is not scoped.
			Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
					.loadCurrentPlayerLeaderboardScore(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
					.addOnSuccessListener(this,
							new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
								@Override
								public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
									// A success with no score data, a player with no score yet,
									// keeps the previous response and completes all the same.
									if (leaderboardScoreAnnotatedData != null) {
										if (leaderboardScoreAnnotatedData.get() != null) {
											gameServicesPlayerResponse = new GameServicesPlayerResponse();
											gameServicesPlayerResponse.setName(leaderboardScoreAnnotatedData.get().getScoreHolderDisplayName());
											gameServicesPlayerResponse.setRank(leaderboardScoreAnnotatedData.get().getRank());
											gameServicesPlayerResponse.setBestScore(leaderboardScoreAnnotatedData.get().getRawScore());
										}
									}
									setScoreLoadedCompleted(true);
								}
					})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								// Clearing the response makes getPlayerScore return null rather
								// than an older result.
								gameServicesPlayerResponse=null;
								setScoreLoadedFailed(true);
							}

					});
		} else setScoreLoadedFailed(true);
	}

	@Override
	public GameServicesPlayerResponse getPlayerScore() {
		// This can be null, or left over from an earlier load, unless isScoreLoadedCompleted is
		// true.
		return gameServicesPlayerResponse;
	}

	@Override
	public boolean isScoreLoadedCompleted() {
		return scoreLoadedCompleted;
	}

	@Override
	public void setScoreLoadedCompleted(boolean scoreLoadedCompleted) {
		this.scoreLoadedCompleted = scoreLoadedCompleted;
	}

	@Override
	public boolean isScoreLoadedFailed() {
		return scoreLoadedFailed;
	}

	@Override
	public void setScoreLoadedFailed(boolean scoreLoadedFailed) {
		this.scoreLoadedFailed = scoreLoadedFailed;
	}

	@Override
	public boolean isTopScoreLoadedCompleted() {
		return topScoreLoadedCompleted;
	}

	@Override
	public void setTopScoreLoadedCompleted(boolean topScoreLoadedCompleted) {
		this.topScoreLoadedCompleted = topScoreLoadedCompleted;
	}

	@Override
	public boolean isTopScoreLoadedFailed() {
		return topScoreLoadedFailed;
	}

	@Override
	public void setTopScoreLoadedFailed(boolean topScoreLoadedFailed) {
		this.topScoreLoadedFailed = topScoreLoadedFailed;
	}

	/**
	 * onActivityResult checks only RC_SIGN_IN, so the result of the leaderboard screen is not
	 * acted on.
	 */
	private static final int RC_LEADERBOARD_UI = 9004;

	@Override
	public void showLeaderBoard() {
		// The cached account, as the other calls read it: an interactive sign-in sets no
		// signedInAccount.
		Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this))
				.getLeaderboardIntent(leaderboardId)
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						startActivityForResult(intent, RC_LEADERBOARD_UI);
					}
				});
	}

	/**
	 * Returns the concrete type, whereas MainGame stores the IStringController interface.
	 */
	public StringController getStringController(){
		return stringController;
	}
}
