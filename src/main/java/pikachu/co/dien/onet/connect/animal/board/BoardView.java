/*
 * Builds and runs the playable grid. The constructor chooses the icon prefix and border drawable,
 * gets a layout from BoardGenerator or from a saved matrix, and hands it to a BoardSolver. It then
 * adds one ImageView per interior cell and reshuffles until a move exists. onClick keeps the first
 * tapped cell and asks the solver for a connection to the second. On success drawConnection
 * removes the pair from the grid and shows a PathView, and after the delay removeConnection hides
 * the views, applies the move mode and reshuffles again. firstTile, secondTile and inputEnabled
 * are the shared selection state.
 */
package pikachu.co.dien.onet.connect.animal.board;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.ErrorLogger;
import pikachu.co.dien.onet.connect.animal.activity.BoardActivity;
import pikachu.co.dien.onet.connect.animal.activity.GameActivity;
import pikachu.co.dien.onet.connect.animal.activity.StartActivity;
import pikachu.co.dien.onet.connect.animal.audio.SoundPlayer;
import pikachu.co.dien.onet.connect.animal.storage.GamePrefs;
import pikachu.co.dien.onet.connect.animal.util.AppUtils;

/**
 * Tile grid whose backing array has a one-cell border on every side: rows = rowCount + 2, cols =
 * columnCount + 2. Only interior cells get views, so tiles[0][*], tiles[rows-1][*] and the border
 * columns stay null.
 */
@SuppressLint("ViewConstructor")
public class BoardView extends GridLayout implements View.OnClickListener {
    /**
     * Static, so it carries over to the next BoardView built: the constructor clears it and then
     * calls onReset, whose body is empty.
     */
    public static boolean pendingReset = false;
    /**
     * Only drawConnection synchronizes on this object.
     */
    private final Object lock = new Object();
    private boolean isGameActivity;
    private int rows;
    private int cols;
    private ImageView[][] tiles;
    /**
     * Pairs still on the board. It starts at half the interior cells, drops by half the empty
     * cells counted while placing tiles and by one per match. Reaching zero in removeConnection
     * ends the board.
     */
    private int remainingPairs;
    private int emptyCells;
    /**
     * Turned off from a match until removeConnection finishes, so taps and hints are ignored while
     * a path is shown.
     */
    private boolean inputEnabled = true;
    /**
     * Points hold the row in x and the column in y, matching tiles[x][y]. firstTile is set on the
     * first tap and secondTile on the second.
     */
    private Point firstTile = null;
    private Point secondTile = null;
    private BoardGeometry geometry;
    private int tileHeight;
    private int tileWidth;
    private int tileBorder;
    private BoardActivity activity;
    private BoardSolver solver;
    private int level;
    private String packageName;
    private Resources resources;
    /**
     * Drawable name prefix to which a tile id is appended, so tile 7 looks up "icon7".
     */
    private String iconPrefix = "icon";
    /**
     * Set by animatePair together with the hinted cells, so clearHint can stop their animations
     * when the next match is drawn.
     */
    private boolean animating = false;
    private Point hintFirst;
    private Point hintLast;
    /**
     * Limits image-load failures to one log entry. Only the constructor resets it, so after
     * construction a single failure is logged for the view's lifetime.
     */
    private boolean loadErrorReported = false;

