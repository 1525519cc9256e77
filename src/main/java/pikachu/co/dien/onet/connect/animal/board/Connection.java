package pikachu.co.dien.onet.connect.animal.board;

import android.graphics.Point;

/**
 * The two turning points of a path between two tiles, as (row, col) points.
 */
public class Connection {
    private Point firstBend;
    private Point secondBend;

    public Connection(Point firstBend, Point secondBend) {
        this.firstBend = firstBend;
        this.secondBend = secondBend;
    }

    public Point getFirstBend() {
        return firstBend;
    }

    public Point getSecondBend() {
        return secondBend;
    }
}
