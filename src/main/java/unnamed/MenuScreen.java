/*
 * Runs the animated main menu: a black panel opens around a five-row wrapping list, and the chosen
 * entry starts a new game, loads a save slot, leaves through a platform request, or switches to
 * another screen. handleKey only sets flags (scrollUp, scrollDown, accepted, pressed) and edits
 * shared state on GameHost.game.level. paint advances the per-frame animations from those flags,
 * and update acts only once they have finished. Choosing the load entry first opens a save-slot
 * dialog, drawn over the menu by paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements J2ME.GameScreen {
    private Image title;
    /**
     * slide is half the panel height in pixels (0 to 30) and scroll is the current vertical shift
     * of the list rows. offset is how far the title and softkeys are slid away, from 0 (shown) to
     * 50 (gone).
     */
    private int slide = 0, scroll, offset = 50;
    private boolean pressed, scrollUp, scrollDown;
    
    /**
     * accepted starts the panel shrinking, and done becomes true once it has fully shrunk.
     * ExitScreen clears both when it returns to the menu.
     */
    public boolean accepted, done;
    
    public MenuScreen() {
        try {
            title = Image.createImage("/menu/biaoti.png");
            Image.createImage("/logo/tuichu.png");
        } catch(Exception e) {
            System.out.println("menu  Err");
        }
        // inputDelay starts at 40 here, and handleKey drops every key while it is positive.
        GameHost.game.playState = 0;
        GameHost.game.level.showBackground = true;
        GameHost.game.level.inputDelay = 40;
    }
    
    public final void update() {
        if (pressed) {
            // Once pressed is set, offset rises by 10 per update, so starting from 0 the dispatch
            // waits 5 updates. It also needs the save dialog closed and done set by paint.
            if (offset >= 50) {
                if (!(GameHost.game.level.saveDialogOpen) && done) {
                    // pressed is cleared before dispatching, so a selection runs at most once.
                    pressed = false;
                    switch(GameHost.game.level.menuIndex) {
                        case 0: //Новая игра
                            GameHost.game.playState = 1;
                            GameHost.game.level.sceneId = 0;
                            GameHost.game.level.progress = 0;
                            GameHost.game.level.score = 0;
                            GameHost.game.changeScreen(7);
                        break;
                        case 1: //Загрузка сохранения
                            // loadGame reads selectedSlot as set by the dialog. Afterwards the
                            // slot and dialog page go back to 0 for the next visit.
                            GameHost.game.level.loadGame(GameHost.game.level.selectedSlot);
                            GameHost.game.playState = 1;
                            GameHost.game.level.saveDialogPage = 0;
                            GameHost.game.level.selectedSlot = 0;
                            GameHost.game.changeScreen(7);
                        break;
                        case 2: //Сайт и выход
                            try {
                                GameHost.game.midlet.platformRequest("http://games.example/go");
                            } catch(Exception e) {
                            }
                            GameHost.game.sound.stop();
                            GameHost.game.screenManager.setScreen(null);
                            GameHost.game.midlet.notifyDestroyed();
                        break;
                        case 3:
                            GameHost.game.playState = 0;
                            GameHost.game.changeScreen(6);
                        break;
                        case 4:
                            GameHost.game.playState = 0;
                            GameHost.game.changeScreen(4);
                        break;
                        case 5:
                            GameHost.game.changeScreen(5);
                        break;
                        case 6:
                            GameHost.game.changeScreen(12);
                        break;
                    }
                }
            } else offset += 10;
        }
    }
    
    public final void paint(Graphics g) {
        GameHost.game.level.drawBackground(g, 1);
        
        g.setColor(0x1d1911);
        // The panel is centred on y 235 and spans 235-slide to 235+slide, and the first, larger
        // fill leaves a 2-pixel border. At slide 30 the black area covers y 205 to 265.
        g.fillRect(10, 235-slide-2, 220, ((slide << 1)+4));
        g.setColor(0x000000);
        g.fillRect(10, 235-slide, 220, slide << 1);

        // Opening adds 2 per frame, taking 15 frames from 0 to 30. Closing subtracts 3, so from 30
        // the panel reaches 0 after 10 frames, and the next paint sets done.
        if (!accepted && slide < 30) slide += 2;
        if (accepted && slide > 0) slide -= 3;
        else if (accepted) done = true;
        
        boolean highlight = true;
        // The clip limits rows to y 207..263, so of the five row positions (195 to 275) the outer
        // ones show only while the list scrolls them in.
        g.setClip(10, 207, 220, 56);
        // The rows move 2 pixels per frame. When scroll passes 20 (at 22, after 11 frames),
        // menuIndex changes by one and scroll resets, so the next item lands on the centre row.
        // The highlight stays off while the list moves.
        if (scrollUp) {
            highlight = false;
            scroll += 2;
            if (scroll > 20) {
               scroll = 0;
               GameHost.game.level.menuIndex--;
               // Scrolling up wraps from 0 to the last item. Scrolling down, below, wraps from any
               // index above 6 back to 0.
               if(GameHost.game.level.menuIndex < 0) GameHost.game.level.menuIndex = GameHost.game.level.menuItems.length-1;
               scrollUp = false;
            }
        }
        if (scrollDown) {
            highlight = false;
            scroll -= 2;
            if (-1 * scroll > 20) {
               scroll = 0;
               GameHost.game.level.menuIndex++;
               if(GameHost.game.level.menuIndex > 6) GameHost.game.level.menuIndex = 0;
               scrollDown = false;
            }
        }        
        // Rows appear only once the panel is fully open. menuItems[i][0] is drawn for the
        // highlighted entry and [i][1] for plain ones. The row at 235 always shows menuIndex, with
        // two neighbours above and two below, wrapped around the list.
        if (slide >= 30) {
            if (GameHost.game.level.menuIndex == 0) {
                // At index 0 the last two items sit above it, and items 0 to 2 fill rows 235, 255
                // and 275.
                g.drawImage(GameHost.game.level.menuItems[GameHost.game.level.menuItems.length-2][1], 120, 195+scroll, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameHost.game.level.menuItems[GameHost.game.level.menuItems.length-1][1], 120, 215+scroll, Graphics.HCENTER | Graphics.VCENTER);
                for (int i = 0; i < 3; i++) g.drawImage(GameHost.game.level.menuItems[i][(i==GameHost.game.level.menuIndex) && highlight ? 0 : 1], 120, 235+i*20+scroll, Graphics.HCENTER | Graphics.VCENTER);
            } else if (GameHost.game.level.menuIndex > 0 && GameHost.game.level.menuIndex < GameHost.game.level.menuItems.length-1) {
                // At index 1, for example, pos is -1 and wraps to the last item. pos2 wraps to 0
                // only when index+2 runs past the end.
                int pos = GameHost.game.level.menuIndex-2;
                if (pos < 0) pos = GameHost.game.level.menuItems.length-1;
                int pos2 = GameHost.game.level.menuIndex+2;
                if (pos2 > GameHost.game.level.menuItems.length-1) pos2 = 0;
                g.drawImage(GameHost.game.level.menuItems[pos][1], 120, 195+scroll, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameHost.game.level.menuItems[GameHost.game.level.menuIndex-1][1], 120, 215+scroll, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameHost.game.level.menuItems[GameHost.game.level.menuIndex][highlight ? 0 : 1], 120, 235+scroll, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameHost.game.level.menuItems[GameHost.game.level.menuIndex+1][1], 120, 255+scroll, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameHost.game.level.menuItems[pos2][1], 120, 275+scroll, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                // At the last index the two rows below show items 0 and 1.
                g.drawImage(GameHost.game.level.menuItems[GameHost.game.level.menuItems.length-3][1], 120, 195+scroll, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameHost.game.level.menuItems[GameHost.game.level.menuItems.length-2][1], 120, 215+scroll, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameHost.game.level.menuItems[GameHost.game.level.menuItems.length-1][highlight ? 0 : 1], 120, 235+scroll, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameHost.game.level.menuItems[0][1], 120, 255+scroll, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameHost.game.level.menuItems[1][1], 120, 275+scroll, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        g.setClip(0, 0, 240, 320);
        // The title's top sits at 40-2*offset: 40 when offset is 0 and -60 at offset 50, which
        // puts it above the screen.
        g.drawImage(title, 120, 40-(offset<<1), Graphics.HCENTER | Graphics.TOP);

        // Окно выбора сохранения
        Screen level = GameHost.game.level;
        if (level.saveDialogOpen) {
            // Картинки окна загружаются при первом показе
            if (level.settingsFrameImage == null) {
                try {
                    level.settingsFrameImage = Image.createImage("/menu/shezhi2.png");
                    level.settingsBaseImage = Image.createImage("/menu/shezhi0.png");
                    level.savingImage = Image.createImage("/shenmiren/baocunzhong.png");
                    level.savedImage = Image.createImage("/shenmiren/baocunwanbi.png");
                } catch (Exception e) {}
            }
            // Every part of the dialog is shifted by dialogOffsetY, so the whole dialog moves as
            // that value animates below.
            g.drawImage(level.panelImage, 75, 22+level.dialogOffsetY, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(level.panelImage, 165, 22+level.dialogOffsetY, Graphics.HCENTER | Graphics.TOP);
            level.drawPanel(g, 55, 45, 130, 100, 0, level.dialogOffsetY);
            if (level.saveDialogPage == 0) {
                g.setColor(0xa08840);
                g.fillRect(63, 97+level.dialogOffsetY, 114, 1);
                // An empty slot shows a placeholder label. A saved slot shows its name and three
                // digit groups separated by digitImages[10].
                if (!Screen.slot1Saved) {
                    g.drawString("Архив 1", 120, 87+level.dialogOffsetY, Graphics.HCENTER | Graphics.BOTTOM);
                } else {
                    g.drawString(level.slot1Name, 120, 87+level.dialogOffsetY, Graphics.HCENTER | Graphics.BOTTOM);
                    level.drawNumber(g, 92, 88+level.dialogOffsetY, level.slot1Year);
                    g.drawImage(level.digitImages[10], 112, 88+level.dialogOffsetY, Graphics.LEFT | Graphics.TOP);
                    // The middle group is drawn as slot1Month+1. Stored values 0 to 8 get a
                    // separate leading 0, so 4 shows as 0 and 5, while 9 and above print 10 and up
                    // directly. The last group is drawn as stored and is padded when it is 9 or
                    // less.
                    if (level.slot1Month > 8) {
                        level.drawNumber(g, 119, 88+level.dialogOffsetY, level.slot1Month+1);
                    } else {
                        level.drawNumberRight(g, 124, 88+level.dialogOffsetY, 0);
                        level.drawNumberRight(g, 129, 88+level.dialogOffsetY, level.slot1Month+1);
                    }
                    g.drawImage(level.digitImages[10], 129, 88+level.dialogOffsetY, Graphics.LEFT | Graphics.TOP);
                    if (level.slot1Day > 9) {
                        level.drawNumber(g, 136, 88+level.dialogOffsetY, level.slot1Day);
                    } else {
                        level.drawNumberRight(g, 141, 88+level.dialogOffsetY, 0);
                        level.drawNumberRight(g, 146, 88+level.dialogOffsetY, level.slot1Day);
                    }
                }
                if (!Screen.slot2Saved) {
                    g.drawString("Архив 2", 120, 107+level.dialogOffsetY, Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.drawString(level.slot2Name, 120, 107+level.dialogOffsetY, Graphics.HCENTER | Graphics.TOP);
                    // The second slot's digits also add Font.textOffsetY to their y.
                    level.drawNumber(g, 92, 108+Font.textOffsetY+level.dialogOffsetY, level.slot2Year);
                    g.drawImage(level.digitImages[10], 112, 108+Font.textOffsetY+level.dialogOffsetY, Graphics.LEFT | Graphics.TOP);
                    if (level.slot2Month > 8) {
                        level.drawNumber(g, 119, 108+Font.textOffsetY+level.dialogOffsetY, level.slot2Month+1);
                    } else {
                        level.drawNumberRight(g, 124, 108+Font.textOffsetY+level.dialogOffsetY, 0);
                        level.drawNumberRight(g, 129, 108+Font.textOffsetY+level.dialogOffsetY, level.slot2Month+1);
                    }
                    g.drawImage(level.digitImages[10], 129, 108+Font.textOffsetY+level.dialogOffsetY, Graphics.LEFT | Graphics.TOP);
                    if (level.slot2Day > 9) {
                        level.drawNumber(g, 136, 108+Font.textOffsetY+level.dialogOffsetY, level.slot2Day);
                    } else {
                        level.drawNumberRight(g, 141, 108+Font.textOffsetY+level.dialogOffsetY, 0);
                        level.drawNumberRight(g, 146, 108+Font.textOffsetY+level.dialogOffsetY, level.slot2Day);
                    }
                }
                // The markers on the cursor row, drawn at x 70 and 170, use frame 1, while the
                // other row's markers use frame 0.
                if (level.saveSlotCursor == 0) {
                    level.slotMarkerTop.setFrame(1);
                    level.slotMarkerTop.setX(70);
                    level.slotMarkerTop.setY(78+level.dialogOffsetY);
                    level.slotMarkerTop.paint(g);
                    level.slotMarkerTop.setX(170);
                    level.slotMarkerTop.paint(g);
                    level.slotMarkerTop.nextFrame();
                    level.slotMarkerBottom.setFrame(0);
                    level.slotMarkerBottom.setX(70);
                    level.slotMarkerBottom.setY(120+level.dialogOffsetY);
                    level.slotMarkerBottom.paint(g);
                    level.slotMarkerBottom.setX(170);
                    level.slotMarkerBottom.paint(g);
                    level.slotMarkerBottom.nextFrame();
                } else if (level.saveSlotCursor == 1) {
                    level.slotMarkerTop.setFrame(0);
                    level.slotMarkerTop.setX(70);
                    level.slotMarkerTop.setY(78+level.dialogOffsetY);
                    level.slotMarkerTop.paint(g);
                    level.slotMarkerTop.setX(170);
                    level.slotMarkerTop.paint(g);
                    level.slotMarkerTop.nextFrame();
                    level.slotMarkerBottom.setFrame(1);
                    level.slotMarkerBottom.setX(70);
                    level.slotMarkerBottom.setY(120+level.dialogOffsetY);
                    level.slotMarkerBottom.paint(g);
                    level.slotMarkerBottom.setX(170);
                    level.slotMarkerBottom.paint(g);
                    level.slotMarkerBottom.nextFrame();
                }
            }
            level.drawSoftkeys(g, 0, -1, -level.dialogSlide);
            level.drawSoftkeys(g, -1, 1, level.dialogSlide);
            // While opening, dialogOffsetY climbs by 20 per frame until it is no longer negative,
            // and dialogSlide drops by 10 to 0. While closing, dialogSlide rises by 10 and
            // dialogOffsetY falls by 40 until it is -160 or lower. When dialogSlide reaches 50 (5
            // frames from 0), the dialog flags reset, which lets update go ahead.
            if (!level.saveDialogClosing && level.dialogOffsetY < 0) level.dialogOffsetY += 20;
            if (!level.saveDialogClosing && level.dialogSlide > 0) {
                level.dialogSlide -= 10;
            } else if (level.saveDialogClosing && level.dialogSlide < 50) {
                level.dialogSlide += 10;
                if (level.dialogOffsetY > -160) level.dialogOffsetY -= 40;
                if (level.dialogSlide >= 50) {
                    level.saveDialogPage = 0;
                    level.saveDialogClosing = false;
                    level.saveDialogOpen = false;
                }
            }
        }

        GameHost.game.level.drawLayer(g, 0);
        GameHost.game.level.drawSoftkeys(g, 0, -1, -offset);
        // While nothing is pressed, offset falls by 10 per frame to 0, sliding the title and
        // softkeys back in.
        if (!pressed && offset > 0) offset -= 10;
    }
    public final void handleKey(int keyCode) {
        if(GameHost.game.level.inputDelay > 0) return;
            switch (keyCode) {
                case -7:
                    // Key -7 only closes an open save dialog and does nothing in the bare menu.
                    if(GameHost.game.level.saveDialogOpen) GameHost.game.level.saveDialogClosing=true;
                    break;
                case -1:
                    if(GameHost.game.level.saveDialogOpen) {
                        // Inside the dialog, up and down move saveSlotCursor and selectedSlot
                        // together within 0..1.
                        if (GameHost.game.level.saveSlotCursor > 0) {
                            GameHost.game.level.saveSlotCursor--;
                            GameHost.game.level.selectedSlot--;}
                    } else if (!scrollDown) scrollUp = true; break;
                // Left and right have no effect either way: they return when the dialog is closed
                // and just break when it is open.
                case -3: case Canvas.KEY_NUM4:
                    if(!GameHost.game.level.saveDialogOpen) return;
                    break;
                case -4: case Canvas.KEY_NUM6:
                    if(!GameHost.game.level.saveDialogOpen) return;
                    break;
                case -2:
                    if(GameHost.game.level.saveDialogOpen) {
                        if (GameHost.game.level.saveSlotCursor < 1) {
                            GameHost.game.level.saveSlotCursor++;
                            GameHost.game.level.selectedSlot++;}
                    } else if (!scrollUp) scrollDown = true; break;
                case -6:
                    if(GameHost.game.level.saveDialogOpen) {
                        // Only a saved slot can be chosen. Choosing it closes the dialog and sets
                        // pressed and accepted, so update loads the slot after the dialog has slid
                        // away and the panel has shrunk.
                        if (GameHost.game.level.saveSlotCursor == 0 && Screen.slot1Saved) {
                            GameHost.game.level.selectedSlot = 0;
                            GameHost.game.level.saveDialogClosing = true;
                            GameHost.game.level.slotChosen = true;
                            pressed=true;
                            accepted=true;}
                        else if (GameHost.game.level.saveSlotCursor == 1 && Screen.slot2Saved) {
                            GameHost.game.level.selectedSlot = 1;
                            GameHost.game.level.saveDialogClosing = true;
                            GameHost.game.level.slotChosen = true;
                            pressed=true;
                            accepted=true;}
                    } else {
                        // Entry 1 opens the save dialog instead of accepting; every other entry is
                        // accepted at once.
                        if(GameHost.game.level.menuIndex == 1) GameHost.game.level.saveDialogOpen=true;
                        else {
                            accepted=true;
                            pressed=true;}
                    } break;
                // Key -5 and 5 do exactly what key -6 does above.
                case -5: case Canvas.KEY_NUM5:
                    if(GameHost.game.level.saveDialogOpen) {
                        if (GameHost.game.level.saveSlotCursor == 0 && Screen.slot1Saved) {
                            GameHost.game.level.selectedSlot = 0;
                            GameHost.game.level.saveDialogClosing = true;
                            GameHost.game.level.slotChosen = true;
                            pressed=true;
                            accepted=true;}
                        else if (GameHost.game.level.saveSlotCursor == 1 && Screen.slot2Saved) {
                            GameHost.game.level.selectedSlot = 1;
                            GameHost.game.level.saveDialogClosing = true;
                            GameHost.game.level.slotChosen = true;
                            pressed=true;
                            accepted=true;}
                    } else {
                        if(GameHost.game.level.menuIndex == 1) GameHost.game.level.saveDialogOpen=true;
                        else {
                            accepted=true;
                            pressed=true;}
                    } break;
        }
    }
}
