package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScene extends J2ME.Actor {
    private int fireDelay = 58;
    private int lives = 3;
    private int boostTime = 400;
    private int sightRange = 200;
    private int extraRange = 0;
    private int energy = 80;
    public int burstLeft;
    public int burstStep;
    public int score;
    public int level;
    public int enemyCount;
    public int hitCount;
    public int pendingAction = -1;
    public boolean sendPending;
    public boolean alarmSent;
    private int idleTicks;
    private int spawnSlot = -1;
    public Sprite leftButton;
    public Sprite rightButton;
    public boolean gameOver;
    private int jumpState;
    private int chargeState;
    private int reserveSlot;
    public boolean running = true;
    private int targetX;
    private int targetY;
    private int jumpTimer = 64;
    private int jumpHeight;
    private byte leftBlockedA;
    private byte rightBlockedA;
    private byte leftBlockedB;
    private byte rightBlockedB;
    private byte centerTile;
    private byte feetTile;
    private String[] messages = new String[] {
       "Не провоцируйте меня!", "Чёрная ночь!"
    };
    private int messageIndex = -1;
    private int messageWidth;
    private int messagePhase;
    private int[] frameOffsets = new int[] {
       0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0
    };
    private Image bulletImage;
    private int bulletMode;
    private int[] bulletX = new int[3];
    private int[] bulletY = new int[3];
    private boolean bulletsActive;

    public BattleScene() {
       new Random();
       this.health = 900;
       this.maxHealth = 900;
       this.stateTimer = 0;
    }

    public final void update(int tick) {
       if (this.running) {
          // The body resets the state to 6 and sets spawnLock so that no death item is rolled in
          // case 6.
          if (this.health <= 0 && this.state != 3 && this.state == 4 && this.state == 5 && this.state == 6 && this.state == 9) {
             this.state = 6;
             this.spawnLock = 1;
          }

          // The integer division runs first, so with maxHealth 900 this is 900/10*3 = 270. Below
          // that, fireDelay drops from 58 to 40 for up to 400 ticks of boostTime, then to 20.
          if (this.health < this.maxHealth / 10 * 3) {
             if (this.boostTime > 0) {
                this.boostTime--;
                this.fireDelay = 40;
             } else {
                this.fireDelay = 20;
             }
          }

          if (this.state != 6 && this.state != 9) {
             this.player.update();
          }

          this.hud.update();
          // diagonal movement while a jump is in progress
          if (this.jumpState > 0) {
             if (this.jumpState == 1) {
                this.posX += 2;
                this.posY -= 2;
                this.jumpTimer -= 2;
             } else if (this.jumpState == 2) {
                this.posX += 2;
                this.posY += 2;
                this.jumpTimer -= 2;
             } else if (this.jumpState == 3) {
                this.posX -= 2;
                this.posY += 2;
                this.jumpTimer -= 2;
             } else if (this.jumpState == 4) {
                this.posX -= 2;
                this.posY -= 2;
                this.jumpTimer -= 2;
             }

             // jumpTimer starts at 64 and loses 2 per tick, so a jump lasts 32 ticks and moves 64
             // px on each axis. It must stay even or it never hits exactly 0.
             if (this.jumpTimer == 0) {
                this.jumpState = 0;
                this.jumpTimer = 64;
                this.jumpHeight = 0;
             }
          } else {
             // States that return skip nothing further this tick. The ones that break fall out to
             // the end of update, which does nothing more.
             switch (this.state) {
                case 0:
                   // The first 30 ticks in state 0 only hold the idle animation before any
                   // decision is made.
                   if (this.stateTimer < 30) {
                      this.stateTimer++;
                      this.setAnimation(0);
                      return;
                   }

                   this.targetX = GameMain.game.level.hero.body.getX();
                   this.targetY = GameMain.game.level.hero.body.getY();
                   // If the hero is on the same row and up to 80 px behind, the actor turns round
                   // first. The 40 px check below then sees the new facing.
                   if (GameMain.game.level.hero.state != 13 && this.player.getY() == this.targetY && this.player.getX() > this.targetX - 80 && this.player.getX() < this.targetX && this.facing == 2) {
                      this.flipDirection();
                      this.setAnimation(0);
                   }

                   if (GameMain.game.level.hero.state != 13 && this.player.getY() == this.targetY && this.player.getX() < this.targetX + 80 && this.player.getX() > this.targetX && this.facing == 3) {
                      this.flipDirection();
                      this.setAnimation(0);
                   }

                   // Attack only when the hero is on the same row and within 40 px in front.
                   // reserveSlot 0 or 1 selects animation 2 or 4 in state 2.
                   if (GameMain.game.level.hero.state != 13 && this.player.getY() == this.targetY && (this.player.getX() > this.targetX - 40 && this.player.getX() < this.targetX && this.facing == 3 || this.player.getX() < this.targetX + 40 && this.player.getX() > this.targetX && this.facing == 2)) {
                      this.reserveSlot = GameMain.game.level.randomInt(2);
                      this.state = 2;
                   } else {
                      this.state = 1;
                      this.setAnimation(1);
                   }

                   this.stateTimer = 0;
                   return;
                case 1:
                   // Tile samples must be refreshed before the movement checks below read them.
                   this.sampleTerrain();
                   this.targetX = GameMain.game.level.hero.body.getX();
                   this.targetY = GameMain.game.level.hero.body.getY();
                   if (GameMain.game.level.hero.state != 13 && this.player.getY() == this.targetY && (this.player.getX() > this.targetX - 40 && this.player.getX() < this.targetX && this.facing == 3 || this.player.getX() < this.targetX + 40 && this.player.getX() > this.targetX && this.facing == 2)) {
                      this.reserveSlot = GameMain.game.level.randomInt(2);
                      this.state = 2;
                      return;
                   }

                   // In the patrol state the turn-round distance widens to 120 px, and the walk
                   // budget is reset to 200.
                   if (GameMain.game.level.hero.state != 13 && this.player.getY() == this.targetY && this.player.getX() > this.targetX - 120 && this.player.getX() < this.targetX && this.facing == 2) {
                      this.flipDirection();
                      this.setAnimation(1);
                      this.sightRange = 200;
                      return;
                   }

                   if (GameMain.game.level.hero.state != 13 && this.player.getY() == this.targetY && this.player.getX() < this.targetX + 120 && this.player.getX() > this.targetX && this.facing == 3) {
                      this.flipDirection();
                      this.setAnimation(1);
                      this.sightRange = 200;
                      return;
                   }

                   if (GameMain.game.level.hero.state != 13 && this.player.getY() == this.targetY && (this.player.getX() > this.targetX - 120 && this.player.getX() < this.targetX && this.facing == 3 || this.player.getX() < this.targetX + 120 && this.player.getX() > this.targetX && this.facing == 2)) {
                      // extraRange adds to the walk budget. Up to 200 + 80 = 280 px can then be
                      // covered in 4 px steps, which is 70 ticks, before turning.
                      this.extraRange = 80;
                      if (this.facing == 3) {
                         if (this.feetTile == 3 || this.feetTile == 5) {
                            this.jumpState = 1;
                         } else if ((this.feetTile == 7 || this.feetTile == 8) && this.jumpHeight == 20) {
                            this.jumpState = 2;
                         } else if ((this.feetTile == 7 || this.feetTile == 8) && this.jumpHeight < 20) {
                            this.jumpHeight += 2;
                            this.posX += 2;
                         } else if (this.sightRange + this.extraRange > 0 && this.rightBlockedB < 1 && this.rightBlockedA > 0) {
                            this.posX += 4;
                            this.sightRange -= 4;
                         } else {
                            this.flipDirection();
                            this.sightRange = 200;
                            this.extraRange = 0;
                            this.setAnimation(1);
                         }
                      }

                      if (this.facing == 2) {
                         if (this.centerTile == 4 || this.centerTile == 5) {
                            this.jumpState = 3;
                            return;
                         }

                         if (this.centerTile == 6 || this.centerTile == 8) {
                            this.jumpState = 4;
                            return;
                         }

                         if (this.sightRange + this.extraRange > 0 && this.leftBlockedB < 1 && this.leftBlockedA > 0) {
                            this.posX -= 4;
                            this.sightRange -= 4;
                            return;
                         }

                         this.flipDirection();
                         this.sightRange = 200;
                         this.extraRange = 0;
                         this.setAnimation(1);
                         return;
                      }
                      break;
                   }

                   // Same movement rules as above, used when the hero is not within 120 px.
                   if (this.facing == 3) {
                      if (this.feetTile == 3 || this.feetTile == 5) {
                         this.jumpState = 1;
                      } else if ((this.feetTile == 7 || this.feetTile == 8) && this.jumpHeight == 20) {
                         this.jumpState = 2;
                      } else if ((this.feetTile == 7 || this.feetTile == 8) && this.jumpHeight < 20) {
                         this.jumpHeight += 2;
                         this.posX += 2;
                      } else if (this.sightRange + this.extraRange > 0 && this.rightBlockedB < 1 && this.rightBlockedA > 0) {
                         this.posX += 4;
                         this.sightRange -= 4;
                      } else {
                         this.flipDirection();
                         this.sightRange = 200;
                         this.extraRange = 0;
                         this.setAnimation(1);
                      }
                   }

                   if (this.facing == 2) {
                      if (this.centerTile == 4 || this.centerTile == 5) {
                         this.jumpState = 3;
                         return;
                      }

                      if (this.centerTile == 6 || this.centerTile == 8) {
                         this.jumpState = 4;
                         return;
                      }

                      if (this.sightRange + this.extraRange > 0 && this.leftBlockedB < 1 && this.leftBlockedA > 0) {
                         this.posX -= 4;
                         this.sightRange -= 4;
                         return;
                      }

                      this.flipDirection();
                      this.sightRange = 200;
                      this.extraRange = 0;
                      this.setAnimation(1);
                      return;
                   }
                   break;
                case 2:
                   if (this.reserveSlot == 0) {
                      this.setAnimation(2);
                   } else {
                      this.setAnimation(4);
                   }

                   this.targetX = GameMain.game.level.hero.body.getX();
                   this.targetY = GameMain.game.level.hero.body.getY();
                   // The hit lands only on frame 3 of the attack animation and only if the hero is
                   // still within 40 px in front on the same row.
                   if (this.player.getY() == this.targetY && (this.player.getX() > this.targetX - 40 && this.player.getX() < this.targetX && this.facing == 3 || this.player.getX() < this.targetX + 40 && this.player.getX() > this.targetX && this.facing == 2) && this.player.getFrame() == 3) {
                      // The hero is turned to face the attacker before the hit animation plays.
                      if (this.facing == 3 && GameMain.game.level.hero.heading == 3 || this.facing == 2 && GameMain.game.level.hero.heading == 2) {
                         GameMain.game.level.hero.flip();
                      }

                      GameMain.game.level.hero.setAnimation(this.fireDelay);
                      // Attack variant 1 also freezes the hero in state 14 with zero velocity,
                      // unless the hero is stuck.
                      if (this.reserveSlot == 1 && !GameMain.game.level.hero.stuck) {
                         GameMain.game.level.hero.state = 14;
                         GameMain.game.level.hero.velocityX = 0;
                         GameMain.game.level.hero.velocityY = 0;
                      }
                   }

                   // The state leaves only once the last frame is reached, so the whole attack
                   // animation plays out.
                   if (this.player.getFrame() >= this.player.getFrameCount() - 1) {
                      // Above a tenth of max health (90 of 900) the actor returns to idle on level
                      // 124 and retreats in state 8 elsewhere. At or below it, each finished
                      // attack costs a life. State 8 is forced when lives run out, after which
                      // lives refill to 3.
                      if (this.health > this.maxHealth / 10) {
                         if (GameMain.game.level.levelId == 124) {
                            this.state = 0;
                            this.setAnimation(0);
                         } else {
                            this.state = 8;
                            this.setAnimation(1);
                         }
                      } else {
                         this.lives--;
                         if (this.lives <= 0) {
                            this.state = 8;
                            this.setAnimation(1);
                            this.lives = 3;
                         }
                      }

                      this.reserveSlot = 0;
                      return;
                   }
                   break;
                case 3:
                   // -1 marks that no variant has been chosen yet. One of animations 5 or 6 is
                   // picked once per entry into state 3, and the marker is restored on exit.
                   if (this.spawnSlot == -1) {
                      this.spawnSlot = GameMain.game.level.randomInt(2);
                   }

                   GameMain.game.level.hudHidden = true;
                   this.sendPending = true;
                   this.boostTime = 400;
                   this.stateTimer = 0;
                   this.setAnimation(this.spawnSlot + 5);
                   // Once the hit animation ends, the state goes to 0 if health remains and to 5
                   // otherwise.
                   if (this.player.getFrame() >= this.player.getFrameCount() - 1) {
                      if (this.health > 0) {
                         this.state = 0;
                      } else {
                         this.state = 5;
                      }

                      this.spawnSlot = -1;
                      return;
                   }
                   break;
                case 4:
                   this.sampleTerrain();
                   if (this.player.getAnim() != 5) {
                      GameMain.game.level.hudHidden = true;
                      this.sendPending = true;
                   }

                   this.stateTimer = 0;
                   this.setAnimation(7);
                   if (this.burstLeft > 0) {
                      this.burstLeft -= this.burstStep;
                      // The burst moves the actor only when both upper side samples are clear.
                      // burstLeft still drops by burstStep each tick either way.
                      if (this.leftBlockedB < 1 && this.rightBlockedB < 1) {
                         if (this.facing == 2) {
                            // tick is compared against horizontal limits here, 32 from the left
                            // and GameMap.width - 272 on the right.
                            if (this.player.getX() < 208 || tick < GameMap.width - 240 - 32) {
                               this.posX += this.burstStep;
                            }
                         } else if (this.facing == 3 && (this.player.getX() > 32 || tick > 32)) {
                            this.posX -= this.burstStep;
                         }
                      }
                   } else if (this.facing == 3 && this.leftBlockedA == 0 && tick > 32) {
                      // Once the burst is spent the actor drifts 8 px sideways and down while the
                      // side sample is empty, then goes to state 5 when it becomes solid or no
                      // drift is possible.
                      this.posX -= 8;
                      this.posY += 8;
                      if (this.leftBlockedA > 0) {
                         this.state = 5;
                      }
                   } else if (this.facing == 2 && this.rightBlockedA == 0 && tick < GameMap.width - 240 - 32) {
                      this.posX += 8;
                      this.posY += 8;
                      if (this.rightBlockedA > 0) {
                         this.state = 5;
                      }
                   } else {
                      this.burstLeft = 0;
                      this.burstStep = 0;
                      this.state = 5;
                   }

                   this.pendingAction = -1;
                   return;
                case 5:
                   this.sampleTerrain();
                   if (this.player.getAnim() != 7 && this.player.getAnim() != 8 && this.player.getAnim() != 9) {
                      this.setAnimation(7);
                      return;
                   }

                   // Animations 7, 8 and 9 advance when counter reaches 2. Reaching 9 sets
                   // gameOver.
                   if (this.player.getAnim() == 7 && this.counter == 2) {
                      this.setAnimation(8);
                      this.counter = 0;
                      return;
                   }

                   if (this.player.getAnim() == 8 && this.counter == 2) {
                      this.setAnimation(9);
                      this.gameOver = true;
                      this.counter = 0;
                      return;
                   }

                   // A 30-tick hold follows before the outcome is decided.
                   if (this.counter < 30) {
                      this.counter++;
                      return;
                   }

                   this.counter = 0;
                   if (this.health > 0) {
                      // With health left there is an even chance of state 7, with a random pending
                      // action 0–2, or of idle. Below 270 health alarmSent is also raised.
                      if (GameMain.game.level.randomInt(100) < 50) {
                         this.state = 7;
                         this.pendingAction = GameMain.game.level.randomInt(3);
                      } else {
                         this.state = 0;
                      }

                      if (this.health < this.maxHealth / 10 * 3) {
                         this.alarmSent = true;
                         return;
                      }
                      break;
                   }

                   // With no health left the actor goes to state 6 and the hero gains one coin.
                   this.state = 6;
                   GameMain.game.level.hero.coins++;
                   return;
                case 6:
                   this.setAnimation(9);
                   // itemTimer 0 means this block has not run yet. Setting it to 1 makes the spawn
                   // and the roll happen once.
                   if (this.itemTimer == 0) {
                      GameMain.game.level.spawnEnemy(1, this.posX, this.posY, 45);
                      GameMain.game.level.spawnFlag = true;
                      this.itemTimer = 1;
                      // roll for the item dropped on death
                      if (this.itemType == -1 && this.spawnLock == 0) {
                         int roll;
                         // The roll is in 0–99: below 15 (15%) gives type 6, 15–34 (20%) type 2,
                         // 35–59 (25%) type 7, and the remaining 40% locks spawning with no item.
                         if ((roll = GameMain.game.level.randomInt(100)) < 15) {
                            this.itemType = 6;
                         } else if (roll < 35) {
                            this.itemType = 2;
                         } else if (roll < 60) {
                            this.itemType = 7;
                         } else {
                            this.spawnLock = 1;
                         }
                      }
                   }

                   // itemTimer counts to 250 only while the level is not paused and levelId is
                   // above 10. Otherwise it stalls. Reaching 250 sets spawnLock.
                   if (this.itemTimer < 250) {
                      if (!GameMain.game.level.paused && GameMain.game.level.levelId > 10) {
                         this.itemTimer++;
                         return;
                      }
                      break;
                   }

                   this.spawnLock = 1;
                   return;
                case 7:
                   // The busy flag makes the level pause and mode switch happen only once per
                   // entry into state 7.
                   if (!GameMain.game.level.busy) {
                      GameMain.game.level.busy = true;
                      GameMain.game.level.paused = true;
                      GameMain.game.level.nextMode = 7;
                      GameMain.game.palette.mode = 2;
                   }

                   // The actor holds animation 11 for 140 ticks before choosing between attack and
                   // patrol.
                   if (this.stateTimer < 140) {
                      this.stateTimer++;
                      this.setAnimation(11);
                      return;
                   }

                   this.targetX = GameMain.game.level.hero.body.getX();
                   this.targetY = GameMain.game.level.hero.body.getY();
                   if (GameMain.game.level.hero.state != 13 && this.player.getY() == this.targetY && (this.player.getX() > this.targetX - 40 && this.player.getX() < this.targetX && this.facing == 3 || this.player.getX() < this.targetX + 40 && this.player.getX() > this.targetX && this.facing == 2)) {
                      this.reserveSlot = GameMain.game.level.randomInt(2);
                      this.state = 2;
                   } else {
                      this.state = 1;
                      this.setAnimation(1);
                   }

                   this.stateTimer = 0;
                   this.pendingAction = -1;
                   return;
                case 8:
                   this.sampleTerrain();
                   this.targetX = GameMain.game.level.hero.body.getX();
                   this.targetY = GameMain.game.level.hero.body.getY();
                   // The retreat runs while energy lasts (80 in 4 px steps, so 20 ticks and 80 px)
                   // and the ground ahead stays walkable. It gives back 4 px of walk budget per
                   // step.
                   if (this.energy > 0 && this.rightBlockedB < 1 && this.leftBlockedB < 1 && this.leftBlockedA > 0 && this.rightBlockedA > 0) {
                      // The actor turns away only on the first retreat tick. chargeState keeps it
                      // from flipping every tick.
                      if (this.chargeState == 0) {
                         this.flipDirection();
                         this.player.setAnim(1);
                         this.chargeState = 1;
                      }

                      if (this.facing == 2) {
                         this.posX -= 4;
                      } else if (this.facing == 3) {
                         this.posX += 4;
                      }

                      this.sightRange += 4;
                      this.energy -= 4;
                      return;
                   }

                   // The actor turns back, energy is restored for the next retreat, and state 11
                   // fires the bullets.
                   this.flipDirection();
                   this.chargeState = 0;
                   this.state = 11;
                   this.energy = 80;
                   this.setAnimation(0);
                   return;
                case 9:
                   // This waits one tick before applying the effects. idleTicks is never reset, so
                   // later entries into state 9 skip the wait.
                   if (this.idleTicks < 1) {
                      this.idleTicks++;
                      return;
                   }

                   this.state = 6;
                   this.spawnLock = 1;
                   GameMain.game.level.targetA = -1;
                   GameMain.game.level.targetB = -1;
                   GameMain.game.level.hero.state = 5;
                   GameMain.game.level.reset();
                   GameMain.game.level.refresh = true;
                   // The collected item decides the reward: type 2 shields the hero for 100 ticks
                   // and clears the lock flags, while types 6 and 7 add 1200 or 600 life.
                   if (this.itemType == 2) {
                      GameMain.game.level.hero.shielded = true;
                      GameMain.game.level.hero.lockedA = false;
                      GameMain.game.level.hero.lockedB = false;
                      GameMain.game.level.hero.invincible = false;
                      GameMain.game.level.hero.frozenHero = false;
                      GameMain.game.level.hero.timer = 100;
                   } else if (this.itemType == 6) {
                      GameMain.game.level.banner = "Увеличение жизни";
                      GameMain.game.level.hero.addLife(1200);
                   } else if (this.itemType == 7) {
                      GameMain.game.level.banner = "Увеличение жизни";
                      GameMain.game.level.hero.addLife(600);
                   }
                // Case 9 falls through to here, and the break ends the tick.
                default:
                   break;
                case 11:
                   this.setAnimation(3);
                   // Bullets spawn on frame 4. Every tick spent on that frame re-spawns them at
                   // the start positions.
                   if (this.player.getFrame() == 4) {
                      if (this.facing == 2) {
                         this.spawnBullets(0, this.posX, this.posY);
                      } else {
                         this.spawnBullets(1, this.posX, this.posY);
                      }
                   }

                   if (this.player.getFrame() >= this.player.getFrameCount() - 1) {
                      this.state = 0;
                      this.setAnimation(0);
                      return;
                   }
             }

          }
       }
    }

    public final void reduceHealth(int amount) {
       this.health -= amount;
    }

    /**
     * Direction 2 and 3 swap. The two buttons mirror each other's frames, 0 and 2.
     */
    public final void flipDirection() {
       int idx;
       if (this.facing == 2) {
          this.facing = 3;

          // Every animation gets the frame for the new facing. The loop leaves the last animation
          // selected, so callers set the wanted one afterwards.
          for(idx = 0; idx < this.player.getCount(); ++idx) {
             this.player.setAnim(idx);
             this.player.setFrame(0);
          }

          this.leftButton.setFrame(0);
          this.rightButton.setFrame(2);
       } else {
          this.facing = 2;

          for(idx = 0; idx < this.player.getCount(); ++idx) {
             this.player.setAnim(idx);
             this.player.setFrame(2);
          }

          this.leftButton.setFrame(2);
          this.rightButton.setFrame(0);
       }

    }

    public final void setAnimation(int anim) {
       // The animation is set only on a change, so calling this every tick does not restart it.
       if (anim != this.player.getAnim()) {
          this.player.setAnim(anim);
       }

    }

    // reads the tiles around the current position
    private void sampleTerrain() {
       // Without a palette the previous samples are kept.
       if (GameMain.game.palette != null) {
          this.leftBlockedA = GameMain.game.palette.sample(this.posX - 32, this.posY);
          this.rightBlockedA = GameMain.game.palette.sample(this.posX + 32, this.posY);
          this.centerTile = GameMain.game.palette.sample(this.posX, this.posY);
          // centerTile and feetTile sample the same point. They differ only in which checks read
          // them.
          this.feetTile = GameMain.game.palette.sample(this.posX, this.posY);
          // The B samples sit 24 px above the A samples, which are 32 px to each side at body
          // height.
          this.leftBlockedB = GameMain.game.palette.sample(this.posX - 32, this.posY - 24);
          this.rightBlockedB = GameMain.game.palette.sample(this.posX + 32, this.posY - 24);
       }

    }

    public final void drawMessage(Graphics graphics, int x, int y) {
       if (this.state == 10 && this.messageIndex > -1) {
          graphics.setColor(16777215);
          // The outer white box is 2*messageWidth + 4 wide, centred on x. The black box inside is
          // 1 px smaller on each side.
          graphics.fillRect(x - this.messageWidth - 2, y - 2, (this.messageWidth << 1) + 4, GameFont.lineHeight + 4);
          graphics.setColor(0);
          graphics.fillRect(x - this.messageWidth - 1, y - 1, (this.messageWidth << 1) + 2, GameFont.lineHeight + 2);
          graphics.setColor(16777215);
          // The text is drawn only once the box has opened to half the string width, so it never
          // spills past a half-open box.
          if (this.messageWidth >= GameFont.font.stringWidth(this.messages[this.messageIndex]) / 2) {
             graphics.drawString(this.messages[this.messageIndex], x, y, 17);
          }

          // Phase 0 widens the box 4 px per draw. Phases 1–99 hold it. At 100 it shrinks 4 px per
          // draw and, once closed, resets the message and returns to state 0.
          if (this.messagePhase == 0) {
             if (this.messageWidth < GameFont.font.stringWidth(this.messages[this.messageIndex]) / 2) {
                this.messageWidth += 4;
                return;
             }

             this.messagePhase = 1;
             return;
          } else if (this.messagePhase < 100) {
             ++this.messagePhase;
             return;
          }

          if (this.messageWidth > 0) {
             this.messageWidth -= 4;
             if (this.messageWidth <= 0) {
                this.messageIndex = -1;
                this.messageWidth = 0;
                this.messagePhase = 0;
                this.state = 0;
             }
          }

       }
    }

    private void spawnBullets(int mode, int startX, int startY) {
       this.bulletMode = mode;
       int i;
       if (mode == 0) {
          for(i = 0; i < this.bulletX.length; ++i) {
             // Three bullets start 50, 40 and 30 px to one side of startX, 15 px above startY.
             // Mode 1 mirrors them to the right.
             this.bulletX[i] = startX - 50 + i * 10;
             this.bulletY[i] = startY - 15;
          }
       } else if (mode == 1) {
          for(i = 0; i < this.bulletX.length; ++i) {
             this.bulletX[i] = startX + 50 - i * 10;
             this.bulletY[i] = startY - 15;
          }
       }

       this.bulletsActive = true;
    }

    public final void drawBullets(Graphics graphics) {
       if (this.bulletsActive) {
          if (this.bulletImage == null) {
             try {
                this.bulletImage = Image.createImage("/app/jiqiangzidan.png");
             } catch (Exception e) {
             }
          }

          int i;
          if (this.bulletMode == 0) {
             for(i = 0; i < this.bulletX.length; ++i) {
                // Positions are drawn relative to the hero's scroll offset, and each bullet moves
                // 10 px per draw.
                graphics.drawImage(this.bulletImage, this.bulletX[i] - GameMain.game.level.hero.offsetX, this.bulletY[i] - GameMain.game.level.hero.offsetY, 20);
                // One bullet leaving the screen, at -10 on the left or 250 on the right, ends the
                // whole volley.
                if (this.bulletX[i] - GameMain.game.level.hero.offsetX <= -10) {
                   this.bulletsActive = false;
                } else {
                   this.bulletX[i] -= 10;
                   // A hit needs the actor within 10 px vertically of the last sampled hero row.
                   // It turns the hero and ends the volley.
                   if (this.player.getY() >= this.targetY - 10 && this.player.getY() <= this.targetY + 10 && this.bulletX[i] - GameMain.game.level.hero.offsetX < this.targetX + 10) {
                      if (this.facing == 3 && GameMain.game.level.hero.heading == 3 || this.facing == 2 && GameMain.game.level.hero.heading == 2) {
                         GameMain.game.level.hero.flip();
                      }

                      GameMain.game.level.hero.setAnimation(this.fireDelay);
                      this.bulletsActive = false;
                   }
                }
             }
          } else if (this.bulletMode == 1) {
             for(i = 0; i < this.bulletX.length; ++i) {
                graphics.drawImage(this.bulletImage, this.bulletX[i] - GameMain.game.level.hero.offsetX, this.bulletY[i] - GameMain.game.level.hero.offsetY, 20);
                if (this.bulletX[i] - GameMain.game.level.hero.offsetX >= 250) {
                   this.bulletsActive = false;
                } else {
                   this.bulletX[i] += 10;
                   if (this.player.getY() >= this.targetY - 10 && this.player.getY() <= this.targetY + 10 && this.bulletX[i] - GameMain.game.level.hero.offsetX > this.targetX - 10) {
                      if (this.facing == 3 && GameMain.game.level.hero.heading == 3 || this.facing == 2 && GameMain.game.level.hero.heading == 2) {
                         GameMain.game.level.hero.flip();
                      }

                      GameMain.game.level.hero.setAnimation(this.fireDelay);
                      this.bulletsActive = false;
                   }
                }
             }
          }
       }

    }
}
