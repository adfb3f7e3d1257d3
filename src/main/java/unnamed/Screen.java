/*
 * Holds both the pieces the menu screens share and the whole play loop. In play, update runs the
 * hero's movement and actions, moves the camera, lands blows, then updates and removes enemies,
 * ages effects and advances scenes. paint draws the tiles, enemies, hero and effects under the
 * HUD, then the puzzle or the pause menu on top. Saving and loading share one field order through
 * exchange and the io helpers, which write when out is set and read from in otherwise. The shared
 * PauseMenu and Palette modes decide which of play, menu or puzzle gets ticks and keys.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import J2ME.Actor;

/**
 * The level. Outside play it holds the pieces the menu screens share (backdrop, layers, softkey
 * labels, panels, digits, menu items, the slot dialog and the saved slots). In play it runs the
 * scene table (/data/scenes.txt): the hero on the map, the enemies of each scene, blows, items,
 * effects, the HUD, the puzzle scenes and the checkpoint.
 */
public final class Screen implements J2ME.GameScreen {
    private static final String[] SOFTKEYS = {"Выбор", "Назад", "Нет", "Пауза", "", "", "Да"};
    private static final String[] MENU = {"Новая игра", "Загрузка", "Сайт и выход", "Звук", "Помощь", "Об игре", "Выход"};
    /** Hero animations that are blows, in the order of Painter's damageTable rows. */
    private static final int[] MOVES = {28, 17, 18, 30, 10, 27, 19, 16, 31, 29, 9};
    /**
     * A blow can land only while the hero sprite shows this frame.
     */
    private static final int HIT_FRAME = 2;
    /**
     * Map y on which the hero and every spawned enemy start.
     */
    private static final int GROUND = 256;

    public int inputDelay;
    public boolean showBackground;
    public int pan;
    public Image backdrop, panelImage, frameImage, arrowImage, barImage;
    public Image[] digitImages = new Image[11];
    public Image[] arrows = new Image[4];
    public Image[] burstImages = new Image[4];
    public Image[][] menuItems;
    public int menuIndex;
    public String[] texts = new String[40];
    public AnimatedSprite tiles, pointer, slotMarkerTop, slotMarkerBottom, overlay, hitEffect;
    public String spritePath = "/spx/nuhuo_body.sprite";

    public boolean saveDialogOpen, saveDialogClosing, slotChosen;
    public int saveDialogPage, saveSlotCursor, selectedSlot;
    public int dialogOffsetY = -160, dialogSlide = 50;
    public Image settingsFrameImage, settingsBaseImage, savingImage, savedImage;
    public static boolean slot1Saved, slot2Saved;
    public String slot1Name, slot2Name;
    public int slot1Year, slot1Month, slot1Day, slot2Year, slot2Month, slot2Day;

    public Painter hero;
    public Vector enemies = new Vector();
    public SudokuScreen puzzle;
    /** Story step: the id of the scene in play. */
    public int sceneId;
    public int progress, score;
    /** 0 play, 1 the hero is down, 7 an enemy taunts. */
    public int mode;
    public int lockedSlot = -1, lockTarget = -1;
    public int displayTime, fade, fadeMode, fadeStep, fadeTarget;
    public boolean effectActive, enemyDied, paused, cutsceneStarted, refresh, resumeLock, weaponBroken;
    public boolean transitioning, hitPending;
    public String message = "";
    /** Progress that Painter's checkpoint keeps; levelIndex is the scene's row in the table. */
    public int levelIndex, frameIndex;
    public byte stateCode, facingCode;
    public boolean stateSaved, flagA, flagB, flagC, flagD, flagE;
    /**
     * Each array is saved with its length, so loading replaces these arrays with ones of the saved
     * length.
     */
    public boolean[] unlocked = new boolean[8], active = new boolean[8], seen = new boolean[11], picked = new boolean[4];
    public boolean[] cleared = new boolean[9], owned = new boolean[9], done = new boolean[6];

    private int[][] scenes;
    private Vector effects = new Vector();
    private Random random = new Random();
    private int effectTicks, comboHits, ticks, endTimer;
    private boolean blowLanded;
    private DataInputStream in;
    private DataOutputStream out;

