/*
 * Walks the startup sound prompt and each main-menu item through the emulator with key codes and
 * ticks. The tests check which screen is current and read private scroll state by reflection. Each
 * test begins on the sound prompt. The pick helper reaches an item by scrolling down, waiting 12
 * ticks per step, and then waits for the menu to give way. The menu wraps between indexes 0 and 6,
 * and the site, sound, help, credits and exit tests use items 2 to 6.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScreensTest extends EmulatorTest {
    @Test
    public void soundPromptTurnsSoundOnOrOffThenFadesToTheMenu() {
        assertTrue(screen() instanceof SoundScreen);
        // The right softkey answers no, turning sound off and the volume to 0, and ten ticks fade
        // to the menu.
        press(-7);
        assertFalse(game.soundEnabled);
        assertEquals(0, SoundPlayer.volume);
        tick(10);
        assertTrue(screen() instanceof MenuScreen);

        // changeScreen(6), followed by the left softkey, turns sound on and keeps the volume that
        // was set to 100.
        game.changeScreen(6);
        SoundPlayer.volume = 100;
        press(-6);
        assertTrue(game.soundEnabled);
        assertEquals(100, SoundPlayer.volume);
        tick(10);
        assertTrue(screen() instanceof MenuScreen);
    }

    /** Scrolls the menu down to an item and picks it with the given key. */
    private void pick(int index, int key) {
        MenuScreen menu = toMenu();
        for (int i = 0; i < index; i++) {
            press(-2);
            tick(12);
        }
        press(key);
        // The loop stops as soon as the menu is replaced, or after 30 ticks.
        for (int i = 0; i < 30 && screen() == menu; i++) tick(1);
    }

    @Test
    public void menuIgnoresEarlyKeysThenScrollsAndWrapsBothWays() {
        press(-6);
        // The prompt's fade may have begun before the first tick (the display paints it once).
        for (int i = 0; i < 2 && !(screen() instanceof MenuScreen); i++) tick(1);
        assertTrue(screen() instanceof MenuScreen);
        // A down press right after the menu appears is ignored, so the index stays 0. After 40
        // more ticks, up wraps from 0 to 6 and down wraps from 6 back to 0.
        press(-2);
        tick(12);
        assertEquals(0, game.level.menuIndex);
        tick(40);
        press(-1);
        tick(12);
        assertEquals(6, game.level.menuIndex);
        press(-2);
        tick(12);
        assertEquals(0, game.level.menuIndex);
        press(-2);
        tick(12);
        assertEquals(1, game.level.menuIndex);
    }

    @Test
    public void siteAndExitAsksForTheSiteAndEndsTheMidlet() {
        // The left softkey on item 2 makes a platform request for the site, clears the current
        // screen and ends the MIDlet.
        pick(2, -6);
        assertEquals("http://games.example/go", platformRequests.get(0));
        assertNull(screen());
        assertNotSame(game.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void soundItemOpensThePromptAgainThenReturnsToTheMenu() {
        // Key 53, the character 5, picks item 3, and answering no returns to the menu with the
        // volume at 0.
        pick(3, 53);
        assertTrue(screen() instanceof SoundScreen);
        press(-7);
        tick(10);
        assertTrue(screen() instanceof MenuScreen);
        assertEquals(0, SoundPlayer.volume);
    }

    @Test
    public void helpOpensATopicWhoseTextScrollsThenClosesAndLeaves() throws Exception {
        pick(4, -5);
        HelpScreen help = (HelpScreen) screen();
        tick(10);
        // Down selects a topic and a held centre opens it, after which its text scrolls up one
        // step per tick.
        press(-2);
        game.screenManager.keyPressed(-5);
        tick(10);
        int start = intField(help, "textScroll");
        tick(5);
        assertEquals(start - 5, intField(help, "textScroll"));
        // Holding down raises the speed to 6 within five ticks, holding up reverses the scroll,
        // and releasing up resets the speed to 1.
        game.screenManager.keyPressed(-2);
        tick(5);
        assertEquals(6, intField(help, "scrollSpeed"));
        game.screenManager.keyPressed(-1);
        int before = intField(help, "textScroll");
        tick(1);
        assertTrue(intField(help, "textScroll") > before);
        game.screenManager.keyReleased(-1);
        assertEquals(1, intField(help, "scrollSpeed"));
        // The first right softkey closes the topic but stays on the help screen, and the second
        // returns to the menu without setting accepted.
        press(-7);
        tick(10);
        assertSame(help, screen());
        press(-7);
        tick(20);
        assertTrue(screen() instanceof MenuScreen);
        assertFalse(game.menuScreen.accepted);
    }

    @Test
    public void creditsScrollFasterDownwardsAndBackwardsThenSlideOutToTheMenu() throws Exception {
        pick(5, 53);
        CreditsScreen credits = (CreditsScreen) screen();
        // After the ten-tick opening the credits scroll one step per tick, holding down raises the
        // step to 6, and holding up moves them back.
        assertTrue(intField(credits, "lineCount") >= 6);
        tick(10);
        int start = intField(credits, "scrollPos");
        tick(5);
        assertEquals(start - 5, intField(credits, "scrollPos"));
        game.screenManager.keyPressed(-2);
        tick(6);
        assertEquals(6, intField(credits, "scrollStep"));
        game.screenManager.keyPressed(-1);
        int before = intField(credits, "scrollPos");
        tick(1);
        assertTrue(intField(credits, "scrollPos") > before);
        press(-7);
        tick(20);
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void exitPromptGoesBackOrOffersTheSiteAndEnds() {
        // The left softkey on item 6 opens the exit prompt, and pressing it again returns straight
        // to the menu, still on item 6, so a later left softkey reopens the prompt. There, the
        // right softkey followed by the left one requests the site and ends the MIDlet.
        pick(6, -6);
        assertTrue(screen() instanceof ExitScreen);
        press(-6);
        assertTrue(screen() instanceof MenuScreen);
        assertFalse(game.menuScreen.accepted);
        tick(20);
        press(-6);
        for (int i = 0; i < 30 && !(screen() instanceof ExitScreen); i++) tick(1);
        press(-7);
        press(-6);
        assertEquals("http://games.example/go", platformRequests.get(0));
        assertNull(screen());
    }
}
