/*
 * Plays the game through the emulator with no loop thread: keys go straight to the canvas and each
 * tick is run and painted by hand. Every test first calls newGame to reach play from the menu,
 * which also caches the level and the hero for the helpers. fight and deadWithItem set up an enemy
 * beside the hero. The tests then check walking, combos, skills, each enemy kind, items, scene
 * changes, pause and help, game over, hit range and taunts through the fields those actions
 * change.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import J2ME.Actor;

public class PlayTest extends EmulatorTest {
    /**
     * Both are set only by newGame, so fight, deadWithItem and the asserts need it first.
     */
    private Screen level;
    private Painter hero;

    /** Picks the menu's first item, New game, and waits for play. */
    private void newGame() {
        toMenu();
        press(-5);
        // Allows at most 40 ticks; if play never shows, the later asserts fail rather than hang.
        for (int i = 0; i < 40 && screen() != game.level; i++) tick(1);
        level = game.level;
        hero = level.hero;
    }

    /** Starts a fight scene of the table and puts its one enemy 30 px in front of the hero. */
    private Actor fight(int row) {
        level.startScene(row);
        Actor enemy = (Actor) level.enemies.elementAt(0);
        // hero.posX + offsetX is used as the hero's place in the enemy's coordinates, because
        // offsetX grows as the camera follows (see the walking test).
        enemy.posX = hero.posX + hero.offsetX + 30;
        return enemy;
    }

    private void hold(int key, int ticks) {
        game.screenManager.keyPressed(key);
        tick(ticks);
        // A release reaches the screen as key 1000 whatever key was held, so only one key is held
        // at a time.
        game.screenManager.keyReleased(key);
    }

    @Test
    public void newGameStartsTheFirstFightWithTheHeroAtItsStartPlace() {
        newGame();
        assertSame(level, screen());
        assertEquals(12, level.sceneId);
        assertEquals(64, hero.posX);
        assertEquals(256, hero.posY);
        assertEquals(0, hero.offsetX);
        assertTrue(level.enemies.elementAt(0) instanceof GameScene);
        // A fresh Painter's hitFrames are compared so the hero starts with the default table.
        assertArrayEquals(new Painter().hitFrames, hero.hitFrames);
    }

    @Test
    public void heroWalksBothWaysWithTheCameraFollowingAndJumps() {
        newGame();
        ((GameScene) level.enemies.elementAt(0)).active = false;
        // The fight's GameScene was switched off above; 40 ticks to the right end at 208 with the
        // camera shifted, and 80 to the left end at 32 with it back at 0.
        hold(54, 40);
        assertEquals(208, hero.posX);
        assertTrue(hero.offsetX > 0);
        assertEquals(3, hero.facing);
        hold(52, 80);
        assertEquals(32, hero.posX);
        assertEquals(0, hero.offsetX);
        assertEquals(2, hero.facing);
        tick(5);
        press(50);
        tick(10);
        // Ten ticks after the jump the hero is above 220; 30 more bring it back to the ground at
        // 256 in state 5.
        assertTrue(hero.posY < 220);
        tick(30);
        assertEquals(256, hero.posY);
        assertEquals(5, hero.state);
    }

    @Test
    public void fiveBlowComboEndsWithAKnockback() {
        newGame();
        Actor enemy = fight(1);
        // The huge health keeps the enemy alive through every blow of the combo.
        enemy.health = enemy.maxHealth = 99999;
        java.util.Set<Integer> animations = new java.util.HashSet<Integer>();
        boolean knockedBack = false;
        for (int i = 0; i < 60 && !knockedBack; i++) {
            hold(53, 2);
            // Waits up to 10 ticks for state 5 after each blow, noting every animation that plays
            // on the way.
            for (int t = 0; t < 10 && hero.state != 5; t++) {
                animations.add(hero.playerSprite.getAnimation());
                tick(1);
                knockedBack |= enemy.state == 4;
            }
        }
        assertTrue(knockedBack);
        assertTrue(animations.containsAll(java.util.Arrays.asList(28, 17, 18, 30, 10)));
        assertTrue(enemy.health < 99999);
        assertTrue(hero.rage > 0);
    }

    @Test
    public void skillsPlayWhenTheCooldownAllowsAndTheFinisherDrainsRage() {
        newGame();
        ((GameScene) level.enemies.elementAt(0)).active = false;
        tick(1);
        press(35);
        tick(2);
        assertEquals(31, hero.playerSprite.getAnimation());
        tick(10);
        assertEquals(5, hero.state);
        // Key 42 pressed just after the key-35 skill is refused until cooldownFrames ticks have
        // passed.
        press(42);
        tick(2);
        assertFalse(hero.isSkillActive);
        tick(hero.cooldownFrames);
        press(42);
        tick(2);
        assertEquals(16, hero.playerSprite.getAnimation());
        tick(10 + hero.cooldownFrames);
        press(55);
        tick(2);
        assertEquals(29, hero.playerSprite.getAnimation());
        tick(10);

        // Full rage lets key 48 start the finisher; 300 ticks later it has ended, the resume lock
        // is off and rage is back to 0.
        hero.rage = hero.rageMax;
        press(48);
        tick(2);
        assertTrue(hero.isFinisher);
        assertEquals(9, hero.playerSprite.getAnimation());
        tick(300);
        assertFalse(hero.isFinisher);
        assertFalse(level.resumeLock);
        assertEquals(0, hero.rage);
    }

    @Test
    public void eachEnemyKindFightsBackDiesAndLeaves() {
        newGame();
        for (int kind = 0; kind < 5; kind++) {
            Actor enemy = fight(kind);
            // Placed 120 px in front, the enemy has to walk in; hero health is raised so the fight
            // can last.
            enemy.posX += 90;
            int sceneId = level.sceneId;
            boolean walked = false, reacted = false, died = false;
            hero.health = hero.maxHealth = 100000;
            int lastX = enemy.posX;
            // The loop stops once the scene changes or after 4000 steps.
            for (int i = 0; i < 4000 && level.sceneId == sceneId; i++) {
                int dx = enemy.sprite.getX() - hero.playerSprite.getX();
                // For the first 150 steps the hero stands still so the enemy attacks. After that
                // the hero turns when facing away, walks when more than 36 px off, and otherwise
                // strikes.
                if (i < 150) {
                    tick(1);
                } else if ((dx > 0) != (hero.facing == 3) || Math.abs(dx) > 36) {
                    hold(dx > 0 ? 54 : 52, 2);
                } else {
                    hold(53, 2);
                }

                walked |= enemy.state == 1 && enemy.posX != lastX;
                lastX = enemy.posX;
                reacted |= level.effectActive;
                died |= enemy.state == 6;
            }
            assertTrue("kind " + kind + " walks", walked);
            assertTrue("kind " + kind + " hurts the hero", hero.health < 100000);
            assertTrue("kind " + kind + " reacts", reacted);
            assertTrue("kind " + kind + " dies", died);
            assertFalse("kind " + kind + " leaves", level.enemies.contains(enemy));
            assertNotEquals(sceneId, level.sceneId);
        }
    }

    @Test
    public void anEnemyWithNoHealthLeftOutsideAHitEndsAtOnceButEnemysFallPlaysOn() {
        newGame();
        // Kinds 1 to 4 only: zero health set between blows makes one tick reach state 6 and remove
        // the enemy, while one in state 11 keeps that state.
        for (int kind = 1; kind < 5; kind++) {
            Actor enemy = fight(kind);
            tick(1);
            enemy.health = 0;
            tick(1);
            assertEquals("kind " + kind, 6, enemy.state);
            assertFalse("kind " + kind, level.enemies.contains(enemy));
        }
        Actor enemy = fight(1);
        enemy.health = 0;
        enemy.state = 11;
        tick(1);
        assertEquals(11, enemy.state);
    }

    /** A dead enemy lying with an item, beside the hero. */
    private Actor deadWithItem(int row, int dropType) {
        Actor enemy = fight(row);
        enemy.state = 6;
        enemy.removeTimer = 1;
        enemy.dropType = dropType;
        // Moved from 30 px to 10 px in front, so it is within reach of key 56.
        enemy.posX -= 20;
        tick(1);
        return enemy;
    }

    @Test
    public void itemsAreTakenWith8AndWearOutRunOutOrHeal() {
        newGame();
        Actor lying = deadWithItem(0, 2);
        hold(56, 3);
        assertEquals(1, lying.finished);
        assertTrue(hero.isChopping);
        Actor enemy = fight(1);
        enemy.health = enemy.maxHealth = 99999;
        for (int i = 0; i < 200 && hero.isChopping; i++) {
            hold(53, 2);
            tick(8);
        }
        // Blows wear the chopping item out, and chopDurability is back at 100 afterwards.
        assertFalse(hero.isChopping);
        assertEquals(100, hero.chopDurability);

        deadWithItem(0, 3);
        hold(56, 3);
        // Item 3 gives 7 special hits, and a held blow uses them all.
        assertEquals(7, hero.specialHitsB);
        enemy = fight(1);
        enemy.health = enemy.maxHealth = 99999;
        game.screenManager.keyPressed(53);
        for (int i = 0; i < 100 && hero.isSpecialB; i++) tick(1);
        game.screenManager.keyReleased(53);
        assertFalse(hero.isSpecialB);
        assertEquals(0, hero.specialHitsB);

        hero.health = 100;
        deadWithItem(0, 6);
        tick(1);
        // Item 6 heals only when it is taken: 100 plus 1200 gives 1300.
        assertEquals(100, hero.health);
        hold(56, 3);
        assertEquals(1300, hero.health);
    }

    @Test
    public void aFarItemIsNotTaken() {
        newGame();
        Actor lying = deadWithItem(0, 2);
        // Now 70 px in front, too far for key 56, so the body stays in state 6.
        lying.posX += 60;
        hold(56, 3);
        assertEquals(6, lying.state);
        assertFalse(hero.isChopping);
    }

    @Test
    public void clearingAScenesStartsTheNextAtACheckpointAndTheLastEndsTheGame() {
        newGame();
        ((Actor) level.enemies.elementAt(0)).finished = 1;
        tick(1);
        assertEquals(13, level.sceneId);
        assertEquals(1, level.levelIndex);
        assertTrue(level.stateSaved);
        assertTrue(level.enemies.elementAt(0) instanceof Enemy);
        level.startScene(12);
        ((Actor) level.enemies.elementAt(0)).finished = 1;
        ((Actor) level.enemies.elementAt(1)).finished = 1;
        ((Actor) level.enemies.elementAt(2)).finished = 1;
        // With all three enemies finished, the level still shows after 2 ticks and the menu after
        // 60 more.
        tick(2);
        assertSame(level, screen());
        tick(60);
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void pauseResumesShowsHelpAndLeavesForTheMenu() {
        newGame();
        press(-7);
        // Key -7 toggles pause: pickups.mode is 3 while paused and 2 in play, and enemies do not
        // move while paused.
        assertEquals(3, game.pickups.mode);
        int x = ((Actor) level.enemies.elementAt(0)).posX;
        tick(30);
        assertEquals(x, ((Actor) level.enemies.elementAt(0)).posX);
        press(-7);
        assertEquals(2, game.pickups.mode);

        press(-7);
        press(-2);
        press(-2);
        press(-5);
        assertTrue(screen() instanceof HelpScreen);
        tick(10);
        press(-7);
        tick(20);
        assertSame(level, screen());
        assertEquals(12, level.sceneId);
        // Leaving help returns to the level still paused, so a further -7 is needed to resume.
        press(-7);
        assertEquals(2, game.pickups.mode);

        hold(54, 20);
        press(-7);
        press(-1);
        press(-5);
        tick(60);
        assertTrue(screen() instanceof MenuScreen);
        // Leaving for the menu drops the save, and a new game puts the hero back at 64 with no
        // camera shift.
        assertNull(game.saveData);
        press(-5);
        for (int i = 0; i < 40 && screen() != level; i++) tick(1);
        assertEquals(64, hero.posX);
        assertEquals(0, hero.offsetX);
    }

    @Test
    public void zeroHealthBringsGameOverThenTheCheckpointOrTheMenu() {
        newGame();
        Actor enemy = fight(1);
        hero.health = 1;
        // With 1 health left, the fight is run until game over (mode 4). Key -5 then resumes at
        // scene 13 with a new enemy and full health.
        for (int i = 0; i < 3000 && game.pickups.mode != 4; i++) tick(1);
        assertEquals(4, game.pickups.mode);
        assertEquals(0, hero.health);
        press(-5);
        assertEquals(2, game.pickups.mode);
        assertEquals(hero.maxHealth, hero.health);
        assertEquals(13, level.sceneId);
        assertNotSame(enemy, level.enemies.elementAt(0));
        tick(5);
        assertEquals(5, hero.state);

        hero.takeDamage(hero.maxHealth);
        for (int i = 0; i < 100 && game.pickups.mode != 4; i++) tick(1);
        // On the second game over, -2 before -5 leads to the menu instead.
        press(-2);
        press(-5);
        tick(40);
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void blowsHitOnlyOnTheHerosRowWithin40PxInFront() {
        newGame();
        // Each row is {x offset in front, y offset, 1 if hit}: 30 px on the row hits, while 50 px,
        // behind and 20 px off the row miss.
        int[][] cases = {{30, 0, 1}, {50, 0, 0}, {-30, 0, 0}, {30, -20, 0}};
        for (int i = 0; i < cases.length; i++) {
            Actor enemy = fight(1);
            enemy.posX = hero.posX + hero.offsetX + cases[i][0];
            enemy.posY += cases[i][1];
            enemy.stateTimer = -1000;
            hold(53, 3);
            assertEquals("case " + i, cases[i][2] == 1, enemy.health < enemy.maxHealth);
        }
    }

    @Test
    public void gameSceneTakesTheLastBlowWithoutKnockback() {
        newGame();
        Actor enemy = fight(0);
        enemy.health = enemy.maxHealth = 99999;
        boolean knockedBack = false;
        for (int i = 0; i < 40; i++) {
            hold(53, 2);
            for (int t = 0; t < 10 && hero.state != 5; t++) {
                tick(1);
                knockedBack |= enemy.state == 4;
            }
        }
        // Forty blows take more than 5 × 105 = 525 health, yet the enemy never reaches state 4.
        assertTrue(enemy.health < 99999 - 5 * 105);
        assertFalse(knockedBack);
    }

    @Test
    public void aTauntPausesPlayUntilNoEnemyTaunts() {
        newGame();
        Actor enemy = fight(1);
        enemy.posX += 100;
        enemy.state = 7;
        tick(1);
        // A taunt (enemy state 7) sets level mode 7 and palette mode 2, and the hero cannot walk
        // until both are back to 0 and 1.
        assertEquals(7, level.mode);
        assertEquals(2, game.palette.mode);
        hold(54, 5);
        assertEquals(64, hero.posX);
        for (int i = 0; i < 200 && level.mode == 7; i++) tick(1);
        assertEquals(0, level.mode);
        assertEquals(1, game.palette.mode);
        assertFalse(level.paused);
        hold(54, 5);
        assertTrue(hero.posX > 64);
    }
}
