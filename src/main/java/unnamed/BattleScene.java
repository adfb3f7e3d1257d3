/*
 * An enemy actor steps through a per-tick state machine in update. It idles (0), patrols and
 * chases (1), attacks in melee (2), reacts to hits (3), is knocked back (4), falls and recovers
 * (5), dies and rolls a drop (6), holds a paused level (7), retreats (8), applies a picked-up drop
 * (9), or fires a bullet volley (11). update reads the hero through GameHost.game.level and shares
 * posX, posY, facing, health and the sprite with the inherited Actor fields. The tile-driven
 * states call sampleTiles first. targetX and targetY, cached by update, are later read by
 * drawBullets. drawMessage and drawBullets are called at draw time but still change state: the
 * message box size, bullet positions and hero damage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScene extends J2ME.Actor {
    /**
     * Damage given to the hero both by a melee hit in state 2 and by a bullet in drawBullets, so
     * lowering it weakens both attacks.
     */
    private int attackDamage = 58;
    /**
     * Finished attacks left at low health before a retreat is forced. It counts down in state 2
     * and refills to 3 when it reaches zero.
     */
    private int retreatCount = 3;
    /**
     * Ticks that the middle damage value of 40 lasts at low health. Each tick of hit reaction in
     * state 3 restores it to 400, so a hit gives the reduced-but-not-minimal damage back.
     */
    private int weakenedTimer = 400;
    /**
     * Walk budget in pixels. Each 4 px patrol step spends it, each turn resets it to 200, and each
     * retreat step adds 4 back.
     */
    private int patrolDistance = 200;
    /**
     * Either 0 or 80. The chase branch of state 1 sets 80, and only a turn clears it. Walking that
     * is not a chase therefore keeps the larger budget until the next turn.
     */
    private int patrolExtra = 0;
    /**
     * Pixels left in the current retreat. It drops by 4 per step and is restored to 80 when state
     * 8 hands over to state 11.
     */
    private int retreatTimer = 80;
    public int score;
    public int level;
    public int enemyCount;
    public int hitCount;
    /**
     * Zero until state 9 first runs, after which it stays at 1.
     */
    private int dropDelay;
    /**
     * Minus one means no hit animation chosen yet. Otherwise it is 0 or 1, and it selects
     * animation 5 or 6 for the whole of one hit reaction.
     */
    private int hitReaction = -1;
    /**
     * Zero means no jump. Values 1 to 4 move by (+2,−2), (+2,+2), (−2,+2) and (−2,−2) in posX and
     * posY per tick.
     */
    private int jumpDirection;
    /**
     * 0 or 1 flag that keeps state 8 from flipping on every tick of a retreat.
     */
    private int retreatStarted;
    /**
     * Chosen when an attack starts and cleared when it finishes. It picks the animation, and with
     * value 1 it also adds the freeze effect on the hero.
     */
    private int attackVariant;
    public boolean active = true;
    /**
     * Hero sprite position cached by the last state that sampled it. drawBullets reads these
     * values without refreshing them, so bullets aim at where the hero was when update last
     * looked.
     */
    private int targetX;
    private int targetY;
    /**
     * Remaining pixels of the current jump on each axis. It is restored to 64 when the jump ends.
     */
    private int jumpDistance = 64;
    /**
     * Pixels stepped over a tile of value 7 or 8 while facing toward +x. At 20, ten 2 px steps,
     * the jump in direction 2 starts. A finished jump resets it.
     */
    private int climbStep;
    /**
     * Tile samples written only by sampleTiles. The code treats a side sample above 0 as ground to
     * walk on and an upper sample below 1 as open space.
     */
    private byte tileLeft;
    private byte tileRight;
    private byte tileUpperLeft;
    private byte tileUpperRight;
    private byte tileCenterLeft;
    private byte tileCenterRight;
    /**
     * Text for drawMessage, chosen by messageIndex.
     */
    private String[] messages = new String[] {
       "Не провоцируйте меня!", "Чёрная ночь!"
    };
    /**
     * Minus one means no message is showing.
     */
    private int messageIndex = -1;
    /**
     * Half the width of the message box in pixels. It grows and shrinks in steps of 4.
     */
    private int messageWidth;
    /**
     * 0 while the box grows, 1 to 99 while it holds, and 100 once it starts shrinking.
     */
    private int messagePhase;
    private int[] burstFrames = new int[] {
       0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0
    };
    /**
     * Loaded the first time drawBullets runs with bullets active.
     */
    private Image bulletImage;
    /**
     * 0 sends bullets toward −x and 1 toward +x. It is set from facing in state 11.
     */
    private int bulletMode;
    /**
     * Three bullets in every volley. The arrays' length sets the count in both spawnBullets and
     * drawBullets.
     */
    private int[] bulletX = new int[3];
    private int[] bulletY = new int[3];
    private boolean bulletsActive;

    /**
     * Health starts at 900. The low-health thresholds in update therefore come out at 270 (three
     * tenths) and 90 (one tenth).
     */
    public BattleScene() {
       this.health = 900;
       this.maxHealth = 900;
       this.stateTimer = 0;
    }

    /**
     * Runs one tick. scrollX is used only by the knockback limits in state 4. Most cases return as
     * soon as they have acted, so each tick takes one path through the switch.
     */
    public final void update(int scrollX) {
       // An inactive actor is not updated at all: no animation, movement or state change.
       if (this.active) {
          // The body resets the state to 6 and sets finished so that no death item is rolled in
          // case 6.
          if (this.health <= 0 && this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6 && this.state != 9) {
             this.state = 6;
             this.finished = 1;
          }

          // The integer division runs first, so with maxHealth 900 this is 900/10*3 = 270. Below
          // that, attackDamage drops from 58 to 40 for up to 400 ticks of weakenedTimer, then to 20.
          if (this.health < this.maxHealth / 10 * 3) {
             if (this.weakenedTimer > 0) {
                this.weakenedTimer--;
                this.attackDamage = 40;
             } else {
                this.attackDamage = 20;
             }
          }

          // States 6 and 9 freeze the body sprite on its current frame. The hud sprite keeps
          // animating in every state.
          if (this.state != 6 && this.state != 9) {
             this.sprite.nextFrame();
          }

          this.hud.nextFrame();
          // diagonal movement while a jump is in progress
          if (this.jumpDirection > 0) {
             // While a jump runs the switch is skipped entirely. The actor can't attack, turn or
             // be moved by its state until jumpDistance reaches 0.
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

             // jumpDistance starts at 64 and loses 2 per tick, so a jump lasts 32 ticks and moves 64
             // px on each axis. It must stay even or it never hits exactly 0.
             if (this.jumpDistance == 0) {
                this.jumpDirection = 0;
                this.jumpDistance = 64;
                this.climbStep = 0;
             }
          } else {
             switch (this.state) {
                // Idle lasts 30 ticks with animation 0, then makes one decision and resets
                // stateTimer. Every return to state 0 waits the full 30 ticks again.
                case 0:
                   if (this.stateTimer < 30) {
                      this.stateTimer++;
                      this.setAnimation(0);
                      return;
                   }

                   // Hero state 13 is excluded from every turn and attack check here. Facing 3
                   // means facing toward +x and facing 2 toward −x.
                   this.targetX = GameHost.game.level.hero.playerSprite.getX();
                   this.targetY = GameHost.game.level.hero.playerSprite.getY();
                   // Turns to face a hero on the same row up to 80 px behind. Example: actor x
                   // 100, hero x 150, facing 2. Then 100 > 70 and 100 < 150, so the actor flips to
                   // 3. The attack test below then fails because 100 is not above 110, and state 1
                   // follows.
                   if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() > this.targetX - 80 && this.sprite.getX() < this.targetX && this.facing == 2) {
                      this.flipDirection();
                      this.setAnimation(0);
                   }

                   if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() < this.targetX + 80 && this.sprite.getX() > this.targetX && this.facing == 3) {
                      this.flipDirection();
                      this.setAnimation(0);
                   }

                   // Attack only when the hero is on the same row and within 40 px in front.
                   // attackVariant 0 or 1 selects animation 2 or 4 in state 2.
                   if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                      this.attackVariant = GameHost.game.level.random(2);
                      this.state = 2;
                   } else {
                      this.state = 1;
                      this.setAnimation(1);
                   }

                   this.stateTimer = 0;
                   return;
                // Each tick of walking first refreshes the tile samples and the hero position,
                // then tries in order: attack, turn toward the hero, chase, plain patrol.
                case 1:
                   this.sampleTiles();
                   this.targetX = GameHost.game.level.hero.playerSprite.getX();
                   this.targetY = GameHost.game.level.hero.playerSprite.getY();
                   if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                      this.attackVariant = GameHost.game.level.random(2);
                      this.state = 2;
                      return;
                   }

                   // A hero on the same row within 120 px behind makes the actor turn. The walk
                   // budget is reset, and the chase can begin next tick.
                   if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() > this.targetX - 120 && this.sprite.getX() < this.targetX && this.facing == 2) {
                      this.flipDirection();
                      this.setAnimation(1);
                      this.patrolDistance = 200;
                      return;
                   }

                   if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && this.sprite.getX() < this.targetX + 120 && this.sprite.getX() > this.targetX && this.facing == 3) {
                      this.flipDirection();
                      this.setAnimation(1);
                      this.patrolDistance = 200;
                      return;
                   }

                   // Chase branch: the hero is on the same row within 120 px in front.
                   if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 120 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 120 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                      // patrolExtra adds to the walk budget. Up to 200 + 80 = 280 px can then be
                      // covered in 4 px steps, which is 70 ticks, before turning.
                      this.patrolExtra = 80;
                      // Tile value 3 or 5 at the actor's position starts a (+2,−2) jump. Tile 7 or
                      // 8 is crossed in 2 px steps, and a (+2,+2) jump starts once climbStep
                      // reaches 20. Otherwise the actor walks 4 px if budget is left and the
                      // ground ahead allows it, else it turns.
                      if (this.facing == 3) {
                         if (this.tileCenterRight == 3 || this.tileCenterRight == 5) {
                            this.jumpDirection = 1;
                         } else if ((this.tileCenterRight == 7 || this.tileCenterRight == 8) && this.climbStep == 20) {
                            this.jumpDirection = 2;
                         } else if ((this.tileCenterRight == 7 || this.tileCenterRight == 8) && this.climbStep < 20) {
                            this.climbStep += 2;
                            this.posX += 2;
                         } else if (this.patrolDistance + this.patrolExtra > 0 && this.tileUpperRight < 1 && this.tileRight > 0) {
                            this.posX += 4;
                            this.patrolDistance -= 4;
                         } else {
                            this.flipDirection();
                            this.patrolDistance = 200;
                            this.patrolExtra = 0;
                            this.setAnimation(1);
                         }
                      }

                      // No return separates this block from the one above. If that block just
                      // turned the actor to facing 2, this block also runs in the same tick with
                      // the new facing.
                      if (this.facing == 2) {
                         // Toward −x, tile 4 or 5 starts a (−2,+2) jump and tile 6 or 8 starts a
                         // (−2,−2) jump. There is no 2 px climbing step on this side.
                         if (this.tileCenterLeft == 4 || this.tileCenterLeft == 5) {
                            this.jumpDirection = 3;
                            return;
                         }

                         if (this.tileCenterLeft == 6 || this.tileCenterLeft == 8) {
                            this.jumpDirection = 4;
                            return;
                         }

                         if (this.patrolDistance + this.patrolExtra > 0 && this.tileUpperLeft < 1 && this.tileLeft > 0) {
                            this.posX -= 4;
                            this.patrolDistance -= 4;
                            return;
                         }

                         this.flipDirection();
                         this.patrolDistance = 200;
                         this.patrolExtra = 0;
                         this.setAnimation(1);
                         return;
                      }
                      break;
                   }

                   // Same movement as the chase branch, but patrolExtra keeps whatever value it
                   // last had. Example: with patrolExtra 0 and a budget of 200, the actor takes 50
                   // steps of 4 px and then turns.
                   if (this.facing == 3) {
                      if (this.tileCenterRight == 3 || this.tileCenterRight == 5) {
                         this.jumpDirection = 1;
                      } else if ((this.tileCenterRight == 7 || this.tileCenterRight == 8) && this.climbStep == 20) {
                         this.jumpDirection = 2;
                      } else if ((this.tileCenterRight == 7 || this.tileCenterRight == 8) && this.climbStep < 20) {
                         this.climbStep += 2;
                         this.posX += 2;
                      } else if (this.patrolDistance + this.patrolExtra > 0 && this.tileUpperRight < 1 && this.tileRight > 0) {
                         this.posX += 4;
                         this.patrolDistance -= 4;
                      } else {
                         this.flipDirection();
                         this.patrolDistance = 200;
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
                         this.posX -= 4;
                         this.patrolDistance -= 4;
                         return;
                      }

                      this.flipDirection();
                      this.patrolDistance = 200;
                      this.patrolExtra = 0;
                      this.setAnimation(1);
                      return;
                   }
                   break;
                case 2:
                   // Animation 2 for variant 0 and animation 4 for variant 1. setAnimation leaves
                   // it alone on later ticks of the same attack.
                   if (this.attackVariant == 0) {
                      this.setAnimation(2);
                   } else {
                      this.setAnimation(4);
                   }

                   this.targetX = GameHost.game.level.hero.playerSprite.getX();
                   this.targetY = GameHost.game.level.hero.playerSprite.getY();
                   // Damage lands only while the sprite shows frame 3 and the hero is still on the
                   // same row within 40 px in front. Unlike the checks that start an attack, this
                   // one does not exclude hero state 13.
                   if (this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2) && this.sprite.getFrame() == 3) {
                      // The hero's stance is toggled only when both face the same way.
                      if (this.facing == 3 && GameHost.game.level.hero.facing == 3 || this.facing == 2 && GameHost.game.level.hero.facing == 2) {
                         GameHost.game.level.hero.toggleStance();
                      }

                      GameHost.game.level.hero.takeDamage(this.attackDamage);
                      // Attack variant 1 also freezes the hero in state 14 with zero velocity,
                      // unless the hero is blocking.
                      if (this.attackVariant == 1 && !GameHost.game.level.hero.isBlocking) {
                         GameHost.game.level.hero.state = 14;
                         GameHost.game.level.hero.velocityX = 0;
                         GameHost.game.level.hero.velocityY = 0;
                      }
                   }

                   // The end of the attack animation decides what follows. At low health, when
                   // retreatCount is still above zero after the decrement, the state stays 2.
                   // Example: from 3, two finished cycles leave 2 then 1, and the third reaches 0
                   // and forces state 8.
                   if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                      // Above a tenth of max health (90 of 900) the actor returns to idle in scene
                      // 124 and retreats in state 8 elsewhere. At or below it, each finished
                      // attack counts retreatCount down. State 8 is forced when it runs out, after
                      // which it refills to 3.
                      if (this.health > this.maxHealth / 10) {
                         if (GameHost.game.level.sceneId == 124) {
                            this.state = 0;
                            this.setAnimation(0);
                         } else {
                            this.state = 8;
                            this.setAnimation(1);
                         }
                      } else {
                         this.retreatCount--;
                         if (this.retreatCount <= 0) {
                            this.state = 8;
                            this.setAnimation(1);
                            this.retreatCount = 3;
                         }
                      }

                      this.attackVariant = 0;
                      return;
                   }
                   break;
                case 3:
                   // The hit animation is chosen on the first tick of a reaction and kept until
                   // the reaction ends, when it is cleared back to −1.
                   if (this.hitReaction == -1) {
                      this.hitReaction = GameHost.game.level.random(2);
                   }

                   // These flags and timers are reapplied on every tick of the reaction, not only
                   // the first.
                   GameHost.game.level.effectActive = true;
                   this.wasHit = true;
                   this.weakenedTimer = 400;
                   this.stateTimer = 0;
                   this.setAnimation(this.hitReaction + 5);
                   // The top of update never forces state 6 during state 3. A hit that empties
                   // health therefore ends here and goes to state 5 rather than straight to death.
                   if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                      if (this.health > 0) {
                         this.state = 0;
                      } else {
                         this.state = 5;
                      }

                      this.hitReaction = -1;
                      return;
                   }
                   break;
                case 4:
                   this.sampleTiles();
                   // The hit effect and wasHit are raised only while the previous animation is not
                   // 5. setAnimation(7) then switches the animation.
                   if (this.sprite.getAnimation() != 5) {
                      GameHost.game.level.effectActive = true;
                      this.wasHit = true;
                   }

                   this.stateTimer = 0;
                   this.setAnimation(7);
                   // Knockback lasts while knockbackLeft is positive. Example: knockbackLeft 24
                   // with knockbackSpeed 8 gives three ticks of sliding before the fall checks
                   // run.
                   if (this.knockbackLeft > 0) {
                      this.knockbackLeft -= this.knockbackSpeed;
                      // The burst moves the actor only when both upper side samples are clear.
                      // knockbackLeft still drops by knockbackSpeed each tick either way.
                      if (this.tileUpperLeft < 1 && this.tileUpperRight < 1) {
                         // Facing 2 slides toward +x and facing 3 toward −x, so the actor moves
                         // away from the way it faces. Each side is held by the screen-x and
                         // scrollX limits.
                         if (this.facing == 2) {
                            // scrollX is compared against horizontal limits here, 32 from the left
                            // and Palette.width - 272 on the right.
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
                      // Any other case stops the knockback for good and hands over to the
                      // fall-and-recover state.
                      this.knockbackLeft = 0;
                      this.knockbackSpeed = 0;
                      this.state = 5;
                   }

                   // Every tick of knockback clears pendingAction.
                   this.pendingAction = -1;
                   return;
                case 5:
                   // This state first forces animation 7. It then steps 7 to 8 to 9 each time
                   // counter reaches 2, waits while counter climbs to 30, and then decides.
                   // Starting at animation 7 with counter 0, the decision comes on the 37th tick.
                   this.sampleTiles();
                   if (this.sprite.getAnimation() != 7 && this.sprite.getAnimation() != 8 && this.sprite.getAnimation() != 9) {
                      this.setAnimation(7);
                      return;
                   }

                   // Animations 7, 8 and 9 advance when counter reaches 2. Reaching 9 sets
                   // armsActive.
                   if (this.sprite.getAnimation() == 7 && this.counter == 2) {
                      this.setAnimation(8);
                      this.counter = 0;
                      return;
                   }

                   if (this.sprite.getAnimation() == 8 && this.counter == 2) {
                      this.setAnimation(9);
                      this.armsActive = true;
                      this.counter = 0;
                      return;
                   }

                   if (this.counter < 30) {
                      this.counter++;
                      return;
                   }

                   this.counter = 0;
                   // Recovery and death are decided from health at the end of the wait, not at the
                   // moment of the hit.
                   if (this.health > 0) {
                      // With health left there is an even chance of state 7, with a random pending
                      // action 0–2, or of idle. Below 270 health alerted is also raised.
                      if (GameHost.game.level.random(100) < 50) {
                         this.state = 7;
                         this.pendingAction = GameHost.game.level.random(3);
                      } else {
                         this.state = 0;
                      }

                      if (this.health < this.maxHealth / 10 * 3) {
                         this.alerted = true;
                         return;
                      }
                      break;
                   }

                   // With no health left the actor goes to state 6 and the hero's score goes up by one.
                   this.state = 6;
                   GameHost.game.level.hero.score++;
                   return;
                case 6:
                   // The sprite frame does not advance in this state, so animation 9 stays on
                   // whatever frame it shows.
                   this.setAnimation(9);
                   // removeTimer 0 means this block has not run yet. Setting it to 1 makes the spawn
                   // and the roll happen once.
                   if (this.removeTimer == 0) {
                      GameHost.game.level.spawnEffect(1, this.posX, this.posY, 45);
                      GameHost.game.level.enemyDied = true;
                      this.removeTimer = 1;
                      // roll for the item dropped on death
                      if (this.dropType == -1 && this.finished == 0) {
                         int roll;
                         // One roll picks the drop. Below 15 gives type 6, 15 to 34 gives type 2,
                         // and 35 to 59 gives type 7. Any higher roll gives no drop and sets
                         // finished instead. Example: a roll of 40 gives type 7.
                         if ((roll = GameHost.game.level.random(100)) < 15) {
                            this.dropType = 6;
                         } else if (roll < 35) {
                            this.dropType = 2;
                         } else if (roll < 60) {
                            this.dropType = 7;
                         } else {
                            this.finished = 1;
                         }
                      }
                   }

                   // removeTimer counts to 250 only while the level is not paused and sceneId is
                   // above 10. Otherwise it stalls. Reaching 250 sets finished.
                   if (this.removeTimer < 250) {
                      if (!GameHost.game.level.paused && GameHost.game.level.sceneId > 10) {
                         this.removeTimer++;
                         return;
                      }
                      break;
                   }

                   this.finished = 1;
                   return;
                case 7:
                   // cutsceneStarted makes the level pause and mode switch happen only once per
                   // entry into state 7.
                   if (!GameHost.game.level.cutsceneStarted) {
                      GameHost.game.level.cutsceneStarted = true;
                      GameHost.game.level.paused = true;
                      GameHost.game.level.mode = 7;
                      GameHost.game.palette.mode = 2;
                   }

                   // The actor holds animation 11 for 140 ticks, then makes the same
                   // attack-or-walk choice as idle.
                   if (this.stateTimer < 140) {
                      this.stateTimer++;
                      this.setAnimation(11);
                      return;
                   }

                   this.targetX = GameHost.game.level.hero.playerSprite.getX();
                   this.targetY = GameHost.game.level.hero.playerSprite.getY();
                   if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.targetY && (this.sprite.getX() > this.targetX - 40 && this.sprite.getX() < this.targetX && this.facing == 3 || this.sprite.getX() < this.targetX + 40 && this.sprite.getX() > this.targetX && this.facing == 2)) {
                      this.attackVariant = GameHost.game.level.random(2);
                      this.state = 2;
                   } else {
                      this.state = 1;
                      this.setAnimation(1);
                   }

                   this.stateTimer = 0;
                   this.pendingAction = -1;
                   return;
                case 8:
                   // The hero position is refreshed here, although the retreat checks use only
                   // tile samples and the retreat timer.
                   this.sampleTiles();
                   this.targetX = GameHost.game.level.hero.playerSprite.getX();
                   this.targetY = GameHost.game.level.hero.playerSprite.getY();
                   // The retreat runs while retreatTimer lasts (80 in 4 px steps, so 20 ticks and 80 px)
                   // and the ground ahead stays walkable. It gives back 4 px of walk budget per
                   // step.
                   if (this.retreatTimer > 0 && this.tileUpperRight < 1 && this.tileUpperLeft < 1 && this.tileLeft > 0 && this.tileRight > 0) {
                      // The actor turns away only on the first retreat tick. retreatStarted keeps it
                      // from flipping every tick.
                      if (this.retreatStarted == 0) {
                         this.flipDirection();
                         this.sprite.setAnimation(1);
                         this.retreatStarted = 1;
                      }

                      // Movement follows the facing after the flip: facing 2 moves toward −x and
                      // facing 3 toward +x.
                      if (this.facing == 2) {
                         this.posX -= 4;
                      } else if (this.facing == 3) {
                         this.posX += 4;
                      }

                      this.patrolDistance += 4;
                      this.retreatTimer -= 4;
                      return;
                   }

                   // The actor turns back, retreatTimer is restored for the next retreat, and state 11
                   // fires the bullets.
                   this.flipDirection();
                   this.retreatStarted = 0;
                   this.state = 11;
                   this.retreatTimer = 80;
                   this.setAnimation(0);
                   return;
                case 9:
                   // This waits one tick before applying the effects. dropDelay is never reset, so
                   // later entries into state 9 skip the wait.
                   if (this.dropDelay < 1) {
                      this.dropDelay++;
                      return;
                   }

                   // Applies the picked-up drop once. The hero is set to state 5, the level's lock
                   // and weapons are reset, and a refresh is requested.
                   this.state = 6;
                   this.finished = 1;
                   GameHost.game.level.lockedSlot = -1;
                   GameHost.game.level.lockTarget = -1;
                   GameHost.game.level.hero.state = 5;
                   GameHost.game.level.resetWeapons();
                   GameHost.game.level.refresh = true;
                   // Type 2 arms the hero's stab with durability 100 and clears the other attack
                   // flags. Types 6 and 7 show a message and heal 1200 and 600. Any other dropType
                   // gives only the reset above, and the case then falls through to default.
                   if (this.dropType == 2) {
                      GameHost.game.level.hero.isStabbing = true;
                      GameHost.game.level.hero.isSlashing = false;
                      GameHost.game.level.hero.isChopping = false;
                      GameHost.game.level.hero.isSpecialA = false;
                      GameHost.game.level.hero.isSpecialB = false;
                      GameHost.game.level.hero.stabDurability = 100;
                   } else if (this.dropType == 6) {
                      GameHost.game.level.message = "Увеличение жизни";
                      GameHost.game.level.hero.heal(1200);
                   } else if (this.dropType == 7) {
                      GameHost.game.level.message = "Увеличение жизни";
                      GameHost.game.level.hero.heal(600);
                   }
                default:
                   break;
                case 11:
                   // Animation 3 fires at frame 4. Facing 2 gives mode 0 and shoots toward −x, any
                   // other facing gives mode 1 toward +x.
                   this.setAnimation(3);
                   if (this.sprite.getFrame() == 4) {
                      if (this.facing == 2) {
                         this.spawnBullets(0, this.posX, this.posY);
                      } else {
                         this.spawnBullets(1, this.posX, this.posY);
                      }
                   }

                   // At the last frame the volley ends and the actor returns to idle.
                   if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                      this.state = 0;
                      this.setAnimation(0);
                      return;
                   }
             }

          }
       }
    }

    /**
     * Health is not clamped, so it can go below zero. update turns that into death at its next
     * tick, unless the actor is already in a hit, knockback, fall, death or pickup state.
     */
    public final void takeDamage(int amount) {
       this.health -= amount;
    }

    /**
     * Swaps between facing 2 and 3. Any facing other than 2 becomes 2.
     */
    public final void flipDirection() {
       int idx;
       if (this.facing == 2) {
          this.facing = 3;

          // Each animation is selected in turn so its mirror transform can be set. The sprite is
          // left on the last animation index, so callers choose the animation they want afterward.
          for(idx = 0; idx < this.sprite.getAnimationCount(); ++idx) {
             this.sprite.setAnimation(idx);
             this.sprite.setTransform(0);
          }

          // The two arm sprites take opposite transforms, so their mirroring swaps along with the
          // body's.
          this.leftArm.setTransform(0);
          this.rightArm.setTransform(2);
       } else {
          this.facing = 2;

          for(idx = 0; idx < this.sprite.getAnimationCount(); ++idx) {
             this.sprite.setAnimation(idx);
             this.sprite.setTransform(2);
          }

          this.leftArm.setTransform(2);
          this.rightArm.setTransform(0);
       }

    }

    /**
     * The sprite is switched only when the animation differs, so calling this on every tick leaves
     * a running animation as it is.
     */
    public final void setAnimation(int anim) {
       if (anim != this.sprite.getAnimation()) {
          this.sprite.setAnimation(anim);
       }

    }

    // reads the tiles around the current position
    private void sampleTiles() {
       // Without a palette the samples keep their previous values.
       if (GameHost.game.palette != null) {
          // Side samples are taken 32 px to either side at the actor's own height.
          this.tileLeft = GameHost.game.palette.tileAt(this.posX - 32, this.posY);
          this.tileRight = GameHost.game.palette.tileAt(this.posX + 32, this.posY);
          this.tileCenterLeft = GameHost.game.palette.tileAt(this.posX, this.posY);
          // tileCenterLeft and tileCenterRight sample the same point. They differ only in which checks read
          // them.
          this.tileCenterRight = GameHost.game.palette.tileAt(this.posX, this.posY);
          // The upper samples sit 24 px above tileLeft and tileRight, which are 32 px to each side at body
          // height.
          this.tileUpperLeft = GameHost.game.palette.tileAt(this.posX - 32, this.posY - 24);
          this.tileUpperRight = GameHost.game.palette.tileAt(this.posX + 32, this.posY - 24);
       }

    }

    /**
     * Draws only in state 10 with a message chosen. Each call both draws the box and advances its
     * size, so the animation speed follows the draw rate.
     */
    public final void drawMessage(Graphics graphics, int x, int y) {
       if (this.state == 10 && this.messageIndex > -1) {
          // A white rectangle 2 px larger on each side, then a black one 1 px larger, leave a 1 px
          // white border around the box.
          graphics.setColor(16777215);
          graphics.fillRect(x - this.messageWidth - 2, y - 2, (this.messageWidth << 1) + 4, Font.height + 4);
          graphics.setColor(0);
          graphics.fillRect(x - this.messageWidth - 1, y - 1, (this.messageWidth << 1) + 2, Font.height + 2);
          graphics.setColor(16777215);
          // The text appears only once the box is at least half the string's width, and it
          // disappears as soon as the box starts shrinking.
          if (this.messageWidth >= Font.font.stringWidth(this.messages[this.messageIndex]) / 2) {
             graphics.drawString(this.messages[this.messageIndex], x, y, Graphics.HCENTER | Graphics.TOP);
          }

          // Example: a string 100 px wide has a half width of 50. The box grows by 4 over 13 calls
          // to 52, holds while messagePhase counts to 100, then shrinks by 4 over 13 calls to 0.
          // At 0 everything is reset and the state returns to idle.
          if (this.messagePhase == 0) {
             if (this.messageWidth < Font.font.stringWidth(this.messages[this.messageIndex]) / 2) {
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

    /**
     * Places the three bullets at y startY−15. In mode 0 they sit at startX−50, −40 and −30, and
     * in mode 1 at startX+50, +40 and +30. Any other mode leaves the old positions and still
     * activates the volley.
     */
    private void spawnBullets(int mode, int startX, int startY) {
       this.bulletMode = mode;
       int i;
       if (mode == 0) {
          for(i = 0; i < this.bulletX.length; ++i) {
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

    /**
     * Draws, moves and tests the volley, all in one pass per call. bulletsActive is checked only
     * when the call starts, so clearing it mid-loop still lets the remaining bullets be drawn and
     * moved in that call.
     */
    public final void drawBullets(Graphics graphics) {
       if (this.bulletsActive) {
          if (this.bulletImage == null) {
             try {
                // A failed load is ignored, so bulletImage stays null.
                this.bulletImage = Image.createImage("/app/jiqiangzidan.png");
             } catch (Exception e) {
             }
          }

          int i;
          if (this.bulletMode == 0) {
             for(i = 0; i < this.bulletX.length; ++i) {
                // Positions are world coordinates, shifted by the hero's offset to get screen
                // coordinates.
                graphics.drawImage(this.bulletImage, this.bulletX[i] - GameHost.game.level.hero.offsetX, this.bulletY[i] - GameHost.game.level.hero.offsetY, Graphics.LEFT | Graphics.TOP);
                // A bullet whose screen x reaches −10 ends the volley. Otherwise it moves 10 px
                // toward −x.
                if (this.bulletX[i] - GameHost.game.level.hero.offsetX <= -10) {
                   this.bulletsActive = false;
                } else {
                   this.bulletX[i] -= 10;
                   // The row test compares the actor's own sprite y, not the bullet's, with
                   // targetY within 10 px. A hit deals attackDamage, toggles the hero's stance
                   // when both face the same way, and ends the volley.
                   if (this.sprite.getY() >= this.targetY - 10 && this.sprite.getY() <= this.targetY + 10 && this.bulletX[i] - GameHost.game.level.hero.offsetX < this.targetX + 10) {
                      if (this.facing == 3 && GameHost.game.level.hero.facing == 3 || this.facing == 2 && GameHost.game.level.hero.facing == 2) {
                         GameHost.game.level.hero.toggleStance();
                      }

                      GameHost.game.level.hero.takeDamage(this.attackDamage);
                      this.bulletsActive = false;
                   }
                }
             }
          } else if (this.bulletMode == 1) {
             for(i = 0; i < this.bulletX.length; ++i) {
                graphics.drawImage(this.bulletImage, this.bulletX[i] - GameHost.game.level.hero.offsetX, this.bulletY[i] - GameHost.game.level.hero.offsetY, Graphics.LEFT | Graphics.TOP);
                // In mode 1 a screen x of 250 or more ends the volley. Otherwise the bullet moves
                // 10 px toward +x and is tested against targetX − 10.
                if (this.bulletX[i] - GameHost.game.level.hero.offsetX >= 250) {
                   this.bulletsActive = false;
                } else {
                   this.bulletX[i] += 10;
                   if (this.sprite.getY() >= this.targetY - 10 && this.sprite.getY() <= this.targetY + 10 && this.bulletX[i] - GameHost.game.level.hero.offsetX > this.targetX - 10) {
                      if (this.facing == 3 && GameHost.game.level.hero.facing == 3 || this.facing == 2 && GameHost.game.level.hero.facing == 2) {
                         GameHost.game.level.hero.toggleStance();
                      }

                      GameHost.game.level.hero.takeDamage(this.attackDamage);
                      this.bulletsActive = false;
                   }
                }
             }
          }
       }

    }
}
