/*
 * Shows a credits panel that slides down into place, scrolls the wrapped credits text inside a
 * clipped window, then slides back up and switches to screen 3. handleKey() sets phase, scrollStep
 * and exiting, and both paint() and update() read them. paint() steps scrollY and fadeOffset
 * toward 0 and draws the text only once the panel has fully arrived. update() moves the text by
 * scrollStep in the direction given by phase, and undoes both entry animations while exiting.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 制作人员名单 Credits
 */
public final class CreditsScreen implements J2ME.GameScreen {
    private String creditsText = "游戏名称：怒火之拳（街机经典）~发行商：示例发行公司~提供商：示例供应公司~客服电话：010-00000000~客服信箱：service@mail.example~公司网站：www.company.example";
    private Vector lines;
    private boolean exiting;
    private int phase;
    /**
     * Panel offset that starts 180 px above its rest position; paint() adds 20 per frame, so it
     * rests after 9 frames.
     */
    private int scrollY = -180;
    private int textX = 55;
    private int textY = 45;
    private int fadeOffset = 50;
    private int lineCount;
    private int scrollPos = 120;
    private int scrollStep = 1;

    public CreditsScreen() {
	this.lines = TextUtil.wrapText(this.creditsText, Font.font, 114, "~");
	this.lineCount = this.lines.size();
	GameHost.game.level.showBackground = true;
    }

    public final void handleKey(int key) {
	switch (key) {
	// Code 1000 returns to forward scrolling at 1 px per update, dropping any speed built up in
	// phase 1.
	case 1000:
	    this.phase = 0;
	    this.scrollStep = 1;
	    break;
	case -2:
	case Canvas.KEY_NUM8:
	    this.phase = 1;
	    break;
	case -1:
	case Canvas.KEY_NUM2:
	    this.phase = 2;
	    break;
	case -7:
	    this.exiting = true;
	}
    }



    public final void paint(Graphics g) {
	GameHost.game.level.drawBackground(g, 1);
	GameHost.game.level.drawLayer(g, 0);
	g.setClip(0, 33, 240, 320);
	g.drawImage(GameHost.game.level.panelImage, 75, 22 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
	g.drawImage(GameHost.game.level.panelImage, 165, 22 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
	GameHost.game.level.drawPanel(g, this.textX, this.textY, 130, 160, 0,
		this.scrollY);
	if (this.scrollY == 0) {
	    g.setColor(10520640);
	    g.setClip(0, this.textY + 20 + this.scrollY, 240, 120);
	    for (int i = 0; i < this.lineCount; i++) {
		g.drawString((String) this.lines.elementAt(i), this.textX + 8,
			this.textY + 20 + this.scrollY + Font.height * i
				+ this.scrollPos, Graphics.LEFT | Graphics.TOP);
	    }
	    g.setClip(0, 0, 240, 320);
	}
	if ((!this.exiting) && (this.scrollY < 0)) {
	    this.scrollY += 20;
	}
	g.setClip(0, 0, 240, 320);
	GameHost.game.level.drawSoftkeys(g, -1, 1, this.fadeOffset);
	if ((!this.exiting) && (this.fadeOffset > 0)) {
	    this.fadeOffset -= 10;
	}
    }

    public final void update() {
	if (this.phase < 2) {
	    if ((this.phase == 1) && (this.scrollStep < 6)) {
		this.scrollStep += 1;
	    }
	    // Wraps once the last line has left the top of the window: with 5 lines of 16 px,
	    // scrollPos restarts at 120 once it reaches -80 or below.
	    if (this.lineCount * Font.height + this.scrollPos > 0) {
		this.scrollPos -= this.scrollStep;
	    } else
		this.scrollPos = 120;
	} else if (this.phase == 2) {
	    if (this.scrollStep < 6) {
		this.scrollStep += 1;
	    }
	    if (this.scrollPos < 120) {
		this.scrollPos += this.scrollStep;
	    } else
		this.scrollPos = (-(this.lineCount * Font.height));
	}
	if (this.exiting) {
	    if (this.scrollY > -180) {
		this.scrollY -= 20;
		if (this.fadeOffset < 50) {
		    GameHost.game.level.pan += 12;
		    this.fadeOffset += 10;
		}
	    } else {
		GameHost.game.changeScreen(3);
		GameHost.game.menuScreen.done = false;
		GameHost.game.menuScreen.accepted = false;
	    }
	}
    }
}
