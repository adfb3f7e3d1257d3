package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite cut from one PNG. Its .sprite file is plain text, one line per animation, each frame
 * "x,y,w,h" (a region of the PNG), frames parted by spaces. A frame is drawn with its bottom centre
 * at the sprite's x, y; each animation keeps its own transform (0 plain, 2 mirrored).
 */
public final class AnimatedSprite {
    private Image image;
    private int[][][] frames;
    private int[] transforms;
    private int x, y, animation, frame;

    public AnimatedSprite(String spritePath, String imagePath) {
        try {
            image = Image.createImage(imagePath);
            InputStream in = getClass().getResourceAsStream(spritePath);
            StringBuffer text = new StringBuffer();
            for (int c = in.read(); c >= 0; c = in.read()) text.append((char) c);
            in.close();
            Vector lines = new Vector();
            int start = 0;
            for (int i = 0; i <= text.length(); i++) {
                if (i == text.length() || text.charAt(i) == '\n') {
                    String line = text.toString().substring(start, i).trim();
                    if (line.length() > 0) lines.addElement(line);
                    start = i + 1;
                }
            }
            frames = new int[lines.size()][][];
            for (int a = 0; a < frames.length; a++) frames[a] = parseFrames((String) lines.elementAt(a));
        } catch (Exception e) {
            throw new RuntimeException("cannot load sprite " + spritePath + ": " + e);
        }
        transforms = new int[frames.length];
    }

    public AnimatedSprite(String spritePath) {
        this(spritePath, spritePath.substring(0, spritePath.lastIndexOf('.')) + ".png");
    }

    public AnimatedSprite(AnimatedSprite other) {
        image = other.image;
        frames = other.frames;
        transforms = new int[frames.length];
    }

    private static int[][] parseFrames(String line) {
        Vector parts = new Vector();
        int start = 0;
        for (int i = 0; i <= line.length(); i++) {
            if (i == line.length() || line.charAt(i) == ' ') {
                if (i > start) parts.addElement(line.substring(start, i));
                start = i + 1;
            }
        }
        int[][] result = new int[parts.size()][4];
        for (int f = 0; f < result.length; f++) {
            String part = (String) parts.elementAt(f);
            for (int k = 0, from = 0; k < 4; k++) {
                int comma = part.indexOf(',', from);
                if (comma < 0) comma = part.length();
                result[f][k] = Integer.parseInt(part.substring(from, comma).trim());
                from = comma + 1;
            }
        }
        return result;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    public int getAnimation() { return animation; }

    public int getAnimationCount() { return frames.length; }

    /** Another animation starts at frame 0; the current one keeps its frame. */
    public void setAnimation(int animation) {
        if (animation != this.animation) frame = 0;
        this.animation = animation;
    }

    public int getFrame() { return frame; }

    public void setFrame(int frame) { this.frame = frame; }

    public int getFrameCount() { return frames[animation].length; }

    /** Steps one frame, back to 0 after the last. */
    public void nextFrame() {
        frame = frame + 1 < getFrameCount() ? frame + 1 : 0;
    }

    public void setTransform(int transform) { transforms[animation] = transform; }

    public void paint(Graphics g) {
        int[] f = frames[animation][frame % getFrameCount()];
        g.drawRegion(image, f[0], f[1], f[2], f[3], transforms[animation], x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
