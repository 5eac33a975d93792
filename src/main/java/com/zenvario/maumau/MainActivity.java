/*
 * Starts and hosts the card game. onCreate sets an AnimatedBackgroundView as the content view,
 * then builds a GameSelector with three TalonGame options. The options share the same skins, card
 * backs, deck list and orientation controller, and differ only in their leaderboard and the value
 * 2, 3 or 4. onPause stops the view's scheduler and onResume resets its timer. Back presses go to
 * the view. refreshGame redraws the view and stops the game, while the current player's name is
 * fetched asynchronously.
 */
package com.zenvario.maumau;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import app.cards.AdBanner;
import app.cards.AnimatedBackgroundView;
import app.cards.BaseGameScreen;
import app.cards.GameSelector;
import app.cards.OrientationController;
import app.cards.PageSettings;
import app.cards.TalonGame;
import app.icons.CardRenderer;
import app.icons.CardSkin;
import app.icons.SsnCardRenderer;
import app.icons.VtlTileRenderer;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import games.Player;

public class MainActivity extends PageSettings {

    /**
     * The main view of the application.
     */
    AnimatedBackgroundView gameView;
    GameSelector game;
    /**
     * This field is static, so every instance of the class shares it, and each run of onCreate
     * replaces it.
     */
    static SharedPreferences preferences;

    @Override
    protected void refreshGame() {
        // Does nothing until onCreate has set both fields.
        if (gameView != null && game != null) {
            if (dataSource != null) {
                // The result may arrive after this method returns. The status changes only on
                // success with a non-null name.
                dataSource.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> data) {
                        if (data.isSuccessful()) {
                            Player player = data.getResult();
                            if (player != null) {
                                String online = player.getDisplayName();
                                if (online != null) {
                                    game.setStatus(online);
                                }
                            }
                        }
                    }
                });
            }
            // These calls run at once and do not wait for the player lookup above to finish.
            gameView.invalidate();
            game.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only goes back within the game and never finishes the
        // activity.
        // Errors are printed, not thrown.
        try {
            if (gameView != null) {
                gameView.goBack();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned first, because the orientation controller, the selector and each game created
        // later read these preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        gameView = new AnimatedBackgroundView(this);
        setContentView(gameView);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		initialize();

        // Declared final so the anonymous game options below can capture it. The same holds for
        // the skins, card backs, deck name and deck list.
        final OrientationController orient = new OrientationController(this, preferences);

        final AdBanner ads = new AdBanner(this,
                50,
                "YOUR_AD_UNIT_ID_1",
                "YOUR_AD_UNIT_ID_2");

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The card scale comes from the screen's pixel width and height. It feeds the two
        // CardRenderer skins and the tile renderer, and SsnCardRenderer takes no scale.
        float scale = TalonGame.cardScale(metrics.widthPixels, metrics.heightPixels);

        final Resources resources = getResources();

        final CardSkin[] skins = new CardSkin[] {
                new CardRenderer(scale, false),
                new CardRenderer(scale, true),
                new VtlTileRenderer(scale, 1.0559661F, 1.0559661F, 1.3297873F),
                new SsnCardRenderer()
        };

        final String customDeckName = resources.getString(R.string.default_cardset);
        final BaseGameScreen.CardBack[] cardBacks = new BaseGameScreen.CardBack[] {
                new BaseGameScreen.CardBack("hedge", R.drawable.back_hedge),
                new BaseGameScreen.CardBack("moire", R.drawable.back_moire),
                new BaseGameScreen.CardBack("lines", R.drawable.back_lines)
        };
        final int[] availableDecks = new int[] {
                CardSkin.packCard(2, 12),
                CardSkin.packCard(1, 7)
        };

			// Each option's createGame builds a new TalonGame with the leaderboard named by its
			// own string resource. The last selector argument is 0 when the dvahraci preference is
			// true, and 1 otherwise, including when the preference was never stored.
			game = new GameSelector(resources, ads, preferences,
					new GameSelector.BaseGameOption("mau2", GameSelector.createTwoIcon(resources)) {
						@Override
						public BaseGameScreen createGame(Resources resources, BaseGameScreen.Host host, SharedPreferences preferences, boolean initGame) {
							// MainActivity.this is needed because createLeaderboard and
							// getResources belong to the activity, not to the anonymous option.
							return new TalonGame(resources, host, preferences, MainActivity.this.createLeaderboard(MainActivity.this.getResources().getString(R.string.leaderboard1Op)), orient, skins, customDeckName, cardBacks, "hedge", availableDecks, 2, 5, 0, initGame);
						}
					},
					new GameSelector.BaseGameOption("mau3", GameSelector.createThreeIcon(resources)) {
						@Override
						public BaseGameScreen createGame(Resources resources, BaseGameScreen.Host host, SharedPreferences preferences, boolean initGame) {
							return new TalonGame(resources, host, preferences, MainActivity.this.createLeaderboard(MainActivity.this.getResources().getString(R.string.leaderboard2Ops)), orient, skins, customDeckName, cardBacks, "hedge", availableDecks, 3, 5, 0, initGame);
						}
					},
					new GameSelector.BaseGameOption("mau4", GameSelector.createFourIcon(resources)) {
						@Override
						public BaseGameScreen createGame(Resources resources, BaseGameScreen.Host host, SharedPreferences preferences, boolean initGame) {
							return new TalonGame(resources, host, preferences, MainActivity.this.createLeaderboard(MainActivity.this.getResources().getString(R.string.leaderboard3Ops)), orient, skins, customDeckName, cardBacks, "hedge", availableDecks, 4, 5, 0, initGame);
						}
					},
					preferences.getBoolean("dvahraci", false) ? 0 : 1
			);

		// Hands the selector to the view, so this call must come after game is assigned above.
		gameView.setTheme(0xFF404040, 0x55686660, 0x55686660, game);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check keeps pause and resume from throwing when no view is set.
        if (gameView != null) {
            gameView.stopScheduler();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameView != null) {
            gameView.resetTimer();
        }
    }
}
