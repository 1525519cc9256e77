/*
 * Mutable holder of one board's pixel layout. BoardSizer fills in the square tile size and the
 * centering offsets, and PathView turns grid positions into pixels from the origin and the tile
 * size.
 */
package pikachu.co.dien.onet.connect.animal.board;

public class BoardGeometry {
    private float offsetX;
    private float offsetY;
    private int tileWidth;
    private int tileHeight;
    /**
     * PathView treats originX and originY as the top-left corner of interior cell (1, 1), adding
     * one tile width per column and one tile height per row.
     */
    private float originX;
    private float originY;


    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    public float getOriginX() {
        return originX;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }
}
