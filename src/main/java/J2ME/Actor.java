package J2ME;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedSprite;
import unnamed.GameHost;
import unnamed.Screen;

/**
 * What the five kinds of enemy share: their sprites, place, health and state timers. The level
 * places sprite (and the dropped item, effect) on screen each tick, then calls update and paint.
 */
public abstract class Actor {
    public AnimatedSprite sprite;
    /** Low-health icon. */
    public AnimatedSprite hud;
    /** The dropped item; animation dropType. */
    public AnimatedSprite effect;
    public AnimatedSprite leftArm;
    public AnimatedSprite rightArm;
    public boolean armsActive;
    public int posX, posY, health, maxHealth, state;
    /** 2 faces left (mirrored), 3 faces right. */
    public int facing;
    /** Non-zero once the enemy may leave the scene. */
    public int finished;
    public int stateTimer, counter, removeTimer;
    public int dropType = -1;
    public int shownHealth, healthDelay;
    public int knockbackLeft, knockbackSpeed;
    public boolean wasHit;
    public boolean alerted;
    /** The taunt's attack icon, 0 to 2. */
    public int pendingAction = -1;

    public abstract void update(int scrollX);

    public abstract void takeDamage(int damage);

    public abstract void flipDirection();

    /** BattleScene's bullets; the others have none. */
    public void drawBullets(Graphics g) {
    }

    /** Body or dropped item, low-health icon, health bar and numbers, taunt, arms, hit effect. */
    public void paint(Graphics g, int camX, int camY) {
        if (finished == 0) {
            Screen level = GameHost.game.level;
            int x = sprite.getX(), y = sprite.getY();
            if (alerted && state != 5 && state != 4 && state != 6 && state != 9) {
                hud.setX(x);
                hud.setY(y - 35);
                hud.paint(g);
            }
            if (state != 6 && state != 9) {
                sprite.paint(g);
            } else if (dropType > -1) {
                effect.setAnimation(dropType);
                effect.paint(g);
                effect.nextFrame();
            }
            if (health > 0) {
                g.drawImage(level.barImage, x - 28, y - 71, Graphics.TOP | Graphics.LEFT);
                if (shownHealth != health) {
                    g.setColor(248, 17, 76);
                    g.fillRect(x - 25, y - 68, (shownHealth - healthDelay) * 40 / maxHealth, 3);
                    if (++healthDelay > 30) {
                        shownHealth = health;
                        healthDelay = 0;
                    }
                }
                g.setColor(156, 255, 0);
                g.fillRect(x - 25, y - 68, health * 40 / maxHealth, 3);
                level.drawNumber(g, x + 1, y - 79, maxHealth);
                level.drawNumberRight(g, x - 8, y - 79, health);
                g.drawImage(level.digitImages[10], x - 7, y - 79, Graphics.TOP | Graphics.LEFT);
                if (state == 7) {
                    level.drawBubble(g, x, y - 70);
                    level.drawAttackIcon(g, x, y - 90, pendingAction);
                }
            }
            if (armsActive) {
                leftArm.setX(facing == 3 ? x - 30 : x + 30);
                rightArm.setX(facing == 3 ? x + 30 : x - 30);
                leftArm.setY(y);
                leftArm.paint(g);
                leftArm.nextFrame();
                rightArm.setY(y);
                rightArm.paint(g);
                rightArm.nextFrame();
                if (leftArm.getFrame() == leftArm.getFrameCount() - 1) armsActive = false;
            }
            if (wasHit) {
                level.drawEffect(g, x, y - 33, facing, 0);
                if (!level.effectActive) wasHit = false;
            }
        }
        drawBullets(g);
    }
}
