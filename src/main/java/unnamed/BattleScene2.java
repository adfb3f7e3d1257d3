/*
 * Drives one enemy actor through a numbered state machine and draws its speech box. Each
 * update(scrollX) call first applies the death and low-health damage rules. It then either
 * continues a diagonal step over sloped tiles or runs the current state, which moves posX and
 * posY, picks sprite animations, and reads and writes the shared GameHost.game.level and its hero.
 * Walking states call sampleTiles before deciding, so the cached tile bytes match the current
 * position, and every flipDirection call is followed by setAnimation. drawMessage both animates
 * and paints the box in state 10, and returns the actor to state 0 when the box closes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import J2ME.Actor;

/**
 * Every health threshold in update is a fraction of maxHealth taken with integer division, so with
 * 900 the limits are 270 (30%) and 90 (10%).
 */
public final class BattleScene2 extends Actor {
    /**
     * Damage passed to the hero's takeDamage when an attack lands: 58 at full strength, lowered by
     * the weakened rule in update.
     */
    private int attackDamage;
    /**
     * Completed-attack countdown used at or below 10% health; the actor backs off when it reaches
     * 0, and it is then reset to 3.
     */
    private int retreatCount;
    /**
     * Ticks the 40-damage attack may still last once health is under 30%. It counts down only
     * below that limit, and each hit reaction refills it to 400.
     */
    private int weakenedTimer;
    /**
     * Walking allowance in pixels for state 1. Each 2-px step takes 2, a back-off step adds 2, and
     * a turn resets it to 150. It can go negative while patrolExtra keeps the sum above 0.
     */
    public int patrolDistance;
    /**
     * Extra chase allowance, cleared only when the actor turns at the end of a walk.
     */
    private int patrolExtra;
    /**
     * Pixels left in the current back-off in state 8, reset to 30 when the back-off ends.
     */
    private int retreatTimer;
    public int moveSpeed;
    public int pendingLevel;
    public int scoreBonus;
    public int combo;
    public boolean isFrozen;
    /**
     * Ticks state 9 waits before granting the drop. It goes from 0 to 1, so the grant happens on
     * the second tick in that state.
     */
    private int dropDelay;
    /**
     * Offset added to 3 to pick the hit animation. -1 means none is chosen yet, so one random pick
     * lasts for the whole reaction.
     */
    private int hitReaction;
    /**
     * 0 means no diagonal. 1 moves +x and -y, 2 moves +x and +y, 3 moves -x and +y, and 4 moves -x
     * and -y, each by 2 px per tick.
     */
    private int jumpDirection;
    public boolean active;
    private int targetX;
    private int targetY;
    /**
     * Pixels left on each axis in the current diagonal, restored to 64 when the diagonal ends.
     */
    private int jumpDistance;
    /**
     * Flat pixels walked before a right-facing +y diagonal. It counts from 0 to 20 in 2-px steps
     * and is cleared when any diagonal ends.
     */
    private int climbStep;
    /**
     * Tile bytes cached by sampleTiles. They keep their last values on ticks that do not sample:
     * states 0, 2, 3, 6, 7 and 9, and every diagonal tick.
     */
    private byte tileLeft;
    private byte tileRight;
    private byte tileUpperLeft;
    private byte tileUpperRight;
    private byte tileCenterLeft;
    private byte tileCenterRight;
    /**
     * Texts shown by drawMessage and selected by messageIndex, where -1 shows nothing.
     */
    private String[] messages;
    private int messageIndex;
    /**
     * Half width in pixels of the message box. It grows and shrinks by 4 px per drawMessage call.
     */
    private int messageWidth;
    /**
     * 0 while the box grows, 1 to 100 while it holds, then the box shrinks.
     */
    private int messagePhase;
    public int cameraX;
    public int[] burstFrames;

