/*
 * Holds the tile grid of a matching board, decides whether two equal tiles can be linked by a path
 * of at most three straight segments through empty cells, and rearranges the tiles left after a
 * pair is removed. The grid is indexed grid[x][y] with 0 for an empty cell; the playable cells are
 * x 1..innerRows and y 1..innerCols inside a one-cell outer ring, and the path searches may route
 * through any empty cell, the ring included. findConnection tries a straight link, then one
 * corner, then two corners, and findHint runs it over every equal pair. After removeTiles clears a
 * matched pair, applyMoveMode picks a gravity method from the mode number and the move count. Each
 * gravity method calls slide helpers that rewrite one row or column of the grid and update the
 * matching BoardView tiles through Picasso.
 */
package pikachu.co.dien.onet.connect.animal.board;

import android.graphics.Point;
import android.view.View;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import static java.lang.Math.max;
import static java.lang.Math.min;

public class BoardSolver {
    /**
     * rows and cols are the full grid size including the outer ring; innerRows and innerCols are
     * each 2 less, the count of playable rows and columns.
     */
    private int rows, cols, innerRows, innerCols;
    private BoardView boardView;
    private int[][] grid;
    /**
     * Used by the default branch of applyMoveMode and, when useSeededRandom is true, by
     * shuffleTiles; the seeded constructor makes both repeat for a given seed.
     */
    private Random random;
    /**
     * Scratch list shared by all four slide methods; each clears it first, so one slide must
     * finish before another starts.
     */
    private ArrayList<Integer> tileBuffer = new ArrayList<>();
    /**
     * When true, shuffleTiles draws from the constructor's Random instead of a fresh unseeded one.
     */
    public boolean useSeededRandom;
    /**
     * Counts applyMoveMode calls on this object; the alternating and cyclic modes take it modulo 2
     * to 9 to choose this move's step.
     */
    private int moveCount;
    /**
     * The two cells of the last removed pair, stored by applyMoveMode and read by every gravity
     * method, so a gravity method run before any applyMoveMode call finds them null.
     */
    private Point firstPoint, secondPoint;
    /**
     * Holds moveCount modulo the cycle length for the cyclic modes, only within one applyMoveMode
     * call.
     */
    private int movePhase;

    /**
     * Takes the size and the cell array from the generator; random is unseeded, so random modes
     * and shuffles differ between runs.
     */
    BoardSolver(BoardGenerator boardGenerator, BoardView boardView) {
        this.grid = boardGenerator.getCells();
        this.rows = boardGenerator.getRows();
        this.cols = boardGenerator.getColumns();
        this.innerRows = rows - 2;
        this.innerCols = cols - 2;
        this.boardView = boardView;
        this.random = new Random();
    }

    /**
     * Same as the other constructor but seeds random, so the default branch of applyMoveMode draws
     * the same mode sequence for the same seed, as does shuffleTiles when useSeededRandom is set.
     */
    BoardSolver(BoardGenerator boardGenerator, BoardView boardView, long seed) {
        this.grid = boardGenerator.getCells();
        this.rows = boardGenerator.getRows();
        this.cols = boardGenerator.getColumns();
        this.innerRows = rows - 2;
        this.innerCols = cols - 2;
        this.boardView = boardView;
        this.random = new Random(seed);
    }

