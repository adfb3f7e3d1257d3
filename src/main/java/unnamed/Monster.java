/*
 * Runs one enemy as a numbered state machine that update advances once per tick, and draws the
 * enemy, its health bar and its thrown projectile in paint. update first handles death, weakening
 * and slope slides, then switches on state: 0 watches for the hero, 1 patrols or chases, 2 strikes
 * in melee, 3 and 4 react to hits and knockback, 5 lies down and recovers, 6 dies and rolls a
 * drop, 7 taunts, 8 backs off, 9 hands the drop to the hero, and 10 starts a throw. The throw
 * spans both methods: state 10 sets throwing and the launch point, paint moves the projectile
 * along arcOffsets and then sets hitting, and update advances the impact sprite that paint checks
 * for damage. Tile fields are refreshed only by sampleTiles, which states 1, 4, 5 and 8 call
 * before reading them. A facing of 3 moves toward larger x and a facing of 2 toward smaller x.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import J2ME.Actor;

public final class Monster extends Actor {

    public boolean dead;
    /**
     * Counts down by 2 for each retreat step in state 8 and is reset to 30 when the retreat ends.
     */
    private int retreatTimer;
    /**
     * Set to random(3) when the monster starts a taunt and drawn as an icon in paint during state
     * 7; -1 means no pending attack, and states 4 and 7 clear it.
     */
    public int attackType;
    public int frameCount;
    public AnimatedSprite impactSprite;
    /**
     * Set when state 0 starts a throw, so no second throw is triggered until paint clears it at
     * the end of the impact animation.
     */
    private boolean engaged;
    public boolean active;
    /**
     * Keeps the hit effect drawn in paint until the level clears its shared effectActive flag.
     */
    private boolean effectVisible;
    /**
     * While set, paint plays the burst images over the monster's head and clears this flag when
     * the sequence ends.
     */
    public boolean showingBurst;
    /**
     * The facing captured at launch, so the projectile keeps its own heading even if the monster
     * turns while it is in flight.
     */
    private int direction;
    private int targetY;
    /**
     * Vertical pixel offsets used one per paint for the projectile arc: negative entries lift it
     * and positive ones drop it.
     */
    private int[] arcOffsets;
    /**
     * Counts the 2 px steps taken over tile 7 or 8 when facing 3; the slide down to the right
     * starts only once it reaches 20.
     */
    private int climbStep;
    /**
     * anchorX and anchorY hold the projectile position in world coordinates; paint subtracts the
     * camera offset before drawing.
     */
    private int anchorY;
    /**
     * Length, in ticks, of the first weakened stage below 30% health; each hit in state 3 resets
     * it to 400.
     */
    private int weakenedTimer;
    /**
     * True while the projectile is in flight or resting after landing; hitting takes over once the
     * rest ends.
     */
    public boolean throwing;
    public int pendingDamage;
    /**
     * Damage passed to the hero on each melee hit in state 2.
     */
    private int attackDamage;
    /**
     * Counts ticks in state 9; the drop is applied on the tick after it reaches 1.
     */
    private int dropDelay;
    /**
     * Counts the paints the landed projectile is shown before the impact starts.
     */
    private int phaseTimer;
    /**
     * Ground readings from sampleTiles: callers treat a value above 0 as floor and a wall reading
     * below 1 as open space.
     */
    private byte tileLeft;
    private byte tileRight;
    /**
     * Added to patrolDistance only while chasing the hero, so a chase walks further than a plain
     * patrol before turning.
     */
    private int patrolExtra;
    private byte tileCenterLeft;
    /**
     * Pixels left to walk before turning around; each 2 px step takes 2 off, a turn resets it to
     * 150, and a retreat gives back 30.
     */
    public int patrolDistance;
    /**
     * 0 means no slide; 1 is up-right, 2 down-right, 3 down-left and 4 up-left, each moving 2 px
     * on both axes per tick.
     */
    private int jumpDirection;
    public int damageTaken;
    /**
     * Indexes into the level's burst images, one per paint, rising to image 3 and falling back.
     */
    private int[] burstFrames;
    /**
     * Counts down melee attacks finished at 10% health or less; only every third one is followed
     * by a retreat.
     */
    private int retreatCount;
    private int burstFrame;
    public int frameIndex;
    private int anchorX;
    /**
     * The hit animation chosen in state 3 as an offset from animation 3; -1 means not yet chosen.
     */
    private int hitReaction;
    /**
     * Pixels left in the current slope slide, reset to 64 when a slide finishes.
     */
    private int jumpDistance;
    private byte tileCenterRight;
    /**
     * Projectile phase: 0 while flying along the arc, 1 after it has landed.
     */
    private int phase;
    private byte tileUpperRight;
    private byte tileUpperLeft;
    public AnimatedSprite throwSprite;
    public boolean hitting;
    /**
     * arcIndex points into arcOffsets and arcStep holds the entry it points to; the sign of
     * arcStep sets the direction of vertical motion in paint.
     */
    private int arcIndex;
    private int arcStep;
    private int targetX;

    /**
     * Starts at 600 of 600 health with the full 150 px patrol, 61 melee damage, no pending attack
     * and no chosen hit reaction.
     */
    public Monster() {
        this.hitReaction = -1;
        this.retreatTimer = 30;
        this.weakenedTimer = 400;
        this.patrolDistance = 150;
        this.attackDamage = 61;
        this.patrolExtra = 0;
        this.attackType = -1;
        this.retreatCount = 3;
        this.active = true;
        this.jumpDistance = 64;
        this.arcOffsets = new int[]{-8, -5, -3, 0, 0, 0, 0, 0, 3, 5, 8};
        this.burstFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0};
        this.health = 600;
        this.maxHealth = 600;
        this.stateTimer = 0;
    }

    /**
     * Advances the monster by one tick; scrollX is used only by the knockback and fall edge checks
     * in state 4.
     */
    public final void update(int scrollX) {
        if (!this.active) {
            return;
        }
        // No health left outside the hit, knockback and death states ends the monster at once.
        if (this.health <= 0 && this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6 && this.state != 9) {
            this.state = 6;
            this.finished = 1;
        }
        // Integer division runs first, so with maxHealth 600 the threshold is 600 / 10 * 3 = 180.
        // Below it, attackDamage drops to 40 for the 400 ticks of weakenedTimer, then to 20.
        // attackDamage is the melee damage passed to the hero in state 2.
        if (this.health < this.maxHealth / 10 * 3) {
            if (this.weakenedTimer > 0) {
                --this.weakenedTimer;
                this.attackDamage = 40;
            } else {
                this.attackDamage = 20;
            }
        }
        // States 6 and 9 do not paint the body sprite, so its frames are left where they were.
        if (this.state != 6 && this.state != 9) {
            this.sprite.nextFrame();
        }
        this.hud.nextFrame();
        if (this.throwing) {
            this.throwSprite.nextFrame();
        }
        if (this.hitting) {
            this.impactSprite.nextFrame();
        }
        // Diagonal slide along a slope tile until jumpDistance runs out.
        if (this.jumpDirection > 0) {
            // With jumpDistance 64 a slide takes 64 / 2 = 32 ticks and moves the monster 64 px on
            // each axis.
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
            // Resetting to 64 here readies the next slide. Clearing climbStep restarts the 20 px
            // approach count used before slide 2.
            if (this.jumpDistance == 0) {
                this.jumpDirection = 0;
                this.jumpDistance = 64;
                this.climbStep = 0;
            }
            // The state machine is skipped for the whole slide, so no attacks, tile sampling or
            // state changes happen until it finishes.
            return;
        }
        switch (this.state) {
            // Idle watch: for 30 ticks the monster turns toward a hero within 80 px on the same
            // row and may start a throw, then picks melee or patrol.
            case 0:
                this.targetX = GameHost.game.level.hero.playerSprite.getX();
                this.targetY = GameHost.game.level.hero.playerSprite.getY();
                this.setAnimation(0);
                // Once dead is set, the monster stays in state 0 and only shows animation 0.
                if (!this.dead) {
                    if (this.stateTimer < 30) {
                        ++this.stateTimer;
                        if (!this.engaged) {
                            // The turn comes before the range check below, so a monster facing
                            // away can turn and start its throw on the same tick.
                            if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() > this.targetX - 80 && this.sprite.getX() < this.targetX && this.facing == 2) {
                                this.flipDirection();
                            }
                            if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() < this.targetX + 80 && this.sprite.getX() > this.targetX && this.facing == 3) {
                                this.flipDirection();
                            }
                            // A hero in state 13 is ignored by every range check in this class
                            // except the melee hit and impact checks.
                            if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 80 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 80 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                                this.state = 10;
                                this.engaged = true;
                            }
                        }
                    } else {
                        if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 2) {
                            this.flipDirection();
                        }
                        if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 3) {
                            this.flipDirection();
                        }
                        if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                            this.state = 2;
                        } else {
                            this.state = 1;
                            this.setAnimation(1);
                        }
                        this.stateTimer = 0;
                    }
                }
                break;
            // Checks run in priority order: melee within 40 px, a turn if the hero is within 120
            // px behind, a chase if within 120 px in front, else a plain patrol.
            case 1:
                this.sampleTiles();
                this.setAnimation(1);
                this.targetX = GameHost.game.level.hero.playerSprite.getX();
                this.targetY = GameHost.game.level.hero.playerSprite.getY();
                // The hero must be on exactly the same row, since sprite Y is compared with ==, so
                // a hero on another level is never noticed.
                if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                    this.state = 2;
                } else if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() > this.targetX - 120 && this.sprite.getX() < this.targetX && this.facing == 2) {
                    this.flipDirection();
                    this.setAnimation(1);
                    this.patrolDistance = 150;
                } else if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() < this.targetX + 120 && this.sprite.getX() > this.targetX && this.facing == 3) {
                    this.flipDirection();
                    this.setAnimation(1);
                    this.patrolDistance = 150;
                } else if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 120 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 120 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                    // The bonus of 80 lets patrolDistance run to -80 before the walker gives up. That is
                    // about 115 steps of 2 px instead of 75 from a full 150.
                    this.patrolExtra = 80;
                    // The facing 3 and facing 2 blocks are separate ifs, so a monster that turns
                    // here from facing 3 also runs the facing 2 block in the same tick.
                    if (this.facing == 3) {
                        // Tiles 3 and 5 under the monster start an upward slide to the right;
                        // tiles 7 and 8 first take ten 2 px steps, then start a downward slide.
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
                        // Facing 2, tiles 4 and 5 start a downward slide to the left and tiles 6
                        // and 8 an upward one, with no approach count.
                        if (this.tileCenterLeft == 4 || this.tileCenterLeft == 5) {
                            this.jumpDirection = 3;
                        } else if (this.tileCenterLeft == 6 || this.tileCenterLeft == 8) {
                            this.jumpDirection = 4;
                        } else if (this.patrolDistance + this.patrolExtra > 0 && this.tileUpperLeft < 1 && this.tileLeft > 0) {
                            this.posX -= 2;
                            this.patrolDistance -= 2;
                        } else {
                            this.flipDirection();
                            this.patrolDistance = 150;
                            this.patrolExtra = 0;
                            this.setAnimation(1);
                        }
                    }
                } else {
                    if (this.facing == 3) {
                        if (this.tileCenterRight == 3 || this.tileCenterRight == 5) {
                            this.jumpDirection = 1;
                        } else if ((this.tileCenterRight == 7 || this.tileCenterRight == 8) && this.climbStep == 20) {
                            this.jumpDirection = 2;
                        } else if ((this.tileCenterRight == 7 || this.tileCenterRight == 8) && this.climbStep < 20) {
                            this.climbStep += 2;
                            this.posX += 2;
                        } else if (this.patrolDistance > 0 && this.tileUpperRight < 1 && this.tileRight > 0) {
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
                        } else if (this.tileCenterLeft == 6 || this.tileCenterLeft == 8) {
                            this.jumpDirection = 4;
                        } else if (this.patrolDistance > 0 && this.tileUpperLeft < 1 && this.tileLeft > 0) {
                            this.posX -= 2;
                            this.patrolDistance -= 2;
                        } else {
                            this.flipDirection();
                            this.patrolDistance = 150;
                            this.patrolExtra = 0;
                            this.setAnimation(1);
                        }
                    }
                }
                break;
            // Melee: the hero takes damage only while the attack animation is on frame 3 and the
            // hero is within 40 px in front on the same row.
            case 2:
                this.setAnimation(2);
                this.targetX = GameHost.game.level.hero.playerSprite.getX();
                this.targetY = GameHost.game.level.hero.playerSprite.getY();
                if (this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2) && this.sprite.getFrame() == 3) {
                    // When both face the same way the hero has its back to the monster, and
                    // toggleStance is called on the hero before the damage.
                    if ((this.facing == 3 && GameHost.game.level.hero.facing == 3) || (this.facing == 2 && GameHost.game.level.hero.facing == 2)) {
                        GameHost.game.level.hero.toggleStance();
                    }
                    GameHost.game.level.hero.takeDamage(this.attackDamage);
                }
                // On the last frame a monster above 10% health, 600 / 10 = 60, retreats; at or
                // below it stays in state 2 and retreats only after every third attack.
                if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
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
                // hitReaction is rolled once on entry and kept until the animation ends. It is
                // reset to -1 so the next entry rolls again. It picks animation hitReaction + 3.
                if (this.hitReaction == -1) {
                    this.hitReaction = GameHost.game.level.random(2);
                }
                // The level's effectActive flag and this monster's effectVisible flag are set
                // together; paint keeps drawing the effect until the level clears its flag.
                GameHost.game.level.effectActive = true;
                this.effectVisible = true;
                this.weakenedTimer = 400;
                this.stateTimer = 0;
                this.setAnimation(this.hitReaction + 3);
                // Living monsters go back to idle after the hit animation; a monster with no
                // health goes to state 5 to fall.
                if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                    if (this.health > 0) {
                        this.state = 0;
                    } else {
                        this.state = 5;
                    }
                    this.hitReaction = -1;
                }
                break;
            // Knockback pushes the monster away from the way it faces, then lets it fall off a
            // ledge or drops it into state 5.
            case 4:
                this.sampleTiles();
                // Animation 5 is not yet selected on the first knockback tick, so the hit effect
                // starts once, not every tick.
                if (this.sprite.getAnimation() != 5) {
                    GameHost.game.level.effectActive = true;
                    this.effectVisible = true;
                }
                this.stateTimer = 0;
                this.setAnimation(5);
                // knockbackLeft falls by knockbackSpeed each tick, so a push of 40 at speed 8
                // lasts 5 ticks.
                if (this.knockbackLeft > 0) {
                    this.knockbackLeft -= this.knockbackSpeed;
                    if (this.tileUpperLeft < 1 && this.tileUpperRight < 1) {
                        if (this.facing == 2) {
                            // scrollX is the camera's offset, compared against the map's ends
                            // here. Knockback is skipped
                            // near either edge and whenever a wall tile is beside the monster.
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
                    this.knockbackLeft = 0;
                    this.knockbackSpeed = 0;
                    this.state = 5;
                }
                // Clearing attackType hides any taunt icon while the monster is knocked back.
                this.attackType = -1;
                break;
            case 5:
                this.sampleTiles();
                // Until animation 7 starts, the monster slides 3 px per tick away from its facing,
                // but only on open floor with no wall on either side.
                if (this.sprite.getAnimation() != 7 && this.tileLeft > 0 && this.tileRight > 0 && this.tileUpperLeft < 1 && this.tileUpperRight < 1) {
                    if (this.facing == 2) {
                        this.posX += 3;
                    } else {
                        this.posX -= 3;
                    }
                }
                // counter times the fall: animations 5 and 6 each last three ticks, counting 0, 1,
                // 2, then animation 7 holds for 31 ticks before the monster decides what to do
                // next.
                if (this.sprite.getAnimation() != 5 && this.sprite.getAnimation() != 6 && this.sprite.getAnimation() != 7) {
                    this.setAnimation(5);
                } else if (this.sprite.getAnimation() == 5 && this.counter == 2) {
                    this.setAnimation(6);
                    this.counter = 0;
                } else if (this.sprite.getAnimation() == 6 && this.counter == 2) {
                    this.setAnimation(7);
                    // armsActive tells paint to play the arm sprites once as the monster reaches
                    // animation 7.
                    this.armsActive = true;
                    this.counter = 0;
                } else if (this.counter < 30) {
                    ++this.counter;
                } else {
                    this.counter = 0;
                    // A living monster taunts in half the cases, else goes idle; below 30% health
                    // it also turns on the HUD sprite over its head.
                    if (this.health > 0) {
                        if (GameHost.game.level.random(100) < 50) {
                            this.state = 7;
                            this.attackType = GameHost.game.level.random(3);
                        } else {
                            this.state = 0;
                        }
                        if (this.health < this.maxHealth / 10 * 3) {
                            this.alerted = true;
                        }
                    } else {
                        // A monster with no health dies here and adds one to the hero's score.
                        this.state = 6;
                        ++GameHost.game.level.hero.score;
                    }
                }
                break;
            case 6:
                this.setAnimation(7);
                // removeTimer of 0 marks the first tick of death, so the effect and the drop roll
                // happen once. Rolls 0–14 and 35–59 give effect 7, and 15–34 gives effect 1. Rolls
                // 60–99 end the monster with no drop. Overall that is 40% / 20% / 40%.
                if (this.removeTimer == 0) {
                    GameHost.game.level.spawnEffect(1, this.posX, this.posY, 23);
                    GameHost.game.level.enemyDied = true;
                    this.removeTimer = 1;
                    // The drop is rolled only if none was chosen and the monster is not finished,
                    // so a monster ended by the health check at the top of update never drops
                    // anything.
                    if (this.dropType == -1 && this.finished == 0) {
                        int roll = GameHost.game.level.random(100);
                        if (roll < 15) {
                            this.dropType = 7;
                        } else if (roll < 35) {
                            this.dropType = 1;
                        } else if (roll < 60) {
                            this.dropType = 7;
                        } else {
                            this.finished = 1;
                        }
                    }
                }
                if (this.removeTimer < 250) {
                    // The 250-tick timeout advances only while the level is not paused and sceneId
                    // is above 10. Otherwise the monster stays in this state.
                    if (GameHost.game.level.paused || GameHost.game.level.sceneId <= 10) {
                        break;
                    }
                    ++this.removeTimer;
                    break;
                } else {
                    // Setting finished stops paint from drawing the monster's body, health bar or
                    // drop.
                    this.finished = 1;
                    break;
                }
            case 7:
                // cutsceneStarted guards the level and screen switch so it runs only on the first tick
                // of the taunt. The taunt then lasts 140 ticks.
                if (!GameHost.game.level.cutsceneStarted) {
                    GameHost.game.level.cutsceneStarted = true;
                    GameHost.game.level.paused = true;
                    GameHost.game.level.mode = 7;
                    GameHost.game.palette.mode = 2;
                }
                if (this.stateTimer < 140) {
                    ++this.stateTimer;
                    this.setAnimation(9);
                } else {
                    // After the taunt the monster attacks at once if the hero is within 40 px in
                    // front, otherwise it goes back to patrolling.
                    this.targetX = GameHost.game.level.hero.playerSprite.getX();
                    this.targetY = GameHost.game.level.hero.playerSprite.getY();
                    if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                        this.state = 2;
                    } else {
                        this.state = 1;
                        this.setAnimation(1);
                    }
                    this.stateTimer = 0;
                    this.attackType = -1;
                }
                break;
            // Retreat: the monster backs away from the hero without turning, moving against its
            // facing.
            case 8:
                this.sampleTiles();
                this.targetX = GameHost.game.level.hero.playerSprite.getX();
                this.targetY = GameHost.game.level.hero.playerSprite.getY();
                // The retreat lasts 30 / 2 = 15 ticks, each moving 2 px and giving back 2 of patrolDistance,
                // 30 in total. It stops early at a wall or an edge.
                if (this.retreatTimer > 0 && this.tileUpperLeft < 1 && this.tileUpperRight < 1 && this.tileLeft > 0 && this.tileRight > 0) {
                    if (this.facing == 2) {
                        this.posX += 2;
                    } else if (this.facing == 3) {
                        this.posX -= 2;
                    }
                    this.patrolDistance += 2;
                    this.retreatTimer -= 2;
                } else {
                    // Reaching a wall, an edge or the end of the timer returns the monster to idle
                    // with a fresh 30 px retreat.
                    this.state = 0;
                    this.retreatTimer = 30;
                    this.setAnimation(0);
                }
                break;
            case 9:
                // The drop is handed over on the second tick in this state, after which the
                // monster ends and the level's target lock is cleared.
                if (this.dropDelay >= 1) {
                    this.state = 6;
                    this.finished = 1;
                    GameHost.game.level.lockedSlot = -1;
                    GameHost.game.level.lockTarget = -1;
                    GameHost.game.level.hero.state = 5;
                    GameHost.game.level.resetWeapons();
                    GameHost.game.level.refresh = true;
                    // Drop 1 equips only the slashing weapon with 100 durability, drop 3 equips
                    // only special weapon B with 7 hits, and drop 7 shows a message and heals the
                    // hero by 600.
                    if (this.dropType == 1) {
                        GameHost.game.level.hero.isSlashing = true;
                        GameHost.game.level.hero.isStabbing = false;
                        GameHost.game.level.hero.isChopping = false;
                        GameHost.game.level.hero.isSpecialA = false;
                        GameHost.game.level.hero.isSpecialB = false;
                        GameHost.game.level.hero.slashDurability = 100;
                    } else if (this.dropType == 3) {
                        GameHost.game.level.hero.isSpecialB = true;
                        GameHost.game.level.hero.isStabbing = false;
                        GameHost.game.level.hero.isSlashing = false;
                        GameHost.game.level.hero.isChopping = false;
                        GameHost.game.level.hero.isSpecialA = false;
                        GameHost.game.level.hero.specialHitsB = 7;
                    } else if (this.dropType == 7) {
                        GameHost.game.level.message = "Увеличение жизни";
                        GameHost.game.level.hero.heal(600);
                    }
                } else {
                    ++this.dropDelay;
                }
                break;
            // Throw: at frame 6 the projectile launches 50 px above the monster's feet, taking the
            // arc's first entry, -8.
            case 10:
                this.setAnimation(10);
                // The !throwing test makes the launch happen once per throw even though frame 6
                // and later frames pass here on several ticks.
                if (!this.throwing && this.sprite.getFrame() >= 6) {
                    this.hitting = false;
                    this.throwing = true;
                    this.phase = 0;
                    this.arcStep = this.arcOffsets[this.phase];
                    this.anchorX = this.posX;
                    this.anchorY = this.posY - 50;
                    this.direction = this.facing;
                }
                // The monster returns to idle when the throw animation ends, while paint keeps
                // moving the projectile on its own.
                if (this.sprite.getFrame() == this.sprite.getFrameCount() - 1) {
                    // Finishing the throw in scene 11 sets dead, which stops idle detection in
                    // state 0.
                    if (GameHost.game.level.sceneId == 11) {
                        this.dead = true;
                    }
                    this.state = 0;
                    this.setAnimation(0);
                    break;
                }
        }
    }

    /**
     * Health is not clamped, so it can go below zero; the checks elsewhere test for <= 0.
     */
    public final void takeDamage(int amount) {
        this.health -= amount;
    }

    /**
     * Toggles between facing 2 and 3; any other facing value becomes 2. Facing 3 uses transform 0
     * on the body and facing 2 uses transform 2.
     */
    public final void flipDirection() {
        if (this.facing == 2) {
            this.facing = 3;
            // The transform is applied while each animation is selected in turn, so every
            // animation is flipped. This leaves the last animation selected, which is why callers
            // call setAnimation again after turning. The arms always get opposite transforms to
            // each other.
            for (int i = 0; i < this.sprite.getAnimationCount(); ++i) {
                this.sprite.setAnimation(i);
                this.sprite.setTransform(0);
            }
            this.leftArm.setTransform(0);
            this.rightArm.setTransform(2);
        } else {
            this.facing = 2;
            for (int i = 0; i < this.sprite.getAnimationCount(); ++i) {
                this.sprite.setAnimation(i);
                this.sprite.setTransform(2);
            }
            this.leftArm.setTransform(2);
            this.rightArm.setTransform(0);
        }
    }

    /**
     * Draws the monster, then advances and draws the projectile; cameraX and cameraY are used only
     * for the projectile and impact, and the arms, burst and projectile advance once per call.
     */
    public final void paint(Graphics g, int cameraX, int cameraY) {
        if (this.finished == 0) {
            // The HUD sprite appears over the head only once alerted, and never while the monster
            // is knocked back, down or dead.
            if (this.alerted && this.state != 5 && this.state != 4 && this.state != 6 && this.state != 9) {
                this.hud.setX(this.sprite.getX());
                this.hud.setY(this.sprite.getY() - 35);
                this.hud.paint(g);
            }
            // In states 6 and 9 the body is hidden and the effect sprite shows the drop, using
            // dropType as its animation.
            if (this.state != 6 && this.state != 9) {
                this.sprite.paint(g);
            } else if (this.dropType > -1) {
                this.effect.setAnimation(this.dropType);
                this.effect.paint(g);
                this.effect.nextFrame();
            }
            // The bar is 40 px wide, so 300 of 600 health gives 300 * 40 / 600 = 20 px of green.
            if (this.health > 0) {
                g.drawImage(GameHost.game.level.barImage, this.sprite.getX() - 24 - 4, this.sprite.getY() - 60 - 7 - 4, Graphics.LEFT | Graphics.TOP);
                // A red trail behind the green shows the health just lost: at shownHealth 600 and
                // health 400 it starts 40 px wide, shrinks one health unit per paint and after 31
                // paints snaps to the current health.
                if (this.shownHealth != this.health) {
                    g.setColor(248, 17, 76);
                    g.fillRect(this.sprite.getX() - 25, this.sprite.getY() - 60 - 8, (this.shownHealth - this.healthDelay) * 40 / this.maxHealth, 3);
                    ++this.healthDelay;
                    if (this.healthDelay > 30) {
                        this.shownHealth = this.health;
                        this.healthDelay = 0;
                    }
                }
                g.setColor(156, 255, 0);
                g.fillRect(this.sprite.getX() - 25, this.sprite.getY() - 60 - 8, this.health * 40 / this.maxHealth, 3);
                // Draws the maximum to the right and the current health right-aligned to the left,
                // with digit image 10 drawn between them.
                GameHost.game.level.drawNumber(g, this.sprite.getX() + 1, this.sprite.getY() - 60 - 19, this.maxHealth);
                GameHost.game.level.drawNumberRight(g, this.sprite.getX() - 8, this.sprite.getY() - 60 - 19, this.health);
                g.drawImage(GameHost.game.level.digitImages[10], this.sprite.getX() - 7, this.sprite.getY() - 60 - 19, Graphics.LEFT | Graphics.TOP);
                if (this.state == 7) {
                    GameHost.game.level.drawBubble(g, this.sprite.getX(), this.sprite.getY() - 70);
                    GameHost.game.level.drawAttackIcon(g, this.sprite.getX(), this.sprite.getY() - 90, this.attackType);
                }
            }
            // The arms sit 30 px either side of the body, swapping sides with facing, and play
            // until the left arm reaches its last frame.
            if (this.armsActive) {
                if (this.facing == 3) {
                    this.leftArm.setX(this.sprite.getX() - 30);
                    this.rightArm.setX(this.sprite.getX() + 30);
                } else {
                    this.leftArm.setX(this.sprite.getX() + 30);
                    this.rightArm.setX(this.sprite.getX() - 30);
                }
                this.leftArm.setY(this.sprite.getY());
                this.leftArm.paint(g);
                this.leftArm.nextFrame();
                this.rightArm.setY(this.sprite.getY());
                this.rightArm.paint(g);
                this.rightArm.nextFrame();
                if (this.leftArm.getFrame() == this.leftArm.getFrameCount() - 1) {
                    this.armsActive = false;
                }
            }
            // The burst plays one burstFrames entry per paint. It ends when the index reaches the
            // last entry, so that entry is never drawn. The end of the burst advances scene 27 to
            // 28 and scene 201 to 202.
            if (this.showingBurst) {
                g.drawImage(GameHost.game.level.burstImages[this.burstFrames[this.burstFrame]], this.sprite.getX(), this.sprite.getY() - 60, Graphics.HCENTER | Graphics.BOTTOM);
                if (this.burstFrame < this.burstFrames.length - 1) {
                    ++this.burstFrame;
                }
                if (this.burstFrame == this.burstFrames.length - 1) {
                    this.showingBurst = false;
                    this.burstFrame = 0;
                    if (GameHost.game.level.sceneId == 27) {
                        GameHost.game.level.sceneId = 28;
                    } else if (GameHost.game.level.sceneId == 201) {
                        GameHost.game.level.sceneId = 202;
                    }
                }
            }
            // Both facings make the same call, placing the effect 33 px above the monster's feet.
            if (this.effectVisible) {
                if (this.facing == 2) {
                    GameHost.game.level.drawEffect(g, this.sprite.getX(), this.sprite.getY() - 33, this.facing, 0);
                } else if (this.facing == 3) {
                    GameHost.game.level.drawEffect(g, this.sprite.getX(), this.sprite.getY() - 33, this.facing, 0);
                }
                if (!GameHost.game.level.effectActive) {
                    this.effectVisible = false;
                }
            }
        }
        // The projectile is drawn even after the monster is finished, so a throw in flight still
        // lands.
        if (this.throwing) {
            if (this.phase == 0) {
                this.throwSprite.setAnimation(0);
            } else if (this.phase == 1) {
                this.throwSprite.setAnimation(1);
                // The landed projectile stays for 21 paints, phaseTimer 0 to 20, before hitting
                // starts the impact.
                if (this.phaseTimer < 20) {
                    ++this.phaseTimer;
                } else {
                    this.throwing = false;
                    this.hitting = true;
                    this.phaseTimer = 0;
                }
            }
            this.throwSprite.setX(this.anchorX - cameraX);
            this.throwSprite.setY(this.anchorY - cameraY);
            this.throwSprite.paint(g);
            // Holding the impact sprite at frame 0 while throwing makes each impact start from its
            // first frame.
            this.impactSprite.setFrame(0);
            if (this.phase == 0) {
                // Move the projectile along its arc until it lands at the monster's height.
                int step = Math.abs(this.arcStep);
                if (this.arcIndex < this.arcOffsets.length - 1) {
                    ++this.arcIndex;
                    this.arcStep = this.arcOffsets[this.arcIndex];
                }
                while (step > 0) {
                    if (this.arcStep < 0 && step > 0) {
                        --this.anchorY;
                    } else if (this.arcStep > 0 && step > 0) {
                        ++this.anchorY;
                        // Landing is tested one pixel at a time, so the projectile stops exactly
                        // at the monster's own height whatever the step size.
                        if (this.anchorY >= this.posY) {
                            this.phase = 1;
                            this.arcStep = 0;
                            cameraY = 0;
                            this.arcIndex = 0;
                            break;
                        }
                    }
                    if (step > 0) {
                        --step;
                    }
                }
                // The projectile drifts 4 px sideways on every flight paint, including the paint
                // on which it lands.
                if (this.direction == 3) {
                    this.anchorX += 4;
                } else if (this.direction == 2) {
                    this.anchorX -= 4;
                }
            }
        }
        // The impact checks the hero on frame 3 only; update advances the impact sprite while
        // hitting is set.
        if (this.hitting) {
            this.impactSprite.setX(this.anchorX - cameraX);
            this.impactSprite.setY(this.anchorY - cameraY);
            if (this.impactSprite.getFrame() == 3) {
                this.targetX = GameHost.game.level.hero.playerSprite.getX();
                this.targetY = GameHost.game.level.hero.playerSprite.getY();
                // Only the horizontal distance is checked: a hero within 40 px either side takes
                // 256 damage, and unless blocking is knocked into state 14 with its motion
                // stopped.
                if (this.impactSprite.getX() > this.targetX - 40 && this.impactSprite.getX() < this.targetX + 40) {
                    GameHost.game.level.hero.takeDamage(256);
                    if (!GameHost.game.level.hero.isBlocking) {
                        GameHost.game.level.hero.state = 14;
                        GameHost.game.level.hero.velocityX = 0;
                        GameHost.game.level.hero.velocityY = 0;
                    }
                }
                // The screen shake and level hit flag fire on frame 3 whether or not the hero was
                // hit.
                Palette.shakeTimer = 6;
                GameHost.game.palette.state2 = 2;
                GameHost.game.level.hitPending = true;
            }
            // Clearing engaged here lets state 0 start another throw.
            if (this.impactSprite.getFrame() == this.impactSprite.getFrameCount() - 1) {
                this.hitting = false;
                this.throwing = false;
                this.engaged = false;
                this.phase = 0;
            }
            this.impactSprite.paint(g);
        }
    }

    /**
     * Switches only when the index differs, so states that call it every tick with the same index
     * leave the current animation untouched.
     */
    public final void setAnimation(int index) {
        if (index != this.sprite.getAnimation()) {
            this.sprite.setAnimation(index);
        }
    }

    /**
     * Ground is sampled 32 px to each side at foot level, and walls 32 px to each side at 24 px
     * up. tileCenterLeft and tileCenterRight read the same tile under the monster. Without a palette
     * the previous readings are kept.
     */
    private void sampleTiles() {
        if (GameHost.game.palette != null) {
            this.tileLeft = GameHost.game.palette.tileAt(this.posX - 32, this.posY);
            this.tileRight = GameHost.game.palette.tileAt(this.posX + 32, this.posY);
            this.tileCenterLeft = GameHost.game.palette.tileAt(this.posX, this.posY);
            this.tileCenterRight = GameHost.game.palette.tileAt(this.posX, this.posY);
            this.tileUpperLeft = GameHost.game.palette.tileAt(this.posX - 32, this.posY - 24);
            this.tileUpperRight = GameHost.game.palette.tileAt(this.posX + 32, this.posY - 24);
        }
    }
}
