/*
 * Draws the line for a matched pair as an overlay. The two tiles and the two bend cells of the
 * solver's connection are turned from grid positions into pixel points through BoardGeometry, and
 * up to three segments join start, first bend, second bend and end. Bends on the left border
 * column or on the bottom border row are drawn just outside the tile area instead of through the
 * border cell's center.
 */
package pikachu.co.dien.onet.connect.animal.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.View;

import onet.connect.classic.pikachu.co.dien.R;

public class PathView extends View {
    private Point start;
    private Point end;
    private Point firstBend;
    private Point secondBend;
    /**
     * Row count of the bordered grid, so rowCount - 1 is the bottom border row.
     */
    private int rowCount;
    private Paint paint;
    private BoardGeometry geometry;

    public PathView(Context context, Point first, Point last, Point firstBend, Point secondBend, BoardGeometry geometry, int rowCount, boolean mine) {
        super(context);
        this.paint = new Paint();
        // The color is replaced below by the player or opponent color chosen by mine.
        this.paint.setColor(Color.BLACK);

        // Orders the endpoints so start is the left tile, or the upper one when both share a
        // column. For example, (4, 9) and (2, 3) give start (2, 3).
        if (first.y < last.y) {
            this.start = new Point(first);
            this.end = new Point(last);
        } else if (first.y > last.y) {
            this.start = new Point(last);
            this.end = new Point(first);
        } else if (first.x < last.x) {
            this.start = new Point(first);
            this.end = new Point(last);
        } else {
            this.start = new Point(last);
            this.end = new Point(first);
        }

        this.firstBend = new Point(firstBend);
        this.secondBend = new Point(secondBend);
        paint.setColor(ContextCompat.getColor(context, mine ? R.color.me : R.color.opponent));
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.geometry = geometry;
        this.rowCount = rowCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A cell (r, c) maps to the pixel center originX + w / 2 + (c - 1) * w, originY + h / 2 +
        // (r - 1) * h. With 60 px tiles and origin (100, 200), cell (1, 1) is at (130, 230).
        float x;
        // A first bend in column 0 is drawn 5 px left of originX rather than at the border cell's
        // center: originX + w - 5 + (0 - 1) * w = originX - 5. Only firstBend is tested, and the
        // vertical segment uses the same x for both bends.
        if (this.firstBend.y == 0) {
            canvas.drawLine(geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.start.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.start.x - 1) * geometry.getTileHeight(), geometry.getOriginX() + geometry.getTileWidth() - 5.0f + (this.firstBend.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.firstBend.x - 1) * geometry.getTileHeight(), this.paint);
            canvas.drawLine(geometry.getOriginX() + geometry.getTileWidth() - 5.0f + (this.firstBend.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.firstBend.x - 1) * geometry.getTileHeight(), geometry.getOriginX() + geometry.getTileWidth() - 5.0f + (this.secondBend.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.secondBend.x - 1) * geometry.getTileHeight(), this.paint);
            // Kept for the final segment, which adds (secondBend.y - 1) * w, so that segment
            // leaves the second bend at the same x it was drawn at.
            x = geometry.getOriginX() + geometry.getTileWidth() - 5.0f;
        } else if (this.firstBend.x == this.rowCount - 1) {
            canvas.drawLine(geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.start.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.start.x - 1) * geometry.getTileHeight(), geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.firstBend.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + 5.0f + (this.firstBend.x - 1) * geometry.getTileHeight(), this.paint);
            canvas.drawLine(geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.firstBend.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + 5.0f + (this.firstBend.x - 1) * geometry.getTileHeight(), geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.secondBend.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + 5.0f + (this.secondBend.x - 1) * geometry.getTileHeight(), this.paint);
            canvas.drawLine(geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.secondBend.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + 5.0f + (this.secondBend.x - 1) * geometry.getTileHeight(), geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.end.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.end.x - 1) * geometry.getTileHeight(), this.paint);
            return;
        } else {
            canvas.drawLine(geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.start.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.start.x - 1) * geometry.getTileHeight(), geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.firstBend.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.firstBend.x - 1) * geometry.getTileHeight(), this.paint);
            canvas.drawLine(geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.firstBend.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.firstBend.x - 1) * geometry.getTileHeight(), geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.secondBend.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.secondBend.x - 1) * geometry.getTileHeight(), this.paint);
            x = geometry.getOriginX() + geometry.getTileWidth() * 0.5f;
        }
        // The last segment runs from the second bend to the end tile's center.
        canvas.drawLine((this.secondBend.y - 1) * geometry.getTileWidth() + x, geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.secondBend.x - 1) * geometry.getTileHeight(), geometry.getOriginX() + geometry.getTileWidth() * 0.5f + (this.end.y - 1) * geometry.getTileWidth(), geometry.getOriginY() + geometry.getTileHeight() * 0.5f + (this.end.x - 1) * geometry.getTileHeight(), this.paint);
    }
}