    /**
     * Compacts the non-empty cells of column point.y from point.x+1 up to limit into the run
     * starting at point.x, keeping their order, so empty cells gather at the limit end. Example: x
     * 3..5 holding 7,0,4 with point.x 2 and limit 5 end as x 2..5 holding 7,4,0,0. The cell at
     * point.x is overwritten without being read, so it must already be empty; if nothing is
     * buffered it is left untouched.
     */
    private void slideTowardHighX(Point point, int limit) {
        tileBuffer.clear();
        int index;
        for (index = point.x + 1; index <= limit; index++) {
            if (grid[index][point.y] != 0) {
                tileBuffer.add(grid[index][point.y]);
            }
            // Every scanned cell is cleared and hidden first; the second loop then refills and
            // shows only the compacted run.
            grid[index][point.y] = 0;
            boardView.getTiles()[index][point.y].setVisibility(View.INVISIBLE);
        }
        for (index = 0; index < tileBuffer.size(); index++) {
            grid[point.x + index][point.y] = tileBuffer.get(index);
            // The value at this position has changed, so its drawable is reloaded into the view
            // there.
            Picasso.with(boardView.getContext()).load(boardView.getTileDrawable(grid[point.x + index][point.y])).fit().into(boardView.getTiles()[point.x + index][point.y]);
            boardView.getTiles()[point.x + index][point.y].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the gap at point toward the middle rows by sliding the tiles between it and the middle
     * into it. With innerRows 8 the middle is 4: point.x 2 compacts x 3..4 so the gap ends at 4,
     * point.x 7 compacts x 6..5 so it ends at 5, and point.x 4 or 5 is already central and nothing
     * moves.
     */
    private void pushTowardCenterX(Point point) {
        int middle = innerRows / 2;
        if (point.x != middle) {
            if (point.x != middle + 1) {
                if (point.x < middle) {
                    slideTowardHighX(point, middle);
                } else {
                    slideTowardLowX(point, middle + 1);
                }
            }
        }
    }

    /**
     * Mirror of slideTowardHighX: compacts column point.y from point.x-1 down to limit into the
     * run ending at point.x. Example: x 1..3 holding 5,0,9 with point.x 4 and limit 1 end as x
     * 1..4 holding 0,0,5,9. The cell at point.x must again already be empty.
     */
    private void slideTowardLowX(Point point, int limit) {
        tileBuffer.clear();
        int index;
        for (index = point.x - 1; index >= limit; index--) {
            if (grid[index][point.y] != 0) {
                tileBuffer.add(grid[index][point.y]);
            }

            grid[index][point.y] = 0;
            boardView.getTiles()[index][point.y].setVisibility(View.INVISIBLE);
        }
        // The first buffered tile is the one nearest point.x, so the tiles keep their relative
        // order.
        for (index = 0; index < tileBuffer.size(); index++) {
            grid[point.x - index][point.y] = tileBuffer.get(index);
            Picasso.with(boardView.getContext()).load(boardView.getTileDrawable(grid[point.x - index][point.y])).fit().into(boardView.getTiles()[point.x - index][point.y]);
            boardView.getTiles()[point.x - index][point.y].setVisibility(View.VISIBLE);
        }
    }

    /**
     * The endpoints themselves are not tested, so callers check corner cells separately; adjacent
     * cells give an empty loop and count as clear. The two points must share x or y: when x
     * differs only y1 is read.
     */
    private boolean isPathClear(int x1, int y1, int x2, int y2) {
        // Same x: every cell strictly between along y must be empty
        if (x1 == x2) {
            for (int y = min(y1, y2) + 1; y < max(y1, y2); y++) {
                if (grid[x1][y] != 0) return false;
            }
            return true;
        }
        // Otherwise every cell strictly between along x must be empty
        for (int x = min(x1, x2) + 1; x < max(x1, x2); x++) {
            if (grid[x][y1] != 0) return false;
        }
        return true;
    }

    /**
     * Handles two tiles in one row or column. A clear direct line returns the two endpoints;
     * otherwise it looks for a U-shaped detour, stepping outward one line at a time on each side,
     * and returns the two corner cells of the first clear parallel line, or null when none exists.
     */
    private Connection findStraightPath(int x1, int y1, int x2, int y2) {
        if (x1 == x2) {
            if (isPathClear(x1, y1, x2, y2)) {
                return new Connection(new Point(x1, y1), new Point(x2, y2));
            } else {
                // Step toward larger x; both corner cells at this x must be empty, and since every
                // earlier step passed, the legs from the tiles out to here are clear as well.
                for (int x = x1 + 1; x < rows; x++) {
                    if (grid[x][min(y1, y2)] == 0 && grid[x][max(y1, y2)] == 0) {
                        if (isPathClear(x, min(y1, y2), x, max(y1, y2))) {
                            return new Connection(new Point(x, min(y1, y2)), new Point(x, max(y1, y2)));
                        }
                    } else {
                        // An occupied corner cell blocks its leg for every farther x, so the
                        // search on this side stops.
                        break;
                    }
                }
                // Same search on the smaller-x side, down to the outer ring at x 0.
                for (int x = x1 - 1; x >= 0; x--) {
                    if (grid[x][min(y1, y2)] == 0 && grid[x][max(y1, y2)] == 0) {
                        if (isPathClear(x, min(y1, y2), x, max(y1, y2))) {
                            return new Connection(new Point(x, min(y1, y2)), new Point(x, max(y1, y2)));
                        }
                    } else {
                        break;
                    }
                }
            }
        } else {
            if (isPathClear(x1, y1, x2, y2)) {
                return new Connection(new Point(x1, y1), new Point(x2, y2));
            } else {
                // Tiles sharing a column detour along a column y beside them, with legs along rows
                // minX and maxX and the middle segment along column y.
                for (int y = y1 + 1; y < cols; y++) {
                    if (grid[min(x1, x2)][y] == 0 && grid[max(x1, x2)][y] == 0) {
                        if (isPathClear(min(x1, x2), y, max(x1, x2), y)) {
                            return new Connection(new Point(min(x1, x2), y), new Point(max(x1, x2), y));
                        }
                    } else {
                        break;
                    }

                }
                for (int y = y1 - 1; y >= 0; y--) {

                    if (grid[min(x1, x2)][y] == 0 && grid[max(x1, x2)][y] == 0) {
                        if (isPathClear(min(x1, x2), y, max(x1, x2), y)) {
                            return new Connection(new Point(min(x1, x2), y), new Point(max(x1, x2), y));
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        // Reached when the direct line is blocked and no detour on either side is clear.
        return null;
    }

    /**
     * Sends the gap at point to the nearer edge row. With innerRows 8 (middle 4), point.x 3 slides
     * x 2..1 into it so the gap ends at x 1, and point.x 6 slides x 7..8 so it ends at x 8; a
     * point exactly at the middle goes to the low edge.
     */
    private void pushToNearerEdgeX(Point point) {
        int middle = innerRows / 2;
        if (point.x <= middle) {
            slideTowardLowX(point, 1);
        } else {
            slideTowardHighX(point, innerRows);
        }
    }

    /**
     * Row version of slideTowardHighX: compacts row point.x from point.y+1 up to limit into the
     * run starting at point.y, so empty cells gather near limit; point.y must already be empty.
     */
    private void slideTowardHighY(Point point, int limit) {
        tileBuffer.clear();

        int index;
        for (index = point.y + 1; index <= limit; ++index) {
            if (grid[point.x][index] != 0) {
                tileBuffer.add(grid[point.x][index]);
            }
            grid[point.x][index] = 0;
            boardView.getTiles()[point.x][index].setVisibility(View.INVISIBLE);
        }
        for (index = 0; index < tileBuffer.size(); index++) {
            grid[point.x][point.y + index] = tileBuffer.get(index);
            Picasso.with(boardView.getContext()).load(boardView.getTileDrawable(grid[point.x][point.y + index])).fit().into(boardView.getTiles()[point.x][point.y + index]);
            boardView.getTiles()[point.x][point.y + index].setVisibility(View.VISIBLE);

        }

    }

    // One-turn path: corner at (point1.x, point2.y), else at (point2.x, point1.y)
    private Connection findCornerPath(int x1, int y1, int x2, int y2) {
        // point1 is the tile with the smaller y; on equal y the second tile becomes point1.
        Point point1, point2;
        //find lowest point
        if (y1 < y2) {
            point1 = new Point(x1, y1);
            point2 = new Point(x2, y2);
        } else {
            point1 = new Point(x2, y2);
            point2 = new Point(x1, y1);
        }
        // First corner (point1.x, point2.y): along point1's row, then along column point2.y.
        // Example: (2,1) and (4,3) need (2,2) and (3,3) empty and the corner (2,3) empty, since
        // isPathClear skips endpoints. For two tiles in one row or column each candidate corner is
        // one of the tiles, so for non-empty tiles both tests fail and null is returned.
        // Connection receives the corner twice.
        if (isPathClear(point1.x, point1.y, point1.x, point2.y) && isPathClear(point1.x, point2.y, point2.x, point2.y) && grid[point1.x][point2.y] == 0) {
            return new Connection(new Point(point1.x, point2.y), new Point(point1.x, point2.y));
        }
        // Second corner (point2.x, point1.y): along column point1.y first, then along point2's
        // row.
        if (isPathClear(point1.x, point1.y, point2.x, point1.y) && isPathClear(point2.x, point1.y, point2.x, point2.y) && grid[point2.x][point1.y] == 0) {
            return new Connection(new Point(point2.x, point1.y), new Point(point2.x, point1.y));
        }
        return null;
    }

    /**
     * Column version of pushTowardCenterX using innerCols/2: the middle column and the one after
     * it are left alone, lower y slide tiles from up to the middle into the gap, higher y slide
     * tiles from down to middle+1.
     */
    private void pushTowardCenterY(Point point) {
        int middle = innerCols / 2;
        if (point.y != middle) {
            if (point.y != middle + 1) {
                //1 2 3 4 5 6 7 8 =4
                //1 2 3 4 5 6 7 =3
                if (point.y < middle) {
                    slideTowardHighY(point, middle);
                } else {
                    slideTowardLowY(point, middle + 1);
                }
            }
        }
    }

    /**
     * Row version of slideTowardLowX: compacts row point.x from point.y-1 down to limit into the
     * run ending at point.y.
     */
    private void slideTowardLowY(Point point, int limit) {
        tileBuffer.clear();
        int index;
        for (index = point.y - 1; index >= limit; --index) {
            if (grid[point.x][index] != 0) {
                tileBuffer.add(grid[point.x][index]);
            }
            grid[point.x][index] = 0;
            boardView.getTiles()[point.x][index].setVisibility(View.INVISIBLE);
        }
        for (index = 0; index < tileBuffer.size(); index++) {
            grid[point.x][point.y - index] = tileBuffer.get(index);
            Picasso.with(boardView.getContext()).load(boardView.getTileDrawable(grid[point.x][point.y - index])).fit().into(boardView.getTiles()[point.x][point.y - index]);
            boardView.getTiles()[point.x][point.y - index].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two-corner search whose middle segment runs along x: from point1, the smaller-y tile, it
     * walks along point1's row to each empty y, crosses along column y to point2's row, then goes
     * along that row to point2. Returns the two corner cells, or null.
     */
    private Connection findPathAlongY(int x1, int y1, int x2, int y2) {
        Point point1, point2;
        //lowest point
        if (y1 < y2) {
            point1 = new Point(x1, y1);
            point2 = new Point(x2, y2);
        } else {
            point1 = new Point(x2, y2);
            point2 = new Point(x1, y1);
        }
        // Scan toward larger y up to the ring; an occupied cell in point1's row blocks every later
        // y, hence the break. Example: point1 (2,1), point2 (5,2): y 2 is point2's column and
        // skipped; y 3 needs (2,3) and (5,3) empty and x 3..4 of column 3 clear, and (5,3) to
        // (5,2) is adjacent.
        for (int y = point1.y + 1; y < cols; y++) {
            if (grid[point1.x][y] == 0) {
                if (y != point2.y &&
                        isPathClear(point1.x, y, point2.x, y) &&
                        isPathClear(point2.x, y, point2.x, point2.y) &&
                        grid[point2.x][y] == 0) {
                    return new Connection(new Point(point1.x, y), new Point(point2.x, y));
                }
            } else {
                break;
            }
        }
        // Scan toward smaller y down to the ring at y 0; every such y is below point2.y, so no
        // column check is needed.
        for (int y = point1.y - 1; y >= 0; y--) {
            if (grid[point1.x][y] == 0) {
                if (isPathClear(point1.x, y, point2.x, y) &&
                        isPathClear(point2.x, y, point2.x, point2.y) &&
                        grid[point2.x][y] == 0) {
                    return new Connection(new Point(point1.x, y), new Point(point2.x, y));
                }
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Column version of pushToNearerEdgeX: y at or below innerCols/2 sends the gap to y 1, larger
     * y sends it to y innerCols.
     */
    private void pushToNearerEdgeY(Point point) {
        int middle = innerCols / 2;
        if (point.y <= middle) {
            slideTowardLowY(point, 1);
        } else {
            slideTowardHighY(point, innerCols);
        }
    }

    /**
     * Two-corner search whose middle segment runs along y: from point1, still the smaller-y tile,
     * it walks along point1's column to each empty x, crosses along row x to point2's column, then
     * goes along that column to point2.
     */
    private Connection findPathAlongX(int x1, int y1, int x2, int y2) {
        Point point1, point2;
        //find lowest point
        if (y1 < y2) {
            point1 = new Point(x1, y1);
            point2 = new Point(x2, y2);
        } else {
            point1 = new Point(x2, y2);
            point2 = new Point(x1, y1);
        }
        // Both directions stop at the first occupied cell in point1's column, and the corner (x,
        // point2.y) is tested on its own because isPathClear skips it.
        for (int x = point1.x + 1; x < rows; x++) {
            if (grid[x][point1.y] == 0) {
                if (x != point2.x &&
                        isPathClear(x, point1.y, x, point2.y) &&
                        isPathClear(x, point2.y, point2.x, point2.y) &&
                        grid[x][point2.y] == 0) {
                    return new Connection(new Point(x, point1.y), new Point(x, point2.y));
                }
            } else {
                break;
            }
        }
        for (int x = point1.x - 1; x >= 0; x--) {
            if (grid[x][point1.y] == 0) {
                if (x != point2.x &&
                        isPathClear(x, point1.y, x, point2.y) &&
                        isPathClear(x, point2.y, point2.x, point2.y) &&
                        grid[x][point2.y] == 0) {
                    return new Connection(new Point(x, point1.y), new Point(x, point2.y));
                }
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Numbers the playable cells 1..innerRows*innerCols row by row and tests each pair once
     * (second above first) whose values are equal and non-zero. It returns on the first pair
     * findConnection links, as a list holding that connection and then a Connection of the two
     * tile cells; with no linkable pair it returns null after up to n(n-1)/2 searches for n cells.
     */
    public ArrayList<Connection> findHint() {
        int first;
        int second;
        Point point1;
        Point point2;
        for (first = 1; first <= innerRows * innerCols; first++) {
            // Maps a cell number to (row, column), both from 1. With innerCols 4: 4 divides evenly
            // and gives (1,4), 5 gives (2,1), 7 gives (2,3).
            if (first % innerCols == 0) {
                point1 = new Point(first / innerCols, innerCols);
            } else {
                point1 = new Point(first / innerCols + 1, first - first / innerCols * innerCols);
            }
            for (second = first + 1; second <= innerRows * innerCols; second++) {
                if (second % innerCols == 0) {
                    point2 = new Point(second / innerCols, innerCols);
                } else {
                    point2 = new Point(second / innerCols + 1, second - second / innerCols * innerCols);
                }
                if (grid[point1.x][point1.y] == grid[point2.x][point2.y] && grid[point1.x][point1.y] != 0) {

                    Connection connection = findConnection(point1.x, point1.y, point2.x, point2.y);

                    if (connection != null) {
                        ArrayList<Connection> result = new ArrayList<>();
                        result.add(connection);
                        result.add(new Connection(point1, point2));
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null for the same cell or for different values; equal zeros are not rejected here,
     * findHint filters them. Otherwise it tries the straight link or U detour for aligned tiles,
     * one corner, two corners with the middle segment along x, then along y, and the first search
     * that succeeds decides the result.
     */
    public Connection findConnection(int x1, int y1, int x2, int y2) {
        if (x1 == x2 && y1 == y2) return null;

        Connection connection = null;

        if (grid[x1][y1] == grid[x2][y2]) {

            if (x1 == x2 || y1 == y2) {
                connection = findStraightPath(x1, y1, x2, y2);
            }

            if (connection != null) return connection;

            connection = findCornerPath(x1, y1, x2, y2);

            if (connection != null) return connection;

            connection = findPathAlongY(x1, y1, x2, y2);

            if (connection != null) return connection;

            return findPathAlongX(x1, y1, x2, y2);
        }

        return null;
    }

    /**
     * Clears only the grid cells; the views are left as they are. The slide methods overwrite
     * these cells without reading them, so this must run before applyMoveMode for the same pair.
     */
    public void removeTiles(Point first, Point second) {
        grid[first.x][first.y] = 0;
        grid[second.x][second.y] = 0;
    }

    /**
     * Chooses how the board settles after a pair is removed. Modes 1..9 are fixed: nothing,
     * gravityDown, up, right, left, toward center y, toward edge y, toward center x, toward edge
     * x. Modes 10..70 switch among those by moveCount, and any other value picks a random mode
     * 1..9.
     */
    public void applyMoveMode(Point point1, Point point2, int moveMode) {
        firstPoint = point1;
        secondPoint = point2;
        // Counted before the switch, so the first call sees moveCount 1, an odd move.
        moveCount++;

        switch (moveMode) {
            case 1: {
                return;
            }
            // break is the route to the gravityDown call after the switch; every case whose step
            // is not gravityDown returns instead.
            case 2: {
                break;
            }
            case 3: {
                gravityUp();
                return;
            }
            case 4: {
                gravityRight();
                return;
            }
            case 5: {
                gravityLeft();
                return;
            }
            case 6: {
                gravityTowardCenterY();
                return;
            }
            case 7: {
                gravityTowardEdgeY();
                return;
            }
            case 8: {
                gravityTowardCenterX();
                return;
            }
            case 9: {
                gravityTowardEdgeX();
                return;
            }
            // Modes 10..17 apply modes 2..9 in turn on even moves and nothing on odd moves; mode
            // 10 reaches gravityDown through break.
            case 10: {
                if (moveCount % 2 == 0) {
                    break;
                }
                return;
            }
            case 11: {
                if (moveCount % 2 == 0) {
                    gravityUp();
                }
                return;
            }
            case 12: {
                if (moveCount % 2 == 0) {
                    gravityRight();
                }
                return;
            }
            case 13: {
                if (moveCount % 2 == 0) {
                    gravityLeft();
                }
                return;
            }
            case 14: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterY();
                }
                return;
            }
            case 15: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeY();
                }
                return;
            }
            case 16: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterX();
                }
                return;
            }
            case 17: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeX();
                }
                return;
            }
            // Modes 18..24 apply modes 3..9 in turn on even moves and break to gravityDown on odd
            // moves.
            case 18: {
                if (moveCount % 2 == 0) {
                    gravityUp();
                    return;
                }
                break;
            }
            case 19: {
                if (moveCount % 2 == 0) {
                    gravityRight();
                    return;
                }
                break;
            }
            case 20: {
                if (moveCount % 2 == 0) {
                    gravityLeft();
                    return;
                }
                break;
            }
            case 21: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterY();
                    return;
                }
                break;
            }
            case 22: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeY();
                    return;
                }
                break;
            }
            case 23: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterX();
                    return;
                }
                break;
            }
            case 24: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeX();
                    return;
                }
                break;
            }
            // Modes 25..45 alternate two of modes 3..9, the smaller on odd moves and the larger on
            // even moves: 25..30 are (3,4)..(3,9), 31..35 (4,5)..(4,9), 36..39 (5,6)..(5,9),
            // 40..42 (6,7)..(6,9), 43..44 (7,8) and (7,9), 45 (8,9).
            case 25: {
                if (moveCount % 2 == 0) {
                    gravityRight();
                } else {
                    gravityUp();
                }
                return;
            }
            case 26: {
                if (moveCount % 2 == 0) {
                    gravityLeft();
                } else {
                    gravityUp();
                }
                return;
            }
            case 27: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterY();
                } else {
                    gravityUp();
                }
                return;
            }
            case 28: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeY();
                } else {
                    gravityUp();
                }
                return;
            }
            case 29: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterX();
                } else {
                    gravityUp();
                }
                return;
            }
            case 30: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeX();
                } else {
                    gravityUp();
                }
                return;
            }
            case 31: {
                if (moveCount % 2 == 0) {
                    gravityLeft();
                } else {
                    gravityRight();
                }
                return;
            }
            case 32: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterY();
                } else {
                    gravityRight();
                }
                return;
            }
            case 33: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeY();
                } else {
                    gravityRight();
                }
                return;
            }
            case 34: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterX();
                } else {
                    gravityRight();
                }
                return;
            }
            case 35: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeX();
                } else {
                    gravityRight();
                }
                return;
            }
            case 36: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterY();
                } else {
                    gravityLeft();
                }
                return;
            }
            case 37: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeY();
                } else {
                    gravityLeft();
                }
                return;
            }
            case 38: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterX();
                } else {
                    gravityLeft();
                }
                return;
            }
            case 39: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeX();
                } else {
                    gravityLeft();
                }
                return;
            }
            case 40: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeY();
                } else {
                    gravityTowardCenterY();
                }
                return;
            }
            case 41: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterX();
                } else {
                    gravityTowardCenterY();
                }
                return;
            }
            case 42: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeX();
                } else {
                    gravityTowardCenterY();
                }
                return;
            }
            case 43: {
                if (moveCount % 2 == 0) {
                    gravityTowardCenterX();
                } else {
                    gravityTowardEdgeY();
                }
                return;
            }
            case 44: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeX();
                } else {
                    gravityTowardEdgeY();
                }
                return;
            }
            case 45: {
                if (moveCount % 2 == 0) {
                    gravityTowardEdgeX();
                } else {
                    gravityTowardCenterX();
                }
                return;
            }

            // Modes 46..54 cycle with moveCount % 3 through three consecutive modes of 1..9,
            // wrapping after 9: 46 runs 1,2,3, 47 runs 2,3,4, up to 53 running 8,9,1 and 54
            // running 9,1,2, with phase 1 the first, 2 the second and 0 the third. Example: mode
            // 47 on move 5 has phase 2 and calls gravityUp.
            case 46: {
                movePhase = moveCount % 3;
                if (movePhase == 2) {
                    break;
                } else if (movePhase == 0) {
                    gravityUp();
                }
                return;
            }
            case 47: {
                movePhase = moveCount % 3;
                if (movePhase == 1) {
                    break;
                } else if (movePhase == 2) {
                    gravityUp();
                } else if (movePhase == 0) {
                    gravityRight();
                }
                return;
            }
            case 48: {
                movePhase = moveCount % 3;
                if (movePhase == 1) {
                    gravityUp();
                } else if (movePhase == 2) {
                    gravityRight();
                } else if (movePhase == 0) {
                    gravityLeft();
                }
                return;
            }
            case 49: {
                movePhase = moveCount % 3;
                if (movePhase == 1) {
                    gravityRight();
                } else if (movePhase == 2) {
                    gravityLeft();
                } else if (movePhase == 0) {
                    gravityTowardCenterY();
                }
                return;
            }
            case 50: {
                movePhase = moveCount % 3;
                if (movePhase == 1) {
                    gravityLeft();
                } else if (movePhase == 2) {
                    gravityTowardCenterY();
                } else if (movePhase == 0) {
                    gravityTowardEdgeY();
                }
                return;
            }
            case 51: {
                movePhase = moveCount % 3;
                if (movePhase == 1) {
                    gravityTowardCenterY();
                } else if (movePhase == 2) {
                    gravityTowardEdgeY();
                } else if (movePhase == 0) {
                    gravityTowardCenterX();
                }
                return;
            }
            case 52: {
                movePhase = moveCount % 3;
                if (movePhase == 1) {
                    gravityTowardEdgeY();
                } else if (movePhase == 2) {
                    gravityTowardCenterX();
                } else if (movePhase == 0) {
                    gravityTowardEdgeX();
                }
                return;
            }
            case 53: {
                movePhase = moveCount % 3;
                if (movePhase == 1) {
                    gravityTowardCenterX();
                } else if (movePhase == 2) {
                    gravityTowardEdgeX();
                }
                return;
            }
            case 54: {
                movePhase = moveCount % 3;
                if (movePhase == 1) {
                    gravityTowardEdgeX();
                } else if (movePhase == 0) {
                    break;
                }
                return;
            }

            // Modes 55..60 cycle with moveCount % 4 through four consecutive modes: 55 runs 1..4,
            // 56 runs 2..5, up to 60 running 6..9, phase 0 taking the last.
            case 55: {
                movePhase = moveCount % 4;
                if (movePhase == 2) {
                    break;
                } else if (movePhase == 3) {
                    gravityUp();
                } else if (movePhase == 0) {
                    gravityRight();
                }
                return;
            }
            case 56: {
                movePhase = moveCount % 4;
                if (movePhase == 1) {
                    break;
                } else if (movePhase == 2) {
                    gravityUp();
                } else if (movePhase == 3) {
                    gravityRight();
                } else if (movePhase == 0) {
                    gravityLeft();
                }
                return;
            }
            case 57: {
                movePhase = moveCount % 4;
                if (movePhase == 1) {
                    gravityUp();
                } else if (movePhase == 2) {
                    gravityRight();
                } else if (movePhase == 3) {
                    gravityLeft();
                } else if (movePhase == 0) {
                    gravityTowardCenterY();
                }
                return;
            }
            case 58: {
                movePhase = moveCount % 4;
                if (movePhase == 1) {
                    gravityRight();
                } else if (movePhase == 2) {
                    gravityLeft();
                } else if (movePhase == 3) {
                    gravityTowardCenterY();
                } else if (movePhase == 0) {
                    gravityTowardEdgeY();
                }
                return;
            }
            case 59: {
                movePhase = moveCount % 4;
                if (movePhase == 1) {
                    gravityLeft();
                } else if (movePhase == 2) {
                    gravityTowardCenterY();
                } else if (movePhase == 3) {
                    gravityTowardEdgeY();
                } else if (movePhase == 0) {
                    gravityTowardCenterX();
                }
                return;
            }
            case 60: {
                movePhase = moveCount % 4;
                if (movePhase == 1) {
                    gravityTowardCenterY();
                } else if (movePhase == 2) {
                    gravityTowardEdgeY();
                } else if (movePhase == 3) {
                    gravityTowardCenterX();
                } else if (movePhase == 0) {
                    gravityTowardEdgeX();
                }
                return;
            }

            // Modes 61..65 use moveCount % 5 over five consecutive modes, 61 running 1..5 through
            // 65 running 5..9.
            case 61: {
                movePhase = moveCount % 5;
                if (movePhase == 2) {
                    break;
                } else if (movePhase == 3) {
                    gravityUp();
                } else if (movePhase == 4) {
                    gravityRight();
                } else if (movePhase == 0) {
                    gravityLeft();
                }
                return;
            }
            case 62: {
                movePhase = moveCount % 5;
                if (movePhase == 1) {
                    break;
                } else if (movePhase == 2) {
                    gravityUp();
                } else if (movePhase == 3) {
                    gravityRight();
                } else if (movePhase == 4) {
                    gravityLeft();
                } else if (movePhase == 0) {
                    gravityTowardCenterY();
                }
                return;
            }
            case 63: {
                movePhase = moveCount % 5;
                if (movePhase == 1) {
                    gravityUp();
                } else if (movePhase == 2) {
                    gravityRight();
                } else if (movePhase == 3) {
                    gravityLeft();
                } else if (movePhase == 4) {
                    gravityTowardCenterY();
                } else if (movePhase == 0) {
                    gravityTowardEdgeY();
                }
                return;
            }
            case 64: {
                movePhase = moveCount % 5;
                if (movePhase == 1) {
                    gravityRight();
                } else if (movePhase == 2) {
                    gravityLeft();
                } else if (movePhase == 3) {
                    gravityTowardCenterY();
                } else if (movePhase == 4) {
                    gravityTowardEdgeY();
                } else if (movePhase == 0) {
                    gravityTowardCenterX();
                }
                return;
            }
            case 65: {
                movePhase = moveCount % 5;
                if (movePhase == 1) {
                    gravityLeft();
                } else if (movePhase == 2) {
                    gravityTowardCenterY();
                } else if (movePhase == 3) {
                    gravityTowardEdgeY();
                } else if (movePhase == 4) {
                    gravityTowardCenterX();
                } else if (movePhase == 0) {
                    gravityTowardEdgeX();
                }
                return;
            }

            // Modes 66..69 use moveCount % 6 over six consecutive modes, 66 running 1..6 through
            // 69 running 4..9.
            case 66: {
                movePhase = moveCount % 6;
                if (movePhase == 2) {
                    break;
                } else if (movePhase == 3) {
                    gravityUp();
                } else if (movePhase == 4) {
                    gravityRight();
                } else if (movePhase == 5) {
                    gravityLeft();
                } else if (movePhase == 0) {
                    gravityTowardCenterY();
                }
                return;
            }
            case 67: {
                movePhase = moveCount % 6;
                if (movePhase == 1) {
                    break;
                } else if (movePhase == 2) {
                    gravityUp();
                } else if (movePhase == 3) {
                    gravityRight();
                } else if (movePhase == 4) {
                    gravityLeft();
                } else if (movePhase == 5) {
                    gravityTowardCenterY();
                } else if (movePhase == 0) {
                    gravityTowardEdgeY();
                }
                return;
            }
            case 68: {
                movePhase = moveCount % 6;
                if (movePhase == 1) {
                    gravityUp();
                } else if (movePhase == 2) {
                    gravityRight();
                } else if (movePhase == 3) {
                    gravityLeft();
                } else if (movePhase == 4) {
                    gravityTowardCenterY();
                } else if (movePhase == 5) {
                    gravityTowardEdgeY();
                } else if (movePhase == 0) {
                    gravityTowardCenterX();
                }
                return;
            }
            case 69: {
                movePhase = moveCount % 6;
                if (movePhase == 1) {
                    gravityRight();
                } else if (movePhase == 2) {
                    gravityLeft();
                } else if (movePhase == 3) {
                    gravityTowardCenterY();
                } else if (movePhase == 4) {
                    gravityTowardEdgeY();
                } else if (movePhase == 5) {
                    gravityTowardCenterX();
                } else if (movePhase == 0) {
                    gravityTowardEdgeX();
                }
                return;
            }

            // Mode 70 steps through all nine modes in order with moveCount % 9, phase 1 being mode
            // 1 and phase 0 mode 9.
            case 70: {
                movePhase = moveCount % 9;
                if (movePhase == 2) {
                    break;
                } else if (movePhase == 3) {
                    gravityUp();
                } else if (movePhase == 4) {
                    gravityRight();
                } else if (movePhase == 5) {
                    gravityLeft();
                } else if (movePhase == 6) {
                    gravityTowardCenterY();
                } else if (movePhase == 7) {
                    gravityTowardEdgeY();
                } else if (movePhase == 8) {
                    gravityTowardCenterX();
                } else if (movePhase == 0) {
                    gravityTowardEdgeX();
                }
                return;
            }
            // Any other mode, 0 and negatives included, reruns with a random mode 1..9; the nested
            // call increments moveCount again, so this move is counted twice.
            default: {
                applyMoveMode(point1, point2, random.nextInt(9) + 1);
                return;
            }
        }
        // Reached only by cases that break, where the chosen step is gravityDown.
        gravityDown();
    }

    /**
     * 0 is the empty value throughout the grid.
     */
    public boolean isEmpty(Point point) {
        return grid[point.x][point.y] == 0;
    }

    /**
     * Gathers the values of all non-empty playable cells row by row, then puts each at a distinct
     * random playable cell of a new zeroed array, so the count of each value is kept and the outer
     * ring stays 0. Only the grid changes here; the tile views are not updated.
     */
    public void shuffleTiles() {
        ArrayList<Integer> tileList = new ArrayList<>();
        int row;
        for (row = 1; row < rows - 1; row++) {
            for (int col = 1; col < cols - 1; col++) {
                if (grid[row][col] != 0) {
                    tileList.add(grid[row][col]);
                }
            }
        }
        // A new array rather than a cleared one: getGrid returns this array from now on, and
        // arrays obtained earlier no longer follow the board.
        grid = new int[rows][cols];

        ArrayList<Integer> emptyPositions = new ArrayList<>();
        // Same row-major, 1-based cell numbering as findHint.
        for (int i = 1; i <= innerRows * innerCols; i++) {
            emptyPositions.add(i);
        }
        Random shuffleRandom = useSeededRandom ? random : new Random();

        for (int i = 0; i < tileList.size(); i++) {
            // The numbers start at least as many as the tiles and one is removed per tile, so the
            // list is not empty when drawn from; removing the drawn number keeps two tiles out of
            // one cell.
            int index = shuffleRandom.nextInt(emptyPositions.size());
            int value = emptyPositions.get(index);

            if (value % innerCols == 0) {
                grid[value / innerCols][innerCols] = tileList.get(i);
            } else {
                grid[value / innerCols + 1][value - value / innerCols * innerCols] = tileList.get(i);
            }

            emptyPositions.remove(index);
        }
    }

    /**
     * Runs slideTowardHighX up to innerRows from each removed cell. When both share a column only
     * the smaller x is slid: its scan passes the other, empty cell and closes both gaps in one
     * pass. Otherwise firstPoint is slid, then secondPoint.
     */
    void gravityDown() {
        Point target;
        if (firstPoint.y == secondPoint.y) {
            if (firstPoint.x < secondPoint.x) {
                target = firstPoint;
            } else {
                target = secondPoint;
            }
        } else {
            slideTowardHighX(firstPoint, innerRows);
            target = secondPoint;
        }
        slideTowardHighX(target, innerRows);
    }

    /**
     * Mirror of gravityDown using slideTowardLowX down to x 1; in a shared column the larger x is
     * slid so its scan covers the other gap.
     */
    void gravityUp() {
        Point target;
        if (firstPoint.y == secondPoint.y) {
            if (firstPoint.x >= secondPoint.x) {
                target = firstPoint;
            } else {
                target = secondPoint;
            }
        } else {
            slideTowardLowX(firstPoint, 1);
            target = secondPoint;
        }
        slideTowardLowX(target, 1);
    }

    /**
     * Row version: slideTowardHighY up to innerCols, from the smaller y alone when both cells
     * share a row.
     */
    void gravityRight() {
        Point target;
        if (firstPoint.x == secondPoint.x) {
            if (firstPoint.y < secondPoint.y) {
                target = firstPoint;
            } else {
                target = secondPoint;
            }
        } else {
            slideTowardHighY(firstPoint, innerCols);
            target = secondPoint;
        }
        slideTowardHighY(target, innerCols);
    }

    /**
     * slideTowardLowY down to y 1, from the larger y alone when both cells share a row.
     */
    void gravityLeft() {
        Point target;
        if (firstPoint.x == secondPoint.x) {
            if (firstPoint.y >= secondPoint.y) {
                target = firstPoint;
            } else {
                target = secondPoint;
            }
        } else {
            slideTowardLowY(firstPoint, 1);
            target = secondPoint;
        }
        slideTowardLowY(target, 1);
    }

    /**
     * Sends each gap toward the middle columns. In a shared row with both gaps in the low half
     * only the smaller y is pushed, since its slide up to the middle passes the other gap; with
     * both in the high half only the larger y, whose slide down to middle+1 passes the other. With
     * one gap in each half, or in different rows, each is pushed on its own and the slides cover
     * separate ranges.
     */
    void gravityTowardCenterY() {
        Point target;
        if (firstPoint.x == secondPoint.x) {
            if (firstPoint.y <= innerCols / 2 && secondPoint.y <= innerCols / 2) {
                if (firstPoint.y >= secondPoint.y) {
                    target = secondPoint;
                } else {
                    target = firstPoint;
                }
            } else if (firstPoint.y <= innerCols / 2 || secondPoint.y <= innerCols / 2) {
                pushTowardCenterY(firstPoint);
                target = secondPoint;
            } else if (firstPoint.y <= secondPoint.y) {
                target = secondPoint;
            } else {
                target = firstPoint;
            }
        } else {
            pushTowardCenterY(firstPoint);
            target = secondPoint;
        }
        pushTowardCenterY(target);
    }

    /**
     * Sends each gap to the nearer edge column. In a shared row with both gaps in the low half
     * only the larger y is pushed, its slide down to y 1 passing the other; with both in the high
     * half only the smaller y, its slide up to innerCols passing the other. Otherwise each gap is
     * pushed separately.
     */
    void gravityTowardEdgeY() {
        Point target;
        if (firstPoint.x == secondPoint.x) {
            if (firstPoint.y <= innerCols / 2 && secondPoint.y <= innerCols / 2) {
                if (firstPoint.y <= secondPoint.y) {
                    target = secondPoint;
                } else {
                    target = firstPoint;
                }
            } else if (firstPoint.y <= innerCols / 2 || secondPoint.y <= innerCols / 2) {
                pushToNearerEdgeY(firstPoint);
                target = secondPoint;
            } else if (firstPoint.y >= secondPoint.y) {
                target = secondPoint;
            } else {
                target = firstPoint;
            }
        } else {
            pushToNearerEdgeY(firstPoint);
            target = secondPoint;
        }
        pushToNearerEdgeY(target);
    }

    /**
     * Same choices as gravityTowardCenterY along x, for two gaps sharing a column, using
     * innerRows/2 as the middle.
     */
    void gravityTowardCenterX() {
        Point target;
        if (firstPoint.y == secondPoint.y) {
            if (firstPoint.x <= innerRows / 2 && secondPoint.x <= innerRows / 2) {
                if (firstPoint.x >= secondPoint.x) {
                    target = secondPoint;
                } else {
                    target = firstPoint;
                }
            } else if (firstPoint.x <= innerRows / 2 || secondPoint.x <= innerRows / 2) {
                pushTowardCenterX(firstPoint);
                target = secondPoint;
            } else if (firstPoint.x <= secondPoint.x) {
                target = secondPoint;
            } else {
                target = firstPoint;
            }
        } else {
            pushTowardCenterX(firstPoint);
            target = secondPoint;
        }
        pushTowardCenterX(target);
    }

    /**
     * Same choices as gravityTowardEdgeY along x, for two gaps sharing a column, with edges at x 1
     * and innerRows.
     */
    void gravityTowardEdgeX() {
        Point target;
        if (firstPoint.y == secondPoint.y) {
            if (firstPoint.x <= innerRows / 2 && secondPoint.x <= innerRows / 2) {
                if (firstPoint.x <= secondPoint.x) {
                    target = secondPoint;
                } else {
                    target = firstPoint;
                }
            } else if (firstPoint.x <= innerRows / 2 || secondPoint.x <= innerRows / 2) {
                pushToNearerEdgeX(firstPoint);
                target = secondPoint;
            } else if (firstPoint.x >= secondPoint.x) {
                target = secondPoint;
            } else {
                target = firstPoint;
            }
        } else {
            pushToNearerEdgeX(firstPoint);
            target = secondPoint;
        }
        pushToNearerEdgeX(target);
    }

    /**
     * Returns the live array, so writes through it change this solver's state.
     */
    public int[][] getGrid() {
        return grid;
    }
}