    public BoardView(int rowCount, int columnCount, int level, BoardActivity activity, BoardGeometry geometry, int boardWidth, long seed) {
        super(activity);

        if (StartActivity.isVietnamese) {
            iconPrefix = GamePrefs.getInstance(activity).getSelectedImage();
        }

        // Any prefix other than the two known ones, including a stored preference, falls back to
        // the language default.
        if (!iconPrefix.equals("icon") && !iconPrefix.equals("iicon")) {
            iconPrefix = StartActivity.isVietnamese ? "iicon" : "icon";
        }

        this.rows = rowCount + 2;
        this.cols = columnCount + 2;
        this.level = level;
        this.activity = activity;
        this.isGameActivity = activity instanceof GameActivity;
        packageName = activity.getPackageName();
        resources = activity.getResources();
        this.geometry = geometry;
        // level must already be set, since chooseBorder maps it to a stage group.
        this.chooseBorder(boardWidth);
        // A 9 by 16 interior, for example, starts with 72 pairs.
        this.remainingPairs = rowCount * columnCount / 2;
        this.tileWidth = geometry.getTileWidth();
        this.tileHeight = geometry.getTileHeight();
        // Outside the main game, boards are always generated from the given seed
        boolean useSeed = GamePrefs.getInstance(activity).isUseMySeed() || !isGameActivity;
        BoardGenerator generator;

        if (useSeed) {
            generator = new BoardGenerator(rowCount, columnCount, seed);
        } else {
            generator = new BoardGenerator(rowCount, columnCount);
        }

        // Restoring a save casts to GameActivity, so loading is only valid from that activity. An
        // empty saved matrix finishes the activity and returns before the solver and tiles exist.
        if (activity.isLoading()) {
            String matrix = this.getGameActivity().getSavedMatrix();

            if (matrix.isEmpty()) {
                activity.showMessage(activity.getString(R.string.save_continue_error));
                activity.finish();
                return;
            }

            activity.setLoading(false);
            // The saved cells replace the freshly generated ones, so the generator's layout is
            // discarded.
            generator.setCells(AppUtils.parseBoardLayout(matrix));
        }

        // The solver is built after the cells are final, so when loading it starts from the
        // restored grid.
        this.solver = useSeed ? new BoardSolver(generator, this, seed) : new BoardSolver(generator, this);
        this.solver.useSeededRandom = !isGameActivity;
        this.setRowCount(rowCount);
        this.setColumnCount(columnCount);
        this.tiles = new ImageView[this.rows][this.cols];

        // Views are added row by row, and GridLayout places children left to right across
        // columnCount columns. This loop order is what puts each view at its cell.
        for (int row = 1; row < this.rows - 1; row++) {
            for (int col = 1; col < this.cols - 1; col++) {
                this.placeTile(row, col);
            }
        }

        loadErrorReported = false;
        // Empty cells, as in a restored save, never need matching. With 144 interior cells and 20
        // of them empty, 72 pairs drop to 62.
        remainingPairs -= emptyCells / 2;
        shuffleUntilPlayable();

        if (pendingReset) {
            pendingReset = false;
            onReset();
        }
    }

