package pikachu.co.dien.onet.connect.animal.board;

import android.graphics.Point;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pikachu.co.dien.onet.connect.animal.AppTest;
import pikachu.co.dien.onet.connect.animal.activity.GameActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class BoardSolverTest extends AppTest {
    private static final String[] FULL = {"1234", "5678", "9ABC", "DEFG"};

    /** A solver over the given inner rows ('.' is empty, 1-9 and A-G are kinds), with its border. */
    private static BoardSolver solver(BoardView view, String... rows) {
        BoardGenerator generator = new BoardGenerator(rows.length, rows[0].length(), 1L);
        int[][] cells = new int[rows.length + 2][rows[0].length() + 2];
        for (int x = 0; x < rows.length; x++) {
            for (int y = 0; y < rows[x].length(); y++) {
                char c = rows[x].charAt(y);
                cells[x + 1][y + 1] = c == '.' ? 0 : Character.digit(c, 17);
            }
        }
        generator.setCells(cells);
        return new BoardSolver(generator, view);
    }

    private static String inner(BoardSolver solver) {
        int[][] grid = solver.getGrid();
        StringBuilder text = new StringBuilder();
        for (int x = 1; x < grid.length - 1; x++) {
            if (x > 1) text.append(' ');
            for (int y = 1; y < grid[x].length - 1; y++) {
                text.append(grid[x][y] == 0 ? '.' : Character.toUpperCase(Character.forDigit(grid[x][y], 17)));
            }
        }
        return text.toString();
    }

    private static String bends(Connection connection) {
        Point first = connection.getFirstBend(), second = connection.getSecondBend();
        return first.x + "," + first.y + " " + second.x + "," + second.y;
    }

    @Test
    public void straightPathsAndTheirDetourThroughTheBorder() {
        assertEquals("1,1 1,4", bends(solver(null, "1..1", "2332").findConnection(1, 1, 1, 4)));
        assertEquals("1,1 3,1", bends(solver(null, "12", ".2", "13").findConnection(1, 1, 3, 1)));
        // blocked on the row: the path goes round through border row 0
        assertEquals("0,1 0,4", bends(solver(null, "1221", "3333").findConnection(1, 1, 1, 4)));
        // blocked on the row with both ends walled in above and below
        assertNull(solver(null, "3333", "1221", "3333").findConnection(2, 1, 2, 4));
    }

    @Test
    public void oneTurnPathsAndTheirBlockedCase() {
        assertEquals("1,4 1,4", bends(solver(null, "1...", "2221", "3333").findConnection(1, 1, 2, 4)));
        assertEquals("2,1 2,1", bends(solver(null, "1222", "...1", "3333").findConnection(1, 1, 2, 4)));
        // both corners taken, no two-turn way round: (2,2) and (3,3) are walled in
        assertNull(solver(null, "2323", "3132", "2313", "3232").findConnection(2, 2, 3, 3));
    }

    @Test
    public void twoTurnPathsThroughAColumnOrARowAndTheirBlockedCase() {
        // through column 3: (1,1) right to (1,3), down to (3,3), left to (3,2)
        assertEquals("1,3 3,3", bends(solver(null, "1..4", "22.2", "41.4").findConnection(1, 1, 3, 2)));
        // through row 3: (1,1) down to (3,1), right to (3,3), up to (2,3)
        assertEquals("3,1 3,3", bends(solver(null, "1224", ".214", "...4", "4444").findConnection(1, 1, 2, 3)));
        // same tiles with every way out walled
        assertNull(solver(null, "4224", "2214", "4124", "4444").findConnection(2, 3, 3, 2));
        // different kinds never join
        assertNull(solver(null, "12").findConnection(1, 1, 1, 2));
    }

    @Test
    public void findHintGivesTheFirstJoinablePairOrNone() {
        // the 1s and 2s are walled in; the 3s are too; the 4s join round the right border
        List<Connection> hint = solver(null, "1234", "5612", "7834").findHint();
        assertEquals("1,4 3,4", bends(hint.get(1)));
        assertEquals("1,5 3,5", bends(hint.get(0)));
        assertNull(solver(null, "1234", "5678").findHint());
        assertNull(solver(null, "....", "....").findHint());
    }

    @Test
    public void aShuffleKeepsTheTilesAndTheBorderEmpty() {
        BoardSolver solver = solver(null, "11.2", "3.23", "44..");
        solver.shuffleTiles();
        char[] tiles = inner(solver).replace(" ", "").replace(".", "").toCharArray();
        Arrays.sort(tiles);
        assertEquals("11223344", new String(tiles));
        int[][] grid = solver.getGrid();
        for (int y = 0; y < grid[0].length; y++) {
            assertEquals(0, grid[0][y] + grid[grid.length - 1][y]);
        }
    }

    /** Applies a move mode after the pair at (2,1) and (2,2) of FULL was taken. */
    private String afterMoves(int mode, int moves) {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        BoardView view = new BoardView(4, 4, 1, game, BoardSizer.computeGeometry(400, 400, 6, 6), 1000, 1L);
        BoardSolver solver = solver(view, FULL);
        Point first = new Point(2, 1), second = new Point(2, 2);
        solver.removeTiles(first, second);
        for (int move = 0; move < moves; move++) solver.applyMoveMode(first, second, mode);
        return inner(solver);
    }

    @Test
    public void gravityModesOneFromEachGroup() {
        String down = "1234 9A78 DEBC ..FG";
        String up = "..34 1278 9ABC DEFG";
        String untouched = "1234 ..78 9ABC DEFG";
        // 1-9: a fixed shift
        assertEquals(down, afterMoves(2, 1));
        assertEquals("1234 78.. 9ABC DEFG", afterMoves(4, 1));
        // 10-17: only on even moves
        assertEquals(untouched, afterMoves(11, 1));
        assertEquals(up, afterMoves(11, 2));
        // 18-24: gravity down on odd moves
        assertEquals(down, afterMoves(18, 1));
        // 25-45: the else shift on odd moves
        assertEquals(up, afterMoves(25, 1));
        // 46-70: a cycle on the move count
        assertEquals(untouched, afterMoves(46, 1));
        assertEquals(down, afterMoves(46, 2));
    }

    @Test
    public void theGeneratorPlacesFourOfEachKindAndRepeatsForASeed() {
        BoardGenerator board = new BoardGenerator(6, 10, 7L);
        List<Integer> tiles = new ArrayList<>();
        int[][] cells = board.getCells();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 12; y++) {
                boolean border = x == 0 || y == 0 || x == 7 || y == 11;
                if (border) assertEquals(0, cells[x][y]);
                else tiles.add(cells[x][y]);
            }
        }
        for (int kind = 1; kind <= 15; kind++) assertEquals(4, Collections.frequency(tiles, kind));
        assertArrayEquals(cells, new BoardGenerator(6, 10, 7L).getCells());
        assertNotEquals(Arrays.deepToString(cells), Arrays.deepToString(new BoardGenerator(6, 10, 8L).getCells()));
    }
}
