/*
 * Three static helpers that share no state. wrapText first splits the text at each breakMark and
 * then cuts any part that is too wide, preferring to cut after a space. readLines reads a whole
 * resource before splitting it into lines. parseNumbers turns one such line into ints.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Breaks text into lines at each breakMark and wherever a line would grow wider than width; reads
 * the lines and numbers of the game's text resources.
 */
public final class TextUtil {
    public static Vector wrapText(String text, javax.microedition.lcdui.Font font, int width, String breakMark) {
        Vector lines = new Vector();
        int start = 0;
        // The bound is <= rather than <, so a breakMark at the very end yields a last, empty line.
        while (start <= text.length()) {
            // An empty breakMark is never searched for, because indexOf("") would match at start
            // and the loop would never move on; the whole text then forms one part.
            int end = breakMark.length() > 0 ? text.indexOf(breakMark, start) : -1;
            if (end < 0) end = text.length();
            String part = text.substring(start, end);
            while (font.stringWidth(part) > width) {
                // Each pass shortens cut from the end until the prefix fits, but it never goes
                // below 1, so every pass emits at least one character and the loop ends even when
                // one character is wider than width.
                int cut = part.length() - 1;
                while (cut > 1 && font.substringWidth(part, 0, cut) > width) cut--;
                // If characters were 1 px and width 5, "ab cdefg" gives cut 5; the space at 2
                // moves cut to 3, so "ab" is one line and "cdefg" is the next.
                int space = part.lastIndexOf(' ', cut);
                if (space > 0) cut = space + 1;
                lines.addElement(part.substring(0, cut).trim());
                part = part.substring(cut);
            }
            // The last piece of a part is added untrimmed, unlike the pieces cut before it.
            lines.addElement(part);
            // Stepping past the mark's length drops the mark itself from the lines.
            start = end + breakMark.length();
            if (end == text.length()) break;
        }
        return lines;
    }

    /** The lines of a UTF-8 text resource that are neither empty nor comments ('#'). */
    public static String[] readLines(String path) {
        try {
            InputStream stream = TextUtil.class.getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // All bytes are read before decoding, so a multi-byte UTF-8 character is never split.
            for (int c = stream.read(); c >= 0; c = stream.read()) bytes.write(c);
            stream.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            Vector lines = new Vector();
            int start = 0;
            for (int i = 0; i <= text.length(); i++) {
                // Checking i == length also takes in a last line that has no closing newline.
                if (i == text.length() || text.charAt(i) == '\n') {
                    // Trimming also strips a '\r' left by CRLF endings, and it lets indented '#'
                    // lines count as comments.
                    String line = text.substring(start, i).trim();
                    if (line.length() > 0 && line.charAt(0) != '#') lines.addElement(line);
                    start = i + 1;
                }
            }
            String[] result = new String[lines.size()];
            lines.copyInto(result);
            return result;
        } catch (Exception e) {
            throw new RuntimeException("cannot read " + path + ": " + e);
        }
    }

    /** The numbers of a line, parted by spaces, colons or commas. */
    public static int[] parseNumbers(String line) {
        Vector numbers = new Vector();
        int start = 0;
        for (int i = 0; i <= line.length(); i++) {
            if (i == line.length() || " :,".indexOf(line.charAt(i)) >= 0) {
                // Runs of separators give no empty entries, so "3: 4,5" yields {3, 4, 5}; an empty
                // line gives an empty array.
                if (i > start) numbers.addElement(line.substring(start, i));
                start = i + 1;
            }
        }
        int[] result = new int[numbers.size()];
        // Any entry that is not an integer throws NumberFormatException, which is not caught.
        for (int i = 0; i < result.length; i++) result[i] = Integer.parseInt((String) numbers.elementAt(i));
        return result;
    }
}
