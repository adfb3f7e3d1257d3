package unnamed;

import javax.microedition.lcdui.Graphics;

import J2ME.Actor;

public final class Monster extends Actor {

    public boolean dead;
    private int recoverTime;
    public int attackType;
    public int frameCount;
    public AnimatedSprite rightSprite;
    private boolean engaged;
    public boolean active;
    private boolean effectVisible;
    public boolean showingBurst;
    private int direction;
    private int targetY;
    private int[] jumpOffsets;
    private int jumpDelta;
    private int anchorY;
    private int rageTimer;
    public boolean throwing;
    public int pendingDamage;
    private int moveSpeed;
    private int waitCounter;
    private int phaseTimer;
    private byte groundLeft;
    private byte groundRight;
    private int moveBonus;
    private byte attackState;
    public int stamina;
    private int dashDirection;
    public int damageTaken;
    private int[] burstFrames;
    private int retreatCount;
    private int burstFrame;
    public int frameIndex;
    private int anchorX;
    private int pendingAction;
    private int dashTimer;
    private byte moveState;
    private int phase;
    private byte wallRight;
    private byte wallLeft;
    public AnimatedSprite leftSprite;
    public boolean hitting;
    private int jumpIndex;
    private int jumpStep;
    private int targetX;

    public Monster() {
        this.pendingAction = -1;
        this.recoverTime = 30;
        this.rageTimer = 400;
        this.stamina = 150;
        this.moveSpeed = 61;
        this.moveBonus = 0;
        this.attackType = -1;
        this.retreatCount = 3;
        this.active = true;
        this.dashTimer = 64;
        this.jumpOffsets = new int[]{-8, -5, -3, 0, 0, 0, 0, 0, 3, 5, 8};
        this.burstFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0};
        this.health = 600;
        this.maxHealth = 600;
        this.stateTimer = 0;
    }

    public final void update(int deltaTime) {
        if (!this.active) {
            return;
        }
        // No health left outside the hit, knockback and death states ends the monster at once.
        if (this.health <= 0 && this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6 && this.state != 9) {
            this.state = 6;
            this.finished = 1;
        }
        // Integer division runs first, so with maxHealth 600 the threshold is 600 / 10 * 3 = 180.
        // Below it, moveSpeed drops to 40 for the 400 ticks of rageTimer, then to 20. moveSpeed is
        // also the melee damage passed to the hero in state 2.
        if (this.health < this.maxHealth / 10 * 3) {
            if (this.rageTimer > 0) {
                --this.rageTimer;
                this.moveSpeed = 40;
            } else {
                this.moveSpeed = 20;
            }
        }
        if (this.state != 6 && this.state != 9) {
            this.sprite.nextFrame();
        }
        this.hud.nextFrame();
        if (this.throwing) {
            this.leftSprite.nextFrame();
        }
        if (this.hitting) {
            this.rightSprite.nextFrame();
        }
        // Diagonal slide along a slope tile until the dash timer runs out.
        if (this.dashDirection > 0) {
            if (this.dashDirection == 1) {
                this.posX += 2;
                this.posY -= 2;
                this.dashTimer -= 2;
            } else if (this.dashDirection == 2) {
                this.posX += 2;
                this.posY += 2;
                this.dashTimer -= 2;
            } else if (this.dashDirection == 3) {
                this.posX -= 2;
                this.posY += 2;
                this.dashTimer -= 2;
            } else if (this.dashDirection == 4) {
                this.posX -= 2;
                this.posY -= 2;
                this.dashTimer -= 2;
            }
            // Resetting to 64 here readies the next slide. Clearing jumpDelta restarts the 20 px
            // approach count used before slide 2.
            if (this.dashTimer == 0) {
                this.dashDirection = 0;
                this.dashTimer = 64;
                this.jumpDelta = 0;
            }
            return;
        }
        switch (this.state) {
            case 0:
                this.targetX = GameHost.game.level.hero.playerSprite.getX();
                this.targetY = GameHost.game.level.hero.playerSprite.getY();
                this.setAnimation(0);
                if (!this.dead) {
                    // For the first 30 ticks of idling the wider 80 px range applies and can start
                    // the throw in state 10. This happens only once until the throw finishes and
                    // clears engaged. After 30 ticks the 40 px melee range decides between
                    // attacking in state 2 and walking in state 1.
                    if (this.stateTimer < 30) {
                        ++this.stateTimer;
                        if (!this.engaged) {
                            // Hero state 13 is excluded from every detection test. The monster and
                            // hero must also share the same y exactly. Here the hero is up to 80
                            // px on the +x side while the monster faces 2, so it turns toward the
                            // hero.
                            if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() > this.targetX - 80 && this.sprite.getX() < this.targetX && this.facing == 2) {
                                this.flipDirection();
                            }
                            if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() < this.targetX + 80 && this.sprite.getX() > this.targetX && this.facing == 3) {
                                this.flipDirection();
                            }
                            // The hero must be in front within 80 px. engaged blocks a second
                            // throw while one is in flight.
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
            case 1:
                this.senseTiles();
                this.setAnimation(1);
                this.targetX = GameHost.game.level.hero.playerSprite.getX();
                this.targetY = GameHost.game.level.hero.playerSprite.getY();
                // Melee has priority over chasing. The 120 px checks below only turn around or add
                // a chase bonus.
                if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                    this.state = 2;
                } else if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() > this.targetX - 120 && this.sprite.getX() < this.targetX && this.facing == 2) {
                    this.flipDirection();
                    this.setAnimation(1);
                    this.stamina = 150;
                } else if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() < this.targetX + 120 && this.sprite.getX() > this.targetX && this.facing == 3) {
                    this.flipDirection();
                    this.setAnimation(1);
                    this.stamina = 150;
                } else if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 120 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 120 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                    // The bonus of 80 lets stamina run to -80 before the walker gives up. That is
                    // about 115 steps of 2 px instead of 75 from a full 150.
                    this.moveBonus = 80;
                    if (this.facing == 3) {
                        if (this.moveState == 3 || this.moveState == 5) {
                            this.dashDirection = 1;
                        } else if ((this.moveState == 7 || this.moveState == 8) && this.jumpDelta == 20) {
                            this.dashDirection = 2;
                        } else if ((this.moveState == 7 || this.moveState == 8) && this.jumpDelta < 20) {
                            this.jumpDelta += 2;
                            this.posX += 2;
                        } else if (this.stamina + this.moveBonus > 0 && this.wallRight < 1 && this.groundRight > 0) {
                            this.posX += 2;
                            this.stamina -= 2;
                        } else {
                            this.flipDirection();
                            this.stamina = 150;
                            this.moveBonus = 0;
                            this.setAnimation(1);
                        }
                    }
                    if (this.facing == 2) {
                        if (this.attackState == 4 || this.attackState == 5) {
                            this.dashDirection = 3;
                        } else if (this.attackState == 6 || this.attackState == 8) {
                            this.dashDirection = 4;
                        } else if (this.stamina + this.moveBonus > 0 && this.wallLeft < 1 && this.groundLeft > 0) {
                            this.posX -= 2;
                            this.stamina -= 2;
                        } else {
                            this.flipDirection();
                            this.stamina = 150;
                            this.moveBonus = 0;
                            this.setAnimation(1);
                        }
                    }
                } else {
                    if (this.facing == 3) {
                        if (this.moveState == 3 || this.moveState == 5) {
                            this.dashDirection = 1;
                        } else if ((this.moveState == 7 || this.moveState == 8) && this.jumpDelta == 20) {
                            this.dashDirection = 2;
                        } else if ((this.moveState == 7 || this.moveState == 8) && this.jumpDelta < 20) {
                            this.jumpDelta += 2;
                            this.posX += 2;
                        } else if (this.stamina > 0 && this.wallRight < 1 && this.groundRight > 0) {
                            this.posX += 2;
                            this.stamina -= 2;
                        } else {
                            this.flipDirection();
                            this.stamina = 150;
                            this.moveBonus = 0;
                            this.setAnimation(1);
                        }
                    }
                    if (this.facing == 2) {
                        if (this.attackState == 4 || this.attackState == 5) {
                            this.dashDirection = 3;
                        } else if (this.attackState == 6 || this.attackState == 8) {
                            this.dashDirection = 4;
                        } else if (this.stamina > 0 && this.wallLeft < 1 && this.groundLeft > 0) {
                            this.posX -= 2;
                            this.stamina -= 2;
                        } else {
                            this.flipDirection();
                            this.stamina = 150;
                            this.moveBonus = 0;
                            this.setAnimation(1);
                        }
                    }
                }
                break;
            case 2:
                this.setAnimation(2);
                this.targetX = GameHost.game.level.hero.playerSprite.getX();
                this.targetY = GameHost.game.level.hero.playerSprite.getY();
                // The hit lands only on frame 3 of the attack animation and only if the hero is
                // still in front within 40 px. If the hero faces away from the monster, it is
                // turned to face it first.
                if (this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2) && this.sprite.getFrame() == 3) {
                    if ((this.facing == 3 && GameHost.game.level.hero.facing == 3) || (this.facing == 2 && GameHost.game.level.hero.facing == 2)) {
                        GameHost.game.level.hero.toggleStance();
                    }
                    GameHost.game.level.hero.takeDamage(this.moveSpeed);
                }
                // Above 10% health (60 of 600) every finished swing leads to a retreat in state 8.
                // At or below it, the animation replays, and the monster retreats only after every
                // third finished swing.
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
                // pendingAction is rolled once on entry and kept until the animation ends. It is
                // reset to -1 so the next entry rolls again. It picks animation pendingAction + 3.
                if (this.pendingAction == -1) {
                    this.pendingAction = GameHost.game.level.random(2);
                }
                GameHost.game.level.effectActive = true;
                this.effectVisible = true;
                this.rageTimer = 400;
                this.stateTimer = 0;
                this.setAnimation(this.pendingAction + 3);
                if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                    if (this.health > 0) {
                        this.state = 0;
                    } else {
                        this.state = 5;
                    }
                    this.pendingAction = -1;
                }
                break;
            case 4:
                this.senseTiles();
                if (this.sprite.getAnimation() != 5) {
                    GameHost.game.level.effectActive = true;
                    this.effectVisible = true;
                }
                this.stateTimer = 0;
                this.setAnimation(5);
                if (this.knockbackLeft > 0) {
                    this.knockbackLeft -= this.knockbackSpeed;
                    if (this.wallLeft < 1 && this.wallRight < 1) {
                        if (this.facing == 2) {
                            // deltaTime is compared against screen bounds here, so callers pass a
                            // position-like value rather than elapsed time. Knockback is skipped
                            // near either edge and whenever a wall tile is beside the monster.
                            if (this.sprite.getX() < 208 || deltaTime < Palette.width - 240 - 32) {
                                this.posX += this.knockbackSpeed;
                            }
                        } else if (this.facing == 3 && (this.sprite.getX() > 32 || deltaTime > 32)) {
                            this.posX -= this.knockbackSpeed;
                        }
                    }
                } else if (this.facing == 3 && this.groundLeft == 0 && deltaTime > 32) {
                    this.posX -= 8;
                    this.posY += 8;
                    if (this.groundLeft > 0) {
                        this.state = 5;
                    }
                } else if (this.facing == 2 && this.groundRight == 0 && deltaTime < Palette.width - 240 - 32) {
                    this.posX += 8;
                    this.posY += 8;
                    if (this.groundRight > 0) {
                        this.state = 5;
                    }
                } else {
                    this.knockbackLeft = 0;
                    this.knockbackSpeed = 0;
                    this.state = 5;
                }
                this.attackType = -1;
                break;
            case 5:
                this.senseTiles();
                if (this.sprite.getAnimation() != 7 && this.groundLeft > 0 && this.groundRight > 0 && this.wallLeft < 1 && this.wallRight < 1) {
                    if (this.facing == 2) {
                        this.posX += 3;
                    } else {
                        this.posX -= 3;
                    }
                }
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
                    if (this.health > 0) {
                        // There is an even chance of a taunt in state 7 with a rolled attack icon,
                        // or a return to idle. Dropping under the 30% threshold switches on the
                        // HUD marker for good.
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
                    // The 250-tick timeout advances only while the level is not paused and stage
                    // is above 10. Otherwise the monster stays in this state.
                    if (GameHost.game.level.paused || GameHost.game.level.sceneId <= 10) {
                        break;
                    }
                    ++this.removeTimer;
                    break;
                } else {
                    this.finished = 1;
                    break;
                }
            case 7:
                // levelBusy guards the level and screen switch so it runs only on the first tick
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
            case 8:
                this.senseTiles();
                this.targetX = GameHost.game.level.hero.playerSprite.getX();
                this.targetY = GameHost.game.level.hero.playerSprite.getY();
                // The retreat lasts 30 / 2 = 15 ticks, each moving 2 px and giving back 2 stamina,
                // 30 in total. It stops early at a wall or an edge.
                if (this.recoverTime > 0 && this.wallLeft < 1 && this.wallRight < 1 && this.groundLeft > 0 && this.groundRight > 0) {
                    if (this.facing == 2) {
                        this.posX += 2;
                    } else if (this.facing == 3) {
                        this.posX -= 2;
                    }
                    this.stamina += 2;
                    this.recoverTime -= 2;
                } else {
                    this.state = 0;
                    this.recoverTime = 30;
                    this.setAnimation(0);
                }
                break;
            case 9:
                // The one-tick wait lets the state be seen for a frame before the hero is reset
                // and the drop is applied.
                if (this.waitCounter >= 1) {
                    this.state = 6;
                    this.finished = 1;
                    GameHost.game.level.lockedSlot = -1;
                    GameHost.game.level.lockTarget = -1;
                    GameHost.game.level.hero.state = 5;
                    GameHost.game.level.resetWeapons();
                    GameHost.game.level.refresh = true;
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
                    ++this.waitCounter;
                }
                break;
            case 10:
                this.setAnimation(10);
                // The projectile launches once, on frame 6 or later, from 50 px above the monster.
                // The launch facing is stored so a later turn does not bend its path.
                if (!this.throwing && this.sprite.getFrame() >= 6) {
                    this.hitting = false;
                    this.throwing = true;
                    this.phase = 0;
                    this.jumpStep = this.jumpOffsets[this.phase];
                    this.anchorX = this.posX;
                    this.anchorY = this.posY - 50;
                    this.direction = this.facing;
                }
                if (this.sprite.getFrame() == this.sprite.getFrameCount() - 1) {
                    // Finishing the throw on stage 11 sets dead, which stops idle detection in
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

    public final void takeDamage(int amount) {
        this.health -= amount;
    }

    public final void flipDirection() {
        if (this.facing == 2) {
            this.facing = 3;
            // The transform is applied while each animation is selected in turn, so every
            // animation is flipped. This leaves the last animation selected, which is why callers
            // call setAnimation again after turning. The claws always get opposite transforms to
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

    public final void paint(Graphics g, int cameraX, int cameraY) {
        if (this.finished == 0) {
            if (this.alerted && this.state != 5 && this.state != 4 && this.state != 6 && this.state != 9) {
                this.hud.setX(this.sprite.getX());
                this.hud.setY(this.sprite.getY() - 35);
                this.hud.paint(g);
            }
            if (this.state != 6 && this.state != 9) {
                this.sprite.paint(g);
            } else if (this.dropType > -1) {
                this.effect.setAnimation(this.dropType);
                this.effect.paint(g);
                this.effect.nextFrame();
            }
            if (this.health > 0) {
                // The bar is 40 px wide for full health. The fill is health * 40 / maxHealth, so
                // 300 of 600 draws 20 px. Multiplying before dividing keeps small values from
                // rounding to 0.
                g.drawImage(GameHost.game.level.barImage, this.sprite.getX() - 24 - 4, this.sprite.getY() - 60 - 7 - 4, Graphics.LEFT | Graphics.TOP);
                // After damage, a red trail starts at the old value and shrinks 1 health unit per
                // frame for 30 frames. Then it snaps to the current health.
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
                GameHost.game.level.drawNumber(g, this.sprite.getX() + 1, this.sprite.getY() - 60 - 19, this.maxHealth);
                GameHost.game.level.drawNumberRight(g, this.sprite.getX() - 8, this.sprite.getY() - 60 - 19, this.health);
                g.drawImage(GameHost.game.level.digitImages[10], this.sprite.getX() - 7, this.sprite.getY() - 60 - 19, Graphics.LEFT | Graphics.TOP);
                if (this.state == 7) {
                    GameHost.game.level.drawBubble(g, this.sprite.getX(), this.sprite.getY() - 70);
                    GameHost.game.level.drawAttackIcon(g, this.sprite.getX(), this.sprite.getY() - 90, this.attackType);
                }
            }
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
            // last entry, so that entry is never drawn. The end of the burst advances stage 27 to
            // 28 and stage 201 to 202.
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
            if (this.effectVisible) {
                if (this.facing == 2) {
                    GameHost.game.level.drawEffect(g, this.sprite.getX(), this.sprite.getY() - 33, this.facing, 0);
                } else if (this.facing == 3) {
                    GameHost.game.level.drawEffect(g, this.sprite.getX(), this.sprite.getY() - 33, this.facing, 0);
                }
                // The effect stays visible until the level unlocks the camera that states 3 and 4
                // locked.
                if (!GameHost.game.level.effectActive) {
                    this.effectVisible = false;
                }
            }
        }
        if (this.throwing) {
            if (this.phase == 0) {
                this.leftSprite.setAnimation(0);
            } else if (this.phase == 1) {
                this.leftSprite.setAnimation(1);
                if (this.phaseTimer < 20) {
                    ++this.phaseTimer;
                } else {
                    this.throwing = false;
                    this.hitting = true;
                    this.phaseTimer = 0;
                }
            }
            this.leftSprite.setX(this.anchorX - cameraX);
            this.leftSprite.setY(this.anchorY - cameraY);
            this.leftSprite.paint(g);
            this.rightSprite.setFrame(0);
            if (this.phase == 0) {
                // Move the projectile along its arc until it lands at the monster's height.
                int step = Math.abs(this.jumpStep);
                if (this.jumpIndex < this.jumpOffsets.length - 1) {
                    ++this.jumpIndex;
                    this.jumpStep = this.jumpOffsets[this.jumpIndex];
                }
                while (step > 0) {
                    if (this.jumpStep < 0 && step > 0) {
                        --this.anchorY;
                    } else if (this.jumpStep > 0 && step > 0) {
                        ++this.anchorY;
                        // Landing is detected only while moving down, when the projectile reaches
                        // the monster's own height. Phase 1 then shows the landed animation for 20
                        // more frames before the hit sprite starts.
                        if (this.anchorY >= this.posY) {
                            this.phase = 1;
                            this.jumpStep = 0;
                            cameraY = 0;
                            this.jumpIndex = 0;
                            break;
                        }
                    }
                    if (step > 0) {
                        --step;
                    }
                }
                // Facing 3 is the +x direction, as in the walking code, so the projectile drifts 4
                // px per frame the way the monster faced at launch.
                if (this.direction == 3) {
                    this.anchorX += 4;
                } else if (this.direction == 2) {
                    this.anchorX -= 4;
                }
            }
        }
        if (this.hitting) {
            this.rightSprite.setX(this.anchorX - cameraX);
            this.rightSprite.setY(this.anchorY - cameraY);
            // Damage and screen shake fire on frame 3 of the hit sprite only. The hero takes 256
            // if the sprite's x is within 40 px on either side of the hero. The hero is forced
            // into state 14 only when not shielded.
            if (this.rightSprite.getFrame() == 3) {
                this.targetX = GameHost.game.level.hero.playerSprite.getX();
                this.targetY = GameHost.game.level.hero.playerSprite.getY();
                if (this.rightSprite.getX() > this.targetX - 40 && this.rightSprite.getX() < this.targetX + 40) {
                    GameHost.game.level.hero.takeDamage(256);
                    if (!GameHost.game.level.hero.isBlocking) {
                        GameHost.game.level.hero.state = 14;
                        GameHost.game.level.hero.velocityX = 0;
                        GameHost.game.level.hero.velocityY = 0;
                    }
                }
                Palette.shakeTimer = 6;
                GameHost.game.palette.state2 = 2;
                GameHost.game.level.hitPending = true;
            }
            // Clearing engaged here is what lets state 0 fire the ranged throw again.
            if (this.rightSprite.getFrame() == this.rightSprite.getFrameCount() - 1) {
                this.hitting = false;
                this.throwing = false;
                this.engaged = false;
                this.phase = 0;
            }
            this.rightSprite.paint(g);
        }
    }

    /**
     * The call is skipped when the animation is already selected, so calling this every tick does
     * not re-select it.
     */
    public final void setAnimation(int index) {
        if (index != this.sprite.getAnimation()) {
            this.sprite.setAnimation(index);
        }
    }

    /**
     * Ground is sampled 32 px to each side at foot level, and walls 32 px to each side at 24 px
     * up. attackState and moveState read the same tile under the monster. Without a screenState
     * the previous readings are kept.
     */
    private void senseTiles() {
        if (GameHost.game.palette != null) {
            this.groundLeft = GameHost.game.palette.tileAt(this.posX - 32, this.posY);
            this.groundRight = GameHost.game.palette.tileAt(this.posX + 32, this.posY);
            this.attackState = GameHost.game.palette.tileAt(this.posX, this.posY);
            this.moveState = GameHost.game.palette.tileAt(this.posX, this.posY);
            this.wallLeft = GameHost.game.palette.tileAt(this.posX - 32, this.posY - 24);
            this.wallRight = GameHost.game.palette.tileAt(this.posX + 32, this.posY - 24);
        }
    }
}
