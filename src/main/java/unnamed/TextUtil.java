package unnamed;

import java.util.Vector;

/**
 * Breaks text into lines at each breakMark and wherever a line would grow wider than width.
 */
public final class TextUtil {
    public static Vector wrapText(String text, javax.microedition.lcdui.Font font, int width, String breakMark) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = breakMark.length() > 0 ? text.indexOf(breakMark, start) : -1;
            if (end < 0) end = text.length();
            String part = text.substring(start, end);
            while (font.stringWidth(part) > width) {
                int cut = part.length() - 1;
                while (cut > 1 && font.substringWidth(part, 0, cut) > width) cut--;
                int space = part.lastIndexOf(' ', cut);
                if (space > 0) cut = space + 1;
                lines.addElement(part.substring(0, cut).trim());
                part = part.substring(cut);
            }
            lines.addElement(part);
            start = end + breakMark.length();
            if (end == text.length()) break;
        }
        return lines;
    }
}
