/*
 * Checks the game's rule functions with plain inputs and exact expected numbers. These cover
 * splitting a layout string into one of four board shapes, choosing a stage value from a level,
 * looking up a delay from mode and level, and fitting square tiles to a screen. getStageValue
 * reads the static StartActivity.typeBackground and StartActivity.mySeed, so the test sets them
 * before each group of calls.
 */
package pikachu.co.dien.onet.connect.animal.util;

import org.junit.Test;

import pikachu.co.dien.onet.connect.animal.AppTest;
import pikachu.co.dien.onet.connect.animal.activity.StartActivity;
import pikachu.co.dien.onet.connect.animal.board.BoardGeometry;
import pikachu.co.dien.onet.connect.animal.board.BoardSizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static pikachu.co.dien.onet.connect.animal.util.DifficultyCalculator.delayForMode;

public class RulesTest extends AppTest {

    /**
     * Produces "0 1 … count-1 " with a trailing space, so each cell holds its own row-major index.
     */
    private static String numbers(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) text.append(i).append(' ');
        return text.toString();
    }

    @Test
    public void parseBoardLayoutKnowsTheFourBoardSizes() {
        // The layout is row-major: 80 numbers make 8 rows of 10, so [2][3] holds 2 × 10 + 3 = 23.
        int[][] veryEasy = AppUtils.parseBoardLayout(numbers(80));
        assertEquals(8, veryEasy.length);
        assertEquals(10, veryEasy[0].length);
        assertEquals(23, veryEasy[2][3]);
        assertEquals(12, AppUtils.parseBoardLayout(numbers(96))[0].length);
        assertEquals(10, AppUtils.parseBoardLayout(numbers(160)).length);
        // 198 numbers make 11 rows of 18, so [10][17] holds 10 × 18 + 17 = 197.
        int[][] hard = AppUtils.parseBoardLayout(numbers(198));
        assertEquals(197, hard[10][17]);
        // A count that fits none of the four sizes, such as 81, gives a single zero cell.
        assertArrayEquals(new int[][]{{0}}, AppUtils.parseBoardLayout(numbers(81)));
    }

    @Test(expected = NumberFormatException.class)
    public void parseBoardLayoutRejectsANonNumber() {
        AppUtils.parseBoardLayout("1 x 3");
    }

    @Test
    public void getStageValueFollowsTheStartCountsRule() {
        // With typeBackground 2, the stage reaches 10 at 40 and wraps to 1 at 41.
        StartActivity.typeBackground = 2;
        assertEquals(3, AppUtils.getStageValue(9));
        assertEquals(10, AppUtils.getStageValue(40));
        assertEquals(1, AppUtils.getStageValue(41));
        StartActivity.typeBackground = 3;
        assertEquals(7, AppUtils.getStageValue(7));
        assertEquals(2, AppUtils.getStageValue(20));
        assertEquals(4, AppUtils.getStageValue(67));
        StartActivity.typeBackground = 4;
        // With typeBackground 4 and a fixed seed, the stage is the same for levels 1 and 99.
        StartActivity.mySeed = 42L;
        int stage = AppUtils.getStageValue(1);
        assertEquals(stage, AppUtils.getStageValue(99));
        StartActivity.typeBackground = 6;
        assertEquals(5, AppUtils.getStageValue(5));
        assertEquals(1, AppUtils.getStageValue(11));
        StartActivity.typeBackground = 9;
        assertEquals(1, AppUtils.getStageValue(5));
    }

    @Test
    public void delayForModeGivesEachModesTable() {
        // Each mode has its own table: HARD_MODE falls from 600 to 290 past level 70, MEDIUM_MODE
        // is 457 at 10, above its 450 at 5, and an unknown mode gives 200.
        assertEquals(600, delayForMode(2, "HARD_MODE"));
        assertEquals(530, delayForMode(9, "HARD_MODE"));
        assertEquals(330, delayForMode(61, "HARD_MODE"));
        assertEquals(294, delayForMode(70, "HARD_MODE"));
        assertEquals(290, delayForMode(71, "HARD_MODE"));
        assertEquals(450, delayForMode(5, "MEDIUM_MODE"));
        assertEquals(457, delayForMode(10, "MEDIUM_MODE"));
        assertEquals(270, delayForMode(71, "MEDIUM_MODE"));
        assertEquals(159, delayForMode(1, "EASY_MODE"));
        assertEquals(55, delayForMode(101, "EASY_MODE"));
        assertEquals(50, delayForMode(100, "VERY_EASY_MODE"));
        assertEquals(45, delayForMode(101, "VERY_EASY_MODE"));
        assertEquals(200, delayForMode(1, "OTHER"));
    }

    @Test
    public void boardSizerCentresSquareTilesAndSurvivesAnEmptyBoard() {
        // With 18 columns on 1080 pixels, each tile is 60 wide, which is less than 1600 / 11. The
        // board is 11 × 60 = 660 high, so offsetY = (1600 − 660) / 2 = 470.
        BoardGeometry geometry = BoardSizer.computeGeometry(1080, 1600, 11, 18);
        assertEquals(60, geometry.getTileWidth());
        assertEquals(60, geometry.getTileHeight());
        assertEquals(0f, geometry.getOffsetX(), 0f);
        assertEquals(470f, geometry.getOffsetY(), 0f);
        // The smaller side wins: 100 / 4 = 25 is less than 400 / 10 = 40.
        assertEquals(25, BoardSizer.computeGeometry(400, 100, 4, 10).getTileWidth());
        // An empty board gives a tile width of 0 and does not throw.
        assertEquals(0, BoardSizer.computeGeometry(400, 400, 0, 0).getTileWidth());
    }
}
