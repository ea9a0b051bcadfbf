/*
 * Builds the leaderboard screen: a background picked by phone locale, the player's own rank, name
 * and best-score row, fifteen placeholder rows for the top scores, and buttons to go back, open a
 * play-games settings overlay or show the full leaderboard. The constructor sets up the camera and
 * viewport first, because the stage is built on that viewport, and then adds every panel to the
 * stage. The top scores come from play services: a worker thread waits for a loaded or failed
 * flag, the render thread writes the results into the row labels, and failed loads are retried
 * while a counter stays below ten. render draws the background with the shared sprite batch and
 * then the stage on top.
 */
package com.callania.bubblepup.scenes;

import com.callania.bubblepup.MainGame;
import com.callania.bubblepup.configs.GameSettings;
import com.callania.bubblepup.resources.Resources;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;

import static com.callania.bubblepup.resources.Resources.FR_LOCALE;
import static com.callania.bubblepup.resources.Resources.VI_LOCALE;

public class TopScore implements Screen {

    private OrthographicCamera mainOrtCamera;
    private Viewport gameViewport;
    private Stage stage;
    private Texture background;
    private Label playerRankNameLabel;
    private Label playerBestScoreLabel;
    private ImageButton backBtn;
    private ImageButton nameMissingBtn;
    private ImageButton fullListBtn;
    private ImageButton closeBtn;
    private Image playGamesSettingBackground;
    private MainGame mainGame;
    private String buttonLanguage;

    /**
     * Counts top-score retries after failed loads; it is zeroed in the constructor and after each
     * successful load, and a failure starts a new request only while it is below ten.
     */
    private int gameServicesRequestCounter;

    public TopScore(MainGame mainGame){
        this.mainGame = mainGame;

        // Records this screen as the current one in the game-wide singleton before anything is
        // built.
        GameSingleton.getInstance().currentScreen = Resources.RANKS;

        // Must run before the stage is created, since the stage takes gameViewport; the stage also
        // shares the game's main sprite batch.
        initScreen(GameSettings.SCREEN_WIDTH, GameSettings.SCREEN_HEIGHT);
        stage = new Stage(gameViewport, mainGame.getMainSpriteBatch());

        // A locale string containing FR_LOCALE selects French assets, then VI_LOCALE selects
        // Vietnamese, and anything else falls back to English; buttonLanguage is a path prefix, so
        // "buttons_fr/fr_" + "close_btn.png" gives "buttons_fr/fr_close_btn.png".
        if (mainGame.getStringController().getPhoneLocale().contains(FR_LOCALE)) {
            background = new Texture("backgrounds/ranks_bg_fr.png");
            buttonLanguage = "buttons_fr/fr_";
        }else if (mainGame.getStringController().getPhoneLocale().contains(VI_LOCALE)) {
            background = new Texture("backgrounds/ranks_bg_vi.png");
            buttonLanguage = "buttons_vi/vi_";
        }else {
            background = new Texture("backgrounds/ranks_bg.png");
            buttonLanguage = "buttons_en/en_";
        }

        // Both helpers add actors to the stage, so they need it to exist already.
        createPlayerScorePanel();
        createBackButton();

        // Zeroed before createTopScorePanel, which starts the first load.
        gameServicesRequestCounter = 0;
        createTopScorePanel();

        // The stage receives touch input, so the button listeners can fire.
        Gdx.input.setInputProcessor(stage);
    }

    private void initScreen(int width, int height) {
        mainOrtCamera = new OrthographicCamera();
        mainOrtCamera.setToOrtho(false, width , height);
        // Centres the camera on the virtual screen so that (0, 0) is its lower-left corner.
        mainOrtCamera.position.set(width / 2f, height / 2f, 0);
        // FitViewport keeps the virtual width and height at their ratio and letterboxes any
        // leftover space.
        gameViewport = new FitViewport(width, height, mainOrtCamera);
    }

