/*
 * Runs one round of the bubble game as a libGDX screen. The constructor resets the ad flags and
 * builds the camera and fit viewport, a Box2D world with downward gravity, the ball and border
 * managers, the labels and the back button, then routes input to the stage. While the shared state
 * says the round is running, each render call advances the shared timers, refreshes the labels and
 * handles touches, the border countdown and colour, game over, spawning and the wrong-ball timer.
 * It then draws the background, borders, balls and stage, and steps the physics world.
 */
package com.callania.bubblepup.scenes;

import com.callania.bubblepup.MainGame;
import com.callania.bubblepup.configs.GameSettings;
import com.callania.bubblepup.controllers.BallManager;
import com.callania.bubblepup.controllers.BorderManager;
import com.callania.bubblepup.controllers.GameManager;
import com.callania.bubblepup.popup.GameOver;
import com.callania.bubblepup.resources.Resources;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Random;

public class GamePlay implements Screen {

    private MainGame mainGame;
    private SpriteBatch mainSpriteBatch;
    private Viewport gameViewport;
    private OrthographicCamera mainOrtCamera;
    private Stage stage;
    private GameOver gameOverPopup;

    private Texture background;

    private Label scoreLabel;
    private Label borderCountdown;
    private Label ballQuantityLabel;
    private ImageButton backBtn;

    private BallManager ballManager;
    private BorderManager borderManager;
    private Random random;
    private float elapseTime;

    private World gameWorld;
    private OrthographicCamera box2DDebugCamera;
    private Box2DDebugRenderer box2DDebugRenderer;

    // constructor is executed when Main Class is called new GamePlay(Main Game)
    public GamePlay(MainGame game, boolean continueGame) {

        this.mainGame = game;

        this.mainSpriteBatch = game.getMainSpriteBatch();

        // Clears the ad state flags so that results from an earlier screen do not carry into this
        // round.
        game.getUnity().setInterstitialAdsClosed(false);
        game.getUnity().setRewardAdsClosed(false);
        game.getUnity().setRewardLoadFailed(false);
        game.getUnity().setRewardAble(false);

        GameSingleton.getInstance().currentScreen = Resources.GAME_PLAY;

        // The shared continue flag starts false each round. The continueGame argument goes to
        // GameManager.startNewGame instead, and handleGameOver reads the shared flag to decide on
        // an interstitial ad.
        GameSingleton.getInstance().continueGame = false;

        gameOverPopup = new GameOver(this);

        random = new Random();

        background = new Texture("backgrounds/gameplay_bg.png");

        // source size
        initScreen(GameSettings.SCREEN_WIDTH, GameSettings.SCREEN_HEIGHT);

        // The stage must exist before createLabels and createBackButton, because both add actors
        // to it.
        stage = new Stage(gameViewport, mainSpriteBatch);

        // contain all the bodies
        gameWorld = new World(new Vector2(0, -14), false);

        // The ball manager must exist before startNewGame and createLabels, because both use it;
        // createLabels uses it to show the starting ball count.
        ballManager = new BallManager(gameWorld);

        GameManager.startNewGame(ballManager, continueGame);

        borderManager = new BorderManager(gameWorld);

        // create score and ball quantity labels
        createLabels();

        createBackButton();

        // set input from stage
        Gdx.input.setInputProcessor(stage);

    }

    /**
     * Both cameras cover width by height units centred on the middle, so coordinates run up from
     * 0,0 at the bottom left. The FitViewport scales that area to the window and keeps its aspect
     * ratio.
     */
    private void initScreen(int width, int height) {
        mainOrtCamera = new OrthographicCamera();
        mainOrtCamera.setToOrtho(false, width, height);
        mainOrtCamera.position.set(width / 2f, height / 2f, 0);
        gameViewport = new FitViewport(width, height, mainOrtCamera);

        // show the body on game to debug
        box2DDebugCamera = new OrthographicCamera();
        box2DDebugCamera.setToOrtho(false, width, height);
        box2DDebugCamera.position.set(width / 2f, height / 2f, 0);
        box2DDebugRenderer = new Box2DDebugRenderer();
    }

