/*
 * Runs the menu drawn over play and takes its keys; Screen passes update, handleKey and paint here
 * whenever mode is not 2. Saving is a timed two-page dialog. Picking a slot sets
 * level.saveDialogPage to 1, and update waits 10 ticks before it writes the save and shows page 2.
 * After 10 more ticks it goes back to the pause list. The cursor lives here, while the slot cursor
 * and the dialog page live on the level Screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The menu over play. mode 2: play goes on, no menu. 3: paused (resume, save, help, main menu).
 * 4: game over (continue from the checkpoint, main menu). 5: saving to slot 1 or 2, showing
 * savingImage (saveDialogPage 1), then savedImage (page 2).
 */
public final class PauseMenu {
    private static final String[] PAUSED = {"Продолжить", "Сохранить", "Помощь", "Главное меню"};
    private static final String[] GAME_OVER = {"Продолжить", "Главное меню"};
    public int mode = 2;
    public int cursor;
    private int pageTicks;

    /**
     * Resetting the cursor makes each menu open on its first item, so coming back from the save
     * dialog lands on the first pause entry.
     */
    public void setMode(int mode) {
        this.mode = mode;
        cursor = 0;
    }

    public void update() {
        Screen level = GameHost.game.level;
        // Only mode 5 with a page open moves on, because the checks short-circuit before the
        // increment. pageTicks counts to 10 and then restarts, so each page stays up for about 10
        // ticks.
        if (mode != 5 || level.saveDialogPage == 0 || ++pageTicks < 10) return;
        pageTicks = 0;
        if (level.saveDialogPage == 1) {
            // The write happens only after page 1 has been shown for 10 ticks, so the saving image
            // is on screen before the RecordStore work starts.
            level.saveGame(level.saveSlotCursor);
            level.saveDialogPage = 2;
        } else {
            level.saveDialogPage = 0;
            setMode(3);
        }
    }

    public void handleKey(int key) {
        Screen level = GameHost.game.level;
        // Codes -1 and -2 or the number keys 2 and 8 move the cursor; -5, key 5 and -6 pick; -7
        // backs out.
        boolean up = key == -1 || key == Canvas.KEY_NUM2, down = key == -2 || key == Canvas.KEY_NUM8;
        boolean pick = key == -5 || key == Canvas.KEY_NUM5 || key == -6;
        if (mode == 5) {
            // Keys are ignored while a page is showing, so a second save cannot start until the
            // dialog closes.
            if (level.saveDialogPage != 0) return;
            // Only two slots exist: up always selects slot 0 and down slot 1, with no wrap.
            if (up || down) level.saveSlotCursor = up ? 0 : 1;
            else if (pick) level.saveDialogPage = 1;
            else if (key == -7) setMode(3);
            return;
        }
        // The cursor wraps through the list; with the four pause items, up from 0 gives (0 + 4 -
        // 1) % 4 = 3.
        int count = mode == 4 ? GAME_OVER.length : PAUSED.length;
        if (up) cursor = (cursor + count - 1) % count;
        else if (down) cursor = (cursor + 1) % count;
        else if (key == -7 && mode == 3) setMode(2);
        else if (pick && mode == 4) {
            if (cursor == 0) {
                // The hero's checkpoint comes back first, then its scene row is replayed;
                // startScene also sets this menu back to mode 2.
                level.hero.restoreState();
                level.startScene(level.levelIndex);
            } else {
                GameHost.game.changeScreen(2);
            }
        } else if (pick) {
            if (cursor == 0) {
                setMode(2);
            } else if (cursor == 1) {
                setMode(5);
                // The dialog opens on slot 0 with no page showing.
                level.saveSlotCursor = 0;
                level.saveDialogPage = 0;
            } else if (cursor == 2) {
                GameHost.game.changeScreen(4);
            } else {
                GameHost.game.changeScreen(2);
            }
        }
    }

    public void paint(Graphics g) {
        if (mode == 2) return;
        Screen level = GameHost.game.level;
        level.drawPanel(g, 40, 100, 160, 110, 0, 0);
        g.setColor(0xffffff);
        if (mode == 5) {
            // A slot with no save shows its default label instead of the stored name.
            String first = Screen.slot1Saved ? level.slot1Name : "Архив 1";
            String second = Screen.slot2Saved ? level.slot2Name : "Архив 2";
            drawItems(g, new String[] {first, second}, level.saveSlotCursor);
            if (level.saveDialogPage > 0) {
                level.drawPanel(g, 60, 130, 120, 50, 0, 0);
                g.drawImage(level.saveDialogPage == 1 ? level.savingImage : level.savedImage, 120, 155, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0xffffff);
                g.drawString(level.saveDialogPage == 1 ? "Сохранение..." : "Сохранено", 120, 155, Graphics.HCENTER | Graphics.BASELINE);
            }
            // Softkey label 0 on the left and 1 on the right.
            level.drawSoftkeys(g, 0, 1, 0);
        } else {
            if (mode == 4) g.drawString("Игра окончена", 120, 104, Graphics.HCENTER | Graphics.TOP);
            drawItems(g, mode == 4 ? GAME_OVER : PAUSED, cursor);
            // The right softkey label shows only while paused; -1 hides it on game over.
            level.drawSoftkeys(g, 0, mode == 3 ? 1 : -1, 0);
        }
    }

    private void drawItems(Graphics g, String[] items, int selected) {
        for (int i = 0; i < items.length; i++) {
            // The selected row is gold and the others are dim; rows sit 20 px apart from y 124.
            g.setColor(i == selected ? 0xffd040 : 0x807050);
            g.drawString(items[i], 120, 124 + i * 20, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
