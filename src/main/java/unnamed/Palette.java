package unnamed;

import java.io.InputStream;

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
        try {
            InputStream in = getClass().getResourceAsStream("/data/map.txt");
            StringBuffer text = new StringBuffer();
            for (int c = in.read(); c >= 0; c = in.read()) if (c != '\r') text.append((char) c);
            in.close();
            String all = text.toString().trim();
            int count = 1;
            for (int i = 0; i < all.length(); i++) if (all.charAt(i) == '\n') count++;
            rows = new byte[count][];
            int start = 0;
            for (int r = 0; r < count; r++) {
                int end = all.indexOf('\n', start);
                if (end < 0) end = all.length();
                rows[r] = new byte[end - start];
                for (int i = 0; i < rows[r].length; i++) rows[r][i] = (byte) (all.charAt(start + i) - '0');
                start = end + 1;
            }
            width = rows[0].length * TILE;
        } catch (Exception e) {
            throw new RuntimeException("cannot load /data/map.txt: " + e);
        }
    }

    /** The tile at a point of the map, 0 outside it. */
    public byte tileAt(int x, int y) {
        int row = y / TILE, column = x / TILE;
        if (x < 0 || y < 0 || row >= rows.length || column >= rows[row].length) return 0;
        return rows[row][column];
    }
}
