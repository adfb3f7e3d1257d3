package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Starting it builds the one Game, which shows the sound prompt first.
 */
public class GameHost extends MIDlet {
    public static Game game;

    protected void startApp() {
        if (game == null || game.midlet != this) {
            game = new Game(this);
            game.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (game != null && game.screenManager != null) game.screenManager.stop();
    }
}
