/*
 * Drives a timed board game screen. onCreate reads an optional saved-game bundle, picks the board
 * size from the stored difficulty mode, binds views, sets up ads, audio and the background image
 * list, and then posts startFirstLevel so the board is built after layout. startLevel loads the
 * level data, starts a CountdownTask whose ticks drain the progress bar, computes the tile
 * geometry and installs a new BoardView that is given this activity. The score exists only as the
 * text of the score view, and hasSavedGame decides whether level, score, help count and time come
 * from the bundle or start fresh. Progress goes to SaveDatabase on stop, on exit and before each
 * new level, and a shared yes/no dialog and a game-over panel drive replay, exit, rewards and
 * extra time.
 */
package pikachu.co.dien.onet.connect.animal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import onet.connect.classic.pikachu.co.dien.R;
import pikachu.co.dien.onet.connect.animal.AppConfig;
import pikachu.co.dien.onet.connect.animal.ErrorLogger;
import pikachu.co.dien.onet.connect.animal.audio.BackgroundMusic;
import pikachu.co.dien.onet.connect.animal.audio.SoundPlayer;
import pikachu.co.dien.onet.connect.animal.board.BoardSizer;
import pikachu.co.dien.onet.connect.animal.board.BoardView;
import pikachu.co.dien.onet.connect.animal.storage.GamePrefs;
import pikachu.co.dien.onet.connect.animal.storage.LeaderboardStore;
import pikachu.co.dien.onet.connect.animal.storage.SaveDatabase;
import pikachu.co.dien.onet.connect.animal.util.AppUtils;
import pikachu.co.dien.onet.connect.animal.util.DifficultyCalculator;

public class GameActivity extends BoardActivity {

    /**
     * These are static, so board width and size outlive a single activity instance;
     * computeBoardLayout treats zero rows or columns as unresolved and calls resolveDifficulty
     * again.
     */
    private static int boardWidth;
    private static int boardRows;
    private static int boardColumns;
    private TextView scoreText;
    private TextView levelText;
    private TextView pauseText;
    private TextView helpText;
    /**
     * The one live countdown; startTimer and pauseGame cancel it before a new one starts or the
     * game pauses.
     */
    private CountdownTask countdownTask;
    private ImageView pauseButton;
    /**
     * Saved-game data from the launching intent, read for the keys id, level, score, help, time
     * and matrix; null when no save was passed or the bundle was empty.
     */
    private Bundle savedBundle;
    /**
     * Set once the player confirms exit, so onPause and autoSave skip their work after saveGame
     * has already written the record.
     */
    private boolean exiting;
    /**
     * True while the session continues a save; loadLevel and startLevel then take level, score,
     * help and time from savedBundle instead of fresh values.
     */
    private boolean hasSavedGame;
    /**
     * Cleared only around pauseQuietly's synthetic click, so a pause caused by leaving the app
     * shows no interstitial.
     */
    private boolean interstitialAllowed = true;
    /**
     * Guards inferBoardSize so the saved matrix is split at most once per activity.
     */
    private boolean boardSizeResolved;
    private int currentLevel;
    private KonfettiView confettiView;
    private String difficultyMode;
    private View gameOverView;
    private View giftView;
    private Animation scoreAnimation;
    private View dialogView;
    private DialogType dialogType;
    /**
     * Hints left in the current level; loadLevel resets it to 5 or to the saved value.
     */
    private int helpCount = 5;
    /**
     * Loaded from GamePrefs in setupAds and written back in onStop; rewards add to it and useCoin
     * spends it.
     */
    private int coinCount = 0;
    /**
     * Long.MIN_VALUE means no database row exists yet; autoSave stores the inserted row id here so
     * later saves update the same row.
     */
    private long savedGameId = Long.MIN_VALUE;
    private List<Integer> confettiColors = new ArrayList<>();
    /**
     * Levels that fire confetti in showLevelCongrats, besides every multiple of 25.
     */
    private int[] milestoneLevels = {2, 10, 18, 25, 31, 36, 40, 46, 55, 61, 66, 70, 100};

