package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and the game loop: each tick counts the level's inputDelay down, updates
 * the current screen and repaints it. Key presses go to the screen's handleKey, releases as 1000.
 */
public final class ScreenManager extends Canvas implements Runnable {
    public static final int TICK_MILLIS = 50;
    private J2ME.GameScreen screen;
    private Thread thread;

    public ScreenManager() {
        setFullScreenMode(true);
    }

    public synchronized void setScreen(J2ME.GameScreen screen) {
        this.screen = screen;
    }

    public J2ME.GameScreen getScreen() {
        return screen;
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        thread = null;
    }

    /** One tick of the loop, without the repaint. */
    public synchronized void tick() {
        Screen level = GameHost.game.level;
        if (level.inputDelay > 0) level.inputDelay--;
        if (screen != null) screen.update();
    }

    public void run() {
        while (thread == Thread.currentThread()) {
            long begin = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            long rest = TICK_MILLIS - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setFont(Font.font);
        if (screen != null) screen.paint(g);
    }

    protected synchronized void keyPressed(int keyCode) {
        if (screen != null) screen.handleKey(keyCode);
    }

    protected synchronized void keyReleased(int keyCode) {
        if (screen != null) screen.handleKey(1000);
    }
}
