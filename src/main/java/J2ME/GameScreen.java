package J2ME;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game: ScreenManager calls update once per tick, paint on each repaint and
 * handleKey for each key press (a release arrives as 1000).
 */
public interface GameScreen {
    void update();

    void paint(Graphics g);

    void handleKey(int keyCode);
}
