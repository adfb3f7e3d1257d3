/*
 * Checks that game slots survive saving and loading. The pause menu writes a slot, a restart
 * replaces the running game, and either the menu's Load dialog or a direct saveGame/loadGame call
 * brings the slot back. Keys are sent as codes, and the dialog pages and flags on game.level are
 * asserted along the way. The field-by-field test gives every listed hero and level field a new
 * value by reflection, records the values, saves, restarts, loads and compares them, so a field
 * the slot record leaves out fails under its own name.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;

import J2ME.Actor;

public class SaveTest extends EmulatorTest {
    /**
     * Public hero fields, read and written by name through getField, so each name must match a
     * public field or the lookup throws.
     */
    private static final String[] HERO_FIELDS = {"posX", "posY", "bounceOffset", "offsetX", "offsetY", "isStabbing",
        "isSlashing", "isChopping", "stabDurability", "slashDurability", "chopDurability", "isSpecialA", "isSpecialB",
        "specialHitsA", "specialHitsB", "animTick", "animSeed", "multiplier", "cooldownFrames", "comboLimit", "cooldown",
        "health", "energy", "lockedTarget", "shield", "maxHealth", "maxEnergy", "stamina", "bonusCharge", "rage",
        "rageMax", "bonus", "score", "skillCooldowns", "skillUses", "hitFrames"};
    /**
     * Public fields of the level screen, checked the same way as the hero fields.
     */
    private static final String[] LEVEL_FIELDS = {"sceneId", "levelIndex", "progress", "score", "frameIndex", "stateCode",
        "facingCode", "flagA", "flagB", "flagC", "flagD", "flagE", "unlocked", "active", "seen", "picked", "cleared",
        "owned", "done"};

    private void newGame() {
        toMenu();
        press(-5);
        // Up to 40 ticks are allowed for the new game's level screen to appear.
        for (int i = 0; i < 40 && screen() != game.level; i++) tick(1);
    }

    /** Pause menu, Save, the slot, and the saving pages through to the pause menu again. */
    private void saveTo(int slot) {
        // The right softkey opens the pause menu, then down and centre pick Save, and slot 1 sits
        // one step further down before centre chooses it.
        press(-7);
        press(-2);
        press(-5);
        if (slot == 1) press(-2);
        press(-5);
        // Saving runs through dialog pages 1 and 2, ten ticks apart, and pickups mode 3 then marks
        // the pause menu, which the right softkey closes.
        assertEquals(1, game.level.saveDialogPage);
        tick(10);
        assertEquals(2, game.level.saveDialogPage);
        tick(10);
        assertEquals(3, game.pickups.mode);
        press(-7);
    }

    /** From the menu: Load, then the slot picked with the centre key. */
    private void openLoadDialog() {
        toMenu();
        press(-2);
        tick(12);
        press(-5);
        assertTrue(game.level.saveDialogOpen);
        tick(10);
    }

    @Test
    public void slotsSavedInTwoScenesShowNamesAndDatesAfterARestartAndLoad() throws Exception {
        newGame();
        saveTo(0);
        ((Actor) game.level.enemies.elementAt(0)).finished = 1;
        tick(1);
        // These hero values are not the ones a new game starts with, so they can only come back
        // from the second slot.
        game.level.hero.health = 777;
        game.level.hero.isSlashing = true;
        saveTo(1);

        restart();
        Calendar today = Calendar.getInstance();
        // After the restart both slots still report as saved, with their scene names and a
        // second-slot date equal to today's.
        assertTrue(Screen.slot1Saved && Screen.slot2Saved);
        assertEquals("Сцена 12", game.level.slot1Name);
        assertEquals("Сцена 13", game.level.slot2Name);
        assertEquals(today.get(Calendar.YEAR), game.level.slot2Year);
        assertEquals(today.get(Calendar.MONTH), game.level.slot2Month);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), game.level.slot2Day);

        openLoadDialog();
        // Down moves to the second slot and centre loads it, with up to 60 ticks allowed for the
        // level screen.
        press(-2);
        press(-5);
        for (int i = 0; i < 60 && screen() != game.level; i++) tick(1);
        assertSame(game.level, screen());
        assertEquals(13, game.level.sceneId);
        // The first actor comes back as an Enemy, and the changed hero fields are restored.
        assertTrue(game.level.enemies.elementAt(0) instanceof Enemy);
        assertEquals(777, game.level.hero.health);
        assertTrue(game.level.hero.isSlashing);

        // A second run of keys through the pause menu and the load path ends in scene 12 at full
        // health, which is the state saved to the first slot.
        press(-7);
        press(-1);
        press(-5);
        tick(60);
        press(-1);
        tick(12);
        press(-5);
        for (int i = 0; i < 60 && screen() != game.level; i++) tick(1);
        assertEquals(12, game.level.sceneId);
        assertEquals(game.level.hero.maxHealth, game.level.hero.health);
    }

    @Test
    public void anEmptySlotCannotBePickedAndTheRightSoftkeyClosesTheDialog() {
        openLoadDialog();
        // The slot under the cursor holds nothing in this test, so centre and the left softkey
        // choose nothing and the dialog stays open over the menu.
        press(-5);
        press(-6);
        tick(10);
        assertTrue(game.level.saveDialogOpen);
        assertFalse(game.level.slotChosen);
        assertTrue(screen() instanceof MenuScreen);
        // The right softkey closes the dialog.
        press(-7);
        tick(10);
        assertFalse(game.level.saveDialogOpen);
    }

    @Test
    public void aSlotRecordKeepsEveryField() throws Exception {
        newGame();
        Screen level = game.level;
        // Values start at 3, and each field or array element takes the next value in turn.
        int value = 3;
        for (String name : HERO_FIELDS) value = scramble(level.hero, name, value);
        for (String name : LEVEL_FIELDS) value = scramble(level, name, value);
        Painter saved = level.hero;
        // Expected values are captured before saveGame, with arrays turned into text so that later
        // writes cannot change them.
        Object[] expected = new Object[HERO_FIELDS.length + LEVEL_FIELDS.length];
        for (int i = 0; i < HERO_FIELDS.length; i++) expected[i] = copy(saved, HERO_FIELDS[i]);
        for (int i = 0; i < LEVEL_FIELDS.length; i++) expected[HERO_FIELDS.length + i] = copy(level, LEVEL_FIELDS[i]);
        // The slot is written and read directly with saveGame(1) and, after the restart,
        // loadGame(1), without going through the dialog.
        level.saveGame(1);

        restart();
        level = game.level;
        level.loadGame(1);
        // The field name is the assertion message, so a failure points to the field the record
        // lost.
        for (int i = 0; i < HERO_FIELDS.length; i++) assertEquals(HERO_FIELDS[i], expected[i], copy(level.hero, HERO_FIELDS[i]));
        for (int i = 0; i < LEVEL_FIELDS.length; i++) {
            assertEquals(LEVEL_FIELDS[i], expected[HERO_FIELDS.length + i], copy(level, LEVEL_FIELDS[i]));
        }
    }

    /** Gives a field a value that no default has; arrays get one in each element. */
    private static int scramble(Object owner, String name, int value) throws Exception {
        // getField finds public fields only, including inherited ones.
        Field field = owner.getClass().getField(name);
        Object current = field.get(owner);
        // Arrays are filled element by element rather than replaced. For value 10 and an int[4],
        // the elements become 10, 11, 12 and 13, and 14 is returned. A boolean[] gets true
        // wherever the value plus the index is even.
        if (current.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(current); i++) {
                if (current instanceof boolean[]) Array.setBoolean(current, i, (value + i) % 2 == 0);
                else Array.setInt(current, i, value + i);
            }
            return value + Array.getLength(current);
        }
        // Booleans are flipped, bytes take the value cast to byte (so it wraps above 127), and any
        // other type is set through setInt.
        if (field.getType() == boolean.class) field.setBoolean(owner, !field.getBoolean(owner));
        else if (field.getType() == byte.class) field.setByte(owner, (byte) value);
        else field.setInt(owner, value);
        return value + 1;
    }

    /** A field's value, arrays as text so that they compare by content. */
    private static Object copy(Object owner, String name) throws Exception {
        Object value = owner.getClass().getField(name).get(owner);
        // assertEquals compares arrays by reference, so int and boolean arrays become strings,
        // while any other value is returned as it is.
        if (value instanceof int[]) return java.util.Arrays.toString((int[]) value);
        if (value instanceof boolean[]) return java.util.Arrays.toString((boolean[]) value);
        return value;
    }
}
