/*
 * Builds a random tile layout for a board framed by one empty cell on each side. Each tile id from
 * 1 to a quarter of the interior count goes into four distinct interior cells, drawn from a
 * shrinking list of free positions. If the interior count is not a multiple of four, the leftover
 * cells stay 0. The seeded constructor repeats the layout for the same seed and size, and callers
 * may replace the grid with setCells.
 */
package pikachu.co.dien.onet.connect.animal.board;

import java.util.ArrayList;
import java.util.Random;

public class BoardGenerator {
    private int[][] cells;
    private int rows = 11;
    private int columns = 18;
    private int cellCount = 144;
    private int pairCount;
    private Random random;

    BoardGenerator(int rowCount, int columnCount) {
        this.rows = rowCount + 2;
        this.columns = columnCount + 2;
        this.cellCount = rowCount * columnCount;
        this.pairCount = this.cellCount / 4;
        this.random = new Random();
        this.fillBoard();
    }

    BoardGenerator(int rowCount, int columnCount, long seed) {
        this.rows = rowCount + 2;
        this.columns = columnCount + 2;
        this.cellCount = rowCount * columnCount;
        this.pairCount = this.cellCount / 4;
        this.random = new Random(seed);
        this.fillBoard();
    }

    private void fillBoard() {
        ArrayList<Integer> available = new ArrayList<>();

        for (int index = 1; index <= cellCount; index++) {
            available.add(index);
        }

        this.cells = new int[this.rows][this.columns];

        // Each tile id is placed in four random cells; positions are 1-based indices inside the border
        for (int tile = 1; tile <= this.pairCount; tile++) {
            for (int i = 0; i < 4; i++) {
                int pick = random.nextInt(available.size());
                int position = available.get(pick);

                // Maps a 1-based position p to a cell with inner width w = columns - 2. With w =
                // 16, p = 16 gives row 1, column 16, and p = 17 gives row 2, column 1.
                if (position % (this.columns - 2) == 0) {
                    this.cells[position / (this.columns - 2)][this.columns - 2] = tile;
                } else {
                    this.cells[position / (this.columns - 2) + 1][position - (position / (this.columns - 2)) * (this.columns - 2)] = tile;
                }

                // pick is an int, so this removes by index, and no position is drawn twice.
                available.remove(pick);
            }
        }
    }

    public void setCells(int[][] cells) {
        this.cells = cells;
    }

    public int[][] getCells() {
        return this.cells;
    }

    public int getColumns() {
        return this.columns;
    }

    public int getRows() {
        return this.rows;
    }
}
