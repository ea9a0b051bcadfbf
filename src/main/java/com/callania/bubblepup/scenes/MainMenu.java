/*
 * Main menu screen for a libGDX game, built in fixed virtual units on a Stage that shares the
 * game's sprite batch. The constructor runs in a set order: it sets up the camera and viewport,
 * loads the saved rank, best score and skin unlocks into PlayerSingleton, then builds the skin
 * picker, the buttons and their listeners. It adds the name, score and rank labels only when Play
 * Games is installed. The leaderboard request waits on a background thread and hands its result
 * back to the render thread through Gdx.app.postRunnable, retrying on failure. The skin arrows
 * always preview the browsed skin but change and save the selected skin only when it is unlocked.
 */
package com.callania.bubblepup.scenes;

import com.callania.bubblepup.MainGame;
import com.callania.bubblepup.configs.GameSettings;
import com.callania.bubblepup.resources.GameServicesPlayerResponse;
import com.callania.bubblepup.resources.Resources;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;
import com.badlogic.gdx.Gdx;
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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Objects;

import static com.callania.bubblepup.resources.Resources.FR_LOCALE;
import static com.callania.bubblepup.resources.Resources.VI_LOCALE;

/**
 * As a libGDX Screen, show, render, resize, hide and dispose are called on this object by whoever
 * makes it the current screen; the constructor builds all of the UI up front, so show only toggles
 * the banner.
 */
public class MainMenu implements Screen {

    /**
     * Shared by the FitViewport and by the sprite batch's projection in render, so both map the
     * same virtual width and height onto the window.
     */
    private OrthographicCamera mainOrtCamera;
    private Viewport gameViewport;
    private Stage stage;
    /**
     * Stretched over the whole virtual screen in render, before the stage, and disposed in
     * dispose.
     */
    private Texture background;

    private MainGame mainGame;
    /**
     * These three labels stay null unless Play Games is installed; updateScoreRank is reached only
     * from the constructor's installed branch or from the ranks button, which is disabled when
     * Play Games is missing.
     */
    private Label playerNameLabel;
    private Label playerTopScoreLabel;
    private Label playerTopRankLabel;

    private Image skinSelectionBackground;
    /**
     * Hidden until the picker lands on a locked skin; it is shown and hidden together with
     * skinLockedLabel.
     */
    private Image skinLockedBackground;

    private Label skinLockedLabel;

    /**
     * Preview balls for the skin being browsed, one per colour; updateBubblesSelectionSkins
     * disposes and replaces their textures.
     */
    private Image bubbleGreenSelection;
    private Image bubbleRedSelection;
    private Image bubbleBlueSelection;
    private Image bubbleYellowSelection;

    /**
     * Rebuilt with new textures on every call to createStartSection, whether from the constructor
     * or the how-to-play button.
     */
    private Image howToPlayBackground;

    /**
     * Folder and file prefix for localized button images, joined to a file name: "buttons_fr/fr_"
     * + "close_btn.png" gives "buttons_fr/fr_close_btn.png".
     */
    private String buttonLanguage;

    private ImageButton playBtn;
    private ImageButton ranksBtn;
    private ImageButton quitBtn;
    private ImageButton facebookBtn;
    private ImageButton soundBtn;
    private ImageButton rateBtn;
    private ImageButton previousSkinBtn;
    private ImageButton howToPlayBtn;
    private ImageButton nextSkinBtn;
    private ImageButton howToPlayCloseBtn;

    /**
     * Number of leaderboard retries made after failures; it is reset to 0 on success and further
     * retries stop once it reaches 10.
     */
    private int gameServicesRequestCounter;