    public Screen() {
        try {
            backdrop = Image.createImage("/ui/backdrop.png");
            panelImage = Image.createImage("/ui/panel.png");
            frameImage = Image.createImage("/ui/frame.png");
            arrowImage = Image.createImage("/ui/arrow.png");
            barImage = Image.createImage("/ui/bar.png");
            savingImage = Image.createImage("/shenmiren/baocunzhong.png");
            savedImage = Image.createImage("/shenmiren/baocunwanbi.png");
            digitImages[10] = Image.createImage("/ui/slash.png");
            for (int i = 0; i < 4; i++) {
                arrows[i] = Image.createImage("/ui/arrow" + i + ".png");
                burstImages[i] = Image.createImage("/ui/burst" + i + ".png");
            }
        } catch (IOException e) {
            throw new RuntimeException("missing image: " + e);
        }
        tiles = new AnimatedSprite("/spx/mark.sprite");
        pointer = new AnimatedSprite("/spx/mark.sprite");
        slotMarkerTop = new AnimatedSprite("/spx/marker.sprite", "/spx/mark.png");
        slotMarkerBottom = new AnimatedSprite(slotMarkerTop);
        overlay = new AnimatedSprite("/spx/overlay.sprite");
        hitEffect = new AnimatedSprite("/spx/hit.sprite");
        // Every menu entry gets two prerendered 200x18 images: index 0 is drawn gold, index 1 dim.
        menuItems = new Image[MENU.length][2];
        for (int i = 0; i < MENU.length; i++) {
            for (int lit = 0; lit < 2; lit++) {
                menuItems[i][lit] = Image.createImage(200, 18);
                Graphics g = menuItems[i][lit].getGraphics();
                g.setColor(0);
                g.fillRect(0, 0, 200, 18);
                g.setFont(Font.font);
                g.setColor(lit == 0 ? 0xffd040 : 0x807050);
                g.drawString(MENU[i], 100, 1, Graphics.HCENTER | Graphics.TOP);
            }
        }
        // Each text line is an index, a space, then the text; "12 Hello" stores "Hello" in
        // texts[12]. The index must be below 40.
        String[] lines = TextUtil.readLines("/data/texts.txt");
        for (int i = 0; i < lines.length; i++) {
            int space = lines[i].indexOf(' ');
            texts[Integer.parseInt(lines[i].substring(0, space))] = lines[i].substring(space + 1);
        }
        lines = TextUtil.readLines("/data/scenes.txt");
        scenes = new int[lines.length][];
        // Scene row layout: [0] scene id, [1] puzzle level or a negative value for none, [2]
        // message text index, then enemy kind and x pairs from index 3.
        for (int i = 0; i < lines.length; i++) scenes[i] = TextUtil.parseNumbers(lines[i]);
        readSlots();
    }

    /**
     * Returns 0 to n - 1.
     */
    public int random(int n) {
        return random.nextInt(n);
    }

    // ---- pieces the menu screens share