    /**
     * One FreeType generator builds both fonts and is disposed once they exist. The score and
     * countdown labels share the first font, so disposing the score label's font also frees the
     * countdown's.
     */
    private void createLabels() {
        FileHandle fontFile = Gdx.files.internal("Fonts/agency.ttf");
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontFile);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 40;

        BitmapFont font = generator.generateFont(parameter);

        String borderCountDownText = mainGame.getStringController().getStringValue("game_play_no_countdown_label");
        Label.LabelStyle countdownLabelStyle = new Label.LabelStyle(font, Color.BLUE);
        borderCountdown = new Label(borderCountDownText, countdownLabelStyle);
        borderCountdown.setPosition(50f, 412f);
        borderCountdown.setFontScale(0.4f);

        String scoreText = mainGame.getStringController().getStringValue("game_play_score_label") + PlayerSingleton.getInstance().score;
        Label.LabelStyle scoreLabelStyle = new Label.LabelStyle(font, Color.WHITE);
        scoreLabel = new Label(scoreText, scoreLabelStyle);
        scoreLabel.setPosition(110f, 434f);
        scoreLabel.setFontScale(0.5f);

        // create ball quantity label
        FreeTypeFontGenerator.FreeTypeFontParameter ballQuantityParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 50;

        BitmapFont ballQuantityFont = generator.generateFont(ballQuantityParameter);
        generator.dispose();

        String ballQuantityText = ballManager.getBalls().size() + "/" + GameSingleton.getInstance().MAX_BALL_QUANTITY;
        Label.LabelStyle ballQuantityLabelStyle = new Label.LabelStyle(ballQuantityFont, Color.WHITE);
        ballQuantityLabel = new Label(ballQuantityText, ballQuantityLabelStyle);
        ballQuantityLabel.setPosition(218f, 446f);
        ballQuantityLabel.setFontScale(0.8f);

