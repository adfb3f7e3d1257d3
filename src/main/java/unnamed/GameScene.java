/*
 * Runs one enemy fighter with 1500 health through a per-tick state machine. update is called once
 * per game tick. Unless a diagonal jump is under way, it dispatches on state to idle, patrol and
 * chase along a tile row, two melee attacks, a hit reaction, a dying sequence that awards a score
 * point, a corpse phase that rolls a bonus drop, and a drop phase that rewrites the hero's weapon
 * flags. It reads the hero's sprite position and state through GameHost.game.level, calls the
 * hero's takeDamage and toggleStance, and samples tile values from GameHost.game.palette.
 * drawMessage is a separate drawing call that animates a speech bubble while state is 10 and sets
 * state back to 0 when the bubble closes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Facing 3 moves right (posX grows) and facing 2 moves left, as the patrol steps show;
 * flipDirection keeps the sprite transforms in step with facing.
 */
public final class GameScene extends J2ME.Actor {
   /**
    * Damage per hit; it drops from 58 once health falls under 30% of maxHealth.
    */
   private int attackDamage = 58;
   /**
    * Ticks spent at the middle damage level: 400 ticks at 40, then 20 from then on. It only counts
    * down while health is below the 30% line.
    */
   private int weakenedTimer = 400;
   /**
    * Patrol budget in pixels; each step subtracts 2, so a fresh 150 allows 75 steps before a turn
    * unless patrolExtra adds more.
    */
   public int patrolDistance = 150;
   /**
    * Allowance added while the hero is within 120 px in front; it stays at 80 until the next turn
    * resets it to 0.
    */
   private int patrolExtra = 0;
   public int index = -1;
   public boolean marked;
   /**
    * Counts the single waiting tick in state 9 before the drop is applied.
    */
   private int dropDelay;
   public int attackVariant;
   public boolean dead;
   /**
    * 0 means no jump; 1 is up-right, 2 down-right, 3 down-left and 4 up-left, each moving 2 px on
    * both axes per tick.
    */
   private int jumpDirection;
   public boolean active = true;
   private int playerX;
   private int playerY;
   /**
    * Pixels left in the current jump: 64 at 2 per tick gives a 32-tick jump that shifts the actor
    * 64 px on each axis.
    */
   private int jumpDistance;
   /**
    * Pixels walked onto a tile of value 7 or 8 while facing right; at 20 (10 steps) the down-right
    * jump starts.
    */
   private int climbStep;
   /**
    * Tile values sampled each patrol tick: left and right are 32 px to the side on the same row,
    * the upper ones are 32 px to the side and 24 px up.
    */
   private byte tileLeft;
   private byte tileRight;
   private byte tileUpperLeft;
   private byte tileUpperRight;
   private byte tileCenterLeft;
   private byte tileCenterRight;
   /**
    * Bubble texts; messageIndex selects one, and -1 means no bubble is shown.
    */
   private String[] messages;
   private int messageIndex;
   /**
    * Half the bubble's inner width in px, changed by 4 on each drawMessage call.
    */
   private int messageWidth;
   /**
    * 0 while the bubble grows, 1 to 100 while it holds, and the shrink starts after 100.
    */
   private int messagePhase;
   public int bonus;
   /**
    * Eighteen frame indices that rise from 0 to 3, hold 3 for six entries and fall back to 0.
    */
   public int[] burstFrames;

