package unnamed;

/**
 * The one text font of the game and its measures.
 */
public final class Font {
    public static javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getFont(
            javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
            javax.microedition.lcdui.Font.SIZE_SMALL);
    public static int height = font.getHeight();
    /** Drop from a text line's top to the digits drawn beside it on the next line. */
    public static int textOffsetY = height;
}
