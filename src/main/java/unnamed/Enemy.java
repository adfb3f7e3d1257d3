/*
 * Runs one enemy's per-frame behaviour as an integer state machine in update, and draws the enemy,
 * its health bar and its overlays in paint. Each frame, update reads the hero's sprite position
 * from the shared GameHost.game.level to choose between idling, patrolling, a three-step attack
 * combo, hit and knockback reactions, a dizzy pause, a taunt pause and a death countdown. It also
 * writes back into the hero (damage, stance, state 14) and into level flags. sampleTiles refreshes
 * six tile samples around the body, which the patrol, knockback, dizzy and retreat states read
 * before they move. paint also advances timers for the lagging health bar, the message box and the
 * arm overlay, so drawing is part of the enemy's progression.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An enemy unit that patrols, attacks the hero and shows taunt messages.
 */
public final class Enemy extends J2ME.Actor {

    /**
     * Damage passed to hero.takeDamage on a connecting frame. Case 2 sets 58, 65 and 88 for the
     * three combo animations, and the low-health block in update then overwrites it with 40 or 20
     * every frame.
     */
    private int attackDamage = 58;
    /**
     * Frames spent at damage 40 before it drops to 20. Each pass through the hit reaction (state
     * 3) resets it to 400.
     */
    private int weakenedTimer = 400;
    /**
     * Pixels left to walk in the current direction, spent 2 per step. Each turn refills it to 150,
     * and the retreat state raises it.
     */
    private int patrolDistance = 150;
    /**
     * Pixel budget for the retreat state (8), spent 2 per frame and restored to 30 when the
     * retreat ends.
     */
    private int retreatTimer = 30;

    public int hitCount;
    public int comboCount;
    public int bonusX;
    public int bonusY;
    /**
     * -1 means no pending attack icon. It is set from level.random(3) on entering state 7, drawn
     * by paint during that state, and cleared when state 7 or a knockback frame ends.
     */
    public int attackType = -1;

    /**
     * Set whenever a hit or knockback starts. paint draws the hit effect while it is true and
     * clears it once level.effectActive is false.
     */
    private boolean effectVisible;
    /**
     * Latched by the dizzy state (5) when health is below 30% of max. paint then draws the hud
     * sprite 40 px above the body, except in states 4, 5, 6 and 9.
     */
    private boolean lowHealthWarning;
    /**
     * Once chosen, this offset is added to animation 4, so the reaction plays animation 4 plus the
     * value returned by level.random(2).
     */
    private int hitReaction = -1;
    /**
     * Extra patrol budget used only in the chase branch of state 1. It lets the enemy walk 80 px
     * past an exhausted patrolDistance while the hero is within 120 px.
     */
    private int patrolExtra = 0;


    /**
     * When false, update returns before anything changes, so timers, animation and position all
     * freeze.
     */
    private boolean active = true;
    private int targetX;
    private int targetY;
    private int jumpDistance = 64;
    /**
     * 0 means no jump. 1 moves +x and −y, 2 moves +x and +y, 3 moves −x and +y, and 4 moves −x and
     * −y, each by 2 px per frame.
     */
    private int jumpDirection;
    /**
     * Pixels crept forward on tile 7 or 8 before jump 2 starts. Finishing any jump resets it to 0.
     */
    private int climbStep;

    /**
     * Tile codes from palette.tileAt, refreshed only by sampleTiles in states 1, 4, 5 and 8; in
     * other states they keep the last sample. A value below 1 counts as open space, and a value
     * above 0 counts as floor.
     */
    private byte tileLeft;
    private byte tileRight;
    private byte tileUpperLeft;
    private byte tileUpperRight;
    private byte tileCenterLeft;
    private byte tileCenterRight;

