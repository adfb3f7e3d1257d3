/*
 * Runs a help screen: a panel slides in from above and lists five help entries as images, the user
 * moves a highlight through them, and the selected entry opens into a scrolling text block.
 * handleKey only changes selection and mode fields, and update and paint both act on them each
 * frame. update parts the rows around the selection, scrolls the text and runs the exit slide.
 * paint draws everything and also steps the arrow bob, slide-in and softkey animations. The
 * wrapped text is built in paint and reset to null whenever the text closes, so each opening wraps
 * the entry selected at that moment.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen implements J2ME.GameScreen {

    /**
     * Top-left of the framed panel; panelX + 8 is also the left edge of the highlight bar and of
     * the help text.
     */
    private int panelX = 55, panelY = 45;
    /**
     * Vertical offset added to every panel element: paint raises it from -200 to 0 in 20-pixel
     * steps (10 frames), and after an exit request update lowers it back to -200 before switching
     * screens.
     */
    private int slideY = -200;
    /**
     * Set by the soft key when no text is open; it stops the slide-in in paint and starts the exit
     * sequence in update.
     */
    private boolean exitRequested;
    private boolean textOpen;
    /**
     * Set by update once the rows have fully parted; paint draws text only while this and textOpen
     * are both true.
     */
    private boolean scrollFinished;
    private Image backgroundImage;
    private Image[] helpImages;
    /**
     * bobState is the direction (0 growing, 1 shrinking) of bobOffset, which swings between 0 and
     * 4 to animate the arrows.
     */
    private int bobState;
    private int bobOffset;
    /**
     * Absolute index into helpImages and helpTexts; cursorRow is its position in the visible
     * window, so selectedIndex == topIndex + cursorRow always holds.
     */
    private int selectedIndex;
    /**
     * Number of wrapped lines of the open entry, set when paint wraps the text.
     */
    private int lineCount;
    private int visibleCount = 5;
    private int topIndex;
    private int cursorRow;
    private Vector textLines;
    /**
     * Gap opened between rows for the text: it grows to +Font.height*3 (rows below the selection
     * move down) when cursorRow < 3, otherwise to -Font.height*3 (rows up to the selection move
     * up).
     */
    private int scrollOffset;
    /**
     * Vertical offset of the text inside its three-line window; starting at Font.height*3 puts the
     * first line just below the window, so the text rolls in.
     */
    private int textScroll = Font.height * 3;
    /**
     * Pixels per frame the text moves; the accelerated modes raise it by one per frame up to 6.
     */
    private int scrollSpeed = 1;
    // 0: normal upward scroll, 1: accelerated upward scroll, 2: accelerated downward scroll
    private int scrollMode;
    /**
     * Offset passed to drawSoftkeys: it falls from 50 to 0 in steps of 10 as the screen opens and
     * climbs back during the exit.
     */
    private int introOffset = 50;

    /**
     * One text per help image, picked by selectedIndex; both arrays hold five entries.
     */
    private String[] helpTexts = {
        "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 4,\u0438\u0434\u0442\u0438 \u0432\u043b\u0435\u0432\u043e. \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 6,\u0438\u0434\u0442\u0438 \u0432\u043f\u0440\u0430\u0432\u043e. \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 2,\u043f\u043e\u0434\u043f\u0440\u044b\u0433\u043d\u0443\u0442\u044c. \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 8,\u0432\u0437\u044f\u0442\u044c \u043f\u0440\u0435\u0434\u043c\u0435\u0442.",
        "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043d\u0430 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 5 \u043d\u0435\u0441\u043a\u043e\u043b\u044c\u043a\u043e \u0440\u0430\u0437, \u0447\u0442\u043e \u0431\u044b \u043e\u0431\u0440\u0443\u0448\u0438\u0442\u044c \u043d\u0430 \u0432\u0440\u0430\u0433\u0430 \u043a\u043e\u043c\u0431\u043e.",
        "\u041f\u043e\u0441\u043b\u0435 \u0437\u0430\u0445\u0432\u0430\u0442\u0430 \u043e\u0440\u0443\u0436\u0438\u044f \u0432 \u0438\u0433\u0440\u0435, \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u043d\u0430 \u043f\u044f\u0442\u044c \u043e\u0441\u043d\u043e\u0432\u043d\u044b\u0445 \u043e\u0440\u0443\u0436\u0438\u044f. \u0412 \u043e\u0433\u043d\u0435\u0441\u0442\u0440\u0435\u043b\u044c\u043d\u043e\u043c \u043e\u0440\u0443\u0436\u0438\u0438 \u043f\u0443\u043b\u0438 \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u044b \u043d\u0430 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e, \u0435\u0441\u043b\u0438 \u043f\u0443\u043b\u0438 \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u043b\u0438\u0441\u044c, \u0410\u043b\u0435\u043a\u0441 \u0432\u044b\u0431\u0440\u043e\u0441\u0438\u0442 \u043e\u0440\u0443\u0436\u0438\u0435. \u0423 \u0445\u043e\u043b\u043e\u0434\u043d\u043e\u0433\u043e \u043e\u0440\u0443\u0436\u0438\u044f \u0435\u0441\u0442\u044c \u043f\u0440\u0435\u0434\u0435\u043b \u043f\u0440\u043e\u0447\u043d\u043e\u0441\u0442\u0438, \u043a\u043e\u0433\u0434\u0430 \u043f\u0440\u043e\u0447\u043d\u043e\u0441\u0442\u044c \u0434\u043e\u0441\u0442\u0438\u0433\u043d\u0435\u0442 0, \u0410\u043b\u0435\u043a\u0441 \u0432\u044b\u0431\u0440\u043e\u0441\u0438\u0442 \u043e\u0440\u0443\u0436\u0438\u0435. \u041e\u0440\u0443\u0436\u0438\u0435 \u0438\u0441\u0447\u0435\u0437\u043d\u0435\u0442 \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438. \u0415\u0441\u043b\u0438 \u041c\u0435\u0440\u0441\u0435\u0440 \u043f\u043e\u0434\u0431\u0435\u0440\u0451\u0442 \u0434\u0440\u0443\u0433\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435,\u0442\u043e \u043e\u0440\u0443\u0436\u0438\u0435 \u0442\u043e\u0433\u043e \u0436\u0435 \u0442\u0438\u043f\u0430 \u0438\u0441\u0447\u0435\u0437\u043d\u0435\u0442.",
        "\u041a\u043e\u0433\u0434\u0430 \u044f\u0440\u043e\u0441\u0442\u044c(\u043f\u043e\u0434 \u0438\u043d\u0434\u0438\u043a\u0430\u0442\u043e\u0440\u043e\u043c \u0436\u0438\u0437\u043d\u0438) \u0432 \u043b\u0435\u0432\u043e\u043c \u0432\u0435\u0440\u0445\u043d\u0435\u043c \u0443\u0433\u043b\u0443 \u044d\u043a\u0440\u0430\u043d\u0430 \u043d\u0430\u043f\u043e\u043b\u043d\u0438\u0442\u0441\u044f,\u0442\u043e \u0410\u043b\u0435\u043a\u0441 \u0432\u044b\u043f\u043b\u0435\u0441\u043d\u0435\u0442 \u044f\u0440\u043e\u0441\u0442\u044c. \u0421\u0438\u043b\u0430 \u0430\u0442\u0430\u043a \u0433\u0435\u0440\u043e\u044f \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0432\u0430\u0435\u0442\u0441\u044f \u043d\u0430 \u0432\u0440\u0435\u043c\u044f \u044f\u0440\u043e\u0441\u0442\u0438.",
        "\u0417\u0430 \u043a\u0430\u0436\u0434\u043e\u0433\u043e \u0443\u0431\u0438\u0442\u043e\u0433\u043e \u0432\u0440\u0430\u0433\u0430 \u0432 \u0438\u0433\u0440\u0435, \u0432\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u0435 \u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0443\u044e\u0449\u0435\u0435 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u043d\u0430\u0432\u044b\u043a\u043e\u0432. \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u043d\u0430\u0436\u0430\u0442\u044c \u043f\u0440\u0430\u0432\u0443\u044e \u0444\u0443\u043d\u043a\u0446\u0438\u043e\u043d\u0430\u043b\u044c\u043d\u0443\u044e \u043a\u043b\u0430\u0432\u0438\u0448\u0443, \u0447\u0442\u043e\u0431\u044b \u043e\u0442\u043a\u0440\u044b\u0442\u044c \u043c\u0435\u043d\u044e, \u0449\u0435\u043b\u043a\u043d\u0438\u0442\u0435 \u043d\u0430 \u0440\u043e\u043b\u044c \u0432\u0430\u0440\u0438\u0430\u043d\u0442\u044b \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f \u0434\u043b\u044f \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f."
    };

    @Override
    public void handleKey(int key) {
        switch (key) {
            // The soft key closes an open text, with the same resets as the select key; with no
            // text open it starts the exit.
            case -7:
                if (textOpen) {
                    textOpen = false;
                    scrollFinished = false;
                    textLines = null;
                    scrollMode = 0;
                    scrollSpeed = 1;
                    textScroll = Font.height * 3;
                } else {
                    exitRequested = true;
                }
                break;
            case Canvas.KEY_NUM2:
            case -1:
                // While text is open, the up keys only switch to accelerated downward scrolling
                // and return, leaving the selection alone.
                if (textOpen) {
                    scrollMode = 2;
                    return;
                }
                // Moving up shifts the cursor first and scrolls the window only at row 0; with
                // five entries and visibleCount 5 the cursor reaches both ends first, so topIndex
                // stays 0.
                if (selectedIndex > 0) {
                    selectedIndex--;
                    if (cursorRow > 0) {
                        cursorRow--;
                    } else {
                        topIndex--;
                    }
                }
                break;
            case Canvas.KEY_NUM8:
            case -2:
                if (textOpen) {
                    scrollMode = 1;
                    return;
                }
                // The bound comes from helpImages.length, so the selection never passes the last
                // loaded entry.
                if (selectedIndex < helpImages.length - 1) {
                    selectedIndex++;
                    if (cursorRow < visibleCount - 1) {
                        cursorRow++;
                    } else {
                        topIndex++;
                    }
                }
                break;
            case Canvas.KEY_NUM5:
            case -5:
                // On opening, textLines is still null, so the next paint wraps the current entry;
                // on closing, all scroll state returns to its starting values.
                textOpen = !textOpen;
                if (!textOpen) {
                    textLines = null;
                    scrollFinished = false;
                    scrollMode = 0;
                    scrollSpeed = 1;
                    textScroll = Font.height * 3;
                }
                break;
            // Key code 1000 ends any acceleration and goes back to normal upward scrolling at
            // speed 1.
            case 1000:
                scrollMode = 0;
                scrollSpeed = 1;
                break;
        }
    }

    public HelpScreen() {
        loadImages();
        // Turns on the shared level's background drawing that paint relies on.
        GameHost.game.level.showBackground = true;
    }

    @Override
    public void update() {
        if (textOpen) {
            // Rows part by 10 pixels per frame until the full three-line gap is reached; with
            // Font.height 12, the offset goes 10, 20, 30 and then clamps to 36, setting
            // scrollFinished on the fourth frame.
            if (cursorRow < 3) {
                if (scrollOffset <= Font.height * 3) {
                    scrollOffset += 10;
                    if (scrollOffset >= Font.height * 3) {
                        scrollOffset = Font.height * 3;
                        scrollFinished = true;
                    }
                }
            } else if (scrollOffset >= -Font.height * 3) {
                scrollOffset -= 10;
                if (scrollOffset <= -Font.height * 3) {
                    scrollOffset = -Font.height * 3;
                    scrollFinished = true;
                }
            }
            // Modes 0 and 1 move the text up, mode 1 speeding up; once the last line is above the
            // window top, the text restarts below it. Example: Font.height 12 and 4 lines wrap
            // once textScroll reaches -48.
            if (scrollMode < 2) {
                if (scrollMode == 1 && scrollSpeed < 6) {
                    scrollSpeed++;
                }
                if (Font.height * lineCount + textScroll > 0) {
                    textScroll -= scrollSpeed;
                } else {
                    textScroll = Font.height * 3;
                }
            } else if (scrollMode == 2) {
                if (scrollSpeed < 6) {
                    scrollSpeed++;
                }
                if (textScroll < Font.height * 3) {
                    textScroll += scrollSpeed;
                } else {
                    textScroll = -Font.height * lineCount;
                }
            }
        } else {
            // The rows slide back by the offset's sign, wherever the cursor has moved since.
            if (scrollOffset > 0) {
                scrollOffset -= 10;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            } else if (scrollOffset < 0) {
                scrollOffset += 10;
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
            }
        }

        // The panel slides up 20 pixels per frame while the softkeys slide back, and the level
        // pans 12 for each 10-pixel softkey step. Once the panel is hidden, the next screen is
        // chosen by playState: 1 goes to screen 7 only when saveData exists, and 0 goes to screen
        // 3 and clears the menu screen's flags.
        if (exitRequested) {
            if (slideY > -200) {
                slideY -= 20;
                if (introOffset < 50) {
                    GameHost.game.level.pan += 12;
                    introOffset += 10;
                }
            } else if (GameHost.game.playState == 1) {
                if (GameHost.game.saveData != null)
                    GameHost.game.changeScreen(7);
            } else if (GameHost.game.playState == 0) {
                GameHost.game.changeScreen(3);
                GameHost.game.menuScreen.accepted = false;
                GameHost.game.menuScreen.done = false;
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        GameHost.game.level.drawBackground(g, 1);
        GameHost.game.level.drawLayer(g, 0);
        // Clipping off the top 33 pixels keeps the sliding panel from drawing over that strip.
        g.setClip(0, 33, 240, 320);
        g.drawImage(GameHost.game.level.panelImage, 75, 22 + slideY, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(GameHost.game.level.panelImage, 165, 22 + slideY, Graphics.HCENTER | Graphics.TOP);
        GameHost.game.level.drawPanel(g, panelX, panelY, 130, 190, 0, slideY);
        g.drawImage(backgroundImage, 120, 48 + slideY, Graphics.HCENTER | Graphics.TOP);
        // Page counter: the one-based selection, digit image 10 centred between, then the entry
        // count.
        GameHost.game.level.drawNumberRight(g, 116, 50 + slideY, selectedIndex + 1);
        g.drawImage(GameHost.game.level.digitImages[10], 120, 50 + slideY, Graphics.HCENTER | Graphics.TOP);
        GameHost.game.level.drawNumber(g, 123, 50 + slideY, helpImages.length);
        g.drawImage(GameHost.game.level.arrows[2], 120, 65 + slideY + bobOffset, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(GameHost.game.level.arrows[3], 120, 210 + slideY - bobOffset, Graphics.HCENTER | Graphics.TOP);
        // One bob step per paint: the up arrow moves down as the down arrow moves up, then both
        // return.
        if (bobState == 0) {
            if (bobOffset < 4) {
                bobOffset++;
            } else {
                bobState = 1;
            }
        } else if (bobState == 1) {
            if (bobOffset > 0) {
                bobOffset--;
            } else {
                bobState = 0;
            }
        }
        // While the rows are parted, drawing is limited to the list area: three rows, three text
        // lines and 4 pixels.
        if (scrollOffset != 0) {
            g.setClip(0, 85, 240, (18 + Font.height) * 3 + 4);
        }
        // One row more than visibleCount is walked; that extra row draws only its frame, since
        // help images are drawn just for i < topIndex + visibleCount.
        for (int i = topIndex; i < topIndex + visibleCount + 1; i++) {
            // With the cursor in rows 0–2, rows up to the selection stay put and later rows move
            // down by scrollOffset; lower down, later rows stay and rows up to the selection move
            // up by the negative offset. Either way the gap opens just below the highlighted row.
            if (cursorRow < 3) {
                if (i <= selectedIndex) {
                    g.drawImage(GameHost.game.level.frameImage, 120, 87 + (i - topIndex) * 18 + slideY, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(68, 55, 38);
                    if (selectedIndex == i) {
                        // The bar is placed by cursorRow, which equals i - topIndex on the
                        // selected row.
                        g.fillRect(panelX + 8, 89 + cursorRow * 18 + slideY, 114, 16);
                    }
                    if (i < topIndex + visibleCount) {
                        g.drawImage(helpImages[i], 120, 91 + (i - topIndex) * 18 + slideY, Graphics.HCENTER | Graphics.TOP);
                    }
                } else {
                    g.drawImage(GameHost.game.level.frameImage, 120, 87 + (i - topIndex) * 18 + slideY + scrollOffset, Graphics.HCENTER | Graphics.TOP);
                    if (i < topIndex + visibleCount) {
                        g.drawImage(helpImages[i], 120, 91 + (i - topIndex) * 18 + slideY + scrollOffset, Graphics.HCENTER | Graphics.TOP);
                    }
                }
            } else if (i > selectedIndex) {
                g.drawImage(GameHost.game.level.frameImage, 120, 87 + (i - topIndex) * 18 + slideY, Graphics.HCENTER | Graphics.TOP);
                if (i < topIndex + visibleCount) {
                    g.drawImage(helpImages[i], 120, 91 + (i - topIndex) * 18 + slideY, Graphics.HCENTER | Graphics.TOP);
                }
            } else {
                g.drawImage(GameHost.game.level.frameImage, 120, 87 + (i - topIndex) * 18 + slideY + scrollOffset, Graphics.HCENTER | Graphics.TOP);
                g.setColor(68, 55, 38);
                if (selectedIndex == i) {
                    g.fillRect(panelX + 8, 89 + cursorRow * 18 + slideY + scrollOffset, 114, 16);
                }
                if (i < topIndex + visibleCount) {
                    g.drawImage(helpImages[i], 120, 91 + (i - topIndex) * 18 + slideY + scrollOffset, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        if (textOpen && scrollFinished) {
            g.setColor(0xFFFFFF);
            if (textLines == null) {
                // The wrap width of 114 matches the highlight bar's width.
                textLines = TextUtil.wrapText(helpTexts[selectedIndex], Font.font, 114, "");
                lineCount = textLines.size();
            }
            if (cursorRow < 3) {
                for (int i = 0; i < lineCount; i++) {
                    // Each line is clipped to the three-line window just under the selected row,
                    // which also moves by scrollOffset when the rows above it rose. The clip is
                    // reset after every line.
                    g.setClip(0, 89 + cursorRow * 18 + 18, 240, Font.height * 3);
                    g.drawString((String) textLines.elementAt(i), panelX + 8, 89 + cursorRow * 18 + 18 + Font.height * i + textScroll, Graphics.LEFT | Graphics.TOP);
                    g.setClip(0, 0, 240, 320);
                }
            } else {
                for (int i = 0; i < lineCount; i++) {
                    g.setClip(0, 89 + cursorRow * 18 + 18 + scrollOffset, 240, Font.height * 3);
                    g.drawString((String) textLines.elementAt(i), panelX + 8, 89 + cursorRow * 18 + 18 + Font.height * i + scrollOffset + textScroll, Graphics.LEFT | Graphics.TOP);
                    g.setClip(0, 0, 240, 320);
                }
            }
        }
        // Slide-in runs only while no exit is pending, so it cannot fight the exit slide in
        // update.
        if (!exitRequested && slideY < 0) {
            slideY += 20;
        }
        g.setClip(0, 0, 240, 320);
        GameHost.game.level.drawSoftkeys(g, -1, 1, introOffset);
        // The softkey offset shrinks only on entry; during exit update raises it instead.
        if (!exitRequested && introOffset > 0) {
            introOffset -= 10;
        }
    }

    private void loadImages() {
        try {
            backgroundImage = Image.createImage("/menu/shezhi1.png");
            // The array length of 5 sets both the selection bound in handleKey and the total shown
            // in the counter.
            helpImages = new Image[5];
            for (int i = 0; i < helpImages.length; i++) {
                helpImages[i] = Image.createImage("/menu/helpStr" + i + ".png");
            }
        } catch (Exception e) {
        }
    }
}