    public void drawBackground(Graphics g, int n) {
        // Clears the whole 240x320 screen first; the backdrop shows only while showBackground is
        // set, which resume clears.
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        if (showBackground) g.drawImage(backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /** Layer 0: the top bar; layer 2: the bottom bar. */
    public void drawLayer(Graphics g, int n) {
        g.setColor(0x1d1911);
        if (n == 0) g.fillRect(0, 0, 240, 33);
        else g.fillRect(0, 300, 240, 20);
    }

    /** Softkey labels by index (-1 none); offset slides them sideways, out of the screen at 50. */
    public void drawSoftkeys(Graphics g, int left, int right, int offset) {
        g.setColor(0xffffff);
        if (left >= 0) g.drawString(SOFTKEYS[left], 2 + offset, 318, Graphics.LEFT | Graphics.BOTTOM);
        if (right >= 0) g.drawString(SOFTKEYS[right], 238 + offset, 318, Graphics.RIGHT | Graphics.BOTTOM);
    }

    public void drawPanel(Graphics g, int x, int y, int width, int height, int style, int offsetY) {
        g.setColor(0x1d1911);
        g.fillRect(x, y + offsetY, width, height);
        g.setColor(0xa08840);
        g.drawRect(x, y + offsetY, width - 1, height - 1);
    }

    /** Digits 5 px apart, the first at x. */
    public void drawNumber(Graphics g, int x, int y, int value) {
        String digits = String.valueOf(value);
        for (int i = 0; i < digits.length(); i++) g.drawChar(digits.charAt(i), x + i * 5, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Digits 5 px apart, the last ending at x. */
    public void drawNumberRight(Graphics g, int x, int y, int value) {
        // The start is shifted back by 5 px per digit: 123 at x 100 draws digits at 85, 90 and 95.
        drawNumber(g, x - String.valueOf(value).length() * 5, y, value);
    }

    public void drawBubble(Graphics g, int x, int y) {
        g.setColor(0xffffff);
        g.fillRoundRect(x - 15, y - 16, 30, 16, 6, 6);
    }

    public void drawAttackIcon(Graphics g, int x, int y, int type) {
        g.setColor(type == 0 ? 0xff4040 : type == 1 ? 0xffd040 : 0x40a0ff);
        g.fillRect(x - 5, y - 10, 10, 10);
    }

    public void drawEffect(Graphics g, int x, int y, int facing, int n) {
        // Facing 2 mirrors the spark. Every call advances one frame, so the spark animates only as
        // often as it is drawn.
        hitEffect.setTransform(facing == 2 ? 2 : 0);
        hitEffect.setX(x);
        hitEffect.setY(y);
        hitEffect.paint(g);
        hitEffect.nextFrame();
    }

    // ---- saved games

    /** Reads which slots hold a save, with their names and dates. */
    public void readSlots() {
        try {
            // Record ids start at 1, so slot 0 is record 1. An exception prints its trace and
            // leaves the flags as they were set up to that point.
            RecordStore store = openSlots();
            for (int slot = 0; slot < 2; slot++) {
                byte[] record = store.getRecord(slot + 1);
                // A zero-length record counts as an empty slot whether it comes back null or
                // empty.
                boolean saved = record != null && record.length > 0;
                if (slot == 0) slot1Saved = saved;
                else slot2Saved = saved;
                if (!saved) continue;
                DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));
                String name = data.readUTF();
                // The header is a UTF name then year, month and day ints; loadGame skips these
                // same four fields.
                int year = data.readInt(), month = data.readInt(), day = data.readInt();
                if (slot == 0) {
                    slot1Name = name;
                    slot1Year = year;
                    slot1Month = month;
                    slot1Day = day;
                } else {
                    slot2Name = name;
                    slot2Year = year;
                    slot2Month = month;
                    slot2Day = day;
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static RecordStore openSlots() throws Exception {
        RecordStore store = RecordStore.openRecordStore("saves", true);
        while (store.getNumRecords() < 2) store.addRecord(new byte[0], 0, 0);
        return store;
    }

    /** Keeps the game in progress in slot 0 or 1, named after its scene and dated today. */
    public void saveGame(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            Calendar now = Calendar.getInstance();
            // The header goes first, then exchange writes the body; Calendar.MONTH is zero-based,
            // so that is the value stored.
            out.writeUTF("Сцена " + sceneId);
            out.writeInt(now.get(Calendar.YEAR));
            out.writeInt(now.get(Calendar.MONTH));
            out.writeInt(now.get(Calendar.DAY_OF_MONTH));
            exchange();
            out.close();
            RecordStore store = openSlots();
            // setRecord replaces the whole slot record with the new bytes.
            store.setRecord(slot + 1, bytes.toByteArray(), 0, bytes.size());
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // io picks its direction from out, so clearing it here makes a later exchange read
            // rather than write.
            out = null;
        }
        // Rereads the slots so the names shown in the save dialog reflect the new save.
        readSlots();
    }

    /** Puts back the game kept in slot 0 or 1; play then goes on at its scene (slotChosen). */
    public void loadGame(int slot) {
        try {
            RecordStore store = openSlots();
            in = new DataInputStream(new ByteArrayInputStream(store.getRecord(slot + 1)));
            store.closeRecordStore();
            in.readUTF();
            in.readInt();
            in.readInt();
            in.readInt();
            // exchange reads straight into hero fields, so the hero has to exist before it runs.
            newHero();
            exchange();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            in = null;
        }
    }

    /**
     * With out null the value is read from in; otherwise it is written and returned unchanged.
     * That lets x = io(x) serve both saving and loading.
     */
    private int io(int value) throws IOException {
        if (out == null) return in.readInt();
        out.writeInt(value);
        return value;
    }

    private boolean io(boolean value) throws IOException {
        if (out == null) return in.readBoolean();
        out.writeBoolean(value);
        return value;
    }

    private int[] io(int[] values) throws IOException {
        // The length is written first; on load a new array of the saved length is built and filled
        // element by element.
        int[] result = out == null ? new int[in.readInt()] : values;
        if (out != null) out.writeInt(values.length);
        for (int i = 0; i < result.length; i++) result[i] = io(result[i]);
        return result;
    }

    private boolean[] io(boolean[] values) throws IOException {
        boolean[] result = out == null ? new boolean[in.readInt()] : values;
        if (out != null) out.writeInt(values.length);
        for (int i = 0; i < result.length; i++) result[i] = io(result[i]);
        return result;
    }

    /** Writes (saveGame) or reads (loadGame) the game's progress and the hero, in one order. */
    private void exchange() throws IOException {
        Painter h = hero;
        sceneId = io(sceneId);
        levelIndex = io(levelIndex);
        progress = io(progress);
        score = io(score);
        frameIndex = io(frameIndex);
        // The two byte codes are stored as ints and cast back on load.
        stateCode = (byte) io(stateCode);
        facingCode = (byte) io(facingCode);
        flagA = io(flagA);
        flagB = io(flagB);
        flagC = io(flagC);
        flagD = io(flagD);
        flagE = io(flagE);
        unlocked = io(unlocked);
        active = io(active);
        seen = io(seen);
        picked = io(picked);
        cleared = io(cleared);
        owned = io(owned);
        done = io(done);
        h.posX = io(h.posX);
        h.posY = io(h.posY);
        h.bounceOffset = io(h.bounceOffset);
        h.offsetX = io(h.offsetX);
        h.offsetY = io(h.offsetY);
        h.isStabbing = io(h.isStabbing);
        h.isSlashing = io(h.isSlashing);
        h.isChopping = io(h.isChopping);
        h.stabDurability = io(h.stabDurability);
        h.slashDurability = io(h.slashDurability);
        h.chopDurability = io(h.chopDurability);
        h.isSpecialA = io(h.isSpecialA);
        h.isSpecialB = io(h.isSpecialB);
        h.specialHitsA = io(h.specialHitsA);
        h.specialHitsB = io(h.specialHitsB);
        h.animTick = io(h.animTick);
        h.animSeed = io(h.animSeed);
        h.multiplier = io(h.multiplier);
        h.cooldownFrames = io(h.cooldownFrames);
        h.comboLimit = io(h.comboLimit);
        h.cooldown = io(h.cooldown);
        h.health = io(h.health);
        h.energy = io(h.energy);
        h.lockedTarget = io(h.lockedTarget);
        h.shield = io(h.shield);
        h.maxHealth = io(h.maxHealth);
        h.maxEnergy = io(h.maxEnergy);
        h.stamina = io(h.stamina);
        h.bonusCharge = io(h.bonusCharge);
        h.rage = io(h.rage);
        h.rageMax = io(h.rageMax);
        h.bonus = io(h.bonus);
        h.score = io(h.score);
        h.skillCooldowns = io(h.skillCooldowns);
        h.skillUses = io(h.skillUses);
        h.hitFrames = io(h.hitFrames);
    }

    // ---- play

    private void newHero() {
        // Only the first call builds the hero and loads its resources; later games reuse it.
        if (hero == null) {
            hero = new Painter();
            hero.loadResources();
        }
    }

    /** Starts a new game, or the one loadGame just put back (slotChosen). */
    public void startGame() {
        newHero();
        // After a load the restored hero state is kept; only a fresh game resets it.
        if (slotChosen) {
            slotChosen = false;
        } else {
            hero.resetState();
        }
        resumeLock = false;
        hero.isFinisher = false;
        comboHits = 0;
        // Starts the row held in levelIndex, which is 0 on a new Screen unless a load set it.
        startScene(levelIndex);
    }

    /** Called whenever play is shown again (new game, after help). */
    public void resume() {
        showBackground = false;
        inputDelay = 0;
    }

    /** Starts the scene in row of the table, with the hero at its start place, and marks a checkpoint. */
    public void startScene(int row) {
        // Closes the pause menu and puts the map back in play mode before the scene is built.
        GameHost.game.pickups.setMode(2);
        GameHost.game.palette.mode = 1;
        levelIndex = row;
        int[] scene = scenes[row];
        sceneId = scene[0];
        message = texts[scene[2]];
        mode = 0;
        paused = false;
        cutsceneStarted = false;
        effectActive = false;
        enemies.removeAllElements();
        effects.removeAllElements();
        // The hero stands at screen x 64 on the ground with the camera at the map's left edge.
        hero.posX = 64;
        hero.posY = GROUND;
        hero.offsetX = 0;
        hero.offsetY = 0;
        hero.velocityX = 0;
        hero.velocityY = 0;
        hero.state = 5;
        hero.isBusy = false;
        // Kind and x pairs are read from index 3: row "3 -1 5 0 100 2 300" spawns kind 0 at x 100
        // and kind 2 at x 300. A lone trailing number fails the i + 1 check and is ignored.
        for (int i = 3; i + 1 < scene.length; i += 2) spawn(scene[i], scene[i + 1]);
        // Opens the black bars from the middle over the next 10 ticks.
        fadeMode = 1;
        fadeStep = 0;
        // The checkpoint is taken after the hero reset, so continuing after game over restarts
        // this scene in this state.
        hero.saveState();
        // A scene with a puzzle level opens the puzzle at once.
        if (scene[1] >= 0) openPuzzle();
    }

    private void spawn(int kind, int x) {
        // Kinds 0 to 3 choose a class; any other number gives BattleScene2.
        Actor enemy = kind == 0 ? new GameScene() : kind == 1 ? new Enemy() : kind == 2 ? new Monster()
                : kind == 3 ? new BattleScene() : new BattleScene2();
        enemy.sprite = new AnimatedSprite("/spx/enemy" + kind + ".sprite");
        enemy.hud = new AnimatedSprite("/spx/mark.sprite");
        enemy.effect = new AnimatedSprite("/spx/item.sprite");
        enemy.leftArm = new AnimatedSprite("/spx/mark.sprite");
        enemy.rightArm = new AnimatedSprite(enemy.leftArm);
        if (enemy instanceof Monster) {
            ((Monster) enemy).throwSprite = new AnimatedSprite("/spx/throw.sprite");
            ((Monster) enemy).impactSprite = new AnimatedSprite("/spx/impact.sprite");
        }
        enemy.posX = x;
        enemy.posY = GROUND;
        // The delayed health trail starts equal to health, so no red bar shows when the enemy
        // appears.
        enemy.shownHealth = enemy.health;
        enemy.facing = 3;
        enemy.flipDirection();
        enemy.sprite.setAnimation(0);
        // Places the sprites on screen before the first paint.
        place(enemy);
        enemies.addElement(enemy);
    }

    private void place(Actor enemy) {
        // Screen position is the map position minus the camera offset; the effect sprite (the
        // dropped item) follows the body.
        enemy.sprite.setX(enemy.posX - hero.offsetX);
        enemy.sprite.setY(enemy.posY - hero.offsetY);
        enemy.effect.setX(enemy.sprite.getX());
        enemy.effect.setY(enemy.sprite.getY());
    }

    private void openPuzzle() {
        if (puzzle == null) puzzle = new SudokuScreen();
        // The puzzle level is a static on SudokuScreen, taken from column 1 of the current scene
        // row.
        SudokuScreen.level = scenes[levelIndex][1];
        puzzle.loadResources();
        pan = 0;
        fade = 50;
        transitioning = false;
        hero.isBlocking = false;
        // Palette mode 3 makes update return early and sends keys to the puzzle until the mode is
        // changed.
        GameHost.game.palette.mode = 3;
    }

    private boolean puzzleOpen() {
        return GameHost.game.palette.mode == 3;
    }

    private int rowOf(int id) {
        // Returns the first row with this scene id, or -1 if none has it.
        for (int row = 0; row < scenes.length; row++) if (scenes[row][0] == id) return row;
        return -1;
    }

    public void update() {
        PauseMenu menu = GameHost.game.pickups;
        // While any menu is up, play is frozen and only the menu's dialog timer runs.
        if (menu.mode != 2) {
            menu.update();
            return;
        }
        // The fade runs before the puzzle check, so the bars still open while a puzzle is shown.
        if (fadeMode == 1 && ++fadeStep >= 10) fadeMode = 0;
        if (puzzleOpen()) return;
        // After the last scene, endTimer counts 60 ticks and then returns to the main menu.
        if (endTimer > 0) {
            if (--endTimer == 0) GameHost.game.changeScreen(2);
            return;
        }
        ticks++;
        Painter h = hero;
        // While an enemy taunts (mode 7) the hero is frozen, but enemies still update below.
        if (mode != 7) {
            h.updateMovement();
            h.updateAction();
            moveHero();
            h.updateSprites();
            // A skill (state 9) starts only when its cooldown is 0; otherwise the hero drops back
            // to state 5. The cooldown counts down only while no skill is active.
            if (h.state == 9 && !h.isSkillActive) {
                if (h.cooldown == 0) {
                    h.isSkillActive = true;
                    h.cooldown = h.cooldownFrames;
                } else {
                    h.state = 5;
                }
            } else if (h.cooldown > 0 && !h.isSkillActive) {
                h.cooldown--;
            }
            // During a finisher, rage drains by 1 on every even tick except in state 6, so 40 rage
            // lasts about 80 ticks. At 0 the finisher ends.
            if (h.isFinisher && h.state != 6 && (ticks & 1) == 0 && --h.rage <= 0) {
                h.rage = 0;
                h.isFinisher = false;
                resumeLock = false;
            }
            heroBlows();
            if (h.isBlocking) takeItem();
        }
        boolean taunting = false;
        // The loop runs backwards so removing an element does not skip the next one. place runs
        // before update to give the enemy its current screen position, and again after so paint
        // sees the move. A Monster still throwing stays in the list even when finished.
        for (int i = enemies.size() - 1; i >= 0; i--) {
            Actor enemy = (Actor) enemies.elementAt(i);
            place(enemy);
            enemy.update(h.offsetX);
            place(enemy);
            if (enemy.state == 7) taunting = true;
            if (enemy.finished != 0 && !((enemy instanceof Monster) && ((Monster) enemy).throwing)) enemies.removeElementAt(i);
        }
        // Once no enemy is in state 7, the taunt ends and play returns to normal.
        if (mode == 7 && !taunting) {
            mode = 0;
            paused = false;
            cutsceneStarted = false;
            GameHost.game.palette.mode = 1;
        }
        // Hero down (mode 1) opens the game over menu.
        if (mode == 1) menu.setMode(4);
        if (effectActive && ++effectTicks > 6) {
            effectActive = false;
            effectTicks = 0;
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            int[] effect = (int[]) effects.elementAt(i);
            // Each effect lives 20 ticks; its age in [4] also lifts its text in paint.
            if (++effect[4] > 20) effects.removeElementAt(i);
        }
        enemyDied = false;
        int[] scene = scenes[levelIndex];
        // When sceneId has been changed to another scene's id, play jumps to that row; an id no
        // row has is ignored.
        if (sceneId != scene[0]) {
            int row = rowOf(sceneId);
            if (row >= 0) startScene(row);
        } else if (scene[1] >= 0) {
            // In a puzzle scene the puzzle reopens whenever the hero's isBlocking is set.
            if (h.isBlocking) openPuzzle();
        } else if (enemies.isEmpty()) {
            // With every enemy gone, play moves to the next row; after the last row it shows
            // texts[0] and starts the end timer.
            if (levelIndex + 1 < scenes.length) {
                startScene(levelIndex + 1);
            } else {
                message = texts[0];
                endTimer = 60;
            }
        }
    }

    /** Moves the hero by its speed: the camera follows while its screen x stays in 32..208. */
    private void moveHero() {
        Painter h = hero;
        h.posX += h.velocityX;
        // The hero's screen x is clamped to 32..208 and the overflow scrolls the camera, up to the
        // map's edges. With posX 215, offsetX 0 and a map width of 800, scroll = min(7, 560) = 7,
        // so offsetX becomes 7 and posX 208.
        if (h.posX > 208) {
            int scroll = Math.min(h.posX - 208, Palette.width - 240 - h.offsetX);
            h.offsetX += Math.max(scroll, 0);
            h.posX = 208;
        } else if (h.posX < 32) {
            int scroll = Math.min(32 - h.posX, h.offsetX);
            h.offsetX -= Math.max(scroll, 0);
            h.posX = 32;
        }
        h.posY += h.velocityY;
        // Ground is tested at the hero's feet, in map coordinates.
        boolean ground = GameHost.game.palette.tileAt(h.posX + h.offsetX, h.posY + h.offsetY) > 0;
        if (h.state == 1 && ground) {
            // Snaps the feet to the top of the tile: map y 262 has 262 % 16 = 6, so the hero lands
            // at 256.
            h.posY -= (h.posY + h.offsetY) % Palette.TILE;
            h.velocityY = 0;
            h.state = 5;
        } else if ((h.state == 2 || h.state == 3 || h.state == 5) && !ground) {
            h.state = 1;
            h.isBusy = true;
        }
        h.playerSprite.setX(h.posX);
        h.playerSprite.setY(h.posY + h.bounceOffset);
        // During a jump or kick the body sprite is drawn at the target point, turned from map into
        // screen coordinates.
        boolean takeOff = h.isJumping || h.isKicking;
        h.bodySprite.setX(takeOff ? h.targetX - h.offsetX : h.posX);
        h.bodySprite.setY(takeOff ? h.targetY - h.offsetY : h.posY);
        h.trailSprite.setX(h.bodySprite.getX());
        h.trailSprite.setY(h.bodySprite.getY());
    }

    /**
     * On the hit frame of a blow, each enemy on the hero's row within 40 px in front (the shooting
     * specials and the finisher reach the whole screen) takes the blow once: state 3, or state 4
     * with knockback on the combo's last blow.
     */
    private void heroBlows() {
        Painter h = hero;
        int animation = h.playerSprite.getAnimation();
        int move = -1;
        for (int i = 0; i < MOVES.length; i++) if (MOVES[i] == animation) move = i;
        // Besides the MOVES entries, animations 20 to 26 (except 23 and 25) and animation 3 are
        // blows; they take their damage from hitFrames.
        boolean blow = move >= 0 || (animation >= 20 && animation <= 26 && animation != 23 && animation != 25) || animation == 3;
        // blowLanded stops one blow from hitting again while the sprite stays on frame 2 for
        // several ticks. It clears once the frame moves on.
        if (!blow || h.playerSprite.getFrame() != HIT_FRAME) {
            blowLanded = false;
            return;
        }
        if (blowLanded) return;
        blowLanded = true;
        int reach = animation == 24 || animation == 26 || animation == 9 ? 240 : 40;
        // The combo column is capped at 4, so the sixth hit in a row uses column 4 again.
        int damage = move >= 0 ? h.damageTable[move][Math.min(comboHits, 4)] : h.hitFrames[animation];
        // With comboLimit 3, the blow at comboHits 2 is the last one and knocks back.
        boolean last = comboHits >= h.comboLimit - 1;
        boolean landed = false;
        int x = h.playerSprite.getX();
        for (int i = 0; i < enemies.size(); i++) {
            Actor enemy = (Actor) enemies.elementAt(i);
            int ex = enemy.sprite.getX();
            boolean inFront = h.facing == 3 ? ex > x && ex < x + reach : ex < x && ex > x - reach;
            // Skips enemies that are dead, knocked back, in states 5, 6 or 9, on another row or
            // out of reach.
            if (enemy.health <= 0 || enemy.state == 4 || enemy.state == 5 || enemy.state == 6 || enemy.state == 9
                    || enemy.sprite.getY() != h.playerSprite.getY() || !inFront) continue;
            enemy.takeDamage(damage);
            spawnDamageText(enemy.posX, enemy.posY - 70, damage, 1, h.facing);
            // GameScene enemies are never knocked back, even by the last blow.
            if (last && !(enemy instanceof GameScene)) {
                enemy.state = 4;
                enemy.knockbackLeft = 48;
                enemy.knockbackSpeed = 8;
            } else {
                enemy.state = 3;
            }
            landed = true;
        }
        // A blow that hits no one resets the combo.
        if (!landed) {
            comboHits = 0;
            return;
        }
        h.continueCombo = !last;
        comboHits = last ? 0 : comboHits + 1;
        // Each landed blow adds 5 rage up to rageMax, but not during a finisher, which is draining
        // it.
        if (!h.isFinisher) h.rage = Math.min(h.rage + 5, h.rageMax);
        // Only animations 20 to 22 wear the weapon down.
        if (animation >= 20 && animation <= 22) h.degradeWeapon();
    }

    /** Key 8 beside a dead enemy's item takes it: the enemy's state 9 applies it. */
    private void takeItem() {
        for (int i = 0; i < enemies.size(); i++) {
            Actor enemy = (Actor) enemies.elementAt(i);
            // Only a dead enemy (state 6) still shown with a drop counts, within 30 px in map
            // coordinates.
            if (enemy.state == 6 && enemy.finished == 0 && enemy.dropType > -1
                    && Math.abs(enemy.posX - hero.posX - hero.offsetX) < 30) {
                lockedSlot = i;
                lockTarget = i;
                enemy.state = 9;
                return;
            }
        }
    }

    public void resetWeapons() {
        Painter h = hero;
        h.isStabbing = h.isSlashing = h.isChopping = h.isSpecialA = h.isSpecialB = false;
        h.specialHitsA = h.specialHitsB = 0;
    }

    public void spawnDamageText(int x, int y, int damage, int kind, int facing) {
        // Effect entries are {kind, map x, map y, value, age}; kind 0 is a damage number.
        effects.addElement(new int[] {0, x, y, damage, 0});
    }

    /** An explosion and the points an enemy was worth, at a place of the map. */
    public void spawnEffect(int kind, int x, int y, int points) {
        // The points are added to the score at once; the effect only shows them.
        score += points;
        effects.addElement(new int[] {kind, x, y, points, 0});
    }

    public void drawHitSpark(int x, int y, int facing) {
        // Screen coordinates are turned into map coordinates by adding the camera offsets; kind 2
        // draws a hit spark.
        effects.addElement(new int[] {2, x + hero.offsetX, y + hero.offsetY, 0, 0});
    }

    public void handleKey(int key) {
        PauseMenu menu = GameHost.game.pickups;
        // Keys go to the menu first, then the puzzle, then -7 pauses. During a taunt only key 1000
        // (a release) reaches the hero, so a held key can still be let go.
        if (menu.mode != 2) {
            menu.handleKey(key);
        } else if (puzzleOpen()) {
            puzzle.handleKey(key);
        } else if (key == -7) {
            menu.setMode(3);
        } else if (mode != 7 || key == 1000) {
            hero.handleKey(key);
        }
    }

    public void paint(Graphics g) {
        Painter h = hero;
        int shakeX = 0;
        // While shakeTimer runs, everything but the HUD is shifted by -2 to 2 px per paint.
        if (Palette.shakeTimer > 0) {
            Palette.shakeTimer--;
            shakeX = random(5) - 2;
        }
        g.translate(shakeX, 0);
        g.setColor(0x303848);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0x6a5030);
        Palette map = GameHost.game.palette;
        for (int y = 0; y < 320; y += Palette.TILE) {
            // Columns start at minus the scroll remainder so a partial tile fills the left edge:
            // offsetX 37 starts at x -5.
            for (int x = -(h.offsetX % Palette.TILE); x < 240; x += Palette.TILE) {
                if (map.tileAt(x + h.offsetX, y + h.offsetY) > 0) g.fillRect(x, y, Palette.TILE, Palette.TILE);
            }
        }
        for (int i = 0; i < enemies.size(); i++) ((Actor) enemies.elementAt(i)).paint(g, h.offsetX, h.offsetY);
        h.render(g, 0, 0);
        for (int i = 0; i < effects.size(); i++) {
            int[] effect = (int[]) effects.elementAt(i);
            // Text rises 1 px per tick of age.
            int x = effect[1] - h.offsetX, y = effect[2] - h.offsetY - effect[4];
            g.setColor(0xffffff);
            if (effect[0] == 0) {
                drawNumberRight(g, x + 8, y, effect[3]);
            } else if (effect[0] == 1) {
                h.explosionSprite.setX(x);
                // The explosion itself stays in place; only its points text rises.
                h.explosionSprite.setY(effect[2] - h.offsetY);
                h.explosionSprite.setFrame(effect[4] % h.explosionSprite.getFrameCount());
                h.explosionSprite.paint(g);
                g.setColor(0xffd040);
                g.drawString("+" + effect[3], x, y - 60, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                drawEffect(g, x, effect[2] - h.offsetY, h.facing, 0);
            }
        }
        // The shift is undone before the HUD so the bars and score stay still.
        g.translate(-shakeX, 0);
        paintHud(g);
        if (fadeMode == 1) {
            g.setColor(0);
            // Step 0 covers the whole screen and each step opens 16 px above and below the middle,
            // so step 10 leaves no bars.
            g.fillRect(0, 0, 240, 160 - fadeStep * 16);
            g.fillRect(0, 160 + fadeStep * 16, 240, 160);
        }
        // The puzzle or the pause menu is drawn last, on top; the menu draws nothing in mode 2.
        if (puzzleOpen()) puzzle.paint(g);
        else GameHost.game.pickups.paint(g);
    }

    /** Health and rage bars, the weapon with its wear or shots, points and the message line. */
    private void paintHud(Graphics g) {
        Painter h = hero;
        g.setColor(0x401010);
        g.fillRect(4, 4, 100, 6);
        g.fillRect(4, 12, 100, 4);
        g.setColor(0xe03030);
        // Bars are 100 px wide at full: health 30 of 120 fills 25 px.
        g.fillRect(4, 4, h.health * 100 / h.maxHealth, 6);
        g.setColor(h.isFinisher ? 0xffffff : 0xffa020);
        g.fillRect(4, 12, h.rage * 100 / h.rageMax, 4);
        g.setColor(0xffffff);
        // The first weapon flag set wins: special A shots, then special B shots, then stab, slash
        // and chop wear; with none set, no label.
        String weapon = h.isSpecialA ? "Выстрелы " + h.specialHitsA : h.isSpecialB ? "Выстрелы " + h.specialHitsB
                : h.isStabbing ? "Оружие " + h.stabDurability : h.isSlashing ? "Оружие " + h.slashDurability
                : h.isChopping ? "Оружие " + h.chopDurability : "";
        g.drawString(weapon, 4, 18, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(score), 236, 4, Graphics.TOP | Graphics.RIGHT);
        g.drawString(message, 120, 298, Graphics.HCENTER | Graphics.BOTTOM);
        // The pause softkey label shows only while no menu is open.
        if (GameHost.game.pickups.mode == 2) drawSoftkeys(g, -1, 3, 0);
    }
}
