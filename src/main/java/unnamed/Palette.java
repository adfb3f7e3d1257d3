package unnamed;

/**
 * The tile map of the play field, read from /data/map.txt: one text row per 16 px row of tiles,
 * one digit a tile (0 empty, above 0 solid ground). mode is 1 in play, 2 while an enemy taunts and
 * 3 while a puzzle is open.
 */
public final class Palette {
    public static final int TILE = 16;
    /** Map width in pixels. */
    public static int width;
    public static int shakeTimer;
    public int mode = 1;
    public int phase;
    public int state2;
    private byte[][] rows;

    public Palette() {
        String[] lines = TextUtil.readLines("/data/map.txt");
        rows = new byte[lines.length][];
        for (int r = 0; r < rows.length; r++) {
            rows[r] = new byte[lines[r].length()];
            for (int i = 0; i < rows[r].length; i++) rows[r][i] = (byte) (lines[r].charAt(i) - '0');
        }
        width = rows[0].length * TILE;
    }

    /** The tile at a point of the map, 0 outside it. */
    public byte tileAt(int x, int y) {
        int row = y / TILE, column = x / TILE;
        if (x < 0 || y < 0 || row >= rows.length || column >= rows[row].length) return 0;
        return rows[row][column];
    }
}
