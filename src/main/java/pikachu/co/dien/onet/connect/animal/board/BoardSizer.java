/*
 * Computes a BoardGeometry with square tiles that fit a pixel area and offsets that center the
 * grid in it.
 */
package pikachu.co.dien.onet.connect.animal.board;

import pikachu.co.dien.onet.connect.animal.ErrorLogger;

public class BoardSizer {

    public static BoardGeometry computeGeometry(int width, int height, int rows, int cols) {
        BoardGeometry geometry = new BoardGeometry();

        try {
            int maxWidth = width / cols;
            int maxHeight = height / rows;

            // Takes the smaller per-cell limit. For 1080 by 1500 px with 11 rows and 18 columns,
            // 60 is set against 136, so tiles are 60 px, offsetX is 0 and offsetY is (1500 - 660)
            // / 2 = 420.
            if (maxHeight > maxWidth) {
                geometry.setTileHeight(maxWidth);
                geometry.setTileWidth(maxWidth);
            } else {
                geometry.setTileHeight(maxHeight);
                geometry.setTileWidth(maxHeight);
            }

            int tileSize = geometry.getTileHeight();
            geometry.setOffsetX((width - cols * tileSize) / 2.0f);
            geometry.setOffsetY((height - rows * tileSize) / 2.0f);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return geometry;
    }
}