    /**
     * Texts shown by paint in state 10, chosen by messageIndex.
     */
    private String[] messages = {"Не провоцируйте меня!", "Чёрная ночь!"};
    /**
     * -1 means no message. The box is drawn only when this is above -1 and the state is 10.
     */
    private int messageIndex = -1;
    /**
     * Half-width of the message box in pixels. It grows and shrinks by 4 per painted frame.
     */
    private int messageWidth;
    /**
     * 0 while the box grows, 1 to 99 while it holds, and 100 while it shrinks back.
     */
    private int messagePhase;
    private int[] burstFrames = {0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0};

    /**
     * Starts at full health of 1500 in the idle state (0), whose 60-frame wait begins from a
     * stateTimer of 0.
     */
    public Enemy() {
        health = 1500;
        maxHealth = 1500;
        stateTimer = 0;
    }

    /**
     * Advances one frame. scrollX is the camera scroll and is used only by knockback to stop at
     * level edges. The order is: active check, forced death, low-health damage, animation step,
     * diagonal jump, then the state switch.
     */
    @Override
    public final void update(int scrollX) {
        if (!active) return;

        // No health left outside the hit, knockback and death states (11 is the fall) ends it in
        // state 6 at once.
        if (health <= 0 && state != 3 && state != 4 && state != 5 && state != 6 && state != 9 && state != 11) {
            state = 6;
            // finished stays 1 from here, so paint draws nothing from the next call on. Jumping
            // straight to state 6 also skips state 5, which holds the only hero.score increment.
            finished = 1;
        }

        // Integer division happens first, so 1500 gives 1500 / 10 * 3 = 450. Below that, weakenedTimer
        // drains one per frame with attackDamage 40, which falls to 20 once the timer is gone.
        if (health < maxHealth / 10 * 3) {
            if (weakenedTimer > 0) {
                weakenedTimer--;
                attackDamage = 40;
            } else {
                attackDamage = 20;
            }
        }

        // The body sprite stops animating in states 6 and 9, while the hud sprite keeps advancing
        // every frame.
        if (state != 6 && state != 9) {
            sprite.nextFrame();
        }
        hud.nextFrame();

        // A diagonal jump overrides the state machine. Until it ends, the body moves diagonally 2 px per
        // axis each frame and the state switch below is skipped.
        if (jumpDirection > 0) {
            if (jumpDirection == 1) {
                posX += 2;
                posY -= 2;
                jumpDistance -= 2;
            } else if (jumpDirection == 2) {
                posX += 2;
                posY += 2;
                jumpDistance -= 2;
            } else if (jumpDirection == 3) {
                posX -= 2;
                posY += 2;
                jumpDistance -= 2;
            } else if (jumpDirection == 4) {
                posX -= 2;
                posY -= 2;
                jumpDistance -= 2;
            }

            // jumpDistance starts at 64 and only drops by 2, so it hits exactly 0 after 32 frames.
            // It must stay even, or this equality is never met and the jump never ends.
            if (jumpDistance == 0) {
                jumpDirection = 0;
                jumpDistance = 64;
                climbStep = 0;
            }
            return;
        }

        switch (state) {
            // Idle. After 60 frames on animation 0, the enemy turns if the hero is within 80 px
            // behind it on the same row. It then attacks if the hero is within 40 px in front, or
            // starts patrolling otherwise. Facing 3 walks +x and facing 2 walks −x.
            case 0:
                if (stateTimer < 60) {
                    stateTimer++;
                    setAnimation(0);
                    return;
                }

                targetX = GameHost.game.level.hero.playerSprite.getX();
                targetY = GameHost.game.level.hero.playerSprite.getY();

                // "Same row" means exactly equal sprite Y, so any vertical offset disables both
                // turning and attacking. A hero in state 13 is ignored.
                if (GameHost.game.level.hero.state != 13 && sprite.getY() == targetY
                        && sprite.getX() > targetX - 80 && sprite.getX() < targetX && facing == 2) {
                    flipDirection();
                    setAnimation(0);
                }
                if (GameHost.game.level.hero.state != 13 && sprite.getY() == targetY
                        && sprite.getX() < targetX + 80 && sprite.getX() > targetX && facing == 3) {
                    flipDirection();
                    setAnimation(0);
                }
                // This test runs after the turns above. A hero 30 px behind is therefore turned
                // toward and attacked in the same frame.
                if (GameHost.game.level.hero.state != 13 && sprite.getY() == targetY
                        && (sprite.getX() > targetX - 40 && sprite.getX() < targetX && facing == 3
                        || sprite.getX() < targetX + 40 && sprite.getX() > targetX && facing == 2)) {
                    state = 2;
                } else {
                    state = 1;
                    setAnimation(1);
                }
                // Cleared so that the next return to idle waits the full 60 frames again.
                stateTimer = 0;
                return;
            case 1:
                // Tiles are sampled before any movement decision, so every test in this frame uses
                // the enemy's current position.
                sampleTiles();
                targetX = GameHost.game.level.hero.playerSprite.getX();
                targetY = GameHost.game.level.hero.playerSprite.getY();

                if (GameHost.game.level.hero.state != 13 && sprite.getY() == targetY
                        && (sprite.getX() > targetX - 40 && sprite.getX() < targetX && facing == 3
                        || sprite.getX() < targetX + 40 && sprite.getX() > targetX && facing == 2)) {
                    state = 2;
                    return;
                }
                // While patrolling, the turn distance grows to 120 px, and patrolDistance is
                // refilled after turning.
                if (GameHost.game.level.hero.state != 13 && sprite.getY() == targetY
                        && sprite.getX() > targetX - 120
                        && sprite.getX() < targetX && facing == 2) {
                    flipDirection();
                    setAnimation(1);
                    patrolDistance = 150;
                    return;
                }
                if (GameHost.game.level.hero.state != 13 && sprite.getY() == targetY
                        && sprite.getX() < targetX + 120
                        && sprite.getX() > targetX && facing == 3) {
                    flipDirection();
                    setAnimation(1);
                    patrolDistance = 150;
                    return;
                }
                // The hero is within 120 px on the same row but more than 40 px away in front;
                // nearer hits returned above. The walk uses the patrolDistance plus patrolExtra
                // budget.
                if (GameHost.game.level.hero.state != 13 && sprite.getY() == targetY
                        && (sprite.getX() > targetX - 120 && sprite.getX() < targetX && facing == 3
                        || sprite.getX() < targetX + 120 && sprite.getX() > targetX && facing == 2)) {
                    // Hero is close behind or ahead: patrol a longer stretch
                    patrolExtra = 80;
                    if (facing == 3) {
                        if (tileCenterRight != 3 && tileCenterRight != 5) {
                            // climbStep grows by 2 from 0, so it equals 20 after ten frames of
                            // creeping forward on these tiles. Only then does jump direction 2 start;
                            // an odd step would skip past 20.
                            if ((tileCenterRight == 7 || tileCenterRight == 8) && climbStep == 20) {
                                jumpDirection = 2;
                            } else if ((tileCenterRight == 7 || tileCenterRight == 8) && climbStep < 20) {
                                climbStep += 2;
                                posX += 2;
                            } else if (patrolDistance + patrolExtra > 0 && tileUpperRight < 1 && tileRight > 0) {
                                posX += 2;
                                patrolDistance -= 2;
                            } else {
                                flipDirection();
                                patrolDistance = 150;
                                patrolExtra = 0;
                                setAnimation(1);
                            }
                        } else {
                            // A centre tile of 3 or 5 starts jump 1 (+x, −y) instead of walking.
                            jumpDirection = 1;
                        }
                    }

                    // Only facing 2 goes on. If the right-facing code just flipped the enemy to
                    // facing 2, the left-facing checks below run in the same frame.
                    if (facing != 2) {
                        return;
                    }

                    // Centre tiles 4 or 5 start jump 3 (−x, +y), and 6 or 8 start jump 4 (−x, −y).
                    // These take priority over walking.
                    if (tileCenterLeft == 4 || tileCenterLeft == 5) {
                        jumpDirection = 3;
                        return;
                    }

                    if (tileCenterLeft == 6 || tileCenterLeft == 8) {
                        jumpDirection = 4;
                        return;
                    }

                    // Left-facing walk uses the left-side samples. Head tile empty and floor tile
                    // present; otherwise the enemy turns and resets patrolDistance.
                    if (patrolDistance + patrolExtra > 0 && tileUpperLeft < 1 && tileLeft > 0) {
                        posX -= 2;
                        patrolDistance -= 2;
                        return;
                    }

                    flipDirection();
                    patrolDistance = 150;
                    patrolExtra = 0;
                    setAnimation(1);
                    return;
                }

                // Ordinary patrol with the hero not nearby. It follows the same tile rules as the
                // chase branch, but only patrolDistance limits the walk.
                if (facing == 3) {
                    if (tileCenterRight != 3 && tileCenterRight != 5) {
                        if ((tileCenterRight == 7 || tileCenterRight == 8) && climbStep == 20) {
                            jumpDirection = 2;
                        } else if ((tileCenterRight == 7 || tileCenterRight == 8) && climbStep < 20) {
                            climbStep += 2;
                            posX += 2;
                        } else if (patrolDistance > 0 && tileUpperRight < 1 && tileRight > 0) {
                            posX += 2;
                            patrolDistance -= 2;
                        } else {
                            flipDirection();
                            patrolDistance = 150;
                            patrolExtra = 0;
                            setAnimation(1);
                        }
                    } else {
                        jumpDirection = 1;
                    }
                }

                if (facing != 2) {
                    return;
                }

                if (tileCenterLeft == 4 || tileCenterLeft == 5) {
                    jumpDirection = 3;
                    return;
                }

                if (tileCenterLeft == 6 || tileCenterLeft == 8) {
                    jumpDirection = 4;
                    return;
                }

                if (patrolDistance > 0 && tileUpperLeft < 1 && tileLeft > 0) {
                    posX -= 2;
                    patrolDistance -= 2;
                    return;
                }

                flipDirection();
                patrolDistance = 150;
                patrolExtra = 0;
                setAnimation(1);
                return;
            // Attack combo. Animations 2, 3 and 6 play in turn. Each one deals damage on a single
            // frame (frame 2 of animation 2, frame 3 of animations 3 and 6) if the hero is still
            // within 40 px in front on the same row.
            case 2:
                // The combo starts from animation 2 only when none of its three animations is
                // already playing. Otherwise the current step keeps running.
                if (sprite.getAnimation() != 2 && sprite.getAnimation() != 3
                        && sprite.getAnimation() != 6) {
                    setAnimation(2);
                    attackDamage = 58;
                }

                targetX = GameHost.game.level.hero.playerSprite.getX();
                targetY = GameHost.game.level.hero.playerSprite.getY();

                if (sprite.getY() == targetY && (sprite.getX() > targetX - 40 && sprite.getX() < targetX && facing == 3 ||
                        sprite.getX() < targetX + 40 && sprite.getX() > targetX && facing == 2) &&
                        (sprite.getAnimation() == 2 && sprite.getFrame() == 2 ||
                                sprite.getAnimation() == 3 && sprite.getFrame() == 3 ||
                                sprite.getAnimation() == 6 && sprite.getFrame() == 3)) {
                    // When hero and enemy hold the same facing value, hero.toggleStance runs
                    // before the damage is applied.
                    if (facing == 3 && GameHost.game.level.hero.facing == 3 ||
                            facing == 2 && GameHost.game.level.hero.facing == 2) {
                        GameHost.game.level.hero.toggleStance();
                    }

                    GameHost.game.level.hero.takeDamage(attackDamage);
                    // Only the final strike (animation 6) puts a non-blocking hero into state 14
                    // and zeroes its velocity.
                    if (sprite.getAnimation() == 6 && !GameHost.game.level.hero.isBlocking) {
                        GameHost.game.level.hero.state = 14;
                        GameHost.game.level.hero.velocityX = 0;
                        GameHost.game.level.hero.velocityY = 0;
                    }
                }

                // The next step is chosen only on an animation's last frame. Before that the
                // method returns here.
                if (sprite.getFrame() != sprite.getFrameCount() - 1) {
                    return;
                }

                if (sprite.getAnimation() == 2) {
                    setAnimation(3);
                    attackDamage = 65;
                } else if (sprite.getAnimation() == 3) {
                    setAnimation(6);
                    attackDamage = 88;
                } else if (sprite.getAnimation() == 6) {
                    // Resets damage to 58 for the next combo's first strike before the enemy
                    // returns to idle.
                    attackDamage = 58;
                    state = 0;
                    setAnimation(0);
                    // In scene 36 the idle wait restarts at 2 instead of continuing from its
                    // current count.
                    if (GameHost.game.level.sceneId == 36) {
                        stateTimer = 2;
                    }
                }
                return;
            case 3:
                // The reaction animation is picked once and kept until it finishes. hitReaction
                // is then reset to -1 so the next entry can pick again.
                if (hitReaction == -1) {
                    hitReaction = GameHost.game.level.random(2);
                }

                GameHost.game.level.effectActive = true;
                effectVisible = true;
                // Every hit restarts the 400-frame window at damage 40. A low-health enemy that
                // keeps getting hit therefore stays at 40 instead of dropping to 20.
                weakenedTimer = 400;
                stateTimer = 0;
                setAnimation(hitReaction + 4);

                // A hit that left no health sends the enemy to state 11, the fall animation,
                // instead of idle.
                if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
                    if (health > 0) {
                        state = 0;
                    } else {
                        state = 11;
                    }
                    hitReaction = -1;
                }
                return;
            // Knockback, driven by the inherited knockbackLeft and knockbackSpeed. For example, 24
            // and 6 give four frames of 6 px each. Facing 2 is pushed toward +x and facing 3
            // toward −x.
            case 4:
                sampleTiles();
                if (sprite.getAnimation() != 7) {
                    GameHost.game.level.effectActive = true;
                    effectVisible = true;
                }
                stateTimer = 0;
                setAnimation(7);
                // Knockback slides by knockbackSpeed each frame while knockbackLeft lasts, if no head-height
                // tile blocks either side. Movement is limited by screen position, using the 32 px
                // margins and 208.
                if (knockbackLeft > 0) {
                    knockbackLeft -= knockbackSpeed;
                    if (tileUpperLeft < 1 && tileUpperRight < 1) {
                        if (facing == 2) {
                            // For example, with Palette.width 1000 the push continues while the
                            // sprite is left of 208 or scrollX is below 728.
                            if (sprite.getX() < 208 || scrollX < (Palette.width - 240 - 32)) {
                                posX += knockbackSpeed;
                            }
                        } else if (facing == 3 && (sprite.getX() > 32 || scrollX > 32)) {
                            posX -= knockbackSpeed;
                        }
                    }
                } else if (facing == 3 && tileLeft == 0 && scrollX > 32) {
                    posX -= 8;
                    posY += 8;
                    if (tileLeft > 0) {
                        state = 5;
                    }
                } else if (facing == 2 && tileRight == 0 && scrollX < Palette.width - 240 - 32) {
                    posX += 8;
                    posY += 8;
                    if (tileRight > 0) {
                        state = 5;
                    }
                } else {
                    knockbackLeft = 0;
                    knockbackSpeed = 0;
                    state = 5;
                }
                attackType = -1;
                return;
            // Get-up sequence. A first entry frame starts animation 7. The inherited counter
            // reaches 2 in two frames, which switches to animation 8, then again to animation 9,
            // followed by 30 more frames before the outcome.
            case 5:
                sampleTiles();
                // The first frame also pushes 2 px the same way knockback does: +x for facing 2
                // and −x otherwise.
                if (sprite.getAnimation() != 7 && sprite.getAnimation() != 8 && sprite.getAnimation() != 9) {
                    setAnimation(7);
                    if (facing == 2) {
                        posX += 2;
                    } else {
                        posX -= 2;
                    }
                    return;
                }

                if (sprite.getAnimation() == 7 && counter == 2) {
                    setAnimation(8);
                    counter = 0;
                    if (facing == 2) {
                        posX += 2;
                    } else {
                        posX -= 2;
                    }
                    return;
                }

                if (sprite.getAnimation() == 8 && counter == 2) {
                    // Starts the arm overlay, which paint draws until the left arm reaches its
                    // last frame.
                    armsActive = true;
                    setAnimation(9);
                    counter = 0;
                    return;
                }

                if (counter < 30) {
                    counter++;
                    return;
                }

                counter = 0;
                if (health > 0) {
                    // When level.random(100) returns below 50, the enemy enters the taunt pause
                    // (state 7) with an attack icon from level.random(3); otherwise it goes to
                    // idle.
                    if (GameHost.game.level.random(100) < 50) {
                        state = 7;
                        attackType = GameHost.game.level.random(3);
                    } else {
                        state = 0;
                    }
                    if (health < maxHealth / 10 * 3) {
                        lowHealthWarning = true;
                    }
                    return;
                }

                // The only score increment in update, reached when the dizzy state ends with no
                // health left.
                GameHost.game.level.hero.score++;
                state = 6;
                return;
            case 6:
                // After the fall (animation 12) the body switches to animation 13; any other
                // animation is replaced by 9. paint does not draw the body in this state.
                if (sprite.getAnimation() == 12) {
                    setAnimation(13);
                } else if (sprite.getAnimation() != 13) {
                    setAnimation(9);
                }
                // removeTimer 0 marks first entry: the effect and flash fire once. The timer then
                // starts at 1 and counts to 250, but only advances on frames where the level is
                // not paused and sceneId is above 10.
                if (removeTimer == 0) {
                    GameHost.game.level.spawnEffect(1, posX, posY, 25);
                    GameHost.game.level.enemyDied = true;
                    removeTimer = 1;
                }
                if (removeTimer < 250) {
                    if (!GameHost.game.level.paused && GameHost.game.level.sceneId > 10) {
                        removeTimer++;
                    }
                    return;
                } else {
                    // After 250 counted frames, finished makes paint draw nothing.
                    finished = 1;
                    return;
                }
            // Taunt pause. It pauses the level and sets level mode 7 and palette mode 2, but only
            // while level.cutsceneStarted is false.
            case 7:
                if (!GameHost.game.level.cutsceneStarted) {
                    GameHost.game.level.cutsceneStarted = true;
                    GameHost.game.level.paused = true;
                    GameHost.game.level.mode = 7;
                    GameHost.game.palette.mode = 2;
                }

                // After 140 frames on animation 11, it runs the same attack-or-patrol choice as
                // the end of idle.
                if (stateTimer < 140) {
                    stateTimer++;
                    setAnimation(11);
                } else {
                    targetX = GameHost.game.level.hero.playerSprite.getX();
                    targetY = GameHost.game.level.hero.playerSprite.getY();

                    if (GameHost.game.level.hero.state != 13 && sprite.getY() == targetY
                            && (sprite.getX() > targetX - 40 && sprite.getX() < targetX && facing == 3
                            || sprite.getX() < targetX + 40 && sprite.getX() > targetX && facing == 2)) {
                        state = 2;
                    } else {
                        state = 1;
                        setAnimation(1);
                    }
                    stateTimer = 0;
                    attackType = -1;
                }
                return;
            // Retreat away from the facing direction, then back to idle.
            case 8:
                sampleTiles();
                targetX = GameHost.game.level.hero.playerSprite.getX();
                targetY = GameHost.game.level.hero.playerSprite.getY();

                // Backs off 2 px per frame for 15 frames (30 / 2) while both floors are present
                // and both head spots are clear. patrolDistance grows by the same amount, so the next
                // patrol walks further.
                if (retreatTimer > 0 && tileUpperLeft < 1 && tileUpperRight < 1 && tileLeft > 0 && tileRight > 0) {
                    if (facing == 2) {
                        posX += 2;
                    } else if (facing == 3) {
                        posX -= 2;
                    }

                    patrolDistance += 2;
                    retreatTimer -= 2;
                } else {
                    state = 0;
                    retreatTimer = 30;
                    setAnimation(0);
                }
                return;
            // Falling. Animation 12 plays to its last frame, then state 6 takes over and switches
            // it to 13.
            case 11:
                setAnimation(12);
                if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
                    state = 6;
                    return;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Only subtracts, with no clamp, so health can go below zero; a negative damage raises it. The
     * resulting state change happens in the next update.
     */
    public final void takeDamage(int damage) {
        health -= damage;
    }

    /**
     * Toggles facing between 2 and 3. It sets the mirroring transform on every animation by
     * selecting each one in turn, which leaves the sprite on its last animation index. The callers
     * in update then select the animation they need. The two arms get opposite transforms.
     */
    public final void flipDirection() {
        if (facing == 2) {
            facing = 3;
            for (int i = 0; i < sprite.getAnimationCount(); i++) {
                sprite.setAnimation(i);
                sprite.setTransform(0);
            }
            leftArm.setTransform(0);

            rightArm.setTransform(2);
            return;
        }

        facing = 2;
        for (int i = 0; i < sprite.getAnimationCount(); i++) {
            sprite.setAnimation(i);
            sprite.setTransform(2);
        }
        leftArm.setTransform(2);

        rightArm.setTransform(0);
    }

    /**
     * Draws the hud, body, health bar, message box, arms and hit effect in that order. It returns
     * at once once finished is set.
     */
    @Override
    public final void paint(Graphics graphics, int camX, int camY) {
        if (finished != 0) return;

        if (lowHealthWarning && state != 5
                && state != 4 && state != 6 && state != 9) {
            hud.setX(sprite.getX());
            hud.setY(sprite.getY() - 40);
            hud.paint(graphics);
        }

        if (state != 6 && state != 9) {
            sprite.paint(graphics);
        }

        if (health > 0) {
            // Bar background image placed 28 px left of the sprite and 71 px above it.
            graphics.drawImage(GameHost.game.level.barImage, sprite.getX() - 24 - 4, sprite.getY() - 60 - 7 - 4, Graphics.LEFT | Graphics.TOP);
            if (shownHealth != health) {
                graphics.setColor(248, 17, 76);
                // Pending-damage bar drawn under the current one. Its width scales to 40 px, e.g.
                // shownHealth 1500 of 1500 is 40 px and 750 is 20 px. Subtracting healthDelay
                // shrinks it by one health unit per frame until the timer passes 30 and it snaps
                // to the real value.
                graphics.fillRect(sprite.getX() - 25, sprite.getY() - 60 - 8, (shownHealth - healthDelay) * 40 / maxHealth, 3);
                healthDelay++;
                if (healthDelay > 30) {
                    shownHealth = health;
                    healthDelay = 0;
                }
            }
            // Current-health bar. For example, 1500 of 1500 gives 40 px, and 450 gives 1500 × 40 /
            // 1500 scaled down to 12 px.
            graphics.setColor(156, 255, 0);
            graphics.fillRect(sprite.getX() - 25, sprite.getY() - 60 - 8, health * 40 / maxHealth, 3);
            // Numbers around digitImages[10] at x−7: maxHealth starts at x+1, and health is
            // right-aligned against x−8.
            GameHost.game.level.drawNumber(graphics, sprite.getX() + 1, sprite.getY() - 60 - 19, maxHealth);
            GameHost.game.level.drawNumberRight(graphics, sprite.getX() - 8, sprite.getY() - 60 - 19, health);
            graphics.drawImage(GameHost.game.level.digitImages[10], sprite.getX() - 7, sprite.getY() - 60 - 19, Graphics.LEFT | Graphics.TOP);
            // During the taunt pause, a bubble 70 px above the sprite shows the chosen attackType
            // icon 20 px higher.
            if (state == 7) {
                GameHost.game.level.drawBubble(graphics, sprite.getX(), sprite.getY() - 70);
                GameHost.game.level.drawAttackIcon(graphics, sprite.getX(), sprite.getY() - 90, attackType);
            }
        }

        int curX = sprite.getX();
        int curY = sprite.getY() - 100;
        if (state == 10 && messageIndex > -1) {
            graphics.setColor(0xffffff);
            // Outer white box 2 px larger than the black inner box, leaving a 1 px white border.
            // Width is twice messageWidth, so it grows from the centre.
            graphics.fillRect(curX - messageWidth - 2, curY - 2, (messageWidth << 1) + 4, Font.height + 4);
            graphics.setColor(0);
            graphics.fillRect(curX - messageWidth - 1, curY - 1, (messageWidth << 1) + 2, Font.height + 2);
            graphics.setColor(0xffffff);

            // The text appears only once the box is wide enough. For example, a 120 px string
            // needs messageWidth of 60 or more, which takes 15 grow frames.
            if (messageWidth >= Font.font.stringWidth(messages[messageIndex]) / 2) {
                graphics.drawString(messages[messageIndex], curX, curY, Graphics.HCENTER | Graphics.TOP);
            }

            // paint drives the message timing: it grows, holds about 99 frames, then shrinks, and
            // at zero width it returns the enemy to idle and clears the message.
            if (messagePhase == 0) {
                if (messageWidth < Font.font.stringWidth(messages[messageIndex]) / 2) {
                    messageWidth += 4;
                } else {
                    messagePhase = 1;
                }
            } else if (messagePhase < 100) {
                messagePhase++;
            } else if (messageWidth > 0) {
                messageWidth -= 4;
                if (messageWidth <= 0) {
                    messageIndex = -1;
                    messageWidth = 0;
                    messagePhase = 0;
                    state = 0;
                }
            }
        }

        // The two arms sit 30 px on either side of the body, and their sides swap with facing.
        if (armsActive) {
            if (facing == 3) {
                leftArm.setX(sprite.getX() - 30);
                rightArm.setX(sprite.getX() + 30);
            } else {
                leftArm.setX(sprite.getX() + 30);
                rightArm.setX(sprite.getX() - 30);
            }
            leftArm.setY(sprite.getY());
            leftArm.paint(graphics);
            leftArm.nextFrame();
            rightArm.setY(sprite.getY());
            rightArm.paint(graphics);
            rightArm.nextFrame();
            // Both arms advance together, but only the left arm's frame ends the overlay.
            if (leftArm.getFrame() == leftArm.getFrameCount() - 1) {
                armsActive = false;
            }
        }

        // The hit effect stays drawn until the level clears effectActive.
        if (effectVisible) {
            if (facing == 2) {
                GameHost.game.level.drawEffect(graphics, sprite.getX(), sprite.getY() - 33, facing, 0);
            } else if (facing == 3) {
                GameHost.game.level.drawEffect(graphics, sprite.getX(), sprite.getY() - 33, facing, 0);
            }
            if (!GameHost.game.level.effectActive) {
                effectVisible = false;
            }
        }
    }

    /**
     * Sets the sprite animation only when it differs. Per-frame calls, as in states 3, 4 and 11,
     * therefore leave a running animation untouched.
     */
    public final void setAnimation(int anim) {
        if (anim != sprite.getAnimation()) {
            sprite.setAnimation(anim);
        }
    }

    /**
     * Samples tiles 32 px to each side at foot level and 24 px above those points. The left and
     * right centre values come from the same point. With no palette nothing changes, and the
     * previous samples stay.
     */
    private void sampleTiles() {
        if (GameHost.game.palette != null) {
            tileLeft = GameHost.game.palette.tileAt(posX - 32, posY);
            tileRight = GameHost.game.palette.tileAt(posX + 32, posY);
            tileCenterLeft = GameHost.game.palette.tileAt(posX, posY);
            tileCenterRight = GameHost.game.palette.tileAt(posX, posY);
            tileUpperLeft = GameHost.game.palette.tileAt(posX - 32, posY - 24);
            tileUpperRight = GameHost.game.palette.tileAt(posX + 32, posY - 24);
        }
    }
}
