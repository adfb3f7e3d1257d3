/*
 * Asks whether to play with sound. Key -7 turns sound off and -6 turns it on; both fetch the
 * SoundPlayer instance and start closing. update then slides the softkeys out and changes to
 * screen 2. paint draws a scrolling hint once inputDelay is 0, softkeys offset by fade, and three
 * icons with the bottom one wobbling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundScreen implements J2ME.GameScreen {
    private Image icons[];
    /**
     * fade is the softkey slide distance, from 50 (hidden) to 0 (fully shown), and textX is the
     * hint's left x.
     */
    private int fade = 50, textX = 220, frame;
    /**
     * Each offset is held for two frames, so one cycle takes 12 paints and shifts the bottom icon
     * right by up to 3 pixels.
     */
    private int[] wobble = {0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 1, 1};
    private boolean closing;
    
    public SoundScreen() {
        try {
            icons = new Image[3];
            icons[0] = Image.createImage("/sound0.png");
            icons[1] = Image.createImage("/sound1.png");
            icons[2] = Image.createImage("/sound2.png");
        } catch (Exception e) {}
        GameHost.game.level.showBackground = true;
    }
    public final void update() {
        // From fade 0, closing takes 5 updates and adds 50 to inputDelay before the screen
        // changes.
        if (closing && fade < 50) {
            fade += 10;
            GameHost.game.level.inputDelay += 10;
        } else if (closing) GameHost.game.changeScreen(2);
    }
    public final void paint(Graphics g) {
        GameHost.game.level.drawBackground(g, 1);
        GameHost.game.level.drawLayer(g, 2);
        
        g.setClip(30, 0, 180, 320);
        g.setColor(0xffffff);
        if (GameHost.game.level.inputDelay == 0){
            g.drawString("При отключении звука скорость увеличивается!", textX, 316, Graphics.LEFT | Graphics.BOTTOM);
            // The hint moves 2 pixels left per frame inside the 30..210 clip. Once its right end
            // is at x 20 or less, it restarts at x 220.
            if (textX + Font.font.stringWidth("При отключении звука скорость увеличивается!") > 20) textX -= 2;
            else textX = 220;
        }
        
        g.setClip(0, 0, 240, 320);
        GameHost.game.level.drawSoftkeys(g, -1, 2, fade);
        GameHost.game.level.drawSoftkeys(g, 6, -1, -fade);
        if (!closing && fade > 0) fade -= 10;
        g.drawImage(icons[0], 120, 145, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawImage(icons[1], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(icons[2], 120 + wobble[frame], 175, Graphics.HCENTER | Graphics.VCENTER);
        frame++;
        if (frame >= wobble.length) frame = 0;
    }
    public final void handleKey(int keyCode) {
        // Keys are ignored once closing starts, so the choice is made only once.
        if (closing) return;
        switch(keyCode) {
            case -7:
                GameHost.game.soundEnabled = false;
                GameHost.game.sound = SoundPlayer.getInstance();
                // Turning sound off also sets SoundPlayer.volume to 0.
                SoundPlayer.volume = 0;
                closing = true;
                break;
            case -6:
                GameHost.game.soundEnabled = true;
                GameHost.game.sound = SoundPlayer.getInstance();
                closing = true;
                break;
        }
    }
}