    private void createBackButton() {
        backBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("icons/ic_back.png"))));
        // The image and the button are scaled by the same factor, so the drawn icon and its touch
        // area shrink together.
        backBtn.getImage().setScale(0.26f, 0.26f);
        backBtn.setScale(0.26f, 0.26f);
        backBtn.setPosition(25f, 440f);
        backBtn.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                // Replaces this screen with a newly built main menu.
                mainGame.setScreen(new MainMenu(mainGame));
            }
        });

        stage.addActor(backBtn);
    }

    private void createPlayerScorePanel() {
        FreeTypeFontGenerator generator;
        generator = new FreeTypeFontGenerator(Gdx.files.internal("Fonts/agency.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 38;
        // The font is rasterised at size 38 and the labels scale it by 0.4, so text appears at
        // about 15 units; the generator can be disposed once the font exists.
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();

        // An empty name shows a row of dashes; otherwise the row reads rank, five spaces, then
        // name, e.g. "3.     Ann".
        if (!PlayerSingleton.getInstance().name.isEmpty()) {
            playerRankNameLabel = new Label(PlayerSingleton.getInstance().rank + ".     " + PlayerSingleton.getInstance().name , new Label.LabelStyle(font, Color.WHITE));
            playerBestScoreLabel = new Label(String.valueOf(PlayerSingleton.getInstance().bestScore), new Label.LabelStyle(font, Color.WHITE));
        }else {
            playerRankNameLabel = new Label("-.     -----------", new Label.LabelStyle(font, Color.WHITE));
            playerBestScoreLabel = new Label("---", new Label.LabelStyle(font, Color.WHITE));
        }

        // Uses the same x columns (44 and 210) as the top-score rows, at y 388, above the first
        // list row at 302.
        playerRankNameLabel.setPosition(44f, 388f);
        playerRankNameLabel.setFontScale(0.4f);
        playerBestScoreLabel.setPosition(210f, 388f);
        playerBestScoreLabel.setFontScale(0.4f);

        stage.addActor(playerRankNameLabel);
        stage.addActor(playerBestScoreLabel);
    }

    /**
     * On a worker thread, waits until play services flag the top scores as loaded or failed. The
     * render thread then writes each entry into the labels in list order. The list is fetched
     * before the wait, so the results must land in that same list object.
     */
    private void loadTopScoreFromLeaderBoard(final ArrayList<Label> rankNameLabelList, final ArrayList<Label> scoreLabelList) {
        // The list reference is taken before the worker starts and is read later on the render
        // thread, so the results must be written into that same object.
        final ArrayList<String> topPlayersScore = mainGame.getPlayServices().getTopScores();

        new Thread() {
            @Override
            public void run() {
                // Loops with an empty body until play services set either the completed flag or
                // the failed flag.
                while(!mainGame.getPlayServices().isTopScoreLoadedCompleted() && !mainGame.getPlayServices().isTopScoreLoadedFailed()) { }

                // The else branch clears both flags and, while the counter is below ten, starts
                // another load and increments the counter.
                if (!mainGame.getPlayServices().isTopScoreLoadedFailed()) {
                    // The labels are set on the render thread, which draws them.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Rank numbers count from 1, while row indexes into the label lists
                            // count from 0.
                            int rank = 1, row = 0;
                            for (String entry : topPlayersScore) {
                                // Spaces are removed before splitting, so names lose them; with
                                // limit 3 the split on "-@-" turns "1 -@- Ann Lee -@- 420" into
                                // "1", "AnnLee" and "420", and only fields 1 and 2 are shown.
                                entry = entry.replace(" ", "");
                                String[] fields = entry.split("-@-", 3);
                                // Ranks below 10 get one extra space, matching the placeholder
                                // padding, so names line up with those of two-digit ranks.
                                if (rank < 10) {
                                    rankNameLabelList.get(row).setText(rank + ".      " + fields[1]);
                                } else {
                                    rankNameLabelList.get(row).setText(rank + ".     " + fields[1]);
                                }
                                // Entries fill the rows one by one in list order, so the first
                                // entry goes to the top row.
                                scoreLabelList.get(row).setText(fields[2]);

                                rank++;
                                row++;
                            }
                        }
                    });
                    // A success resets the retry count and clears both flags, so the next load
                    // starts from a clean state.
                    gameServicesRequestCounter = 0;
                    mainGame.getPlayServices().setTopScoreLoadedCompleted(false);
                    mainGame.getPlayServices().setTopScoreLoadedFailed(false);
                }else {
                    // Cleared before the new request, not after it, which could wipe its answer.
                    mainGame.getPlayServices().setTopScoreLoadedCompleted(false);
                    mainGame.getPlayServices().setTopScoreLoadedFailed(false);
                    // The retry starts its own worker thread through the recursive call, and the
                    // counter rises only after that call returns.
                    if (gameServicesRequestCounter < 10) {
                        loadTopScoreFromLeaderBoard(rankNameLabelList, scoreLabelList);
                        gameServicesRequestCounter = gameServicesRequestCounter + 1;
                    }
                }
            }
        }.start();
    }

    /**
     * Builds fifteen rank and score label pairs with dashes as placeholders, places them on the
     * stage, adds the two bottom buttons, and finally starts the leaderboard load.
     */
    private void createTopScorePanel() {
        FreeTypeFontGenerator generator;
        generator = new FreeTypeFontGenerator(Gdx.files.internal("Fonts/agency.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 38;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();

        ArrayList<Label> rankNameLabelList = new ArrayList<Label>();
        ArrayList<Label> scoreLabelList = new ArrayList<Label>();

        // Rows are numbered 1 to 15; for example, rank 9 reads "9.      ------------" and rank 10
        // has one space fewer.
        int ranking = 1;
        for (int i = 0; i < 15; i++) {
            if (ranking < 10) {
                rankNameLabelList.add(new Label(ranking + ".      ------------", new Label.LabelStyle(font, Color.WHITE)));
            } else {
                rankNameLabelList.add(new Label(ranking + ".     ------------", new Label.LabelStyle(font, Color.WHITE)));
            }
            scoreLabelList.add(new Label("---", new Label.LabelStyle(font, Color.WHITE)));
            ranking++;
        }

        //List leaderboard
        float rankPositionInPix = 302f;
        // Each row sits 19 units below the previous one: row 1 is at y 302 and row 15 at 302 − 14
        // × 19 = 36.
        for (int i = 0; i < rankNameLabelList.size(); i++) {
            rankNameLabelList.get(i).setPosition(44f, rankPositionInPix);
            rankNameLabelList.get(i).setFontScale(0.4f);
            stage.addActor(rankNameLabelList.get(i));

            scoreLabelList.get(i).setPosition(210f, rankPositionInPix);
            scoreLabelList.get(i).setFontScale(0.4f);
            stage.addActor(scoreLabelList.get(i));

            rankPositionInPix = rankPositionInPix - 19f;
        }

        // The button image path combines the locale prefix with a shared file name.
        nameMissingBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture(buttonLanguage + "not_on_list_btn.png"))));
        nameMissingBtn.getImage().setScale(0.2f, 0.2f);
        nameMissingBtn.setScale(0.2f, 0.2f);
        // Both bottom buttons sit at y 16, below the last row at 36.
        nameMissingBtn.setPosition(33f, 16f);
        nameMissingBtn.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                // Each tap builds a new overlay and close button and stores them in the fields.
                createPlayGamesSettingsPanel();
            }
        });

        fullListBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture(buttonLanguage + "full_list_btn.png"))));
        fullListBtn.getImage().setScale(0.2f, 0.2f);
        fullListBtn.setScale(0.2f, 0.2f);
        fullListBtn.setPosition(160f, 16f);
        fullListBtn.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                mainGame.getPlayServices().showLeaderBoard();
            }
        });

        stage.addActor(nameMissingBtn);
        stage.addActor(fullListBtn);

        // The load starts last, once every label exists and is on the stage.
        loadTopScoreFromLeaderBoard(rankNameLabelList, scoreLabelList);
    }

    /**
     * Shows a full-screen overlay image and a close button on top of the list; closing removes
     * both and frees their textures.
     */
    private void createPlayGamesSettingsPanel() {
        if (mainGame.getStringController().getPhoneLocale().contains(FR_LOCALE)) {
            playGamesSettingBackground = new Image(new Texture("backgrounds/play_game_settings_bg_fr.png"));
        }else if (mainGame.getStringController().getPhoneLocale().contains(VI_LOCALE)) {
            playGamesSettingBackground = new Image(new Texture("backgrounds/play_game_settings_bg_vi.png"));
        }else {
            playGamesSettingBackground = new Image(new Texture("backgrounds/play_game_settings_bg.png"));
        }
        playGamesSettingBackground.setPosition(0f, 0f);
        playGamesSettingBackground.setScale(0.25f, 0.25f);

        closeBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture(buttonLanguage+ "close_btn.png"))));
        closeBtn.getImage().setScale(0.4f, 0.4f);
        closeBtn.setScale(0.4f, 0.4f);
        closeBtn.setPosition(56f, 48f);
        closeBtn.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                // The actors are removed from the stage before their textures are disposed, so the
                // stage does not draw them afterwards.
                playGamesSettingBackground.remove();
                closeBtn.remove();
                ((TextureRegionDrawable) playGamesSettingBackground.getDrawable()).getRegion().getTexture().dispose();
                ((SpriteDrawable) closeBtn.getStyle().imageUp).getSprite().getTexture().dispose();
            }
        });

        stage.addActor(playGamesSettingBackground);
        stage.addActor(closeBtn);
    }

    @Override
    public void show() {
        // Catches the Android back key so that it is not passed on to the system.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        mainGame.getMainSpriteBatch().begin();
        // The background is drawn before stage.draw, so the labels and buttons appear on top of
        // it.
        mainGame.getMainSpriteBatch().draw(background, 0, 0, GameSettings.SCREEN_WIDTH, GameSettings.SCREEN_HEIGHT);
        mainGame.getMainSpriteBatch().end();

        stage.draw();

        // The camera projection is set after drawing, so it applies to the background from the
        // next frame on.
        mainGame.getMainSpriteBatch().setProjectionMatrix(mainOrtCamera.combined);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera on the viewport after each size change.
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
        // Frees the background, the stage, the player row's font (reached through its label style)
        // and the textures of the three buttons created at start-up.
        background.dispose();
        stage.dispose();
        playerRankNameLabel.getStyle().font.dispose();
        ((SpriteDrawable) backBtn.getStyle().imageUp).getSprite().getTexture().dispose();
        ((SpriteDrawable) nameMissingBtn.getStyle().imageUp).getSprite().getTexture().dispose();
        ((SpriteDrawable) fullListBtn.getStyle().imageUp).getSprite().getTexture().dispose();
    }
}