    private void placeTile(int row, int col) {
        // Falls back to stored sizes when the geometry gave zero, before the sizes go into the
        // layout params.
        this.ensureTileSize();

        try {
            this.tiles[row][col] = new ImageView(getContext());
            // onClick parses this "row col" tag back into the cell position.
            this.tiles[row][col].setTag(row + " " + col);
            this.tiles[row][col].setBackgroundResource(this.tileBorder);
            this.tiles[row][col].setOnClickListener(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = tileWidth;
            params.height = tileHeight;
            this.tiles[row][col].setLayoutParams(params);
            this.addView(this.tiles[row][col]);
            int tileId = this.solver.getGrid()[row][col];

            // Empty cells still get an invisible view, so later cells keep their grid positions.
            if (tileId == 0) {
                ++emptyCells;
                this.tiles[row][col].setVisibility(View.INVISIBLE);
            } else {
                try {
                    Picasso.with(getContext())
                            .load(getTileDrawable(tileId))
                            .fit()
                            .into(this.tiles[row][col]);
                } catch (Exception ex) {
                    if (!loadErrorReported) {
                        loadErrorReported = true;
                        ErrorLogger.log(ex);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private void animatePair(Point first, Point last) {
        try {
            this.tiles[first.x][first.y].startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.board_slot));
            this.tiles[last.x][last.y].startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.board_slot));
            animating = true;
            hintFirst = first;
            hintLast = last;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Runs after the path delay. It hides the matched views and drops the path overlay, then
     * either ends the board or restores the first tile's border. In the second case it calls
     * applyMoveMode with the level and reshuffles before turning input back on.
     */
    private void removeConnection(PathView view) {
        try {
            this.hideTiles();
            ViewGroup group = this.activity.getRootLayout();
            group.removeView(view);

            // On the last pair the method returns early, leaving input off and the selection set.
            // In the main game the next level starts; elsewhere the activity is locked.
            if (remainingPairs == 0) {
                if (isGameActivity) {
                    activity.onGameEvent(SoundPlayer.SoundType.NEXT_GAME);
                    getGameActivity().showLevelCongrats(level + 1);
                    getGameActivity().startLevel(level + 1);
                } else {
                    activity.setLocked(true);
                }

                return;
            }

            this.tiles[firstTile.x][firstTile.y].setBackgroundResource(this.tileBorder);
            // The move mode runs before the playability check, so the reshuffle test sees the grid
            // after any tiles have moved.
            this.solver.applyMoveMode(firstTile, secondTile, level);
            shuffleUntilPlayable();
            firstTile = null;
            secondTile = null;
            inputEnabled = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private void drawConnection(final Connection connection, int duration) {
        synchronized (lock) {
            if (this.solver.isEmpty(firstTile) || this.solver.isEmpty(firstTile)) {
                return;
            }

            // The solver grid and the pair count change now, while the views are hidden only later
            // in removeConnection.
            inputEnabled = false;
            this.solver.removeTiles(firstTile, secondTile);
            --remainingPairs;
            activity.onGameEvent(SoundPlayer.SoundType.RIGHT);
            // PathView compares bend rows against the row count minus one, which is the bottom
            // border row.
            final PathView path = new PathView(getContext(), firstTile, secondTile, connection.getFirstBend(), connection.getSecondBend(), geometry, rows, true);
            this.activity.getRootLayout().addView(path);
            this.clearHint();
            // new Handler() uses the looper of the calling thread, which here is the UI thread
            // that delivered the click, so removeConnection runs there after the delay.
            new Handler().postDelayed(() -> BoardView.this.removeConnection(path), duration);
        }
    }

    /**
     * A board narrower than 1000 px picks the "min" border set. Any stage group outside 1..10 falls
     * to the first border through the default case.
     */
    private void chooseBorder(int boardWidth) {
        int group = AppUtils.getStageValue(this.level);

        if (boardWidth < 1000) {
            switch (group) {
                case 1:
                default:
                    tileBorder = R.drawable.border_icon_min_1_4;
                    break;
                case 2:
                    tileBorder = R.drawable.border_icon_min_5_8;
                    break;
                case 3:
                    tileBorder = R.drawable.border_icon_min_9_12;
                    break;
                case 4:
                    tileBorder = R.drawable.border_icon_min_13_16;
                    break;
                case 5:
                    tileBorder = R.drawable.border_icon_min_17_20;
                    break;
                case 6:
                    tileBorder = R.drawable.border_icon_min_21_24;
                    break;
                case 7:
                    tileBorder = R.drawable.border_icon_min_25_28;
                    break;
                case 8:
                    tileBorder = R.drawable.border_icon_min_29_32;
                    break;
                case 9:
                    tileBorder = R.drawable.border_icon_min_33_36;
                    break;
                case 10:
                    tileBorder = R.drawable.border_icon_min_37_40;
                    break;
            }

            return;
        }

        // At 1000 px or wider the full-size border set is used, with the same group mapping.
        switch (group) {
            case 1:
            default:
                tileBorder = R.drawable.border_icon_1_4;
                break;
            case 2:
                tileBorder = R.drawable.border_icon_5_8;
                break;
            case 3:
                tileBorder = R.drawable.border_icon_9_12;
                break;
            case 4:
                tileBorder = R.drawable.border_icon_13_16;
                break;
            case 5:
                tileBorder = R.drawable.border_icon_17_20;
                break;
            case 6:
                tileBorder = R.drawable.border_icon_21_24;
                break;
            case 7:
                tileBorder = R.drawable.border_icon_25_28;
                break;
            case 8:
                tileBorder = R.drawable.border_icon_29_32;
                break;
            case 9:
                tileBorder = R.drawable.border_icon_33_36;
                break;
            case 10:
                tileBorder = R.drawable.border_icon_37_40;
                break;
        }
    }

    /**
     * Redraws every interior cell from the solver grid after a shuffle. Resetting the background
     * also clears the highlight left on a selected tile.
     */
    private void refreshTiles() {
        for (int row = 1; row < this.rows - 1; row++) {
            for (int col = 1; col < this.cols - 1; col++) {
                try {
                    int id = this.solver.getGrid()[row][col];

                    if (id != 0) {
                        Picasso.with(getContext())
                            .load(getTileDrawable(id))
                            .fit()
                            .into(this.tiles[row][col]);

                        this.tiles[row][col].setBackgroundResource(this.tileBorder);
                        this.tiles[row][col].setVisibility(View.VISIBLE);
                    } else {
                        this.tiles[row][col].setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    if (!loadErrorReported) {
                        loadErrorReported = true;
                        ErrorLogger.log(ex);
                    }
                }
            }
        }
    }

    private void hideTiles() {
        try {
            this.tiles[firstTile.x][firstTile.y].setVisibility(View.INVISIBLE);
            this.tiles[secondTile.x][secondTile.y].setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private void clearHint() {
        if (!animating) return;

        try {
            this.tiles[hintFirst.x][hintFirst.y].clearAnimation();
            this.tiles[hintLast.x][hintLast.y].clearAnimation();
            animating = false;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Reshuffles until at least one connectable pair exists
    private void shuffleUntilPlayable() {
        boolean shuffled = false;

        // The loop ends only once findHint returns a move. removeConnection skips this call after
        // the last pair.
        while (this.solver.findHint() == null) {
            this.solver.shuffleTiles();
            shuffled = true;
        }

        // Views are redrawn only when a shuffle changed the grid.
        if (shuffled) {
            this.refreshTiles();
        }
    }

    public int getTileDrawable(int imageNumber) {
        if (packageName == null) {
            packageName = activity.getPackageName();
        }

        if (resources == null) {
            resources = activity.getResources();
        }

        // getIdentifier returns 0 when no drawable has that name. For example, prefix "iicon" and
        // id 12 look up "drawable/iicon12".
        return resources.getIdentifier("drawable/" + iconPrefix + imageNumber, "drawable", packageName);
    }

    /**
     * Spends a help charge first and a coin second, and otherwise shows a message and the gift
     * animation. It always casts the activity to GameActivity.
     */
    public void showHint() {
        if (!this.inputEnabled) return;

        if (getGameActivity().getHelpCount() > 0) {
            getGameActivity().useHelp();
            ArrayList<Connection> hint = this.solver.findHint();
            // The second entry of the solver's hint list supplies the two tiles to animate.
            this.animatePair(hint.get(1).getFirstBend(), hint.get(1).getSecondBend());
            return;
        }

        if (getGameActivity().getCoinCount() > 0) {
            getGameActivity().useCoin();
            ArrayList<Connection> hint = this.solver.findHint();
            this.animatePair(hint.get(1).getFirstBend(), hint.get(1).getSecondBend());
            return;
        }

        this.activity.showMessage(this.activity.getString(R.string.game_help_equal_zero));
        getGameActivity().playGiftAnimation();
    }

    public int getMatchedPairs() {
        try {
            // Counts from the full interior, so cells empty from the start count as matched. A 9
            // by 16 board with 60 pairs left reports 72 - 60 = 12.
            int total = (rows - 2) * (cols - 2) / 2;
            return total - remainingPairs;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return 0;
    }

    public void ensureTileSize() {
        if (tileWidth <= 0 || tileHeight <= 0) {
            tileWidth = GamePrefs.getInstance(getContext()).getTileWidth();
            tileHeight = GamePrefs.getInstance(getContext()).getTileHeight();
        }
    }

    private void onReset() {
    }

    @Override
    public void onClick(View view) {
        if (!this.inputEnabled) return;

        String pos = view.getTag().toString();
        int mid = pos.lastIndexOf(" ");
        int row = Integer.parseInt(pos.substring(0, mid));
        int col = Integer.parseInt(pos.substring(mid + 1));

        if (this.firstTile == null) {
            this.activity.onGameEvent(SoundPlayer.SoundType.CLICK);
            // Highlights the first tile. The border drawable comes back on a failed match, in
            // removeConnection, or through refreshTiles.
            this.tiles[row][col].setBackgroundResource(R.color.me);
            this.firstTile = new Point(row, col);
            this.activity.onPointSelected(this.firstTile);
        } else {
            this.secondTile = new Point(row, col);
            // secondTile is stored before the check so drawConnection and removeConnection can use
            // it; a failed check clears both.
            Connection connection = this.solver.findConnection(this.firstTile.x, this.firstTile.y, this.secondTile.x, this.secondTile.y);

            if (connection != null) {
                // 250 ms is how long the path stays on screen before removeConnection runs.
                this.drawConnection(connection, 250);
                this.activity.showPair(this.firstTile, this.secondTile);
                // Score is added only in the main game, 20 per pair.
                if (isGameActivity) getGameActivity().addScore(20);
            } else {
                this.activity.onGameEvent(SoundPlayer.SoundType.WRONG);
                this.tiles[this.firstTile.x][this.firstTile.y].setBackgroundResource(this.tileBorder);
                this.firstTile = null;
                this.secondTile = null;
            }
        }
    }

    public String getMatrixBoard() {
        try {
            StringBuilder builder = new StringBuilder();
            int[][] grid = this.solver.getGrid();

            // Writes the whole grid, border rows and columns included, row by row as
            // space-separated ids. A 9 by 16 interior gives 11 times 18 = 198 numbers. Returns an
            // empty string if anything throws.
            for (int row = 0; row < this.rows; row++) {
                for (int col = 0; col < this.cols; col++) {
                    builder.append(grid[row][col]).append(" ");
                }
            }

            return builder.toString().trim();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return "";
    }

    public ImageView[][] getTiles() {
        return tiles;
    }

    public GameActivity getGameActivity() {
        // Unchecked cast. onClick and removeConnection reach it only when isGameActivity is true.
        return (GameActivity) activity;
    }
}
