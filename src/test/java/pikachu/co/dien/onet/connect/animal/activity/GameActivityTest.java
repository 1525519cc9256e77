/*
 * Drives GameActivity end to end under Robolectric. play stores the mode and builds the activity.
 * The board view's solver, reached by reflection, supplies joinable pairs, and clicks on the tile
 * ImageViews play them. Time is moved in two ways: idle advances the main looper past delayed
 * steps, and timeRunsOut runs the held countdown and then idles so its end reaches the screen. The
 * tests cover scoring, hints, pause, the level change, game over with lives and gifts, and saving
 * on exit or on leaving.
 */
package pikachu.co.dien.onet.connect.animal.activity;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import onet.connect.classic.pikachu.co.dien.R;
import pikachu.co.dien.onet.connect.animal.AppTest;
import pikachu.co.dien.onet.connect.animal.board.BoardSolver;
import pikachu.co.dien.onet.connect.animal.board.Connection;
import pikachu.co.dien.onet.connect.animal.storage.LeaderboardStore;
import pikachu.co.dien.onet.connect.animal.storage.SaveDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameActivityTest extends AppTest {
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    /**
     * Stores the mode in prefs first so that the activity built next starts in it; the 100 ms idle
     * lets posted start-up work run before anything is checked.
     */
    private GameActivity play(String mode) {
        prefs().setGameMode(mode);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        idle(100);
        game = controller.get();
        return game;
    }

    /**
     * solver is a private field of the board view, read through AppTest.get by reflection, so
     * renaming that field breaks every test here.
     */
    private BoardSolver solver() throws Exception {
        return (BoardSolver) get(game.boardView, "solver");
    }

    /**
     * Points hold (row, col) in x and y, so x indexes the outer array returned by getTiles.
     */
    private ImageView tile(Point point) {
        return game.boardView.getTiles()[point.x][point.y];
    }

    /** Taps a pair that the solver can join, and lets the path's delay pass. */
    private void matchPair() throws Exception {
        // The element at index 1 of findHint's list is a Connection whose two points are the tiles
        // of a joinable pair; the 300 ms idle covers the delay before a joined pair is removed.
        Connection ends = solver().findHint().get(1);
        tile(ends.getFirstBend()).performClick();
        tile(ends.getSecondBend()).performClick();
        idle(300);
    }

    private int progress() {
        return ((ProgressBar) game.findViewById(R.id.progressBar)).getProgress();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * runAll runs the countdown task at once, because its sleeps take no time here, and idle(3000)
     * then delivers what it posted to the main looper.
     */
    private void timeRunsOut() {
        countdown.runAll();
        idle(3000);
    }

    /**
     * EASY_MODE gives 6 rows by 10 columns, so 60 tiles, and a timer bar with a max of 1590 that
     * starts full.
     */
    @Test
    public void playOpensABoardOfTheModesSizeAtLevelOneWithTheTimerFull() {
        play("EASY_MODE");

        assertEquals(6, game.boardView.getRowCount());
        assertEquals(10, game.boardView.getColumnCount());
        assertEquals(6 * 10, game.boardView.getChildCount());
        assertEquals(game.getString(R.string.game_current_level, 1), text(R.id.textLevel));
        ProgressBar bar = game.findViewById(R.id.progressBar);
        assertEquals(1590, bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
    }

    /**
     * One joined pair hides both tiles and scores 20 points. The second half then clicks two tiles
     * of different kinds so they cannot match.
     */
    @Test
    public void aJoinablePairVanishesAndScoresAMismatchIsDeselected() throws Exception {
        play("EASY_MODE");
        Connection ends = solver().findHint().get(1);

        matchPair();
        assertEquals(View.INVISIBLE, tile(ends.getFirstBend()).getVisibility());
        assertEquals(View.INVISIBLE, tile(ends.getSecondBend()).getVisibility());
        assertEquals(20, game.getScore());

        // The scan starts at index 1, which skips the grid's outer border; 0 marks an empty cell.
        // It keeps the first non-empty cell and stops at the first later cell whose kind differs
        // from it.
        int[][] grid = solver().getGrid();
        Point first = null, other = null;
        for (int row = 1; row <= 6 && other == null; row++) {
            for (int col = 1; col <= 10 && other == null; col++) {
                if (grid[row][col] == 0) continue;
                if (first == null) first = new Point(row, col);
                else if (grid[row][col] != grid[first.x][first.y]) other = new Point(row, col);
            }
        }
        tile(first).performClick();
        // A selected tile shows a ColorDrawable background. After the mismatch and its delay, the
        // first tile loses that background, both tiles stay visible and the score stays at 20.
        assertTrue(tile(first).getBackground() instanceof ColorDrawable);
        tile(other).performClick();
        idle(300);
        assertFalse(tile(first).getBackground() instanceof ColorDrawable);
        assertEquals(View.VISIBLE, tile(first).getVisibility());
        assertEquals(View.VISIBLE, tile(other).getVisibility());
        assertEquals(20, game.getScore());
    }

    /**
     * Presses spend helps before coins. After five presses no helps are left and one coin remains;
     * the sixth press spends that coin and textHelp reads 0|0, and a seventh only shows the
     * no-help toast.
     */
    @Test
    public void hintSpendsAHelpThenACoinThenSaysThereIsNone() {
        prefs().setFreeHelp(1);
        play("EASY_MODE");
        View help = game.findViewById(R.id.imgHelp);

        for (int i = 0; i < 5; i++) help.performClick();
        assertEquals(0, game.getHelpCount());
        assertEquals(1, game.getCoinCount());
        help.performClick();
        assertEquals(0, game.getCoinCount());
        assertEquals("0|0", text(R.id.textHelp));
        help.performClick();
        assertEquals(game.getString(R.string.game_help_equal_zero), ShadowToast.getTextOfLatestToast());
    }

    /**
     * While paused, the board is GONE and running the countdown drains nothing, so the bar stays
     * full and no game-over appears. After resuming, the same run empties the bar to 0 and shows
     * game_over.
     */
    @Test
    public void pauseHidesTheBoardAndStopsTheTimerResumeBringsBothBack() {
        play("EASY_MODE");
        View pause = game.findViewById(R.id.imgPause);
        int full = progress();

        pause.performClick();
        assertEquals(View.GONE, game.boardView.getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.textPause).getVisibility());
        timeRunsOut();
        assertEquals(full, progress());
        assertEquals(View.GONE, game.findViewById(R.id.game_over).getVisibility());

        pause.performClick();
        assertEquals(View.VISIBLE, game.boardView.getVisibility());
        timeRunsOut();
        assertEquals(0, progress());
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_over).getVisibility());
    }

    /**
     * VERY_EASY_MODE is a 6 by 8 board, so 24 matches clear it. 24 × 20 gives 480 points, level 2
     * is stored as the mode's highest, and the next board again has 48 tiles.
     */
    @Test
    public void clearingTheLastPairStartsTheNextLevelAndStoresTheHighestLevel() throws Exception {
        play("VERY_EASY_MODE");
        for (int pair = 0; pair < 6 * 8 / 2; pair++) matchPair();

        assertEquals(game.getString(R.string.game_current_level, 2), text(R.id.textLevel));
        assertEquals(480, game.getScore());
        assertEquals(2, prefs().getMaxLevel("VERY_EASY_MODE"));
        assertEquals(48, game.boardView.getChildCount());
    }

    /**
     * Two matches give 40 points. With one life added, the first game over hides the gift offer.
     * Resurrecting spends the life and refills the bar only to 450. A second game over with no
     * lives shows the fail toast and keeps the panel open. Replay resets the score and the level,
     * and the 40 points are ranked as leaderboard row 1 in the form score|level|mode.
     */
    @Test
    public void whenTimeRunsOutALifeBuysTimeWithoutOneAMessageAndReplayTakesBackThePoints() throws Exception {
        prefs().addLives(1);
        play("EASY_MODE");
        matchPair();
        matchPair();
        timeRunsOut();
        View gameOver = game.findViewById(R.id.game_over);
        assertEquals(View.VISIBLE, gameOver.getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.game_over_layout_gift).getVisibility());

        game.findViewById(R.id.game_over_btn_resurrect).performClick();
        assertEquals(View.GONE, gameOver.getVisibility());
        assertEquals(450, progress());
        assertEquals(0, prefs().getCountLive());

        timeRunsOut();
        game.findViewById(R.id.game_over_btn_resurrect).performClick();
        assertEquals(game.getString(R.string.game_over_resurrect_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, gameOver.getVisibility());

        game.findViewById(R.id.game_over_btn_replay).performClick();
        assertEquals(View.GONE, gameOver.getVisibility());
        assertEquals(0, game.getScore());
        assertEquals(game.getString(R.string.game_current_level, 1), text(R.id.textLevel));
        assertEquals("40|1|EASY_MODE", LeaderboardStore.getInstance(app).readString("ROW_1"));
    }

    /**
     * With no lives, the game-over panel offers the gift. Clicking it and idling 100 ms for the
     * reward grants exactly one life and updates the resurrect-count text.
     */
    @Test
    public void theGameOverGiftGrantsExactlyOneLife() {
        play("EASY_MODE");
        timeRunsOut();
        View gift = game.findViewById(R.id.game_over_gift);
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_over_layout_gift).getVisibility());

        gift.performClick();
        idle(100);
        assertEquals(1, prefs().getCountLive());
        assertEquals(game.getString(R.string.reward_resurrect, 1), text(R.id.game_over_amount_resurect));
    }

    /**
     * Exit asks for confirmation through the yes/no panel. Yes finishes the activity, writes
     * 20|1|EASY_MODE as row 1 and stores one save. The last check shows that stopping the
     * finishing activity afterwards does not add a second save.
     */
    @Test
    public void exitThroughTheDialogRanksAndSavesTheGame() throws Exception {
        play("EASY_MODE");
        matchPair();
        game.findViewById(R.id.imgPause).performClick();

        withText(game, game.getString(R.string.game_exit)).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_view_yes_no).getVisibility());
        game.findViewById(R.id.game_view_yes_no_yes).performClick();

        assertTrue(game.isFinishing());
        assertEquals("20|1|EASY_MODE", LeaderboardStore.getInstance(app).readString("ROW_1"));
        assertEquals(1, savedGames());
        controller.pause().stop();
        assertEquals(1, savedGames());
    }

    /**
     * Pausing and stopping autosave record 1 with the score and the board's matrix string, and the
     * sound and effect toggles switched off are persisted. A fresh game then shows both buttons as
     * selected, which is how this screen marks them off.
     */
    @Test
    public void leavingTheScreenAutosavesAndTheTogglesAreStored() throws Exception {
        play("EASY_MODE");
        matchPair();
        game.findViewById(R.id.imgSound).performClick();
        game.findViewById(R.id.imgEffect).performClick();

        controller.pause().stop();
        Bundle saved = new SaveDatabase(app).loadRecord(1);
        assertEquals(20, saved.getInt("score"));
        assertEquals(game.boardView.getMatrixBoard(), saved.getString("matrix"));
        assertFalse(prefs().isSoundEnabled());
        assertFalse(prefs().isEffectEnabled());

        play("EASY_MODE");
        assertTrue(game.findViewById(R.id.imgSound).isSelected());
        assertTrue(game.findViewById(R.id.imgEffect).isSelected());
    }
}
