/*
 * Runs a two-step exit screen. In state 0 it asks for confirmation; in state 1 it shows a logo and
 * extra text and offers either a platform request or a plain exit. paint draws the current state
 * on a fixed 240x320 black area, and handleKey changes state, returns to screen 3, or ends the
 * MIDlet. update is empty, so every change comes from a key press.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExitScreen implements J2ME.GameScreen {
    private int width = 240, height = 320, state;
    private Image logo;
    
    public ExitScreen() {
        height = 320;
        try {
            logo = Image.createImage("/logo/tuichu.png");
        } catch (Exception e) {
        }
    }
    public final void update() {
    }
    
    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffffff);
        // The bottom-left label belongs to key -6 and the bottom-right label to key -7, matching
        // the cases in handleKey.
        if (state == 0) {
            g.drawString("Выйти?", width/2, height/4+20, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Нет", 2, height-2, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("Да", width-2, height-2, Graphics.RIGHT | Graphics.BOTTOM);
        }else {
            g.drawImage(logo, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            g.drawString("Более захватывающих игр", width/2, height/4, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Лучший в игре канал", width/2, height/4+20, Graphics.HCENTER | Graphics.TOP);
            g.drawString("wap.games.example", width/2, height/4+40, Graphics.HCENTER | Graphics.TOP);
            
            g.drawString("Зайти на сайт", 2, height-2, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("Выход", width-2, height-2, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public final void handleKey(int keyCode) {
        switch(keyCode) {
            // In state 0 key -7 only advances to state 1. A second press in state 1 stops the
            // sound, clears the current screen and then notifies the MIDlet that it is destroyed.
            case -7:
                if (state == 0) {
                    state = 1;
                } else if(state == 1) {
                    GameHost.game.sound.stop();
                    GameHost.game.screenManager.setScreen(null);
                    GameHost.game.midlet.notifyDestroyed();
                }
            break;
            case -6:
                if (state == 0) {
                    // Clearing accepted and done lets the menu's panel open again, because
                    // MenuScreen.paint only grows its slide while accepted is false.
                    GameHost.game.changeScreen(3);
                    GameHost.game.menuScreen.accepted = false;
                    GameHost.game.menuScreen.done = false;
                }else if(state == 1) {
                    // The exit calls sit inside the try, so if platformRequest throws, the MIDlet
                    // keeps running on this screen.
                    try {
                    GameHost.game.midlet.platformRequest("http://games.example/go");
                    GameHost.game.sound.stop();
                    GameHost.game.screenManager.setScreen(null);
                    GameHost.game.midlet.notifyDestroyed();
                    } catch(Exception e) {
                    }
                }
        }
    }
}