   /**
    * Starts at full health with stateTimer at 0, so the idle wait counts from zero.
    */
   public GameScene() {
      this.jumpDistance = 64;
      this.messages = new String[]{"Не провоцируйте меня!", "Чёрная ночь!"};
      this.messageIndex = -1;
      this.burstFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0};
      this.health = 1500;
      this.maxHealth = 1500;
      this.stateTimer = 0;
   }

   /**
    * Order per tick: death check, damage scaling, animation advance, then either one jump step or
    * one step of the state machine.
    */
   public final void update(int scrollX) {
      if (!this.active) {
         return;
      }
      // From states 0, 1 and 2 this goes straight to the corpse state with finished set. That
      // skips the dying animation and score point of state 5, and because finished is already 1,
      // it also skips the drop roll in state 6.
      if (this.health <= 0 && this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6 && this.state != 9) {
         this.state = 6;
         this.finished = 1;
      }

      // below 30% health the attack weakens to 40 until the rage timer runs out, then to 20
      if (this.health < this.maxHealth / 10 * 3) {
         // The division happens first: 1500 / 10 * 3 = 450, so weakening begins at 449 health.
         if (this.weakenedTimer > 0) {
            --this.weakenedTimer;
            this.attackDamage = 40;
         } else {
            this.attackDamage = 20;
         }
      }

      // States 6 and 9 freeze the body's frame, while the HUD sprite below keeps advancing.
      if (this.state != 6 && this.state != 9) {
         this.sprite.nextFrame();
      }

      this.hud.nextFrame();
      // diagonal jump in progress
      if (this.jumpDirection > 0) {
         // While a jump runs, the switch is skipped entirely, so the actor cannot attack or turn
         // mid-jump.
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

         // jumpDistance goes 64, 62, ..., 0 and reaches 0 exactly after 32 ticks. The reset
         // readies the next jump and lets the next climb count from 0.
         if (this.jumpDistance == 0) {
            this.jumpDirection = 0;
            this.jumpDistance = 64;
            this.climbStep = 0;
            return;
         }
      } else {
         switch(this.state) {
         // Idle holds animation 0 for 25 ticks, then turns toward a hero who is up to 80 px behind
         // it and chooses between attack and patrol.
         case 0:
            if (this.stateTimer < 25) {
               ++this.stateTimer;
               this.setAnimation(0);
               return;
            }

            // Every hero check here needs the same sprite Y and ignores a hero in state 13.
            this.playerX = GameHost.game.level.hero.playerSprite.getX();
            this.playerY = GameHost.game.level.hero.playerSprite.getY();
            if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.playerY && this.sprite.getX() > this.playerX - 80 && this.sprite.getX() < this.playerX && this.facing == 2) {
               this.flipDirection();
               this.setAnimation(0);
            }

            if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.playerY && this.sprite.getX() < this.playerX + 80 && this.sprite.getX() > this.playerX && this.facing == 3) {
               this.flipDirection();
               this.setAnimation(0);
            }

            // A hero within 40 px in front, counted after any turn above, starts an attack;
            // anything else starts patrol. stateTimer is cleared so the next return to idle waits
            // 25 ticks again.
            if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.playerY && (this.sprite.getX() > this.playerX - 40 && this.sprite.getX() < this.playerX && this.facing == 3 || this.sprite.getX() < this.playerX + 40 && this.sprite.getX() > this.playerX && this.facing == 2)) {
               this.state = 2;
               // attackVariant 0 is the single swing; any other value takes the two-animation
               // attack.
               this.attackVariant = GameHost.game.level.random(2);
            } else {
               this.state = 1;
               this.setAnimation(1);
            }

            this.stateTimer = 0;
            return;
         // Patrol and chase move at most one 2 px step per tick.
         case 1:
            {
               // tiles around the current position
               if (GameHost.game.palette != null) {
                  // The centre-left and centre-right reads both sample the tile under posX, posY,
                  // so they always hold the same value. If palette is null the tile fields keep their
                  // values from the last tick.
                  this.tileLeft = GameHost.game.palette.tileAt(this.posX - 32, this.posY);
                  this.tileRight = GameHost.game.palette.tileAt(this.posX + 32, this.posY);
                  this.tileCenterLeft = GameHost.game.palette.tileAt(this.posX, this.posY);
                  this.tileCenterRight = GameHost.game.palette.tileAt(this.posX, this.posY);
                  this.tileUpperLeft = GameHost.game.palette.tileAt(this.posX - 32, this.posY - 24);
                  this.tileUpperRight = GameHost.game.palette.tileAt(this.posX + 32, this.posY - 24);
               }

               // The checks run in a fixed order: attack range (40 px) first, then the 120 px
               // turn, then the chase.
               this.playerX = GameHost.game.level.hero.playerSprite.getX();
               this.playerY = GameHost.game.level.hero.playerSprite.getY();
               if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.playerY && (this.sprite.getX() > this.playerX - 40 && this.sprite.getX() < this.playerX && this.facing == 3 || this.sprite.getX() < this.playerX + 40 && this.sprite.getX() > this.playerX && this.facing == 2)) {
                  this.state = 2;
                  this.attackVariant = GameHost.game.level.random(2);
                  return;
               }

               // A hero within 120 px behind makes the actor turn and refills the patrol budget.
               if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.playerY && this.sprite.getX() > this.playerX - 120 && this.sprite.getX() < this.playerX && this.facing == 2) {
                  this.flipDirection();
                  this.setAnimation(1);
                  this.patrolDistance = 150;
                  return;
               }

               if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.playerY && this.sprite.getX() < this.playerX + 120 && this.sprite.getX() > this.playerX && this.facing == 3) {
                  this.flipDirection();
                  this.setAnimation(1);
                  this.patrolDistance = 150;
                  return;
               }

               // A hero within 120 px in front starts a chase with the extra 80 px allowance, then
               // the same tile-driven step as plain patrol.
               if (GameHost.game.level.hero.state != 13 && this.sprite.getY() == this.playerY && (this.sprite.getX() > this.playerX - 120 && this.sprite.getX() < this.playerX && this.facing == 3 || this.sprite.getX() < this.playerX + 120 && this.sprite.getX() > this.playerX && this.facing == 2)) {
                  this.patrolExtra = 80;
                  if (this.facing == 3) {
                     // Facing right, tile 3 or 5 starts an up-right jump at once. Tile 7 or 8
                     // first walks 10 steps (climbStep 0 to 20) and then starts a down-right jump.
                     if (this.tileCenterRight != 3 && this.tileCenterRight != 5) {
                        if (this.tileCenterRight != 7 && this.tileCenterRight != 8 || this.climbStep != 20) {
                           if (this.tileCenterRight != 7 && this.tileCenterRight != 8 || this.climbStep >= 20) {
                              // A step needs patrolDistance + patrolExtra above 0, an upper-right
                              // tile below 1 and a right tile above 0; otherwise the actor turns.
                              // With extra 80, patrolDistance keeps stepping from 150 down to -80,
                              // which is 115 steps.
                              if (this.patrolDistance + this.patrolExtra > 0 && this.tileUpperRight < 1 && this.tileRight > 0) {
                                 this.posX += 2;
                                 this.patrolDistance -= 2;
                              } else {
                                 this.flipDirection();
                                 this.patrolDistance = 150;
                                 this.patrolExtra = 0;
                                 this.setAnimation(1);
                              }
                           } else {
                              this.climbStep += 2;
                              this.posX += 2;
                           }
                        } else {
                           this.jumpDirection = 2;
                        }
                     } else {
                        this.jumpDirection = 1;
                     }
                  }

                  // The right-facing block above does not return. A turn made there is therefore
                  // followed in the same tick by these left-facing checks.
                  if (this.facing == 2) {
                     // Facing left, tile 4 or 5 starts a down-left jump and tile 6 or 8 an up-left
                     // jump, with no climb steps first.
                     if (this.tileCenterLeft != 4 && this.tileCenterLeft != 5) {
                        if (this.tileCenterLeft != 6 && this.tileCenterLeft != 8) {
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

                        this.jumpDirection = 4;
                        return;
                     }

                     this.jumpDirection = 3;
                     return;
                  }
                  break;
               }

               // Plain patrol with no hero in view uses the same tile rules and keeps any
               // patrolExtra left over from an earlier chase.
               if (this.facing == 3) {
                  if (this.tileCenterRight != 3 && this.tileCenterRight != 5) {
                     if (this.tileCenterRight != 7 && this.tileCenterRight != 8 || this.climbStep != 20) {
                        if (this.tileCenterRight != 7 && this.tileCenterRight != 8 || this.climbStep >= 20) {
                           if (this.patrolDistance + this.patrolExtra > 0 && this.tileUpperRight < 1 && this.tileRight > 0) {
                              this.posX += 2;
                              this.patrolDistance -= 2;
                           } else {
                              this.flipDirection();
                              this.patrolDistance = 150;
                              this.patrolExtra = 0;
                              this.setAnimation(1);
                           }
                        } else {
                           this.climbStep += 2;
                           this.posX += 2;
                        }
                     } else {
                        this.jumpDirection = 2;
                     }
                  } else {
                     this.jumpDirection = 1;
                  }
               }

               if (this.facing == 2) {
                  if (this.tileCenterLeft != 4 && this.tileCenterLeft != 5) {
                     if (this.tileCenterLeft != 6 && this.tileCenterLeft != 8) {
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

                     this.jumpDirection = 4;
                     return;
                  }

                  this.jumpDirection = 3;
                  return;
               }
               break;
            }
         // The range checks in this state do not exclude hero state 13.
         case 2:
            // attackVariant 0 is a single swing that hurts on frame 3; it then goes back to idle on
            // the last frame.
            if (this.attackVariant == 0) {
               this.setAnimation(2);
               this.playerX = GameHost.game.level.hero.playerSprite.getX();
               this.playerY = GameHost.game.level.hero.playerSprite.getY();
               if (this.sprite.getY() == this.playerY && (this.sprite.getX() > this.playerX - 40 && this.sprite.getX() < this.playerX && this.facing == 3 || this.sprite.getX() < this.playerX + 40 && this.sprite.getX() > this.playerX && this.facing == 2) && this.sprite.getFrame() == 3) {
                  // When both face the same way, the hero is struck from behind, and toggleStance
                  // runs before the damage.
                  if (this.facing == 3 && GameHost.game.level.hero.facing == 3 || this.facing == 2 && GameHost.game.level.hero.facing == 2) {
                     GameHost.game.level.hero.toggleStance();
                  }

                  GameHost.game.level.hero.takeDamage(this.attackDamage);
               }

               // On the last frame the actor returns to idle, which waits 25 ticks before looking
               // for the hero again.
               if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                  this.state = 0;
                  return;
               }
               break;
            }

            this.playerX = GameHost.game.level.hero.playerSprite.getX();
            this.playerY = GameHost.game.level.hero.playerSprite.getY();
            // attackVariant 1 plays animation 3 and then 5 and hits on frame 1 of animation 5; unless
            // the player is blocking, that hit also puts the player into state 14 with its timers
            // cleared.
            if (this.sprite.getY() == this.playerY && (this.sprite.getX() > this.playerX - 40 && this.sprite.getX() < this.playerX && this.facing == 3 || this.sprite.getX() < this.playerX + 40 && this.sprite.getX() > this.playerX && this.facing == 2) && this.sprite.getAnimation() == 5 && this.sprite.getFrame() == 1) {
               if (this.facing == 3 && GameHost.game.level.hero.facing == 3 || this.facing == 2 && GameHost.game.level.hero.facing == 2) {
                  GameHost.game.level.hero.toggleStance();
               }

               GameHost.game.level.hero.takeDamage(this.attackDamage);
               if (!GameHost.game.level.hero.isBlocking) {
                  GameHost.game.level.hero.state = 14;
                  GameHost.game.level.hero.velocityX = 0;
                  GameHost.game.level.hero.velocityY = 0;
               }
            }

            // The first tick of this variant only switches to animation 3. The hit check above
            // runs earlier in the tick but can only fire once animation 5 is showing.
            if (this.sprite.getAnimation() != 3 && this.sprite.getAnimation() != 5) {
               this.setAnimation(3);
               return;
            }

            if (this.sprite.getAnimation() == 3 && this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setAnimation(5);
               return;
            }

            if (this.sprite.getAnimation() == 5 && this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.state = 0;
               return;
            }
            break;
         // On a hit, the level's effect flag and wasHit are set, then the actor goes back to idle,
         // or to dying if health is gone.
         case 3:
            GameHost.game.level.effectActive = true;
            this.wasHit = true;
            if (this.health > 0) {
               this.state = 0;
               return;
            }

            this.state = 5;
            return;
         // States 4, 7 and 8 leave the actor unchanged.
         case 4:
            return;
         // Animation 6 plays once, then animation 7 with dead set, then 30 more ticks pass before
         // the corpse state and one score point.
         case 5:
            if (this.sprite.getAnimation() != 6 && this.sprite.getAnimation() != 7) {
               this.setAnimation(6);
               return;
            }

            if (this.sprite.getAnimation() == 6 && this.sprite.getFrame() == this.sprite.getFrameCount() - 1) {
               this.setAnimation(7);
               this.dead = true;
               return;
            }

            // counter goes from 0 to 30 over 30 ticks, and the 31st tick moves on.
            if (this.counter < 30) {
               ++this.counter;
               return;
            }

            this.counter = 0;
            this.state = 6;
            ++GameHost.game.level.hero.score;
            return;
         case 6:
            this.setAnimation(7);
            // removeTimer 0 marks the first corpse tick, which spawns effect 1 at the actor with
            // 75, flags the level and rolls the drop once.
            if (this.removeTimer == 0) {
               GameHost.game.level.spawnEffect(1, this.posX, this.posY, 75);
               GameHost.game.level.enemyDied = true;
               this.removeTimer = 1;
               // roll for a bonus drop
               if (this.dropType == -1 && this.finished == 0) {
                  // A roll below 15 gives dropType 2, 15 to 34 gives 3 and 35 to 59 gives 6. A
                  // roll of 60 or more gives no drop and finishes the actor at once.
                  int roll = GameHost.game.level.random(100);
                  if (roll < 15) {
                     this.dropType = 2;
                  } else if (roll < 35) {
                     this.dropType = 3;
                  } else if (roll < 60) {
                     this.dropType = 6;
                  } else {
                     this.finished = 1;
                  }
               }
            }

            if (this.removeTimer < 250) {
               // Removal counts only on unpaused ticks after scene 10, so the body stays for 249
               // counted ticks.
               if (!GameHost.game.level.paused && GameHost.game.level.sceneId > 10) {
                  ++this.removeTimer;
                  return;
               }
               break;
            }

            // finished is set here even when a drop was rolled.
            this.finished = 1;
            return;
         case 7:
            return;
         case 8:
            return;
         case 9:
            // dropDelay goes from 0 to 1 on the first tick, so the drop is applied on the second.
            if (this.dropDelay < 1) {
               ++this.dropDelay;
               return;
            }

            this.state = 6;
            this.finished = 1;
            // The level's lock and weapons are reset and the hero is put in state 5 whatever
            // dropType holds.
            GameHost.game.level.lockedSlot = -1;
            GameHost.game.level.lockTarget = -1;
            GameHost.game.level.hero.state = 5;
            GameHost.game.level.resetWeapons();
            GameHost.game.level.refresh = true;
            // dropType 2 leaves chopping as the only active mode, with 100 durability. dropType 6
            // heals 1200 and shows a message, and dropType 3 leaves special B as the only mode,
            // with 7 hits.
            if (this.dropType == 2) {
               GameHost.game.level.hero.isChopping = true;
               GameHost.game.level.hero.isStabbing = false;
               GameHost.game.level.hero.isSlashing = false;
               GameHost.game.level.hero.isSpecialA = false;
               GameHost.game.level.hero.isSpecialB = false;
               GameHost.game.level.hero.chopDurability = 100;
               return;
            }

            if (this.dropType == 6) {
               GameHost.game.level.message = "Увеличение жизни";
               GameHost.game.level.hero.heal(1200);
               return;
            }

            if (this.dropType == 3) {
               GameHost.game.level.hero.isSpecialB = true;
               GameHost.game.level.hero.isStabbing = false;
               GameHost.game.level.hero.isSlashing = false;
               GameHost.game.level.hero.isChopping = false;
               GameHost.game.level.hero.isSpecialA = false;
               GameHost.game.level.hero.specialHitsB = 7;
            }
            break;
         default:
            break;
         }
      }
   }

   /**
    * Health is not clamped. The next update turns zero or less into the corpse state, or into
    * dying when the actor is in state 3.
    */
   public final void takeDamage(int amount) {
      this.health -= amount;
   }

   /**
    * Any facing other than 2 becomes 2. The loop applies transform 2 (facing left) or 0 (facing
    * right) to every animation and leaves the sprite on the last animation index, so each caller
    * here follows with setAnimation. The arms get opposite transforms.
    */
   public final void flipDirection() {
      int i;
      if (this.facing == 2) {
         this.facing = 3;

         for(i = 0; i < this.sprite.getAnimationCount(); ++i) {
            this.sprite.setAnimation(i);
            this.sprite.setTransform(0);
         }

         this.leftArm.setTransform(0);
         this.rightArm.setTransform(2);
      } else {
         this.facing = 2;

         for(i = 0; i < this.sprite.getAnimationCount(); ++i) {
            this.sprite.setAnimation(i);
            this.sprite.setTransform(2);
         }

         this.leftArm.setTransform(2);
         this.rightArm.setTransform(0);
      }

   }

   /**
    * The call is skipped when the mode is already current, so per-tick calls from the attack and
    * death states leave a running animation alone.
    */
   public final void setAnimation(int mode) {
      if (mode != this.sprite.getAnimation()) {
         this.sprite.setAnimation(mode);
      }

   }

   // speech bubble that grows, stays for a while and shrinks again
   public final void drawMessage(Graphics graphics, int x, int y) {
      // update does nothing in state 10, so this call alone advances the bubble and finally
      // returns the actor to state 0.
      if (this.state == 10 && this.messageIndex > -1) {
         graphics.setColor(16777215);
         // A white box 2 px larger on each side, then a black box 1 px larger, leaves a 1 px white
         // frame around the text area.
         graphics.fillRect(x - this.messageWidth - 2, y - 2, (this.messageWidth << 1) + 4, Font.height + 4);
         graphics.setColor(0);
         graphics.fillRect(x - this.messageWidth - 1, y - 1, (this.messageWidth << 1) + 2, Font.height + 2);
         graphics.setColor(16777215);
         // The text appears once the half-width reaches half the string width.
         if (this.messageWidth >= Font.font.stringWidth(this.messages[this.messageIndex]) / 2) {
            graphics.drawString(this.messages[this.messageIndex], x, y, Graphics.HCENTER | Graphics.TOP);
         }

         // With a 100 px string, the width grows 0, 4, ..., 52 over 13 calls, holds for 99 calls
         // as the phase counts from 1 to 100, then shrinks from 52 to 0 in 13 calls. The text
         // disappears after the first shrink.
         if (this.messagePhase == 0) {
            if (this.messageWidth < Font.font.stringWidth(this.messages[this.messageIndex]) / 2) {
               this.messageWidth += 4;
            } else {
               this.messagePhase = 1;
            }
         } else if (this.messagePhase < 100) {
            ++this.messagePhase;
         } else if (this.messageWidth > 0) {
            this.messageWidth -= 4;
            // Closing resets all bubble fields and hands the actor back to idle.
            if (this.messageWidth <= 0) {
               this.messageIndex = -1;
               this.messageWidth = 0;
               this.messagePhase = 0;
               this.state = 0;
            }
         }
      }

   }
}
