/*
 * Builds the game-over overlay on a GamePlay's stage after marking the round as ended in
 * GameSingleton: a background chosen by locale, three buttons and two score labels. Replay and
 * menu remove the overlay, dispose the sound and switch to a new screen. The ad button disables
 * itself, requests a reward ad and starts a worker thread that waits for the ad to close. If the
 * reward is granted, the overlay is removed on the render thread and the same round resumes
 * through GameManager. createGameOverPanel must run before any button can fire, because
 * removeGameOver uses the fields it sets.
 */
package com.callania.bubblepup.popup;

import com.callania.bubblepup.controllers.GameManager;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;
import com.callania.bubblepup.scenes.GamePlay;
import com.callania.bubblepup.scenes.MainMenu;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import static com.callania.bubblepup.resources.Resources.FR_LOCALE;
import static com.callania.bubblepup.resources.Resources.VI_LOCALE;

public class GameOver {

    private ImageButton replayBtn, mainMenuBtn, watchAdsBtn;
    private Image gameOverBackground;
    private Label scoreLabel, bestScoreLabel;
    private Sound gameOverSound;
    private GamePlay gamePlay;

    /**
     * The sound is loaded only when sound is on; otherwise gameOverSound stays null, which both
     * screen-switching listeners check before disposing it.
     */
    public GameOver(GamePlay gamePlay) {
        this.gamePlay = gamePlay;
        if (PlayerSingleton.getInstance().soundActivated)
            gameOverSound = Gdx.audio.newSound(Gdx.files.internal("sounds/game_over.mp3"));
    }

    public void createGameOverPanel() {
        GameSingleton.getInstance().gameOver = true;
        GameSingleton.getInstance().gameRunning = false;
        // The sound is disposed when the overlay is left for a new round or the menu, so it plays
        // out, and again at a later game over in a continued run.
        if (PlayerSingleton.getInstance().soundActivated) {
            gameOverSound.play();
        }

        // The phone locale is matched with contains, so a locale such as "fr_FR" picks the French
        // image. French is tested before Vietnamese, and any locale containing neither code gets
        // the default background.
        if (gamePlay.getMainGame().getStringController().getPhoneLocale().contains(FR_LOCALE)) {
            gameOverBackground = new Image(new Texture("backgrounds/best_score_bg_fr.png"));
        } else if (gamePlay.getMainGame().getStringController().getPhoneLocale().contains(VI_LOCALE)) {
            gameOverBackground = new Image(new Texture("backgrounds/best_score_bg_vi.png"));
        } else {
            gameOverBackground = new Image(new Texture("backgrounds/best_score_bg.png"));
        }
        // Fixed stage coordinates: the background's origin is at (20, 200), and it is drawn at 40%
        // of its texture size.
        gameOverBackground.setPosition(20, 200);
        gameOverBackground.setScale(0.4f);
        gamePlay.getStage().addActor(gameOverBackground);

        replayBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/replay_btn.png"))));
        mainMenuBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/menu_btn.png"))));
        // Once a reward continue has set continueGame, the ad button is built with the off texture
        // and disabled, so it cannot request another ad.
        if (!GameSingleton.getInstance().continueGame) {
            watchAdsBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/reward_btn.png"))));
        } else {
            watchAdsBtn = new ImageButton(new SpriteDrawable(new Sprite(new Texture("buttons/reward_off_btn.png"))));
            watchAdsBtn.setDisabled(true);
        }
        // Buttons are scaled and placed before listeners are attached; setButtonsListeners also
        // puts them on the stage.
        scaleAndPositionButtons();
        setButtonsListeners();

        // A 44-pixel font is generated from the TTF, and the generator is disposed at once because
        // the BitmapFont no longer needs it. Both labels share this one font.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Fonts/agency.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 44;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();
        scoreLabel = new Label(String.valueOf(PlayerSingleton.getInstance().score), new Label.LabelStyle(font, Color.YELLOW));
        scoreLabel.setPosition(155, 254);
        // The 0.8 by 0.6 font scale squeezes the digits vertically; the best score goes 34 units
        // below the score.
        scoreLabel.setFontScale(0.8f, 0.6f);
        bestScoreLabel = new Label(String.valueOf(PlayerSingleton.getInstance().bestScore), new Label.LabelStyle(font, Color.YELLOW));
        bestScoreLabel.setPosition(155, 220);
        bestScoreLabel.setFontScale(0.8f, 0.6f);
        gamePlay.getStage().addActor(scoreLabel);
        gamePlay.getStage().addActor(bestScoreLabel);
    }