    public MainMenu(MainGame mainGame){
        this.mainGame = mainGame;

        // Choose buttons language
        if (mainGame.getStringController().getPhoneLocale().contains(FR_LOCALE)) {
            this.buttonLanguage = "buttons_fr/fr_";
        } else if (mainGame.getStringController().getPhoneLocale().contains(VI_LOCALE)) {
            this.buttonLanguage = "buttons_vi/vi_";
        } else {
            this.buttonLanguage = "buttons_en/en_";
        }

        // Records in the shared GameSingleton that the main menu is the active screen.
        GameSingleton.getInstance().currentScreen = Resources.MAIN_MENU;

        // Every setPosition in this class, and the background size in render, uses these units, so
        // changing them means moving every actor.
        //Create camera used to sized viewport
        initScreen(GameSettings.SCREEN_WIDTH, GameSettings.SCREEN_HEIGHT);

        // Initialise stage and set batch to render
        stage = new Stage(gameViewport, mainGame.getMainSpriteBatch());

        // Load player score,skins,... in game application
        loadPlayerPersistentData();

        // Loaded before the actors are built, but drawn only in render, underneath everything on
        // the stage.
        background = new Texture("backgrounds/menu_bg.png");

        // Create and position skins selection displayed above the buttons
        createBubblesSelection();

        // Create and position menu buttons
        createAndPositionButtons();

        // Add btn listeners
        addBtnListeners();

        // Init number of attempts to load player score from services
        gameServicesRequestCounter = 0;

        // Check if player has google play installed
        if(mainGame.getPlayServices().isPlayGamesInstalled()){
            // Init and add highest score and ranking among players to the stage
            createPlayerRankScoreLabel();

            //Get Highest Score and rank of the active Player
            loadPlayerScoreFromLeaderBoard();
        }

        // Check if this is the first time the player started the game
        if (mainGame.getPersistentData().loadIsFirstTimeStarted()) {
            // The flag is cleared only when the overlay's close button is pressed, so the tutorial
            // reopens on each launch until the player closes it once.
            createStartSection();
        }

        // Routes touches to this stage so the ChangeListeners fire; a screen that replaces this
        // one has to set its own input processor.
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Builds a y-up orthographic camera covering 0..screenWidth by 0..screenHeight, centred at
     * half the width and height, and a FitViewport that keeps that aspect ratio and letterboxes
     * when the window shape differs.
     */
    private void initScreen(int screenWidth, int screenHeight){
        this.mainOrtCamera = new OrthographicCamera();
        this.mainOrtCamera.setToOrtho(false, screenWidth, screenHeight);
        this.mainOrtCamera.position.set(screenWidth / 2.0f, screenHeight / 2.0f, 0);
        this.gameViewport = new FitViewport(screenWidth, screenHeight, this.mainOrtCamera);
    }

    /**
     * Builds the how-to-play overlay, picking the image by locale with the same
     * French-then-Vietnamese-then-English order as the constructor, and adds it with its close
     * button on top of the menu.
     */
    private void createStartSection(){
        // Display How to play instructions image
        if (mainGame.getStringController().getPhoneLocale().contains(FR_LOCALE)) {
            this.howToPlayBackground = new Image(new Texture("backgrounds/how_to_play_bg_fr.png"));
        } else if (mainGame.getStringController().getPhoneLocale().contains(VI_LOCALE)) {
            this.howToPlayBackground = new Image(new Texture("backgrounds/how_to_play_bg_vi.png"));
        } else {
            this.howToPlayBackground = new Image(new Texture("backgrounds/how_to_play_bg.png"));
        }
        this.howToPlayBackground.setPosition(19, 54);
        this.howToPlayBackground.setScale(0.35f);

        // Display Close img button to close how to play section
        this.howToPlayCloseBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture(buttonLanguage+"close_btn.png"))));
        // Each button in this class gets the same factor on its inner image and on the button
        // itself; keep the two equal when changing a size.
        this.howToPlayCloseBtn.getImage().setScale(0.44f);
        this.howToPlayCloseBtn.setScale(0.44f);
        this.howToPlayCloseBtn.setPosition(50, 61);
        // Final copies are captured by the listener, so a press removes the pair created by this
        // call even if a later call has already replaced the fields.
        final Image background = this.howToPlayBackground;
        final ImageButton closeBtn = this.howToPlayCloseBtn;

        // Add listener to close How To Play section
        this.howToPlayCloseBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Removing the actors from the stage stops them drawing and taking touches.
                background.remove();
                closeBtn.remove();

                // Set that this is not the first time the player started the game
                if (mainGame.getPersistentData().loadIsFirstTimeStarted()) {
                    mainGame.getPersistentData().saveIsFirstTimeStarted(false);
                }
            }
        });

        // Added after the menu actors, and the stage draws in insertion order, so the overlay
        // covers the buttons until it is closed.
        stage.addActor(this.howToPlayBackground);
        stage.addActor(this.howToPlayCloseBtn);
    }

    /**
     * Creates the name, best score and rank labels with placeholder text that updateScoreRank
     * replaces once the leaderboard answers.
     */
    private void createPlayerRankScoreLabel(){
        FreeTypeFontGenerator.FreeTypeFontParameter parameter;
        FreeTypeFontGenerator generator;
        // Vietnamese and French use a font generated with the VN_CHARACTERS set at 28 px, and
        // other locales use a 38 px font; after the 0.4 font scale below they draw at about 11.2
        // and 15.2 px.
        if (mainGame.getStringController().getPhoneLocale().contains(VI_LOCALE) || mainGame.getStringController().getPhoneLocale().contains(FR_LOCALE)) {
            generator = new FreeTypeFontGenerator(Gdx.files.internal("Fonts/be_vietnam.ttf"));
            parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.characters = Resources.VN_CHARACTERS;
            parameter.size = 28;
        } else {
            generator = new FreeTypeFontGenerator(Gdx.files.internal("Fonts/agency.ttf"));
            parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = 38;
        }
        BitmapFont mainFont = generator.generateFont(parameter);
        // The generator is released once the BitmapFont has been produced; the font stays usable
        // by the labels.
        generator.dispose();

        //Add player's name to the title
        this.playerNameLabel = new Label(mainGame.getStringController().getStringValue("main_menu_empty_string"), new Label.LabelStyle(mainFont, Color.YELLOW));
        this.playerNameLabel.setFontScale(0.4f);
        this.playerNameLabel.setPosition(24,450);

        // Create Best score and top label
        this.playerTopScoreLabel = new Label(mainGame.getStringController().getStringValue("main_menu_best_empty_label"), new Label.LabelStyle(mainFont, Color.YELLOW));
        this.playerTopScoreLabel.setFontScale(0.4f);
        this.playerTopRankLabel = new Label(mainGame.getStringController().getStringValue("main_menu_rank_empty_label"), new Label.LabelStyle(mainFont, Color.YELLOW));
        this.playerTopRankLabel.setFontScale(0.4f);

        // Different set position according to location
        if (mainGame.getStringController().getPhoneLocale().contains(FR_LOCALE)) {
            playerTopScoreLabel.setPosition(178, 430);
            playerTopRankLabel.setPosition(194, 410);
        } else if (mainGame.getStringController().getPhoneLocale().contains(VI_LOCALE)) {
            playerTopScoreLabel.setPosition(170, 430);
            playerTopRankLabel.setPosition(164, 410);
        } else {
            playerTopScoreLabel.setPosition(194, 430);
            playerTopRankLabel.setPosition(194, 410);
        }

        //Add labels to the stage
        stage.addActor(playerNameLabel);
        stage.addActor(playerTopScoreLabel);
        stage.addActor(playerTopRankLabel);
    }

    /**
     * Copies saved progress into PlayerSingleton, then upgrades any rank or score milestones not
     * yet recorded and saves each upgrade straight away. It must run before
     * createBubblesSelection, which reads the selected skin name.
     */
    private void loadPlayerPersistentData() {
        PlayerSingleton.getInstance().rank = mainGame.getPersistentData().loadPlayerRank();

        // Check if player reached top 5 or top 10 before; a rank of 0 is no rank.
        if (!PlayerSingleton.getInstance().top5Reached && PlayerSingleton.getInstance().rank > 0 && PlayerSingleton.getInstance().rank <= 5) {
            PlayerSingleton.getInstance().top5Reached = true;
            PlayerSingleton.getInstance().top10Reached = true;

            // Save top 5 and top 10
            mainGame.getPersistentData().saveTop5Reached(true);
            mainGame.getPersistentData().saveTop10Reached(true);
        } else if (!PlayerSingleton.getInstance().top10Reached && PlayerSingleton.getInstance().rank > 0 && PlayerSingleton.getInstance().rank <= 10) {
            PlayerSingleton.getInstance().top10Reached = true;
            mainGame.getPersistentData().saveTop10Reached(true);
        }

        // Load player best score
        PlayerSingleton.getInstance().bestScore = mainGame.getPersistentData().loadPlayerBestScore();

        // Load player preferred "ball/cell" skin
        PlayerSingleton.getInstance().bubbleSkinNameSelected = mainGame.getPersistentData().loadPlayerBubblesSkin();

        // Check if Skin Space unlocked
        PlayerSingleton.getInstance().skinSpaceUnlocked = mainGame.getPersistentData().loadSkinSpaceUnlocked();
        // The unlock thresholds are 300, 450, 650 and 850 best score; for example a best score of
        // 500 unlocks space and water and leaves planets and monsters locked. A skin saved as
        // unlocked is never relocked here, even if the score is lower.
        if (!PlayerSingleton.getInstance().skinSpaceUnlocked && PlayerSingleton.getInstance().bestScore >= 300) {
            PlayerSingleton.getInstance().skinSpaceUnlocked = true;
            mainGame.getPersistentData().saveSkinSpaceUnlocked(true);
        }

        // Check if Skin Water unlocked
        PlayerSingleton.getInstance().skinWaterUnlocked = mainGame.getPersistentData().loadSkinWaterUnlocked();
        if (!PlayerSingleton.getInstance().skinWaterUnlocked && PlayerSingleton.getInstance().bestScore >= 450) {
            PlayerSingleton.getInstance().skinWaterUnlocked = true;
            mainGame.getPersistentData().saveSkinWaterUnlocked(true);
        }

        // Check if Skin Planets unlocked
        PlayerSingleton.getInstance().skinPlanetsUnlocked = mainGame.getPersistentData().loadSkinPlanetsUnlocked();
        if (!PlayerSingleton.getInstance().skinPlanetsUnlocked && PlayerSingleton.getInstance().bestScore >= 650) {
            PlayerSingleton.getInstance().skinPlanetsUnlocked = true;
            mainGame.getPersistentData().saveSkinPlanetsUnlocked(true);
        }

        // Check if Skin Monsters unlocked
        PlayerSingleton.getInstance().skinMonstersUnlocked = mainGame.getPersistentData().loadSkinMonstersUnlocked();
        if (!PlayerSingleton.getInstance().skinMonstersUnlocked && PlayerSingleton.getInstance().bestScore >= 850) {
            PlayerSingleton.getInstance().skinMonstersUnlocked = true;
            mainGame.getPersistentData().saveSkinMonstersUnlocked(true);
        }
    }

    /**
     * The default skin is always available, and any name not listed counts as locked. skinName
     * must be non-null, because a switch on a null String throws NullPointerException.
     */
    private boolean isSkinUnlocked(String skinName) {
        switch (skinName) {
            case Resources.DEFAULT_BALLS:
                return true;
            case Resources.SPACE_BALLS:
                return PlayerSingleton.getInstance().skinSpaceUnlocked;
            case Resources.WATER_BALLS:
                return PlayerSingleton.getInstance().skinWaterUnlocked;
            case Resources.PLANETS_BALLS:
                return PlayerSingleton.getInstance().skinPlanetsUnlocked;
            case Resources.MONSTERS_BALLS:
                return PlayerSingleton.getInstance().skinMonstersUnlocked;
            default:
                return false;
        }
    }

    /**
     * Builds the skin picker: a background, a hidden locked-skin notice, four preview balls of the
     * selected skin and the two arrow buttons. The actors are added back to front, so the
     * backgrounds draw under the balls and the notice.
     */
    private void createBubblesSelection(){
        this.skinSelectionBackground = new Image(new Texture("backgrounds/skin_selection_bg.png"));
        this.skinSelectionBackground.setScale(0.4f);
        this.skinSelectionBackground.setPosition(35,270);

        // Load required font to display locked skins information
        FreeTypeFontGenerator.FreeTypeFontParameter parameter;
        FreeTypeFontGenerator generator;
        generator = new FreeTypeFontGenerator(Gdx.files.internal("Fonts/be_vietnam.ttf"));
        parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.characters = Resources.VN_CHARACTERS;
        parameter.size = 15;
        // Generated at 15 px and drawn at 0.8 scale, that is about 12 px, with the Vietnamese
        // character set so every locale's unlock message can be shown.
        BitmapFont mainFont15 = generator.generateFont(parameter);
        generator.dispose();

        this.skinLockedBackground = new Image(new Texture("backgrounds/skin_selection2_bg.png"));
        this.skinLockedBackground.setScale(0.45f, 0.55f);
        this.skinLockedBackground.setPosition(50,308);
        this.skinLockedBackground.setVisible(false);

        // Add Label to display locked skin info
        this.skinLockedLabel = new Label("", new Label.LabelStyle(mainFont15, Color.BLUE));
        this.skinLockedLabel.setFontScale(0.8f);
        this.skinLockedLabel.setPosition(54.0f,319);
        // Starts empty and hidden; updateBubblesSelectionSkins fills it and shows it for locked
        // skins.
        this.skinLockedLabel.setVisible(false);

        this.bubbleGreenSelection = new Image(new Texture(Resources.getBallAsset(PlayerSingleton.getInstance().bubbleSkinNameSelected, Resources.GREEN)));
        this.bubbleRedSelection = new Image(new Texture(Resources.getBallAsset(PlayerSingleton.getInstance().bubbleSkinNameSelected, Resources.RED)));
        this.bubbleBlueSelection = new Image(new Texture(Resources.getBallAsset(PlayerSingleton.getInstance().bubbleSkinNameSelected, Resources.BLUE)));
        this.bubbleYellowSelection = new Image(new Texture(Resources.getBallAsset(PlayerSingleton.getInstance().bubbleSkinNameSelected, Resources.YELLOW)));

        this.previousSkinBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/left_btn.png"))));
        this.previousSkinBtn.getImage().setScale(0.3f);
        this.previousSkinBtn.setScale(0.3f);

        this.nextSkinBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/right_btn.png"))));
        this.nextSkinBtn.getImage().setScale(0.3f);
        this.nextSkinBtn.setScale(0.3f);

        this.bubbleGreenSelection.setScale(0.3f);
        this.bubbleRedSelection.setScale(0.3f);
        this.bubbleBlueSelection.setScale(0.3f);
        this.bubbleYellowSelection.setScale(0.3f);

        // The balls sit 35 units apart from x 68 to 173, with the arrows just outside at 32 and
        // 207, all on the same row.
        this.bubbleGreenSelection.setPosition(68,275);
        this.bubbleRedSelection.setPosition(103,275);
        this.bubbleBlueSelection.setPosition(138, 275);
        this.bubbleYellowSelection.setPosition(173,275);
        this.previousSkinBtn.setPosition(32,275);
        this.nextSkinBtn.setPosition(207,275);

        // Add btns to stage
        stage.addActor(this.skinSelectionBackground);
        stage.addActor(this.skinLockedBackground);
        stage.addActor(this.skinLockedLabel);
        stage.addActor(this.bubbleGreenSelection);
        stage.addActor(this.bubbleRedSelection);
        stage.addActor(this.bubbleBlueSelection);
        stage.addActor(this.bubbleYellowSelection);
        stage.addActor(this.previousSkinBtn);
        stage.addActor(this.nextSkinBtn);
    }

    /**
     * Swaps the four preview textures to skinName and shows or hides the locked notice. The old
     * textures are disposed first; the casts hold because both Image(Texture) and the setDrawable
     * calls below use TextureRegionDrawable.
     */
    private void updateBubblesSelectionSkins(String skinName, boolean unlocked) {
        ((TextureRegionDrawable) this.bubbleGreenSelection.getDrawable()).getRegion().getTexture().dispose();
        ((TextureRegionDrawable) this.bubbleRedSelection.getDrawable()).getRegion().getTexture().dispose();
        ((TextureRegionDrawable) this.bubbleBlueSelection.getDrawable()).getRegion().getTexture().dispose();
        ((TextureRegionDrawable) this.bubbleYellowSelection.getDrawable()).getRegion().getTexture().dispose();
        this.bubbleGreenSelection.setDrawable(new TextureRegionDrawable(new Texture(Resources.getBallAsset(skinName, Resources.GREEN))));
        this.bubbleRedSelection.setDrawable(new TextureRegionDrawable(new Texture(Resources.getBallAsset(skinName, Resources.RED))));
        this.bubbleBlueSelection.setDrawable(new TextureRegionDrawable(new Texture(Resources.getBallAsset(skinName, Resources.BLUE))));
        this.bubbleYellowSelection.setDrawable(new TextureRegionDrawable(new Texture(Resources.getBallAsset(skinName, Resources.YELLOW))));

        // The label exists once createBubblesSelection has run, which the constructor does before
        // any listener can fire.
        if (skinLockedLabel != null) {
            // Check if game skin is unlocked
            if (!unlocked) {
                // Each locked skin gets its own message key. The default skin has none, but
                // isSkinUnlocked always reports it unlocked, so it takes the hide branch.
                if (skinName.equals(Resources.SPACE_BALLS)) {
                    this.skinLockedLabel.setText(mainGame.getStringController().getStringValue("main_menu_skin_locked_300_label"));
                } else if (skinName.equals(Resources.WATER_BALLS)) {
                    this.skinLockedLabel.setText(mainGame.getStringController().getStringValue("main_menu_skin_locked_450_label"));
                } else if (skinName.equals(Resources.PLANETS_BALLS)) {
                    this.skinLockedLabel.setText(mainGame.getStringController().getStringValue("main_menu_skin_locked_650_label"));
                } else if (skinName.equals(Resources.MONSTERS_BALLS)) {
                    this.skinLockedLabel.setText(mainGame.getStringController().getStringValue("main_menu_skin_locked_800_label"));
                }

                this.skinLockedBackground.setVisible(true);
                this.skinLockedLabel.setVisible(true);
            } else {
                this.skinLockedBackground.setVisible(false);
                this.skinLockedLabel.setVisible(false);
            }
        }
    }

    /**
     * Builds the main buttons at fixed virtual positions. Two of them depend on state: the ranks
     * button gets a disabled "off" image without Play Games, and the sound button shows the
     * current sound flag.
     */
    private void createAndPositionButtons(){
        this.playBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/play_btn.png"))));
        this.playBtn.getImage().setScale(0.7f);
        this.playBtn.setScale(0.7f);
        this.playBtn.setPosition(100,165);

        if(mainGame.getPlayServices().isPlayGamesInstalled()){
            this.ranksBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/rank_btn.png"))));
        }else{
            this.ranksBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/rank_off_btn.png"))));
            // A disabled button does not fire ChangeEvents, so the ranks listener, and with it the
            // leaderboard request, cannot run without Play Games.
            this.ranksBtn.setDisabled(true);
        }

        this.ranksBtn.getImage().setScale(0.4f);
        this.ranksBtn.setScale(0.4f);
        this.ranksBtn.setPosition(185,180);

        this.quitBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("icons/ic_quit.png"))));
        this.quitBtn.getImage().setScale(0.4f);
        this.quitBtn.setScale(0.4f);
        this.quitBtn.setPosition(45,180);

        this.facebookBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/fb_btn.png"))));
        this.facebookBtn.getImage().setScale(0.4f);
        this.facebookBtn.setScale(0.4f);
        this.facebookBtn.setPosition(35,110);

        // Only picks the starting image; the sound listener swaps it afterwards.
        if(PlayerSingleton.getInstance().soundActivated){
            this.soundBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/sound_on_btn.png"))));
        }else{
            this.soundBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/sound_off_btn.png"))));
        }
        this.soundBtn.getImage().setScale(0.4f);
        this.soundBtn.setScale(0.4f);
        this.soundBtn.setPosition(195,110);

        this.rateBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/rate_btn.png"))));
        this.rateBtn.getImage().setScale(0.4f);
        this.rateBtn.setScale(0.4f);
        this.rateBtn.setPosition(85,75);

        this.howToPlayBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/how_to_play_btn.png"))));
        this.howToPlayBtn.getImage().setScale(0.42000002f);
        this.howToPlayBtn.setScale(0.42000002f);
        this.howToPlayBtn.setPosition(145,73);

        stage.addActor(this.playBtn);
        stage.addActor(this.ranksBtn);
        stage.addActor(this.howToPlayBtn);
        stage.addActor(this.quitBtn);
        stage.addActor(this.soundBtn);
        stage.addActor(this.facebookBtn);
        stage.addActor(this.rateBtn);
    }

    /**
     * Wires every button. The two skin arrows share the same logic and differ only in the
     * Resources call that chooses the neighbouring skin.
     */
    private void addBtnListeners() {
        this.previousSkinBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // bubbleSkinNameTmp is seeded from the selected skin on the first press, before
                // Resources is asked for the neighbour.
                if (PlayerSingleton.getInstance().bubbleSkinNameTmp == null || PlayerSingleton.getInstance().bubbleSkinNameTmp.isEmpty()) {
                    PlayerSingleton.getInstance().bubbleSkinNameTmp = PlayerSingleton.getInstance().bubbleSkinNameSelected;
                }

                String skinNameSelected = Resources.getPreviousBubblesSkinName();
                // Tmp follows every skin browsed, locked or not, while Selected and the saved
                // value change only for unlocked skins. From the default skin with a best score of
                // 200, pressing next onto the space skin previews it and shows the 300 message,
                // and the saved skin stays the default.
                PlayerSingleton.getInstance().bubbleSkinNameTmp = skinNameSelected;

                // Check if game skin is unlocked
                boolean unlocked = isSkinUnlocked(skinNameSelected);
                if (unlocked) {
                    PlayerSingleton.getInstance().bubbleSkinNameSelected = skinNameSelected;
                    mainGame.getPersistentData().savePlayerBubblesSkin(PlayerSingleton.getInstance().bubbleSkinNameSelected);
                }
                updateBubblesSelectionSkins(skinNameSelected, unlocked);
            }
        });

        this.nextSkinBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                if (PlayerSingleton.getInstance().bubbleSkinNameTmp == null || PlayerSingleton.getInstance().bubbleSkinNameTmp.isEmpty()) {
                    PlayerSingleton.getInstance().bubbleSkinNameTmp = PlayerSingleton.getInstance().bubbleSkinNameSelected;
                }

                String skinNameSelected = Resources.getNextBubblesSkinName();
                PlayerSingleton.getInstance().bubbleSkinNameTmp = skinNameSelected;

                // Check if game skin is unlocked
                boolean unlocked = isSkinUnlocked(skinNameSelected);
                if (unlocked) {
                    PlayerSingleton.getInstance().bubbleSkinNameSelected = skinNameSelected;
                    mainGame.getPersistentData().savePlayerBubblesSkin(PlayerSingleton.getInstance().bubbleSkinNameSelected);
                }
                updateBubblesSelectionSkins(skinNameSelected, unlocked);
            }
        });

        this.playBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Without a connection the press does nothing and the menu stays.
                boolean connected = mainGame.getConnectionInternet().checkInternetConnection();
                if (connected) {
                    mainGame.setScreen(new GamePlay(mainGame, false));
                }
            }
        });

        this.ranksBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                boolean connected = mainGame.getConnectionInternet().checkInternetConnection();
                if (connected) {
                    //Get Highest Score and rank of the active Player
                    if(PlayerSingleton.getInstance().name.isEmpty()){
                        loadPlayerScoreFromLeaderBoard();
                    }

                    // Disabled before switching so further presses cannot fire the listener again.
                    ranksBtn.setDisabled(true);
                    mainGame.setScreen(new TopScore(mainGame));
                }
            }
        });

        this.howToPlayBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Reopens the tutorial overlay with fresh actors on top of the menu.
                createStartSection();
            }
        });

        this.facebookBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Both this and the rate button hand off to the internet-connection helper,
                // without checking for a connection first.
                mainGame.getConnectionInternet().openFacebookLink();
            }
        });

        this.rateBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                mainGame.getConnectionInternet().openPlayStorePage();
            }
        });

        this.soundBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // The sound flag is changed only in memory here, and the button image is swapped
                // to match it; the replaced image's texture is disposed.
                Drawable image = soundBtn.getStyle().imageUp;
                (image instanceof SpriteDrawable ? ((SpriteDrawable) image).getSprite().getTexture() : ((TextureRegionDrawable) image).getRegion().getTexture()).dispose();
                // The flag and the image are flipped together, so the icon always matches
                // PlayerSingleton.soundActivated.
                if(PlayerSingleton.getInstance().soundActivated){
                    PlayerSingleton.getInstance().soundActivated = false;
                    soundBtn.getStyle().imageUp = new TextureRegionDrawable(new Texture("buttons/sound_off_btn.png"));
                }else{
                    PlayerSingleton.getInstance().soundActivated = true;
                    soundBtn.getStyle().imageUp = new TextureRegionDrawable(new Texture("buttons/sound_on_btn.png"));
                }
            }
        });

        this.quitBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Asks libGDX to shut the application down, which ends with the usual pause and
                // dispose callbacks.
                Gdx.app.exit();
            }
        });
    }

    /**
     * Asks Play Games for the player's score, then waits on a separate thread until the services
     * report completion or failure. On success the rank, best score and labels are updated and the
     * counter resets to 0. Otherwise the flags are cleared and, while the counter is below ten, a
     * new request with its own waiting thread is started and the counter goes up by one.
     */
    private void loadPlayerScoreFromLeaderBoard(){
        // Log whether the user is signed in
        System.out.println("Signed in: " +mainGame.getPlayServices().isSignedIn());
        // The request is started before the waiting thread, so the loop below watches the
        // completion and failure flags that this request sets.
        mainGame.getPlayServices().loadPlayerScore();
        Thread updateThread = new Thread(){
            @Override
            public void run(){
                // Spins with no sleep until the services set either flag; there is no time limit.
                while(!mainGame.getPlayServices().isScoreLoadedCompleted() && !mainGame.getPlayServices().isScoreLoadedFailed()){
                    // Wait
                }

                // Check if failed to load score
                if(!mainGame.getPlayServices().isScoreLoadedFailed()){
                    // Read on the waiting thread but applied on the render thread, which also
                    // draws the labels.
                    final GameServicesPlayerResponse response = mainGame.getPlayServices().getPlayerScore();
                    // The labels are set on the render thread, which draws them.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayerScoreRank(response);
                        }
                    });
                    gameServicesRequestCounter = 0;
                    // Both flags are cleared so the next request, from here or from the ranks
                    // button, starts waiting from false.
                    mainGame.getPlayServices().setScoreLoadedCompleted(false);
                    mainGame.getPlayServices().setScoreLoadedFailed(false);
                }else {
                    //Try loading the scores again, ten times at most; the flags are cleared before
                    // the new request, not after it, which could wipe its answer.
                    mainGame.getPlayServices().setScoreLoadedCompleted(false);
                    mainGame.getPlayServices().setScoreLoadedFailed(false);

                    // The check uses the value before the increment: counter values 0 through 9
                    // each allow one more request, so at most ten retries follow the first
                    // failure. Each retry starts its own waiting thread, and this thread then
                    // ends.
                    if(gameServicesRequestCounter<10){
                        loadPlayerScoreFromLeaderBoard();
                        gameServicesRequestCounter++;
                    }
                }
            }
        };

        updateThread.start();
    }

    /**
     * Merges a leaderboard answer into PlayerSingleton and saves rank and best score only when one
     * of them changed. A null response skips the merge, but the labels are still refreshed from
     * the values already held.
     */
    private void updatePlayerScoreRank(GameServicesPlayerResponse response) {
        if (response != null) {
            // Store the player's name
            PlayerSingleton.getInstance().name = response.getName();
            // Check if ranking changed
            boolean updatePersistentData = false;
            // Objects.equals compares the rank values even when one side is a boxed number.
            if(!Objects.equals(PlayerSingleton.getInstance().rank, response.getRank())){
                PlayerSingleton.getInstance().rank = response.getRank();
                updatePersistentData = true;
            }

            // Compare best scores, keep the leaderboard score if it is bigger
            if(PlayerSingleton.getInstance().bestScore < response.getBestScore()){
                PlayerSingleton.getInstance().bestScore = response.getBestScore();
                updatePersistentData = true;
            }

            if(updatePersistentData){
                mainGame.getPersistentData().savePlayerData(PlayerSingleton.getInstance().rank, PlayerSingleton.getInstance().bestScore);
            }
        }
        // Update UI Labels
        updateScoreRank();
    }

    /**
     * Writes the labels from PlayerSingleton. A rank of 0 or less shows the no-rank text, and a
     * best score of 500 shows as the best label followed by 500.
     */
    private void updateScoreRank() {
        playerTopScoreLabel.setText(mainGame.getStringController().getStringValue("main_menu_best_space_label") + PlayerSingleton.getInstance().bestScore);
        if(PlayerSingleton.getInstance().rank>0){
            playerTopRankLabel.setText(mainGame.getStringController().getStringValue("main_menu_rank_space_label") + PlayerSingleton.getInstance().rank);
        }else{
            playerTopRankLabel.setText(mainGame.getStringController().getStringValue("main_menu_no_rank_space_label"));
        }
        playerNameLabel.setText(PlayerSingleton.getInstance().name);
    }

    @Override
    public void show() {
        // The banner is shown while this screen is current and hidden again in hide.
        mainGame.getTappx().showTappxBanner();
    }

    @Override
    public void render(float delta) {
        //Always clear screen first
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //Set background to SpriteBatch
        mainGame.getMainSpriteBatch().begin();
        // Drawn in virtual units, so the background fills the viewport whatever the window size.
        mainGame.getMainSpriteBatch().draw(background, 0, 0, GameSettings.SCREEN_WIDTH, GameSettings.SCREEN_HEIGHT);
        mainGame.getMainSpriteBatch().end();
        // The stage draws with the same batch and sets its own camera's projection on it, after
        // the background batch has ended.
        stage.draw();
        // The background draw at the top of the next frame uses this projection, since it runs
        // before this line within a frame.
        mainGame.getMainSpriteBatch().setProjectionMatrix(mainOrtCamera.combined);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so the virtual area stays centred when the window is
        // resized.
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
        mainGame.getTappx().hideTappxBanner();
    }

    @Override
    public void dispose() {
        background.dispose();
        // The stage was given the game's sprite batch, so disposing the stage does not dispose
        // that batch.
        stage.dispose();
    }
}
