/*
 * Runs a small number-grid puzzle with 3, 4 or 5 cells a side, chosen by the static level. Each
 * puzzle is a flat row-major array (cell = row * gridSize + column) kept in three parallel tables:
 * givens marks fixed cells, values holds the player's board, and solution holds the answer.
 * loadResources() must run before paint(), because it loads the digit images and sets the grid
 * size and origin. handleKey() moves the cursor or cycles a cell's value, and starts a check once
 * every cell is filled. paint() then times the check, compares values with solution, and either
 * finishes the puzzle or clears the player's entries.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SudokuScreen {
    /**
     * Index into the puzzle tables: 0 and 1 are 3x3 (9 cells), 2 to 5 are 4x4 (16 cells), and 6
     * and 7 are 5x5 (25 cells).
     */
    public static int level;
    /**
     * A -1 entry marks a cell the player fills; any other entry is fixed, cannot be edited and is
     * drawn with the larger digit images.
     */
    private int[][] givens = { { -1, -1, 2, 3, -1, -1, -1, 1, -1 },
	    { 1, -1, -1, -1, -1, 2, -1, 3, -1 },
	    { 3, -1, 4, -1, -1, 1, -1, -1, 1, -1, -1, 4, -1, 4, -1, 3 },
	    { -1, 2, -1, 1, 2, -1, 1, -1, -1, -1, -1, 4, 4, -1, 3, -1 },
	    { 1, -1, -1, -1, -1, 1, -1, 2, 4, -1, 3, -1, -1, -1, 1, -1 },
	    { -1, -1, -1, 3, 3, -1, 2, -1, -1, 3, -1, -1, 1, -1, -1, 4 },
	    { 4, -1, 2, -1, -1, -1, 1, -1, -1, 4, 2, -1, -1, 3, -1, -1, -1, 1,
		    -1, 3, -1, 4, -1, 5, -1 },
	    { 1, -1, -1, -1, -1, -1, 5, 4, -1, -1, -1, 1, -1, -1, 2, -1, -1, 5,
		    1, -1, 4, -1, -1, 3, -1 } };
    /**
     * Every cell position is gridX or gridY plus its column or row times this size.
     */
    private int cellSize = 24;
    private Image[] digitImages;
    private Image smallDigitImages[];
    private int bounceDir;
    private int[][] solution = { { 1, 3, 2, 3, 2, 1, 2, 1, 3 },
	    { 1, 2, 3, 3, 1, 2, 2, 3, 1 },
	    { 3, 2, 4, 1, 4, 1, 3, 2, 1, 3, 2, 4, 2, 4, 1, 3 },
	    { 3, 2, 4, 1, 2, 4, 1, 3, 1, 3, 2, 4, 4, 1, 3, 2 },
	    { 1, 3, 2, 4, 3, 1, 4, 2, 4, 2, 3, 1, 2, 4, 1, 3 },
	    { 2, 1, 4, 3, 3, 4, 2, 1, 4, 3, 1, 2, 1, 2, 3, 4 },
	    { 4, 3, 2, 1, 5, 3, 1, 5, 2, 4, 2, 5, 4, 3, 1, 5, 2, 1, 4, 3, 1, 4,
		    3, 5, 2 },
	    { 1, 4, 2, 5, 3, 3, 5, 4, 2, 1, 5, 1, 3, 4, 2, 2, 3, 5, 1, 4, 4, 2,
		    1, 3, 5 } };
    private int resultKind;
    private boolean selecting;
    private int titleX = 240;
    private int cursor;
    /**
     * Starts with the same layout as givens, so an unfilled player cell stays -1 until edited.
     */
    private int[][] values = { { -1, -1, 2, 3, -1, -1, -1, 1, -1 },
	    { 1, -1, -1, -1, -1, 2, -1, 3, -1 },
	    { 3, -1, 4, -1, -1, 1, -1, -1, 1, -1, -1, 4, -1, 4, -1, 3 },
	    { -1, 2, -1, 1, 2, -1, 1, -1, -1, -1, -1, 4, 4, -1, 3, -1 },
	    { 1, -1, -1, -1, -1, 1, -1, 2, 4, -1, 3, -1, -1, -1, 1, -1 },
	    { -1, -1, -1, 3, 3, -1, 2, -1, -1, 3, -1, -1, 1, -1, -1, 4 },
	    { 4, -1, 2, -1, -1, -1, 1, -1, -1, 4, 2, -1, -1, 3, -1, -1, -1, 1,
		    -1, 3, -1, 4, -1, 5, -1 },
	    { 1, -1, -1, -1, -1, -1, 5, 4, -1, -1, -1, 1, -1, -1, 2, -1, -1, 5,
		    1, -1, 4, -1, -1, 3, -1, } };
    private int gridY;
    private int gridX;
    private int gridSize;
    private boolean checking;
    private boolean checkPassed;
    private int messageTimer;
    private int bounceOffset;

    public SudokuScreen() {
	this.gridSize = 3;
	this.gridY = 128;
	this.gridX = 84;
    }

    /**
     * 加载数字图片 调整网格大小
     */
    public final void loadResources() {
	// 重置光标
	this.selecting = false;
	this.cursor = 0;
	try {
	    // Images shudu0 to shudu4 draw fixed digits 1 to 5, and shudu5 to shudu9 draw player
	    // digits, since digit n always uses index n - 1.
	    this.digitImages = new Image[5];
	    for (int i = 0; i < this.digitImages.length; i++) {
		this.digitImages[i] = Image.createImage("/shudu/shudu" + i
			+ ".png");
	    }
	    this.smallDigitImages = new Image[5];
	    for (int i = 0; i < this.smallDigitImages.length; i++) {
		this.smallDigitImages[i] = Image.createImage("/shudu/shudu"
			+ (i + 5) + ".png");
	    }
	} catch (Exception e) {
	}
	// Each size sets its own grid origin inside the panel.
	switch (level) {
	// The origins centre the grid: 84 + 72/2 = 120 and 60 + 120/2 = 120 across, and 128 + 36, 116
	// + 48 and 104 + 60 all give 164 down.
	case 0:
	case 1:
	    this.gridSize = 3;
	    this.gridX = 84;
	    this.gridY = 128;
	    // resultKind 1 later sends a solved level 1 to scene 142; every other level clears it.
	    this.resultKind = 0;
	    if (level == 1) {
		this.resultKind = 1;
	    }
	    break;
	case 2:
	case 3:
	case 4:
	case 5:
	    this.resultKind = 0;
	    this.gridSize = 4;
	    this.gridX = 69;
	    this.gridY = 116;
	    break;
	case 6:
	case 7:
	    this.resultKind = 0;
	    this.gridSize = 5;
	    this.gridX = 60;
	    this.gridY = 104;
	}
    }

    private void drawCursor(Graphics g) {
	GameHost.game.level.tiles.setAnimation(0);
	// For gridSize 3 this paints 16 markers, with k % 4 as the column and k / 4 as the row of each
	// line crossing.
	for (int k = 0; k < (this.gridSize + 1) * (this.gridSize + 1); k++) {
	    // 在网格的每个交点绘制
	    GameHost.game.level.tiles.setX(this.gridX + k % (this.gridSize + 1)
		    * this.cellSize);
	    GameHost.game.level.tiles.setY(this.gridY + k / (this.gridSize + 1)
		    * this.cellSize);
	    GameHost.game.level.tiles.paint(g);
	}
	GameHost.game.level.tiles.nextFrame();
	// The pointer sprite is painted at all four corners of the cursor cell, each corner one
	// cellSize to the right or down.
	GameHost.game.level.pointer.setAnimation(1);
	GameHost.game.level.pointer.setX(this.gridX + this.cursor % this.gridSize
		* this.cellSize);
	GameHost.game.level.pointer.setY(this.gridY + this.cursor / this.gridSize
		* this.cellSize);
	GameHost.game.level.pointer.paint(g);
	GameHost.game.level.pointer.setX(this.gridX + this.cursor % this.gridSize
		* this.cellSize + this.cellSize);
	GameHost.game.level.pointer.setY(this.gridY + this.cursor / this.gridSize
		* this.cellSize);
	GameHost.game.level.pointer.paint(g);
	GameHost.game.level.pointer.setX(this.gridX + this.cursor % this.gridSize
		* this.cellSize);
	GameHost.game.level.pointer.setY(this.gridY + this.cursor / this.gridSize
		* this.cellSize + this.cellSize);
	GameHost.game.level.pointer.paint(g);
	GameHost.game.level.pointer.setX(this.gridX + this.cursor % this.gridSize
		* this.cellSize + this.cellSize);
	GameHost.game.level.pointer.setY(this.gridY + this.cursor / this.gridSize
		* this.cellSize + this.cellSize);
	GameHost.game.level.pointer.paint(g);
	GameHost.game.level.pointer.nextFrame();
	// While editing, arrows sit above and below the cell, since up and down change its value.
	// Otherwise they surround the grid for cursor moves, and none show during or after a check.
	if ((this.selecting) && (!this.checkPassed) && (!this.checking)) {
	    g.drawImage(
		    GameHost.game.level.arrows[2],
		    this.gridX + this.cursor % this.gridSize * this.cellSize
			    + this.cellSize / 2,
		    this.gridY + this.cursor / this.gridSize * this.cellSize - 2
			    - this.bounceOffset, Graphics.HCENTER | Graphics.BOTTOM);
	    g.drawImage(
		    GameHost.game.level.arrows[3],
		    this.gridX + this.cursor % this.gridSize * this.cellSize
			    + this.cellSize / 2,
		    this.gridY + this.cursor / this.gridSize * this.cellSize
			    + this.cellSize + 2 + this.bounceOffset, Graphics.HCENTER | Graphics.TOP);
	} else if ((!this.checkPassed) && (!this.checking)) {
	    // 上下 箭头
	    g.drawImage(GameHost.game.level.arrows[2], 120, this.gridY - 2
		    - this.bounceOffset, Graphics.HCENTER | Graphics.BOTTOM);
	    g.drawImage(GameHost.game.level.arrows[3], 120, this.gridY + this.gridSize
		    * this.cellSize + 2 + this.bounceOffset, Graphics.HCENTER | Graphics.TOP);
	    // 左右 箭头
	    g.drawImage(GameHost.game.level.arrows[0], this.gridX - 2 - this.bounceOffset,
		    160, Graphics.RIGHT | Graphics.TOP);
	    g.drawImage(GameHost.game.level.arrows[1], this.gridX + this.gridSize
		    * this.cellSize + 2 + this.bounceOffset, 160, Graphics.LEFT | Graphics.TOP);
	}
	// bounceOffset swings 0 to 4 px and back, one pixel per frame.
	if (this.bounceDir == 0) {
	    if (this.bounceOffset < 4) {
		this.bounceOffset += 1;
	    } else {
		this.bounceDir = 1;
	    }
	} else if (this.bounceDir == 1) {
	    if (this.bounceOffset > 0) {
		this.bounceOffset -= 1;
	    } else
		this.bounceDir = 0;
	}
    }

    /**
     * Draws a player value with the small digit images, advancing 12 px per decimal digit;
     * negative values are drawn as 0.
     */
    private void drawNumber(Graphics g, int x, int y, int number) {
	if (number < 0) {
	    number = 0;
	}
	String val = number + "";
	for (int i = 0; i < val.length(); i++) {
	    g.drawImage(
		    this.smallDigitImages[Integer.parseInt(val.substring(i,
			    i + 1)) - 1], x, y, Graphics.LEFT | Graphics.TOP);
	    x += 12;
	}
    }

    public final void handleKey(int key) {
	switch (key) {
	case -5:
	case Canvas.KEY_NUM5:
	    // Editing starts only on a non-fixed cell and seeds an empty one with 1. Pressing again
	    // leaves editing, and starts a check only when no cell of the puzzle is still -1.
	    if (!this.selecting) {
		if (this.givens[level][this.cursor] < 0) {
		    this.selecting = true;
		    if (this.values[level][this.cursor] < 0)
			this.values[level][this.cursor] = 1;
		}
	    } else {
		this.selecting = false;
		boolean full = true;
		for (int i = 0; i < this.values[level].length; i++) {
		    if (this.values[level][i] < 0) {
			full = false;
			break;
		    }
		}
		if (full) {
		    this.checking = true;
		}
	    }
	    break;
	case -3:
	case Canvas.KEY_NUM4:
	    if (!this.selecting) {
		// Left wraps within the row: on a 3-grid, cursor 3 (row 1, column 0) moves to 5.
		if (this.cursor % this.gridSize > 0) {
		    this.cursor -= 1;
		} else
		    this.cursor += this.gridSize - 1;
	    }
	    break;
	case -1:
	case Canvas.KEY_NUM2:
	    if (!this.selecting) {
		// Up from the top row wraps to the same column on the bottom row: n*n - 1 - (n - 1 -
		// cursor) equals n*n - n + cursor, so cursor 1 on a 3-grid goes to 7.
		if (this.cursor > this.gridSize - 1) {
		    this.cursor -= this.gridSize;
		} else
		    this.cursor = (this.gridSize * this.gridSize - 1 - (this.gridSize - 1 - this.cursor));
	    } else if (this.values[level][this.cursor] > 1) {
		this.values[level][this.cursor] -= 1;
	    } else {
		this.values[level][this.cursor] = this.gridSize;
	    }
	    break;
	case -2:
	case Canvas.KEY_NUM8:
	    if (!this.selecting) {
		// The bound n*n - n + column is the bottom-row cell of the cursor's column, so the cursor
		// moves down unless it is already on that row. In that case it wraps to the top row:
		// cursor 7 on a 3-grid goes to 1.
		if (this.cursor < this.gridSize * this.gridSize - this.gridSize
			+ this.cursor % this.gridSize) {
		    this.cursor = this.cursor + this.gridSize;
		} else
		    this.cursor -= this.gridSize * this.gridSize - this.gridSize;
	    } else if (this.values[level][this.cursor] < this.gridSize) {
		this.values[level][this.cursor] += 1;
	    } else {
		this.values[level][this.cursor] = 1;
	    }
	    break;
	case -4:
	case Canvas.KEY_NUM6:
	    if (!this.selecting) {
		if (this.cursor % this.gridSize < this.gridSize - 1) {
		    this.cursor += 1;
		} else
		    this.cursor -= this.gridSize - 1;
	    }
	    break;
	case -7:
	    // Leaving is refused during or after a check. Otherwise it starts the panel transition and
	    // rebuilds values from the initial layouts, discarding entries on every level.
	    if ((!this.checking) && (!this.checkPassed)) {
		GameHost.game.level.transitioning = true;
		this.values = new int[][] {
			{ -1, -1, 2, 3, -1, -1, -1, 1, -1 },
			{ 1, -1, -1, -1, -1, 2, -1, 3, -1 },
			{ 3, -1, 4, -1, -1, 1, -1, -1, 1, -1, -1, 4, -1, 4, -1,
				3 },
			{ -1, 2, -1, 1, 2, -1, 1, -1, -1, -1, -1, 4, 4, -1, 3,
				-1 },
			{ 1, -1, -1, -1, -1, 1, -1, 2, 4, -1, 3, -1, -1, -1, 1,
				-1 },
			{ -1, -1, -1, 3, 3, -1, 2, -1, -1, 3, -1, -1, 1, -1, -1,
				4 },
			{ 4, -1, 2, -1, -1, -1, 1, -1, -1, 4, 2, -1, -1, 3, -1,
				-1, -1, 1, -1, 3, -1, 4, -1, 5, -1 },
			{ 1, -1, -1, -1, -1, -1, 5, 4, -1, -1, -1, 1, -1, -1, 2,
				-1, -1, 5, 1, -1, 4, -1, -1, 3, -1 } };
	    }
	    break;
	}

    }

    /**
     * Solved only when each cell, fixed ones included, equals its solution entry.
     */
    private boolean isSolved() {
	for (int i = 0; i < this.values[level].length; i++) {
	    if (this.values[level][i] != this.solution[level][i]) {
		return false;
	    }
	}
	return true;
    }

    public final void paint(Graphics g) {
	g.setColor(0);
	g.fillRect(0, 0, 240, 42 + Font.height);
	g.setColor(16777215);
	g.drawString(GameHost.game.level.texts[39], this.titleX, 40, Graphics.LEFT | Graphics.TOP);
	// Once the whole title has passed the left edge, it restarts at x 240.
	if (this.titleX + Font.font.stringWidth(GameHost.game.level.texts[39]) > 0) {
	    this.titleX -= 2;
	} else {
	    this.titleX = 240;
	}
	// The panel rises 4 px per unit of pan, and the grid below is drawn only while pan is 0.
	GameHost.game.level.drawPanel(g, 55, 100 - (GameHost.game.level.pan << 2), 130, 130, 0,
		0);
	GameHost.game.level.drawLayer(g, 2);
	if (GameHost.game.level.pan == 0) {
	    g.setColor(4210736);
	    // 画框
	    for (int i = 0; i < this.gridSize + 1; i++) {
		// Draws gridSize + 1 lines each way; each is gridSize * 24 + 1 px long, so the last line
		// closes the corner.
		g.fillRect(this.gridX, this.gridY + i * this.cellSize,
			this.gridSize * this.cellSize + 1, 1);
		g.fillRect(this.gridX + i * this.cellSize, this.gridY, 1,
			this.gridSize * this.cellSize + 1);
	    }
	    // 添加初始数字
	    for (int i = 0; i < this.values[level].length; i++) {
		// Fixed cells use the large digit images; player cells with a value go through
		// drawNumber(), and empty player cells draw nothing.
		if (this.givens[level][i] > -1) {
		    int x = this.gridX + i % this.gridSize * this.cellSize;
		    int y = this.gridY + i / this.gridSize * this.cellSize;
		    String val = (this.values[level][i] < 0 ? 0
			    : this.values[level][i]) + "";
		    for (int k = 0; k < val.length(); k++) {
			g.drawImage(
				this.digitImages[Integer.parseInt(val.substring(
					k, k + 1)) - 1], x, y, Graphics.LEFT | Graphics.TOP);
			x += 12;
		    }
		} else if (this.values[level][i] > -1) {
		    drawNumber(g, this.gridX + i % this.gridSize * this.cellSize,
			    this.gridY + i / this.gridSize * this.cellSize,
			    this.values[level][i]);
		}
	    }
	    drawCursor(g);
	    if (this.checking) {
		g.setColor(1315085);
		g.fillRect(61, 160 - Font.height / 2, 116, Font.height);
		g.drawImage(GameHost.game.level.arrowImage, 120, 160 - Font.height / 2, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawImage(GameHost.game.level.arrowImage, 120, 160 + Font.height / 2, Graphics.HCENTER | Graphics.TOP);
		// For 60 frames a bar fills one pixel per frame from x 89, with 21 ticks 3 px apart,
		// before the result is judged.
		if (this.messageTimer < 60) {
		    GameHost.game.level.pointer.setX(78);
		    GameHost.game.level.pointer.setY(160);
		    GameHost.game.level.pointer.paint(g);
		    GameHost.game.level.pointer.setX(162);
		    GameHost.game.level.pointer.paint(g);
		    g.setColor(2631704);
		    g.fillRect(89, 157, 61, 1);
		    g.fillRect(89, 163, 61, 1);
		    g.setColor(16777215);
		    g.fillRect(89, 158, this.messageTimer, 5);
		    g.setColor(2631704);
		    for (int i = 0; i < 21; i++) {
			g.fillRect(89 + i * 3, 158, 1, 5);
		    }
		    this.messageTimer += 1;
		} else {
		    if (isSolved()) {
			this.checkPassed = true;
		    } else
			this.checkPassed = false;
		    String message = "";
		    if (this.checkPassed) {
			message = "Снимите пароль!";
			this.messageTimer += 1;
			g.setColor(10520640);
			g.drawString(message, 120, 160 - Font.height / 2, Graphics.HCENTER | Graphics.TOP);
			// Each of these scene ids steps up by one on success. After that step the id no longer
			// matches, so later frames of the message do not advance it again; for example, 55
			// becomes 56 and stays there.
			if (GameHost.game.level.sceneId == 55)
			    GameHost.game.level.sceneId += 1;
			if (GameHost.game.level.sceneId == 64)
			    GameHost.game.level.sceneId += 1;
			if (GameHost.game.level.sceneId == 151)
			    GameHost.game.level.sceneId += 1;

			// After frame 80, resultKind 1 overrides the scene with 142, the transition starts,
			// and the check state resets for the next attempt.
			if (this.messageTimer > 80) {
			    if (this.resultKind == 1) {
				GameHost.game.level.sceneId = 142;
			    }
			    GameHost.game.level.transitioning = true;
			    this.checkPassed = false;
			    this.checking = false;
			    this.messageTimer = 0;
			}
		    } else {
			this.messageTimer += 1;
			g.setColor(10520640);
			message = "Неверный пароль!";
			g.drawString(message, 120, 160 - Font.height / 2, Graphics.HCENTER | Graphics.TOP);
			if (this.messageTimer > 80) {
			    // A failed check returns every player cell to -1, keeps the fixed cells, and gives
			    // input back to the player.
			    for (int i = 0; i < this.values[level].length; i++) {
				if (this.givens[level][i] < 0) {
				    this.values[level][i] = -1;
				}
			    }
			    this.checking = false;
			    this.messageTimer = 0;
			}
		    }
		}
	    }
	}
	GameHost.game.level.drawSoftkeys(g, -1, 1, GameHost.game.level.fade);
	// While idle, fade drops from 50 to 0 in steps of 10. During a transition it climbs back to 50
	// while pan grows by 12 per frame, so a transition from fade 0 ends after 5 frames with pan up
	// by 60 and palette mode set to 1.
	if ((!GameHost.game.level.transitioning) && (GameHost.game.level.fade > 0)) {
	    GameHost.game.level.fade -= 10;
	} else if ((GameHost.game.level.transitioning) && (GameHost.game.level.fade < 50)) {
	    GameHost.game.level.fade += 10;
	    GameHost.game.level.pan += 12;
	    if (GameHost.game.level.fade >= 50) {
		GameHost.game.level.transitioning = false;
		GameHost.game.palette.mode = 1;
	    }
	}
    }
}