    private void scaleAndPositionButtons() {
        // Both the button and its inner image take the 0.46 scale. The x positions 20, 98 and 176
        // place the ad, menu and replay buttons from left to right.
        replayBtn.setScale(0.46f);
        replayBtn.getImage().setScale(0.46f);
        mainMenuBtn.setScale(0.46f);
        mainMenuBtn.getImage().setScale(0.46f);
        watchAdsBtn.setScale(0.46f);
        watchAdsBtn.getImage().setScale(0.46f);

        replayBtn.setPosition(176, 141);
        mainMenuBtn.setPosition(98, 140);
        watchAdsBtn.setPosition(20, 143);
    }

    private void setButtonsListeners() {
        addButtonsToStage();
        replayBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The overlay is removed and the sound disposed before setScreen replaces this
                // round with a freshly built GamePlay.
                removeGameOver();
                if (gameOverSound != null) gameOverSound.dispose();
                gamePlay.getMainGame().setScreen(new GamePlay(gamePlay.getMainGame(), false));
            }
        });

        mainMenuBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Same teardown as replay, but the game returns to the main menu instead of a new
                // round.
                removeGameOver();
                if (gameOverSound != null) gameOverSound.dispose();
                gamePlay.getMainGame().setScreen(new MainMenu(gamePlay.getMainGame()));
            }
        });

        watchAdsBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The off image is swapped in and the button disabled before the ad is requested,
                // so a second click cannot start a second ad.
                watchAdsBtn.getStyle().imageUp = new TextureRegionDrawable(new Texture("buttons/reward_off_btn.png"));
                watchAdsBtn.setDisabled(true);
                // The wait for the ad runs on its own thread inside checkRewardCompletion, so this
                // listener returns at once and the render loop keeps drawing.
                gamePlay.getMainGame().getUnity().displayAdsReward();
                checkRewardCompletion();
            }
        });
    }

    private void addButtonsToStage() {
        gamePlay.getStage().addActor(replayBtn);
        gamePlay.getStage().addActor(mainMenuBtn);
        gamePlay.getStage().addActor(watchAdsBtn);
    }

    private void checkRewardCompletion() {
        // The thread makes one pass. It loops until the ad closes, then either posts the continue
        // or shows the error popup, and does nothing when neither flag is set.
        Thread waitForRewardDisplayFinished = new Thread() {
            public void run() {
                // Busy-wait until the reward ad has been closed
                while (!gamePlay.getMainGame().getUnity().isRewardAdsClosed()) {
                }
                // Only a reward ad watched to the end removes the overlay and resumes with the
                // same GamePlay's ball manager, on the render thread that draws them. Otherwise
                // the overlay stays, with the ad button already disabled.
                if (gamePlay.getMainGame().getUnity().isRewardAble()) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            removeGameOver();
                            GameSingleton.getInstance().continueGame = true;
                            // continueGame is set before the resume, so a later game over in this
                            // run builds a disabled ad button.
                            GameManager.rewardContinueGame(gamePlay.getBallManager());
                        }
                    });
                } else if (gamePlay.getMainGame().getUnity().isRewardLoadFailed()) {
                    // Unlike the continue branch, this popup call is made directly from the worker
                    // thread rather than posted to the render thread.
                    gamePlay.getMainGame().getAlertDialog().displayPopupFromCore("unity_ads_reward_error");
                }
            }
        };
        waitForRewardDisplayFinished.start();
    }

    /**
     * Removes every actor that createGameOverPanel added and disposes their font. It must only run
     * after that method, because these fields are null before it.
     */
    private void removeGameOver() {
        gameOverBackground.remove();
        replayBtn.remove();
        mainMenuBtn.remove();
        watchAdsBtn.remove();
        scoreLabel.remove();
        bestScoreLabel.remove();
        // Disposing scoreLabel's font also disposes bestScoreLabel's, since both styles were built
        // from the same BitmapFont.
        scoreLabel.getStyle().font.dispose();
    }
}