    /**
     * Decrements with no floor and refreshes the help|coin label.
     */
    public void useHelp() {
        helpCount--;
        updateCounters();
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void useCoin() {
        coinCount--;
        updateCounters();
    }

    /**
     * Maps the stored mode to rows and columns. A recognised mode returns at once; only an unknown
     * or missing mode reaches the default, which picks 9×16 hard mode, lets a saved game override
     * that by its matrix size, and writes the chosen mode back to prefs.
     */
    private void resolveDifficulty() {
        difficultyMode = GamePrefs.getInstance(this).getGameMode();
        boolean usedDefault = true;

        switch (difficultyMode) {
            case "HARD_MODE":
                boardRows = 9;
                boardColumns = 16;
                usedDefault = false;
                break;
            case "MEDIUM_MODE":
                boardRows = 8;
                boardColumns = 14;
                usedDefault = false;
                break;
            case "EASY_MODE":
                boardRows = 6;
                boardColumns = 10;
                usedDefault = false;
                break;
            case "VERY_EASY_MODE":
                boardRows = 6;
                boardColumns = 8;
                usedDefault = false;
                break;
            default:
                difficultyMode = "HARD_MODE";
                boardRows = 9;
                boardColumns = 16;
        }
        // A known mode needs no correction
        if (!usedDefault) return;

        // Only reached on the default path, so a save loaded under a recognised stored mode keeps
        // that mode's size.
        if (hasSavedGame) {
            inferBoardSize();
        }
        // Persists the mode that inferBoardSize may have replaced, so the next launch takes the
        // early return.
        GamePrefs.getInstance(this).setGameMode(difficultyMode);

    }

    /**
     * Derives the board size from the number of space-separated cells in the saved matrix. Each
     * count equals (rows+2)×(columns+2): 11×18=198 for 9×16, 10×16=160 for 8×14, 8×12=96 for 6×10
     * and 8×10=80 for 6×8.
     */
    private void inferBoardSize() {
        if (boardSizeResolved) return;
        boardSizeResolved = true;
        final String matrix = getSavedMatrix();
        final String[] cells = matrix.split(" ");
        switch (cells.length) {
            case 198:
                boardRows = 9;
                boardColumns = 16;
                difficultyMode = "HARD_MODE";
                break;
            case 160:
                boardRows = 8;
                boardColumns = 14;
                difficultyMode = "MEDIUM_MODE";
                break;
            case 96:
                boardRows = 6;
                boardColumns = 10;
                difficultyMode = "EASY_MODE";
                break;
            case 80:
                boardRows = 6;
                boardColumns = 8;
                difficultyMode = "VERY_EASY_MODE";
                break;
            // Any other count fits no known board, so the save is dropped and a fresh game starts.
            default:
                hasSavedGame = false;
        }
    }

    /**
     * Fills backgroundUrls with 36 icon images, but only when backgrounds are enabled in prefs,
     * the first-open value is below the configured threshold, and the player is not a new user
     * without an older install whose max level is below 2 in both hard and medium modes.
     */
    private void addIconImages() {
        boolean showImages = GamePrefs.getInstance(this).isShowBackground() && GamePrefs.getInstance(this).getFirstTimeOpenGame() < GamePrefs.getInstance(this).getShowBackgroundBeforeTime();
        showImages = (StartActivity.isNewUser && !StartActivity.wasOldVersionInstalled && (GamePrefs.getInstance(this).getMaxLevel("HARD_MODE") < 2 && GamePrefs.getInstance(this).getMaxLevel("MEDIUM_MODE") < 2)) ? false : showImages;
        if (!showImages) return;
        backgroundUrls.add("https://images-a.example/pikachu2/icon1.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon2.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon3.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon4.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon5.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon6.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon7.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon8.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon9.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon10.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon11.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon12.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon13.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon14.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon15.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon16.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon17.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon18.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon19.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon20.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon21.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon22.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon23.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon24.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon25.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon26.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon27.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon28.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon29.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon30.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon31.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon32.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon33.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon34.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/icon35.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/icon36.jpg");
    }

    /**
     * Fills backgroundUrls with 36 background images unconditionally; loadLevel picks one per
     * level.
     */
    private void addBackgroundImages() {
        backgroundUrls.add("https://images-a.example/pikachu2/b1.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b2.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b3.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b4.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b5.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b6.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b7.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b8.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b9.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b10.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b11.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b12.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b13.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b14.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b15.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b16.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b17.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b18.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b19.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b20.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b21.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b22.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b23.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b24.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b25.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b26.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b27.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b28.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b29.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b30.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b31.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b32.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b33.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b34.jpg");
        backgroundUrls.add("https://images-a.example/pikachu2/b35.jpg");
        backgroundUrls.add("https://images-b.example/pikachu2/b36.jpg");
    }

    /**
     * Must run before setupAds, which reads rootLayout, soundButton and effectButton.
     */
    private void bindViews() {
        // find Views
        rootLayout = findViewById(R.id.root);
        boardLayout = findViewById(R.id.layout_board);
        levelText = findViewById(R.id.textLevel);
        progressBar = findViewById(R.id.progressBar);
        scoreText = findViewById(R.id.textScore);
        backgroundImage = findViewById(R.id.imgBackground);
        pauseButton = findViewById(R.id.imgPause);
        soundButton = findViewById(R.id.imgSound);
        effectButton = findViewById(R.id.imgEffect);
        findViewById(R.id.imgHelp).setOnLongClickListener(this::onHelpLongClick);
        pauseText = findViewById(R.id.textPause);
        helpText = findViewById(R.id.textHelp);
    }

    private void setupAds() {
        adView = findViewById(R.id.av_banner);
        // When ads are enabled, the layout's banner is swapped for one built in code with the unit
        // id from prefs, at the same child index and with the same layout params so the screen
        // arrangement is unchanged. It starts hidden, and setPlayingUi shows it only while paused;
        // on any failure the layout banner stays.
        try {
            if (GamePrefs.getInstance(this).isAdsEnabled()) {
                AdView tempAdView = new AdView(this);
                tempAdView.setAdSize(AdSize.BANNER);
                tempAdView.setAdUnitId(GamePrefs.getInstance(this).getOptBanner());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                int index = rootLayout.indexOfChild(adView);
                rootLayout.removeView(adView);
                rootLayout.addView(tempAdView, index, params);
                tempAdView.setVisibility(View.GONE);
                adView = tempAdView;
                Log.d("onetgame", "init AdView by code");
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        //-- Ads
        if (AppConfig.debugAds) adView.loadAd(new AdRequest.Builder().build());

        // The resource unit ids are defaults; prefs override them only when ads are enabled.
        interstitialAdUnitId = getResources().getString(R.string.ad_unit_interstitial_game);

        if (GamePrefs.getInstance(this).isAdsEnabled()) {
            interstitialAdUnitId = GamePrefs.getInstance(this).getOptInterstitial();
        }

        loadInterstitial();
        rewardedAdUnitId = getString(R.string.ad_unit_reward_game);

        if (GamePrefs.getInstance(this).isAdsEnabled()) {
            rewardedAdUnitId = GamePrefs.getInstance(this).getOptReward();
        }

        loadRewardedAd();

        soundPlayer = new SoundPlayer(this);
        music = new BackgroundMusic(this);
        // performClick runs the sound button's click handler, so a disabled setting starts in the
        // muted, selected state exactly as a tap would leave it.
        if (!GamePrefs.getInstance(this).isSoundEnabled()) {
            soundButton.performClick();
        }
        // The effect setting controls background music: when enabled music starts, otherwise the
        // button is drawn muted and selected so onClickEffect's toggle stays in step with the
        // music.
        if (GamePrefs.getInstance(this).isEffectEnabled()) {
            music.play();
        } else {
            Picasso.with(this).load(R.drawable.soundeffectmute).into(effectButton);
            effectButton.setSelected(true);
        }

        coinCount = GamePrefs.getInstance(this).getFreeHelp();

        // The language flag chooses which image set fills backgroundUrls; the icon set may stay
        // empty, in which case loadLevel sets no background.
        if (StartActivity.isVietnamese) {
            addIconImages();
        } else {
            addBackgroundImages();
        }
    }

    /**
     * Computes tile geometry only when none exists or its tile size or the board size is not
     * positive, so later levels reuse the first result. It measures boardLayout, so it must run
     * after layout, which is why onCreate posts startFirstLevel.
     */
    private void computeBoardLayout() {
        if (geometry != null && geometry.getTileWidth() > 0 && geometry.getTileHeight() > 0
                && boardRows > 0 && boardColumns > 0) return;
        boardWidth = boardLayout.getWidth();
        if (boardRows == 0 || boardColumns == 0) resolveDifficulty();
        geometry = BoardSizer.computeGeometry(boardWidth, boardLayout.getHeight(),
                boardRows, boardColumns);
        // Origins are the layout's own position plus the offset returned by BoardSizer.
        geometry.setOriginX(boardLayout.getX() + geometry.getOffsetX());
        geometry.setOriginY(boardLayout.getY() + geometry.getOffsetY());
        GamePrefs.getInstance(this).setTileWidth(geometry.getTileWidth());
        GamePrefs.getInstance(this).setTileHeight(geometry.getTileHeight());
    }

    /**
     * Writes the session on exit. Unlike autoSave it does not keep the new row id, and when
     * updating an existing row fails it inserts a new row instead. A zero score saves nothing.
     */
    private void saveGame() {
        Log.d("onetgame", "saveGame");
        logEvent("saveGame");
        int score = getScore();
        if (score == 0) {
            logEvent("saveGameScoreZero");
            return;
        }
        try {
            String matrix = boardView.getMatrixBoard();
            int time = getRemainingTime();
            SaveDatabase db = new SaveDatabase(this);
            if (savedGameId != Long.MIN_VALUE) {
                if (!db.updateRecord(score, currentLevel, matrix, helpCount, time, savedGameId)) {
                    logEvent("saveGameUpdateError");
                    if (db.insertRecord(score, difficultyMode, currentLevel, matrix, helpCount, time) == -1) {
                        logEvent("saveGameUpdateErrorSaveError");
                    }
                }
            } else if (db.insertRecord(score, difficultyMode, currentLevel, matrix, helpCount, time) == -1) {
                logEvent("saveGameSaveError");
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Saves progress on stop and before each new level. It skips when exiting, since the exit path
     * has already called saveGame, and when the score is zero. The first successful insert stores
     * its id in savedGameId so each later call updates that row; a failed update is only logged.
     */
    private void autoSave() {
        if (exiting) return;
        Log.d("onetgame", "autoSave");
        logEvent("autoSave");
        int score = getScore();
        if (score == 0) {
            logEvent("autoSaveScoreZero");
            return;
        }
        try {
            String matrix = boardView.getMatrixBoard();
            int time = getRemainingTime();
            SaveDatabase db = new SaveDatabase(this);
            if (savedGameId != Long.MIN_VALUE) {
                if (!db.updateRecord(score, currentLevel, matrix, helpCount, time, savedGameId)) {
                    logEvent("autoSaveUpdateError");
                }
            } else {
                long id = db.insertRecord(score, difficultyMode, currentLevel, matrix, helpCount, time);
                Log.d("onetgame", String.valueOf(id));
                if (id == -1) {
                    logEvent("autoSaveSaveError");
                    return;
                }
                savedGameId = id;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Adds a leaderboard row and passes the score to updateMaxScore for the mode; called on exit
     * and before each replay, so replaying a level can add several rows.
     */
    private void saveScore() {
        logEvent("saveScore");
        int score = getScore();
        LeaderboardStore.getInstance(this).appendRow(score, currentLevel, difficultyMode);
        GamePrefs.getInstance(this).updateMaxScore(difficultyMode, score);
    }

    /**
     * Shows the paused screen, stops the countdown and may show an interstitial. Order matters:
     * setPlayingUi(true) makes the banner visible, so the VIP check after it hides the banner
     * again.
     */
    private void pauseGame() {
        try {
            logEvent("pause");

            setPlayingUi(true);

            if (countdownTask != null)
                countdownTask.cancelCountdown();

            if (GamePrefs.getInstance(this).isUserVip() && adView != null)
                adView.setVisibility(View.GONE);

            // interstitialAllowed is false during pauseQuietly, so only a tapped pause reaches
            // this ad.
            if (interstitialAllowed && GamePrefs.getInstance(this).isShowAdsWhenPauseGame())
                showInterstitial(2500, true);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Restarts the countdown from the progress bar's current value, since a cancelled
     * CountdownTask cannot be resumed.
     */
    private void resumeGame() {
        try {
            logEvent("play");
            setPlayingUi(false);
            startTimer(getRemainingTime());
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Pauses through the pause button's click handler so icon and state match a tap, but only when
     * not already paused and no game-over panel is showing. The ad flag is cleared just for the
     * duration of that click.
     */
    private void pauseQuietly() {
        if (!pauseButton.isSelected() && (gameOverView == null || gameOverView.getVisibility() == View.GONE)) {
            interstitialAllowed = false;
            pauseButton.performClick();
            interstitialAllowed = true;
        }
    }

    /**
     * Timer units are tenths of a second, since CountdownTask removes 3 every 300 ms. Without a
     * progress bar the full level time, DifficultyCalculator's value times 10, is returned.
     */
    private int getRemainingTime() {
        if (progressBar == null)
            return DifficultyCalculator.delayForMode(currentLevel, difficultyMode) * 10;
        return progressBar.getProgress();
    }

    /**
     * Renders help then coins, e.g. 5 hints and 2 coins show as 5|2; like any MessageFormat
     * number, large values get locale grouping separators.
     */
    private void updateCounters() {
        helpText.setText(MessageFormat.format("{0}|{1}", helpCount, coinCount));
    }

    /**
     * Spends one life to continue: hides the game-over panel, un-pauses if needed and restarts the
     * countdown at 450 units, which at 3 units per 300 ms tick is about 45 seconds.
     */
    private void applyBonusTime() {
        logEvent("bonus2Min");

        gameOverView.setVisibility(View.GONE);

        if (pauseButton.isSelected()) {
            pauseButton.setSelected(false);
            Picasso.with(this).load(R.drawable.play).into(pauseButton);
            setPlayingUi(false);
        }

        // The progress bar max is left unchanged, so the bar shows the 450 units as a fraction of
        // the level's full time.
        startTimer(450);
        showLongToast(getString(R.string.game_over_bonus_time_success));

        GamePrefs.getInstance(this).addLives(-1);
    }

    /**
     * Records the score, then replays the same level with the points earned on it removed at 20
     * per matched pair. For example 500 points with 12 pairs matched gives 500 − 240 = 260, and a
     * negative result is clamped to 0. getMatchedPairs is read before startLevel replaces
     * boardView, and the text is set afterwards because loadLevel resets it to 0 on level 1.
     */
    private void restartLevel() {
        saveScore();
        if (gameOverView != null) gameOverView.setVisibility(View.GONE);
        int score = getScore() - boardView.getMatchedPairs() * 20;
        if (score < 0) score = 0;
        startLevel(currentLevel);
        scoreText.setText(String.valueOf(score));
    }

    /**
     * Looks up the confetti view lazily and fills the eight win colours once; takeConfettiColors
     * slices this list in order.
     */
    private void initConfettiColors() {
        if (confettiView == null) {
            confettiView = findViewById(R.id.viewKonfetti);
        }
        if (confettiColors.isEmpty()) {
            confettiColors.add(getResources().getColor(R.color.win1));
            confettiColors.add(getResources().getColor(R.color.win2));
            confettiColors.add(getResources().getColor(R.color.win3));
            confettiColors.add(getResources().getColor(R.color.win4));
            confettiColors.add(getResources().getColor(R.color.win5));
            confettiColors.add(getResources().getColor(R.color.win6));
            confettiColors.add(getResources().getColor(R.color.win7));
            confettiColors.add(getResources().getColor(R.color.win8));
        }
    }

    /**
     * Fills the shared yes/no view for dialogType. Each optional section is hidden first and then
     * shown per type, and the yes label is reset so an earlier REWARD or EXIT label does not
     * stick. Listeners are bound once, with the view's selected flag marking that.
     */
    private void showDialog() {
        try {
            if (dialogView == null) {
                dialogView = findViewById(R.id.game_view_yes_no);
            }
            dialogView.setVisibility(View.VISIBLE);
            String info = "";
            TextView btnYes = dialogView.findViewById(R.id.game_view_yes_no_yes);
            btnYes.setText(R.string.game_yes);

            dialogView.findViewById(R.id.game_view_yes_no_reward_content).setVisibility(View.GONE);
            dialogView.findViewById(R.id.game_view_yes_no_exit_content).setVisibility(View.GONE);
            dialogView.findViewById(R.id.game_view_yes_no_exit_content_bottom).setVisibility(View.GONE);

            switch (dialogType) {
                case REWARD:
                    info = getString(R.string.game_view_ads_content);
                    dialogView.findViewById(R.id.game_view_yes_no_reward_content).setVisibility(View.VISIBLE);
                    btnYes.setText(R.string.game_view_ads_ok);
                    break;
                case REPLAY:
                    info = getString(R.string.game_replay_title);
                    break;
                case EXIT_GAME:
                    info = getString(R.string.game_exit_title);

                    // The lower exit section appears only when there is a score to save.
                    if (getScore() == 0) {
                        dialogView.findViewById(R.id.game_view_yes_no_exit_content_bottom).setVisibility(View.GONE);
                    } else {
                        dialogView.findViewById(R.id.game_view_yes_no_exit_content_bottom).setVisibility(View.VISIBLE);
                    }

                    // checkAndIncrementExitCount is called on every exit dialog; when it returns
                    // true the upper exit section stays hidden.
                    if (GamePrefs.getInstance(this).checkAndIncrementExitCount()) {
                        dialogView.findViewById(R.id.game_view_yes_no_exit_content).setVisibility(View.GONE);
                    } else {
                        dialogView.findViewById(R.id.game_view_yes_no_exit_content).setVisibility(View.VISIBLE);
                    }

                    btnYes.setText(R.string.game_exit);
                    break;
            }

            TextView infoText = dialogView.findViewById(R.id.game_view_yes_no_title);
            infoText.setText(info);

            // Text is refreshed on every call, but later calls skip rebinding listeners that
            // already point to onDialogYes and onDialogNo.
            if (dialogView.isSelected()) {
                return;
            }
            FButton no = dialogView.findViewById(R.id.game_view_yes_no_no);
            AppUtils.setButtonColorFromString(no, "");

            no.setOnClickListener(this::onDialogNo);
            FButton yes = dialogView.findViewById(R.id.game_view_yes_no_yes);
            AppUtils.setButtonColorFromString(yes, "");

            yes.setOnClickListener(this::onDialogYes);
            dialogView.setSelected(true);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

    }

    /**
     * Runs through boardLayout.post so the layout has a size; when hasSavedGame is set, loadLevel
     * swaps level 1 for the saved level.
     */
    private void startFirstLevel() {
        startLevel(1);
    }

    /**
     * EXIT sets exiting before saving, so onPause and onStop, which run as the activity finishes,
     * neither pause nor autoSave again.
     */
    private void onDialogYes(View view) {
        dialogView.setVisibility(View.GONE);
        switch (dialogType) {
            case REWARD:
                showRewardedAd(2500);
                break;
            case REPLAY:
                restartLevel();
                break;
            case EXIT_GAME:
                exiting = true;
                saveScore();
                saveGame();
                finish();
                break;
        }
    }

    private void onDialogNo(View view) {
        dialogView.setVisibility(View.GONE);
    }

    /**
     * Selecting giftView tells onRewardItem that this reward came from the game-over gift, so it
     * grants a life instead of a random prize.
     */
    private void onGiftClick(View view) {
        logEvent("gameOverGift");
        giftView.setSelected(true);
        showRewardedAd(2500);
    }

    /**
     * The flag means paused: true shows the banner and pause label and hides the board and
     * background, false reverses each. The null checks let it run before views or the board exist.
     */
    private void setPlayingUi(boolean paused) {
        if (adView != null)
            adView.setVisibility(paused ? View.VISIBLE : View.GONE);
        if (pauseText != null)
            pauseText.setVisibility(paused ? View.VISIBLE : View.GONE);
        if (boardView != null)
            boardView.setVisibility(paused ? View.GONE : View.VISIBLE);
        if (backgroundImage != null)
            backgroundImage.setVisibility(paused ? View.GONE : View.VISIBLE);
    }

    private void onReplayClick(View view) {
        logEvent("gameOverReplay");
        restartLevel();
    }

    /**
     * Without a life the player gets a message and the gift animates; otherwise one life is spent
     * on bonus time.
     */
    private void onResurrectClick(View view) {
        if (GamePrefs.getInstance(this).getCountLive() < 1) {
            showToast(getString(R.string.game_over_resurrect_fail));
            try {
                giftView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.reward));
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        } else {
            applyBonusTime();
        }
    }

    /**
     * Returning true consumes the long press, so no normal click follows it.
     */
    private boolean onHelpLongClick(View view) {
        showToast(String.format(getString(R.string.reward_resurrect),
                GamePrefs.getInstance(this).getCountLive()));
        return true;
    }

    /**
     * Sets level, score and help count, either fresh with 5 hints or from savedBundle, then
     * background, pause icon and level label. currentLevel must be set here because startLevel
     * reads it next for the max level, the delay and the board seed.
     */
    private void loadLevel(int level) {

        helpCount = 5;
        if (hasSavedGame) {
            level = savedBundle.getInt("level");
            scoreText.setText(String.valueOf(savedBundle.getInt("score")));
            helpCount = savedBundle.getInt("help");
        }
        updateCounters();

        currentLevel = level;

        try {
            if (!backgroundUrls.isEmpty()) {
                // Levels map to images by index, level 1 to the first image; past the end, e.g.
                // level 40 with 36 images, a random image is used.
                int idx = currentLevel - 1;
                if (idx > backgroundUrls.size() - 1) {
                    idx = new Random().nextInt(backgroundUrls.size());
                }

                Picasso.with(this).load(backgroundUrls.get(idx)).placeholder(R.color.black).error(R.color.black).fit().centerCrop().into(backgroundImage);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        if (pauseButton.isSelected()) {
            pauseButton.setSelected(false);
            Picasso.with(this).load(R.drawable.play).into(pauseButton);
        }
        // A new game at level 1 starts from 0; later levels keep the running score already in the
        // text view.
        if (currentLevel == 1 && !hasSavedGame)
            scoreText.setText("0");

        levelText.setText(String.format(getString(R.string.game_current_level), currentLevel));
    }

    /**
     * Returns the first number colours, at least one; a request larger than the list returns the
     * list itself rather than a copy. Level 46 asks for 4 colours, level 2 asks for 0 and gets 1,
     * and level 100 asks for 10 and gets all 8.
     */
    private List<Integer> takeConfettiColors(int number) {
        if (number > confettiColors.size()) {
            return confettiColors;
        }
        number = number >= 1 ? number : 1;
        List<Integer> result = new ArrayList<>();
        for (int i = number; i > 0; i--) {
            result.add(confettiColors.get(result.size()));
        }
        return result;
    }

    /**
     * Streams 200 particles per second for 2 seconds from a line just above the top edge that
     * reaches 50 px past each side.
     */
    private void fireConfetti(int number) {
        confettiView.build()
                .addColors(takeConfettiColors(number))
                .setDirection(0.0, 359.0)
                .setSpeed(2.0f, 5.0f)
                .setFadeOutEnabled(true)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5.0f))
                .setPosition(-50.0f, confettiView.getWidth() + 50.0f, -50.0f, -50.0f)
                .streamFor(200, 2000L);
    }

    /**
     * Any exception, such as a missing bundle, is logged and an empty string returned.
     */
    public String getSavedMatrix() {
        try {
            return savedBundle.getString("matrix");
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return "";
    }

    /**
     * Grants the prize after a rewarded ad. A gift started from the game-over panel always gives
     * one life and updates that panel's life text. Otherwise a coin flip picks either 1 to amount
     * coins, e.g. 1 to 3 for an amount of 3, or one life; an amount below 1 makes nextInt throw,
     * which the catch logs with no prize given.
     */
    @Override
    protected void onRewardItem(RewardItem rewardItem) {
        try {
            if (giftView != null && giftView.isSelected()) {
                // Cleared at once so the next reward takes the random path unless the gift is
                // pressed again.
                giftView.setSelected(false);
                String content;
                int counter = 1;
                GamePrefs.getInstance(this).addLives(counter);
                content = String.format(getString(R.string.game_view_ads_receive_resurrect), counter);
                showLongToast(content);

                TextView countText = gameOverView.findViewById(R.id.game_over_amount_resurect);
                countText.setText(String.format(getString(R.string.reward_resurrect), counter));
                return;
            }
            String content;
            Random random = new Random();
            if (random.nextBoolean()) {
                int number = random.nextInt(rewardItem.getAmount()) + 1;
                coinCount += number;
                content = String.format(getString(R.string.game_view_ads_receive_free_help), number);
                updateCounters();
            } else {
                int counter = 1;
                GamePrefs.getInstance(this).addLives(counter);
                content = String.format(getString(R.string.game_view_ads_receive_resurrect), counter);
            }
            showLongToast(content);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Sets the same flag that isLoading returns and startLevel and loadLevel read, so false here
     * makes later levels start fresh.
     */
    @Override
    public void setLoading(boolean loading) {
        hasSavedGame = loading;
    }

    /**
     * Builds a level. A new level first autosaves the current state; then the level is loaded, the
     * max level recorded, the timer started with the saved or full time, the geometry ensured, and
     * a new BoardView built with the mode's seed for this level and placed at the geometry offset,
     * replacing any old board.
     */
    public void startLevel(int level) {
        if (!hasSavedGame) {
            Log.d("onetgame", "New level: " + level);
            logEvent("initBoard");
            autoSave();
        } else Log.d("onetgame", "Continue game ...");

        loadLevel(level);
        GamePrefs.getInstance(this).updateMaxLevel(difficultyMode, currentLevel);

        // delayForMode times 10 gives timer units: a delay of 60 gives 600 units, 200 ticks of 3,
        // about 60 seconds.
        int delay = DifficultyCalculator.delayForMode(currentLevel, difficultyMode) * 10;
        progressBar.setMax(delay);
        startTimer(hasSavedGame ? savedBundle.getInt("time") : delay);

        computeBoardLayout();

        boardView = new BoardView(boardRows, boardColumns, currentLevel, this, geometry, boardWidth,
                GamePrefs.getInstance(this).getModeSeed(difficultyMode, currentLevel));
        boardView.setX(geometry.getOffsetX());
        boardView.setY(geometry.getOffsetY());
        boardLayout.removeAllViews();
        boardLayout.addView(boardView);
        // Forces the playing state even if the previous level ended paused.
        setPlayingUi(false);
    }

    /**
     * Cancels the running countdown and starts a new one at time units. The max is set only when
     * the progress bar had to be looked up here; otherwise callers such as startLevel set it.
     */
    public void startTimer(int time) {
        if (countdownTask != null)
            countdownTask.cancelCountdown();
        if (progressBar == null) {
            progressBar = findViewById(R.id.progressBar);
            progressBar.setMax(time);
        }
        progressBar.setProgress(time);
        countdownTask = new CountdownTask(time);
        countdownTask.execute();
    }

    public void addScore(int number) {
        int current = getScore();
        current += number;
        scoreText.setText(String.valueOf(current));
        try {
            if (scoreAnimation == null) {
                scoreAnimation = AnimationUtils.loadAnimation(this, R.anim.game_score);
            }
            scoreText.startAnimation(scoreAnimation);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Runs confetti and a toast on milestone levels or multiples of 25, and does nothing on API
     * level 14 exactly.
     */
    public void showLevelCongrats(int level) {
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) return;
            boolean runEffect = false;
            for (int milestone : milestoneLevels) {
                if (milestone == level) {
                    runEffect = true;
                    break;
                }
            }
            // 50, 75 and 150 qualify through the multiple-of-25 rule.
            if (!runEffect && level % 25 == 0) {
                runEffect = true;
            }
            if (!runEffect) return;
            initConfettiColors();
            // level / 10 is integer division, so level 36 gives 3 colours.
            fireConfetti(level / 10);

            String content;
            String language = Locale.getDefault().getLanguage();
            if (language.equals("vi")) {
                content = "Chúc mừng bạn đã đến tầng : " + level;
            } else {
                content = "Congratulations, your level : " + level;
            }
            showLongToast(content);
            logEvent("runEffect");
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Back is ignored while the game-over panel is up, closes an open dialog, and otherwise opens
     * the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (gameOverView != null && gameOverView.getVisibility() == View.VISIBLE)
            return;

        if (dialogView != null && dialogView.getVisibility() == View.VISIBLE) {
            dialogView.setVisibility(View.GONE);
            return;
        }
        onClickExit(null);
    }

    /**
     * The effect button controls background music; selected means muted.
     */
    public void onClickEffect(View view) {
        logEvent("onClickEffect");
        music.toggle();
        effectButton.setSelected(!effectButton.isSelected());
        Picasso.with(this).load(effectButton.isSelected() ? R.drawable.soundeffectmute : R.drawable.soundeffect).into(effectButton);
    }

    public void onClickExit(View view) {
        logEvent("onClickExit");
        dialogType = DialogType.EXIT_GAME;
        showDialog();
    }

    /**
     * Clears the gift flag so a reward started from this dialog takes onRewardItem's random path.
     */
    public void onClickGift(View view) {
        logEvent("onClickGift");
        if (giftView != null)
            giftView.setSelected(false);
        dialogType = DialogType.REWARD;
        showDialog();
    }

    /**
     * Hints are blocked while paused, when the board is hidden.
     */
    public void onClickHelp(View view) {
        logEvent("onClickHelp");
        if (pauseButton.isSelected()) {
            return;
        }

        boardView.showHint();
    }

    public void onClickLeaderboard(View view) {
        logEvent("onClickLeaderboard");
        startActivity(new Intent(this, LeaderboardActivity.class));
    }

    /**
     * Selected means paused; both a tap and pauseQuietly's performClick arrive here.
     */
    public void onClickPause(View view) {
        logEvent("onClickPause");
        pauseButton.setSelected(!pauseButton.isSelected());
        if (pauseButton.isSelected()) {
            Picasso.with(this).load(R.drawable.pause).into(pauseButton);
            pauseGame();
        } else {
            Picasso.with(this).load(R.drawable.play).into(pauseButton);
            resumeGame();
        }
    }

    public void onClickReplay(View view) {
        logEvent("onClickReplay");
        dialogType = DialogType.REPLAY;
        showDialog();
    }

    /**
     * Selected means muted; isSoundEnabled and onStop read the inverse.
     */
    public void onClickSound(View view) {
        logEvent("onClickSound");
        soundButton.setSelected(!soundButton.isSelected());
        Picasso.with(this).load(soundButton.isSelected() ? R.drawable.soundmute : R.drawable.sound).into(soundButton);
    }

    /**
     * The saved bundle comes from the intent extra keyed by SaveActivity's simple name, and an
     * empty bundle counts as none. resolveDifficulty runs before the views are bound because it
     * reads only prefs and the bundle, and the first level is posted to run after layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.game_view);
        BoardView.pendingReset = false;
        savedBundle = getIntent().getBundleExtra(SaveActivity.class.getSimpleName());
        if (savedBundle != null && savedBundle.isEmpty()) {
            savedBundle = null;
        }

        hasSavedGame = savedBundle != null;
        if (hasSavedGame) {
            // The id is read as an int and widened to long; once set, autoSave and saveGame update
            // that row instead of inserting.
            savedGameId = savedBundle.getInt("id");
        }

        resolveDifficulty();
        bindViews();
        setupAds();

        boardLayout.post(this::startFirstLevel);

        interstitialEnabled = false;
        initAds();
    }

    @Override
    protected void onDestroy() {
        if (countdownTask != null)
            countdownTask.cancelCountdown();
        if (soundPlayer != null)
            soundPlayer.release();
        if (music != null)
            music.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a confirmed exit nothing is paused; otherwise leaving the screen pauses the game
        // without an ad.
        if (exiting) return;
        pauseQuietly();
        // musicPaused records that this pause stopped the music, so onResume restarts only music
        // that was playing.
        if (music.isPlaying()) {
            musicPaused = true;
            music.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicPaused) {
            musicPaused = false;
            music.play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persists coins and the two audio switches, stored as the inverse of the muted selected
        // state, then autosaves.
        GamePrefs.getInstance(this).setFreeHelp(coinCount);
        if (soundButton != null) {
            GamePrefs.getInstance(this).setSoundEnabled(!soundButton.isSelected());
        }
        if (effectButton != null) {
            GamePrefs.getInstance(this).setEffectEnabled(!effectButton.isSelected());
        }
        autoSave();
    }

    @Override
    public boolean isSoundEnabled() {
        return !soundButton.isSelected();
    }

    @Override
    public boolean isLoading() {
        return hasSavedGame;
    }

    /**
     * Runs when the countdown ends. Closes any dialog, plays the sound and shows the game-over
     * panel; the gift for earning a life appears and animates only when no lives remain. An
     * interstitial follows, and button listeners are bound once, marked by the panel's selected
     * flag.
     */
    @Override
    public void onGameOver() {

        try {
            logEvent("gameOver");

            // dismiss dialogs
            if (dialogView != null && dialogView.getVisibility() == View.VISIBLE) {
                dialogView.setVisibility(View.GONE);
            }

            soundPlayer.play(SoundPlayer.SoundType.GAME_OVER);

            if (gameOverView == null)
                gameOverView = findViewById(R.id.game_over);
            gameOverView.setVisibility(View.VISIBLE);

            if (giftView == null)
                giftView = gameOverView.findViewById(R.id.game_over_layout_gift);
            int counter = GamePrefs.getInstance(this).getCountLive();
            if (counter < 1) {
                giftView.setVisibility(View.VISIBLE);
                try {
                    giftView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.reward));
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            } else {
                giftView.setVisibility(View.GONE);
            }
            TextView countText = gameOverView.findViewById(R.id.game_over_amount_resurect);
            countText.setText(String.format(getString(R.string.reward_resurrect), counter));

            showInterstitial(2500, false);

            if (gameOverView.isSelected()) {
                return;
            }

            FButton resurrect = gameOverView.findViewById(R.id.game_over_btn_resurrect);
            AppUtils.setButtonColorFromString(resurrect, "");

            resurrect.setOnClickListener(this::onResurrectClick);
            FButton replay = gameOverView.findViewById(R.id.game_over_btn_replay);
            AppUtils.setButtonColorFromString(replay, "");

            replay.setOnClickListener(this::onReplayClick);
            gameOverView.findViewById(R.id.game_over_gift).setOnClickListener(this::onGiftClick);
            gameOverView.setSelected(true);

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

    }

    public void playGiftAnimation() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.reward);
            findViewById(R.id.imgGift).startAnimation(animation);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * The score exists only as the text of scoreText and is parsed back on each read, with 0
     * passed as the fallback.
     */
    public int getScore() {
        return parseIntOr(scoreText.getText().toString(), 0);
    }

    public int getHelpCount() {
        return helpCount;
    }

    /**
     * Chooses the text and the yes action of the shared dialog.
     */
    enum DialogType {
        REWARD,
        REPLAY,
        EXIT_GAME
    }

    /**
     * Counts down on a background thread and reports each tick to the progress bar. Each tick
     * sleeps 300 ms and subtracts 3, so one unit is 0.1 s; the loop runs while the value is not
     * negative, so 450 takes 151 ticks. At the end onGameOver is called only if cancelCountdown
     * was not.
     */
    @SuppressLint("StaticFieldLeak")
    class CountdownTask extends AsyncTask<Void, Integer, Void> {

        private int timeLeft;
        /**
         * Cleared by cancelCountdown; the loop sees it only after the current sleep, and
         * onPostExecute then skips game over.
         */
        private boolean running = true;

        CountdownTask(int duration) {
            timeLeft = duration;
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (running && timeLeft >= 0) {
                SystemClock.sleep(300);
                // The published value can be negative on the last tick, e.g. 0 becomes −3.
                publishProgress(timeLeft -= 3);
            }
            return null;
        }

        void cancelCountdown() {
            running = false;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so onGameOver can touch views.
            if (running) onGameOver();
        }

        @Override
        protected void onProgressUpdate(Integer... timeLeft) {
            super.onProgressUpdate(timeLeft);
            // Negative values are shown as 0.
            if (progressBar != null)
                progressBar.setProgress(timeLeft[0] >= 0
                        ? timeLeft[0] : 0);
        }
    }

}