    public BattleScene2() {
        this.active = true;
        this.attackDamage = 58;
        this.retreatCount = 3;
        this.weakenedTimer = 400;
        this.patrolDistance = 150;
        this.patrolExtra = 0;
        this.retreatTimer = 30;
        // pendingAction -1 means no pending taunt choice. State 5 sets it from random(3), and
        // states 4 and 7 reset it.
        this.pendingAction = -1;
        this.messages = new String[]{"Не провоцируйте меня!", "Чёрная ночь!"};
        this.messageIndex = -1;
        this.hitReaction = -1;
        // Sequence of 18 values rising from 0 to 3 two entries per value, holding 3 for six
        // entries, then falling back to 0.
        this.burstFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0};
        this.jumpDistance = 64;
        this.health = 900;
        this.maxHealth = 900;
        this.stateTimer = 0;
    }

    /**
     * Advances the actor by one tick. scrollX is read only by the knockback state, to limit
     * sliding near the scroll margins.
     */
    public final void update(int scrollX) {
        if (!this.active) {
            return;
        }
        // No health left outside the hit, knockback and death states ends the actor at once in
        // state 6.
        if (this.health <= 0 && this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6 && this.state != 9) {
            this.state = 6;
            // Setting finished here also skips the drop roll in state 6, so an actor ended by this
            // check gets no drop type from that roll.
            this.finished = 1;
        }
        // Below 30% health, attackDamage drops to 40 while weakenedTimer lasts, then to 20. Integer
        // division applies first: with maxHealth 900, the limit is 900 / 10 * 3 = 270.
        if (this.health < this.maxHealth / 10 * 3) {
            if (this.weakenedTimer > 0) {
                --this.weakenedTimer;
                this.attackDamage = 40;
            } else {
                this.attackDamage = 20;
            }
        }

        // In the death and drop states frames do not advance, so the sprite stays on the frame it
        // had when it entered them.
        if (this.state != 6 && this.state != 9) {
            this.sprite.nextFrame();
        }

        // The hud sprite advances on every call, in every state, including during diagonals.
        this.hud.nextFrame();

        // A nonzero jumpDirection is a diagonal step that overrides the state machine. Each tick moves
        // 2 px on both axes and takes 2 from jumpDistance, so from 64 the step lasts 32 ticks and
        // covers 64 px each way.
        if (this.jumpDirection > 0) {
            if (this.jumpDirection == 1) {
                this.posX += 2;
                this.posY -= 2;
                this.jumpDistance -= 2;
            } else if (this.jumpDirection == 2) {
                this.posX += 2;
                this.posY += 2;
                this.jumpDistance -= 2;
            } else if (this.jumpDirection == 3) {
                this.posX -= 2;
                this.posY += 2;
                this.jumpDistance -= 2;
            } else if (this.jumpDirection == 4) {
                this.posX -= 2;
                this.posY -= 2;
                this.jumpDistance -= 2;
            }

            // jumpDistance must stay even and start at a multiple of 2; otherwise it skips 0 and
            // the diagonal move never ends.
            if (this.jumpDistance == 0) {
                this.jumpDirection = 0;
                this.jumpDistance = 64;
                this.climbStep = 0;
            }
        } else {
            // The state machine runs only when no diagonal is under way. A state change made
            // meanwhile takes effect only after the diagonal ends.
            switch (this.state) {
                case 0:
                    // The first 30 ticks only hold animation 0. The decision below runs on the
                    // tick after stateTimer reaches 30.
                    if (this.stateTimer < 30) {
                        ++this.stateTimer;
                        this.setAnimation(0);
                        return;
                    }

                    // Every player test compares exact Y values and ignores a hero in state 13, so
                    // the actor reacts only when both sprites share a Y.
                    this.targetX = GameHost.game.level.hero.playerSprite.getX();
                    this.targetY = GameHost.game.level.hero.playerSprite.getY();
                    // Turning comes before the attack test, so a player up to 40 px behind is
                    // turned to and attacked in the same tick. Example: actor x 100, player x 130,
                    // facing 2. 100 lies in (50, 130), so the actor flips to 3, and 100 lies in
                    // (90, 130), so it enters state 2.
                    if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() > this.targetX - 80 && this.sprite.getX() < this.targetX && this.facing == 2) {
                        this.flipDirection();
                        this.setAnimation(0);
                    }

                    if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() < this.targetX + 80 && this.sprite.getX() > this.targetX && this.facing == 3) {
                        this.flipDirection();
                        this.setAnimation(0);
                    }

                    if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                        this.state = 2;
                    } else {
                        this.state = 1;
                        this.setAnimation(1);
                    }

                    this.stateTimer = 0;
                    return;

                case 1:
                    // Tiles are sampled before any move so that the walk rules see this tick's
                    // position.
                    this.sampleTiles();
                    this.targetX = GameHost.game.level.hero.playerSprite.getX();
                    this.targetY = GameHost.game.level.hero.playerSprite.getY();
                    // Here the attack test comes before the turn tests, so a player within 40 px
                    // in front wins over any turn.
                    if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                        this.state = 2;
                        return;
                    }

                    // When the player is within 120 px behind, the actor turns and patrolDistance refills
                    // to 150.
                    if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() > this.targetX - 120 && this.sprite.getX() < this.targetX && this.facing == 2) {
                        this.flipDirection();
                        this.setAnimation(1);
                        this.patrolDistance = 150;
                        return;
                    }

                    if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() < this.targetX + 120 && this.sprite.getX() > this.targetX && this.facing == 3) {
                        this.flipDirection();
                        this.setAnimation(1);
                        this.patrolDistance = 150;
                        return;
                    }

                    // A player within 120 px in front adds patrolExtra 80 to the walking allowance,
                    // so the chase continues after patrolDistance alone is used up.
                    if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 120 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 120 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                        this.patrolExtra = 80;
                        if (this.facing == 3) {
                            // Tile values 3 and 5 start an up-right diagonal (jumpDirection 1). Tile
                            // values 7 and 8 first walk 20 px flat, counted in climbStep, and
                            // then start a down-right diagonal (jumpDirection 2).
                            if (this.tileCenterRight == 3 || this.tileCenterRight == 5) {
                                this.jumpDirection = 1;
                            } else if ((this.tileCenterRight == 7 || this.tileCenterRight == 8) && this.climbStep == 20) {
                                this.jumpDirection = 2;
                            } else if ((this.tileCenterRight == 7 || this.tileCenterRight == 8) && this.climbStep < 20) {
                                this.climbStep += 2;
                                this.posX += 2;
                            } else if (this.patrolDistance + this.patrolExtra > 0 && this.tileUpperRight < 1 && this.tileRight > 0) {
                                this.posX += 2;
                                this.patrolDistance -= 2;
                            } else {
                                this.flipDirection();
                                this.patrolDistance = 150;
                                this.patrolExtra = 0;
                                this.setAnimation(1);
                            }
                        }

                        // facing is read again after the right-facing block. A turn made there
                        // therefore lets this block start a diagonal, step or turn back in the
                        // same tick.
                        if (this.facing == 2) {
                            // Facing direction 2, floor values 4 and 5 start jumpDirection 3 and values
                            // 6 and 8 start jumpDirection 4. There is no flat run-up here.
                            if (this.tileCenterLeft == 4 || this.tileCenterLeft == 5) {
                                this.jumpDirection = 3;
                                return;
                            }

                            if (this.tileCenterLeft == 6 || this.tileCenterLeft == 8) {
                                this.jumpDirection = 4;
                                return;
                            }

                            if (this.patrolDistance + this.patrolExtra > 0 && this.tileUpperLeft < 1 && this.tileLeft > 0) {
                                this.posX -= 2;
                                this.patrolDistance -= 2;
                                return;
                            }

                            this.flipDirection();
                            this.patrolDistance = 150;
                            this.patrolExtra = 0;
                            this.setAnimation(1);
                            return;
                        }

                        break;
                    }

                    // The same walking rules without the patrol extra, used when the player is not
                    // ahead in range. patrolExtra keeps any value left from an earlier chase until
                    // the next turn clears it.
                    if (this.facing == 3) {
                        if (this.tileCenterRight == 3 || this.tileCenterRight == 5) {
                            this.jumpDirection = 1;
                        } else if ((this.tileCenterRight == 7 || this.tileCenterRight == 8) && this.climbStep == 20) {
                            this.jumpDirection = 2;
                        } else if ((this.tileCenterRight == 7 || this.tileCenterRight == 8) && this.climbStep < 20) {
                            this.climbStep += 2;
                            this.posX += 2;
                        } else if (this.patrolDistance + this.patrolExtra > 0 && this.tileUpperRight < 1 && this.tileRight > 0) {
                            this.posX += 2;
                            this.patrolDistance -= 2;
                        } else {
                            this.flipDirection();
                            this.patrolDistance = 150;
                            this.patrolExtra = 0;
                            this.setAnimation(1);
                        }
                    }

                    if (this.facing == 2) {
                        if (this.tileCenterLeft == 4 || this.tileCenterLeft == 5) {
                            this.jumpDirection = 3;
                            return;
                        }

                        if (this.tileCenterLeft == 6 || this.tileCenterLeft == 8) {
                            this.jumpDirection = 4;
                            return;
                        }

                        if (this.patrolDistance + this.patrolExtra > 0 && this.tileUpperLeft < 1 && this.tileLeft > 0) {
                            this.posX -= 2;
                            this.patrolDistance -= 2;
                            return;
                        }

                        this.flipDirection();
                        this.patrolDistance = 150;
                        this.patrolExtra = 0;
                        this.setAnimation(1);
                        return;
                    }

                    break;

                case 2:
                    // Animation 2 is set on every tick; setAnimation passes it to the sprite only
                    // on the first.
                    this.setAnimation(2);
                    this.targetX = GameHost.game.level.hero.playerSprite.getX();
                    this.targetY = GameHost.game.level.hero.playerSprite.getY();
                    // The attack lands on frame 3 when the player is within reach in front
                    if (this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2) && this.sprite.getFrame() == 3) {
                        // Matching facings mean the hero has its back to the actor, and in that
                        // case toggleStance runs before the damage.
                        if (this.facing == 3 && GameHost.game.level.hero.facing == 3 || this.facing == 2 && GameHost.game.level.hero.facing == 2) {
                            GameHost.game.level.hero.toggleStance();
                        }

                        // Damage applies on every tick in which frame 3 shows and the range test
                        // holds.
                        GameHost.game.level.hero.takeDamage(this.attackDamage);
                    }

                    // After the attack animation ends, the actor above 10% health backs off (state
                    // 8). Below that it attacks again until retreatCount runs out, then backs off
                    // and retreatCount resets to 3.
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        // Example with maxHealth 900: above 90 health the actor backs off after
                        // one attack. At 90 or below, retreatCount falls by one on each tick that
                        // shows the last frame, and the back-off comes when it reaches 0.
                        if (this.health > this.maxHealth / 10) {
                            this.state = 8;
                            this.setAnimation(1);
                        } else {
                            --this.retreatCount;
                            if (this.retreatCount <= 0) {
                                this.state = 8;
                                this.setAnimation(1);
                                this.retreatCount = 3;
                            }
                        }
                    }
                    break;

                case 3:
                    if (this.hitReaction == -1) {
                        this.hitReaction = GameHost.game.level.random(2);
                    }

                    // effectActive and wasHit are set on every tick of the reaction, not only the
                    // first.
                    GameHost.game.level.effectActive = true;
                    this.wasHit = true;
                    // Each hit refills the 400-tick weakenedTimer of the weakened attack.
                    this.weakenedTimer = 400;
                    // stateTimer 0 makes state 0 wait its full 30 ticks after the reaction.
                    this.stateTimer = 0;
                    this.setAnimation(this.hitReaction + 3);
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        // Death is not decided here. The top health check skips state 3, so an
                        // actor with no health goes through state 5, which moves it to state 6 and
                        // adds 1 to the hero's score.
                        if (this.health > 0) {
                            this.state = 0;
                        } else {
                            this.state = 5;
                        }

                        this.hitReaction = -1;
                    }
                    break;

                case 4:
                    this.sampleTiles();
                    // These are set only while animation 5 is not yet current. After the
                    // setAnimation below, that holds only on the first knockback tick.
                    if (this.sprite.getAnimation() != 5) {
                        GameHost.game.level.effectActive = true;
                        this.wasHit = true;
                    }

                    this.stateTimer = 0;
                    this.setAnimation(5);
                    // knockbackLeft shrinks by knockbackSpeed each tick while the actor slides, and only
                    // inside the scroll margins. 208 = 240 - 32 keeps the actor 32 px from the
                    // right edge of a 240-px view.
                    if (this.knockbackLeft > 0) {
                        // Example: knockbackLeft 24 with knockbackSpeed 6 slides 6 px on four
                        // ticks. A remainder that skips past 0 still ends the slide, since the
                        // test is > 0.
                        this.knockbackLeft -= this.knockbackSpeed;
                        if (this.tileUpperLeft < 1 && this.tileUpperRight < 1) {
                            if (this.facing == 2) {
                                if (this.sprite.getX() < 208 || scrollX < Palette.width - 240 - 32) {
                                    this.posX += this.knockbackSpeed;
                                }
                            } else if (this.facing == 3 && (this.sprite.getX() > 32 || scrollX > 32)) {
                                this.posX -= this.knockbackSpeed;
                            }
                        }
                    } else if (this.facing == 3 && this.tileLeft == 0 && scrollX > 32) {
                        this.posX -= 8;
                        this.posY += 8;
                        if (this.tileLeft > 0) {
                            this.state = 5;
                        }
                    } else if (this.facing == 2 && this.tileRight == 0 && scrollX < Palette.width - 240 - 32) {
                        this.posX += 8;
                        this.posY += 8;
                        if (this.tileRight > 0) {
                            this.state = 5;
                        }
                    } else {
                        // Ending the knockback zeroes both slide values before the actor goes down
                        // in state 5.
                        this.knockbackLeft = 0;
                        this.knockbackSpeed = 0;
                        this.state = 5;
                    }

                    // pendingAction is cleared on every knockback tick.
                    this.pendingAction = -1;
                    break;

                case 5:
                    this.sampleTiles();
                    // The 3-px slide stops once animation 7 is current, when either side tile is
                    // 0, or when an upper tile is set.
                    if (this.sprite.getAnimation() != 7 && this.tileLeft > 0 && this.tileRight > 0 && this.tileUpperLeft < 1 && this.tileUpperRight < 1) {
                        if (this.facing == 2) {
                            this.posX += 3;
                        } else {
                            this.posX -= 3;
                        }
                    }

                    // Timing from counter 0 with animation 5: two counting ticks, then animation
                    // 6; two more, then animation 7 with armsActive set; then 30 counting ticks
                    // before the decision, about 37 ticks in all. If the actor arrives on another
                    // animation, the first tick only switches to 5.
                    if (this.sprite.getAnimation() != 5 && this.sprite.getAnimation() != 6 && this.sprite.getAnimation() != 7) {
                        this.setAnimation(5);
                    } else if (this.sprite.getAnimation() == 5 && this.counter == 2) {
                        this.setAnimation(6);
                        this.counter = 0;
                    } else if (this.sprite.getAnimation() == 6 && this.counter == 2) {
                        this.setAnimation(7);
                        this.armsActive = true;
                        this.counter = 0;
                    } else if (this.counter < 30) {
                        ++this.counter;
                    } else {
                        this.counter = 0;
                        // Health is checked again here because the top check leaves states 3, 4
                        // and 5 alone, so an actor at 0 or below dies only through this branch.
                        if (this.health > 0) {
                            if (GameHost.game.level.random(100) < 50) {
                                this.state = 7;
                                // The random(3) pick waits in pendingAction through the taunt and
                                // is reset when state 7 ends.
                                this.pendingAction = GameHost.game.level.random(3);
                            } else {
                                this.state = 0;
                            }

                            if (this.health < this.maxHealth / 10 * 3) {
                                this.alerted = true;
                            }
                        } else {
                            this.state = 6;
                            ++GameHost.game.level.hero.score;
                        }
                    }
                    break;

                case 6:
                    this.setAnimation(7);
                    // removeTimer 0 marks the first death tick, so the effect and the drop roll
                    // happen once.
                    if (this.removeTimer == 0) {
                        GameHost.game.level.spawnEffect(1, this.posX, this.posY, 10);
                        GameHost.game.level.enemyDied = true;
                        this.removeTimer = 1;
                        // Pick the item dropped on death, if any
                        if (this.dropType == -1 && this.finished == 0) {
                            int rand = GameHost.game.level.random(100);
                            if (rand < 15) {
                                this.dropType = 4;
                            } else if (rand < 35) {
                                this.dropType = 0;
                            } else if (rand < 60) {
                                this.dropType = 7;
                            } else {
                                this.finished = 1;
                            }
                        }
                    }

                    // The death timer advances only while unpaused and after scene 10, and the
                    // actor is removed at 250.
                    if (this.removeTimer < 250) {
                        if (!GameHost.game.level.paused && GameHost.game.level.sceneId > 10) {
                            ++this.removeTimer;
                        }
                    } else {
                        // removeTimer is 1 after the first death tick, so 249 counted ticks pass
                        // before finished is set.
                        this.finished = 1;
                    }
                    break;

                case 7:
                    // The first entry pauses the world and switches the scene and tile map mode.
                    // cutsceneStarted makes this happen once per taunt.
                    if (!GameHost.game.level.cutsceneStarted) {
                        GameHost.game.level.cutsceneStarted = true;
                        GameHost.game.level.paused = true;
                        GameHost.game.level.mode = 7;
                        GameHost.game.palette.mode = 2;
                    }

                    // The taunt holds animation 9 for 140 ticks. It then picks attack or walk with
                    // the same 40-px test as state 0, but without turning first.
                    if (this.stateTimer < 140) {
                        ++this.stateTimer;
                        this.setAnimation(9);
                        return;
                    }

                    this.targetX = GameHost.game.level.hero.playerSprite.getX();
                    this.targetY = GameHost.game.level.hero.playerSprite.getY();
                    if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                        this.state = 2;
                    } else {
                        this.state = 1;
                        this.setAnimation(1);
                    }

                    this.stateTimer = 0;
                    this.pendingAction = -1;
                    break;

                case 8:
                    this.sampleTiles();
                    this.targetX = GameHost.game.level.hero.playerSprite.getX();
                    this.targetY = GameHost.game.level.hero.playerSprite.getY();
                    // Backing off walks 2 px a tick on safe ground and restores 2 of patrolDistance per
                    // tick. From 30 that is 15 ticks, and then retreatTimer resets.
                    if (this.retreatTimer > 0 && this.tileUpperRight < 1 && this.tileUpperLeft < 1 && this.tileLeft > 0 && this.tileRight > 0) {
                        if (this.facing == 2) {
                            this.posX += 2;
                        } else if (this.facing == 3) {
                            this.posX -= 2;
                        }

                        // Example: a full back-off from patrolDistance 150 leaves it at 180, so
                        // the next walk before a turn is 30 px longer.
                        this.patrolDistance += 2;
                        this.retreatTimer -= 2;
                    } else {
                        // The back-off ends early when any of the four sampled tiles blocks it.
                        // State 0 then waits its 30 ticks again.
                        this.state = 0;
                        this.retreatTimer = 30;
                        this.setAnimation(0);
                    }
                    break;

                case 9:
                    if (this.dropDelay < 1) {
                        ++this.dropDelay;
                    } else {
                        // The actor is marked finished in the same tick the drop is granted, and
                        // both lock fields on the level are cleared.
                        this.state = 6;
                        this.finished = 1;
                        GameHost.game.level.lockedSlot = -1;
                        GameHost.game.level.lockTarget = -1;
                        GameHost.game.level.hero.state = 5;
                        GameHost.game.level.resetWeapons();
                        GameHost.game.level.refresh = true;
                        // Types 0 and 4 each turn on one hero weapon flag, clear the other four,
                        // and set that weapon's uses: 100 stab durability or 7 special hits. Type
                        // 7 sets the level message and heals 600. Other types only get the shared
                        // reset above.
                        if (this.dropType == 0) {
                            GameHost.game.level.hero.isStabbing = true;
                            GameHost.game.level.hero.isSlashing = false;
                            GameHost.game.level.hero.isChopping = false;
                            GameHost.game.level.hero.isSpecialA = false;
                            GameHost.game.level.hero.isSpecialB = false;
                            GameHost.game.level.hero.stabDurability = 100;
                        } else if (this.dropType == 4) {
                            GameHost.game.level.hero.isSpecialA = true;
                            GameHost.game.level.hero.isStabbing = false;
                            GameHost.game.level.hero.isSlashing = false;
                            GameHost.game.level.hero.isChopping = false;
                            GameHost.game.level.hero.isSpecialB = false;
                            GameHost.game.level.hero.specialHitsA = 7;
                        } else if (this.dropType == 7) {
                            GameHost.game.level.message = "Увеличение жизни";
                            GameHost.game.level.hero.heal(600);
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Subtracts with no floor, so health can go below 0. update turns health at or below 0 into
     * death on its next call in any state other than 3, 4, 5, 6 and 9.
     */
    public final void takeDamage(int amount) {
        this.health -= amount;
    }

    /**
     * Facing 2 becomes 3 and any other facing becomes 2. Transform 0 (for 3) or 2 (for 2) is
     * applied by selecting each sprite animation in turn. This leaves the sprite on its last
     * animation, and every caller then sets the animation it needs. The two arms always get
     * opposite transforms.
     */
    public final void flipDirection() {
        if (this.facing == 2) {
            this.facing = 3;

            int i;
            for (i = 0; i < this.sprite.getAnimationCount(); ++i) {
                this.sprite.setAnimation(i);
                this.sprite.setTransform(0);
            }

            this.leftArm.setTransform(0);
            this.rightArm.setTransform(2);
        } else {
            this.facing = 2;

            int j;
            for (j = 0; j < this.sprite.getAnimationCount(); ++j) {
                this.sprite.setAnimation(j);
                this.sprite.setTransform(2);
            }

            this.leftArm.setTransform(2);
            this.rightArm.setTransform(0);
        }

    }

    /**
     * The sprite is told only of actual changes, so states can call this on every tick with the
     * same animation.
     */
    public final void setAnimation(int animation) {
        if (animation != this.sprite.getAnimation()) {
            this.sprite.setAnimation(animation);
        }

    }

    // Sample the map tiles beside, under and above the actor
    private void sampleTiles() {
        // tileCenterLeft and tileCenterRight read the same cell. The upper tiles are 24 px above
        // the feet.
        if (GameHost.game.palette != null) {
            // Without a palette the six bytes keep their previous values. The side samples are 32
            // px to each side at foot height.
            this.tileLeft = GameHost.game.palette.tileAt(this.posX - 32, this.posY);
            this.tileRight = GameHost.game.palette.tileAt(this.posX + 32, this.posY);
            this.tileCenterLeft = GameHost.game.palette.tileAt(this.posX, this.posY);
            this.tileCenterRight = GameHost.game.palette.tileAt(this.posX, this.posY);
            this.tileUpperLeft = GameHost.game.palette.tileAt(this.posX - 32, this.posY - 24);
            this.tileUpperRight = GameHost.game.palette.tileAt(this.posX + 32, this.posY - 24);
        }

    }

    /**
     * Painting and animation happen in the same call, so the box's growth, hold and shrink run at
     * the rate drawMessage is called. It shows only in state 10 with a chosen message.
     */
    public final void drawMessage(Graphics g, int x, int y) {
        if (this.state == 10 && this.messageIndex > -1) {
            // The white rectangle is 2 px larger on every side and the black one 1 px, leaving a
            // 1-px white border. Both are centred on x, like the text.
            g.setColor(16777215);
            g.fillRect(x - this.messageWidth - 2, y - 2, (this.messageWidth << 1) + 4, Font.height + 4);
            g.setColor(0);
            g.fillRect(x - this.messageWidth - 1, y - 1, (this.messageWidth << 1) + 2, Font.height + 2);
            g.setColor(16777215);
            // Text appears only once the half width reaches half the string width. Example: a
            // 100-px string grows 0, 4, ..., 52 over 14 calls, and the text shows from the call at
            // 52.
            if (this.messageWidth >= Font.font.stringWidth(this.messages[this.messageIndex]) / 2) {
                g.drawString(this.messages[this.messageIndex], x, y, Graphics.HCENTER | Graphics.TOP);
            }

            if (this.messagePhase == 0) {
                // Growth stops at the first width at or above half the string width, which can
                // overshoot it by up to 3 px.
                if (this.messageWidth < Font.font.stringWidth(this.messages[this.messageIndex]) / 2) {
                    this.messageWidth += 4;
                } else {
                    this.messagePhase = 1;
                }
            } else if (this.messagePhase < 100) {
                // The hold lasts 99 calls, while messagePhase goes from 1 to 100.
                ++this.messagePhase;
            } else if (this.messageWidth > 0) {
                // messageWidth may pass 0 on its last step; it is reset to 0 here.
                this.messageWidth -= 4;
                if (this.messageWidth <= 0) {
                    // From 52 the shrink takes 13 calls to reach 0. The text is hidden from the
                    // second of those calls, once the width is 48.
                    this.messageIndex = -1;
                    this.messageWidth = 0;
                    this.messagePhase = 0;
                    this.state = 0;
                }
            }
        }

    }

}
