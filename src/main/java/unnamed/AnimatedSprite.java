package unnamed;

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
            String[] lines = TextUtil.readLines(spritePath);
            frames = new int[lines.length][][];
            for (int a = 0; a < frames.length; a++) {
                int[] numbers = TextUtil.parseNumbers(lines[a]);
                frames[a] = new int[numbers.length / 4][4];
                for (int f = 0; f < frames[a].length; f++) System.arraycopy(numbers, f * 4, frames[a][f], 0, 4);
            }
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