        stage.addActor(scoreLabel);
        stage.addActor(ballQuantityLabel);
        stage.addActor(borderCountdown);
    }

    /**
     * The count label's colour rises with the number of balls. At MAX_BALL_QUANTITY (40) or more
     * it is red, from 30 it is orange, from 20 yellow, and otherwise white; for example, 25 balls
     * show yellow.
     */
    private void updateScoreAndBallQuantity() {
        scoreLabel.setText(mainGame.getStringController().getStringValue("game_play_score_label") + PlayerSingleton.getInstance().score);
        // if ball quantity >= max -> red color label
        if(ballManager.getBalls().size() >= GameSingleton.getInstance().MAX_BALL_QUANTITY){
            ballQuantityLabel.getStyle().fontColor = Color.RED;
        } else if(ballManager.getBalls().size() >= 30){
            ballQuantityLabel.getStyle().fontColor = Color.ORANGE;
        } else if(ballManager.getBalls().size() >= 20){
            ballQuantityLabel.getStyle().fontColor = Color.YELLOW;
        } else{
            ballQuantityLabel.getStyle().fontColor = Color.WHITE;
        }

        ballQuantityLabel.setText(ballManager.getBalls().size() + " / " + GameSingleton.getInstance().MAX_BALL_QUANTITY);
    }

    /**
     * The image and the button are both scaled to 0.24 so the icon sits small near the top-left
     * corner. A click replaces this screen with a new main menu.
     */
    private void createBackButton() {
        backBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("icons/ic_back.png"))));
        backBtn.getImage().setScale(0.24f);
        backBtn.setScale(0.24f);
        backBtn.setPosition(16f, 452f);
        // ADD ACTION TO CLICK ON THE IMAGE BUTTON

        backBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mainGame.setScreen(new MainMenu(mainGame));
            }
        });

        stage.addActor(backBtn);
    }

    /**
     * Touches arrive in window pixels with y growing downward, so they are scaled into a 270 by
     * 480 space and y is flipped. On a 1080 by 1920 window, a touch at 540, 480 becomes 135, 120
     * and is passed on as 135, 360.
     */
    private void handlePlayerTouch() {
        if(Gdx.input.isTouched()){
            // get touch x, y screen coordinate (origin at top left)
            float x = (270f / Gdx.graphics.getWidth()) * Gdx.input.getX();
            float y = (480f / Gdx.graphics.getHeight()) * Gdx.input.getY();

            // converting screen coordinate to libgdx coordinate
            ballManager.checkIfBallIsTouched(x, 480f - y);
        }
    }

    /**
     * Below the ball cap, difficulty is rescaled first. A random ball is added once the time since
     * the last ball reaches timeBeforeNextBall, and that timer then restarts from zero. At the cap
     * no ball spawns.
     */
    private void handleNewBall() {
        if(ballManager.getBalls().size() < GameSingleton.getInstance().MAX_BALL_QUANTITY){
            GameManager.scaleDifficultyWithTime();
            // we need to create new ball
            if(GameSingleton.getInstance().elapsedTimeSinceLastBall >= GameSingleton.getInstance().timeBeforeNextBall){
                ballManager.addRandomBall();
                GameSingleton.getInstance().elapsedTimeSinceLastBall = 0;
            }
        } else {
            this.pause();
        }
    }

    /**
     * Fires when the time since the last colour change reaches timeBeforeNextBorderColor. It
     * restarts both change timers, reloads the countdown with the full interval and passes false
     * to setRotateColor. With a 7-second interval, it fires on the first frame at or past 7
     * seconds.
     */
    private void handleBordersColor() {

        if(GameSingleton.getInstance().timeBeforeNextBorderColor - GameSingleton.getInstance().elapsedTimeSinceLastBorderColor <= 0f){
            GameSingleton.getInstance().elapsedTimeDelta = 0f;
            GameSingleton.getInstance().elapsedTimeSinceLastBorderColor = 0f;

            GameSingleton.getInstance().countdownBeforeNextBorderColor = GameSingleton.getInstance().timeBeforeNextBorderColor;
            borderManager.setRotateColor(false);
        }
    }

    /**
     * Counts down by the frame time and shows whole seconds rounded up by truncating and adding
     * one: 6.3 shows 7 and 0.4 shows 1. A value just below zero, such as -0.1, also shows 1
     * because the cast truncates toward zero. It runs before handleBordersColor, which then
     * reloads the countdown.
     */
    private void handleBorderCountdown(float deltaTime) {
        if(GameSingleton.getInstance().gameRunning){
            GameSingleton.getInstance().elapsedTimeDelta = 0f;
            GameSingleton.getInstance().countdownBeforeNextBorderColor -= deltaTime;

            // while countdown is showing on the screen
            borderCountdown.setText(String.valueOf((int) (GameSingleton.getInstance().countdownBeforeNextBorderColor) + 1));
        }
    }

    /**
     * -1 means no wrong-ball timer is running. Any other value below 1 gains the frame time on
     * each call, and the first call that finds it at 1 or more sets it back to -1. A timer started
     * at 0 therefore lasts a little over one second.
     */
    private void handleWrongBall(float elapseTime) {
        if(GameSingleton.getInstance().elapsedTimeSinceLastWrong != -1f && GameSingleton.getInstance().elapsedTimeSinceLastWrong < 1f){
            GameSingleton.getInstance().elapsedTimeSinceLastWrong += elapseTime;
        } else {
            GameSingleton.getInstance().elapsedTimeSinceLastWrong = -1f;
        }
    }

    /**
     * When GameManager reports the round over, the score is submitted if Play Games is installed,
     * and a higher score becomes the best score and is saved with the rank. An interstitial ad
     * shows unless the shared continue flag is set, and then the game-over panel is built.
     */
    private void handleGameOver() {
        if(GameManager.isGameOver(ballManager)){
            if (mainGame.getPlayServices().isPlayGamesInstalled()) {
                mainGame.getPlayServices().submitScore(PlayerSingleton.getInstance().score);
            }

            if(PlayerSingleton.getInstance().score > PlayerSingleton.getInstance().bestScore){
                PlayerSingleton.getInstance().bestScore = PlayerSingleton.getInstance().score;
                mainGame.getPersistentData().savePlayerData(PlayerSingleton.getInstance().rank, PlayerSingleton.getInstance().bestScore);
            }

            if(!GameSingleton.getInstance().continueGame) {
                mainGame.getUnity().displayAdsInterstitial();
            }

            gameOverPopup.createGameOverPanel();
        }
    }

    @Override
    public void render(float deltaTime) {

        elapseTime = Gdx.graphics.getDeltaTime();

        // clear screen
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Timers and game logic advance only while the round runs. The countdown is decremented
        // before handleBordersColor checks whether to reload it.
        if(GameSingleton.getInstance().gameRunning){
            GameSingleton.getInstance().gameElapseTime += elapseTime;
            GameSingleton.getInstance().elapsedTimeDelta += elapseTime;
            GameSingleton.getInstance().elapsedTimeSinceLastBorderColor += elapseTime;
            GameSingleton.getInstance().elapsedTimeSinceLastBall += elapseTime;

            updateScoreAndBallQuantity();

            handlePlayerTouch();

            handleBorderCountdown(deltaTime);

            handleBordersColor();

            handleGameOver();

            handleNewBall();

            // border is green and ball is not green or the opposite (wrong ball)
            handleWrongBall(elapseTime);
        }

        mainSpriteBatch.begin();

        // draw the background on full screen
        mainSpriteBatch.draw(background, 0, 0, GameSettings.SCREEN_WIDTH, GameSettings.SCREEN_HEIGHT);

        // Borders and balls are still drawn after game over, so the final board stays on screen
        // once the round has ended.
        if(GameSingleton.getInstance().gameRunning || GameSingleton.getInstance().gameOver){
            borderManager.drawBorders(this.mainSpriteBatch, deltaTime);
            ballManager.refreshBall(this.mainSpriteBatch);
        }

        mainSpriteBatch.end();

        // The stage draws with its own camera. The batch then gets the main camera's matrix back
        // for the next frame's background and sprites.
        mainSpriteBatch.setProjectionMatrix(stage.getCamera().combined);

        stage.draw();

        stage.act();

        mainSpriteBatch.setProjectionMatrix(mainOrtCamera.combined);

        // Physics advances after drawing, by the frame delta, with 6 velocity and 2 position
        // iterations, so each frame shows the state from the previous step.
        gameWorld.step(Gdx.graphics.getDeltaTime(), 6, 2);
    }

    @Override
    public void show() {
        // Catches the Android back key so the system does not apply its default handling while
        // this screen is shown.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void resize(int width, int height) {
        gameViewport.update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // Frees the native resources this screen created. No field holds the back button's
        // texture, so it is reached through the button's style.
        gameWorld.dispose();
        stage.dispose();
        background.dispose();
        box2DDebugRenderer.dispose();
        scoreLabel.getStyle().font.dispose();
        ballQuantityLabel.getStyle().font.dispose();
        ((SpriteDrawable) backBtn.getStyle().imageUp).getSprite().getTexture().dispose();
    }

    /**
     * Accessors for code that holds this screen, such as the game-over popup created in the
     * constructor.
     */
    public Stage getStage() {
        return stage;
    }

    public BallManager getBallManager() {
        return ballManager;
    }

    public MainGame getMainGame() {
        return mainGame;
    }
}
