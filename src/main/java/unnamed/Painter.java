/*
 * Holds the player fighter's state and advances it once per game update. handleKey turns key codes
 * into a byte state and flags. updateMovement and updateAction run that state machine and choose
 * the sprite animation, updateSprites steps the frames, and render paints the player with its
 * effect layers. Many public fields are shared with GameHost.game.level, which this class writes
 * back to for display timing, locked slots, effects and saved progress. loadResources must run
 * before anything touches the sprites, and saveState must run before restoreState.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {
	/**
	 * Main fighter sprite. Its current animation index and whether it has reached its last frame
	 * decide when each action ends, and its position anchors damage text and effects.
	 */
	public AnimatedSprite playerSprite;
	/**
	 * Companion sprites, painted only while walking (animation 1) or while attacking, jumping or
	 * kicking. Reaching trailSprite's last frame clears those three flags in updateSprites.
	 */
	public AnimatedSprite bodySprite;
	public AnimatedSprite trailSprite;
	/**
	 * Start position, which resetState restores. posX also bounds the knockback slide in state 14
	 * to between 32 and 208, both ends excluded.
	 */
	public int posX = 64;
	public int posY = 256;
	public int bounceOffset;
	/**
	 * Per-update speed set by the state machine; this class never adds it to posX or posY itself.
	 * Negative x goes with facing 2, and negative y goes with the rising part of a jump.
	 */
	public int velocityX;
	public int velocityY;
	public int offsetX;
	public int offsetY;
	public boolean isAttacking;
	public boolean isJumping;
	public boolean isKicking;
	/**
	 * Take-off point, offsets included, captured when a jump starts or when the knockdown kick
	 * begins.
	 */
	public int targetX;
	public int targetY;
	/**
	 * Read when a combo hit's animation ends: true advances comboIndex and false resets it to 0.
	 * It is cleared after every such check.
	 */
	public boolean continueCombo;
	public boolean isBlocking;
	/**
	 * In state 1, only stance 0 or 2 selects the fall animation and applies gravity.
	 */
	public int stance;
	/**
	 * A value of 1 makes handleKey refuse the jump key.
	 */
	public int blockType;
	/**
	 * State 14 slides the player back only while both of these are below 1 and moveRequest and
	 * moveReady are positive.
	 */
	public int knockedDownA;
	public int knockedDownB;
	public int moveRequest;
	public int moveReady;
	public int pendingHits;
	public int pauseTimer;
	/**
	 * Update counter for the state 14 knockdown: 3 updates on animation 13, 3 on 11, then 25 on
	 * 12.
	 */
	private int stepCounter;
	/**
	 * Either 2 or 3. Facing 2 goes with leftward speed and player frame 2; facing 3 goes with
	 * rightward speed and frame 0.
	 */
	public int facing = 3;
	/**
	 * State machine value: 0 rising jump, 1 falling, 2 and 3 walking, 5 idle, 6 finisher start, 8
	 * combo attack, 9 key skill, 12 hit, 13 down at zero health, 14 knockdown; 16 only selects
	 * animation 32.
	 */
	public byte state = 5;
	/**
	 * Weapon modes checked in state 8 before the plain combo. degradeWeapon wears each one's
	 * durability and refills it to 100 when it breaks.
	 */
	public boolean isStabbing;
	public boolean isSlashing;
	public boolean isChopping;
	public int stabDurability = 100;
	public int slashDurability = 100;
	public int chopDurability = 100;
	/**
	 * Special attack modes that take priority over weapons in state 8. Each finished animation
	 * spends one of specialHitsA or specialHitsB.
	 */
	public boolean isSpecialA;
	public boolean isSpecialB;
	public int specialHitsA;
	public int specialHitsB;
	/**
	 * skillId holds the key code (#, * or 7) that entered state 9. State 9 plays that skill's
	 * animation only while isSkillActive is true, then clears both.
	 */
	public boolean isSkillActive;
	public int skillId;
	public int[][] levelStats = {{0, 3, 52, 12, 145}, {950, 9, 46, 13, 165}, {1550, 15, 39, 14, 190}, {2350, 22, 27, 15, 220}, {3400, 31, 18, 16, 240}, {4750, 40, 9, 18, 265}};
	public int[][] upgradeStats = {{0, 9, 52, 20, 180}, {1350, 15, 46, 25, 210}, {2100, 23, 39, 30, 230}, {3100, 35, 27, 35, 265}, {5300, 47, 18, 40, 300}, {8700, 58, 9, 50, 335}};
	public int animTick = 0;
	public int animSeed = 0;
	public int multiplier = 1;
	public int cooldownFrames = 30;
	public int comboLimit = 5;
	public int cooldown = 0;
	public int health = 1600;
	public int energy = 100;
	public int lockedTarget = -1;
	public int shield;
	public int maxHealth = 1600;
	public int maxEnergy = 100;
	public int stamina = 100;
	public int bonusCharge;
	/**
	 * Gates the finisher key. Reaching rageMax is required, and firing drops rage just below it.
	 */
	public int rage;
	public int rageMax = 100;
	public int bonus = 0;
	public int score;
	public int[] skillCooldowns = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public int[] skillUses = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public int[][] damageTable = {{105, 220, 350, 515, 715}, {130, 245, 375, 530, 730}, {155, 260, 390, 555, 755}, {170, 285, 395, 570, 775}, {195, 280, 390, 595, 795}, {175, 340, 540, 745, 999}, {150, 324, 525, 720, 999}, {175, 340, 540, 745, 999}, {190, 385, 585, 780, 999}, {195, 380, 580, 765, 999}, {190, 365, 565, 750, 999}};
	public int[][] attackFrames;
	/**
	 * 32 entries filled in the constructor and rewritten by resetState. saveState and restoreState
	 * copy it element by element.
	 */
	public int[] hitFrames;
	// time the last combo hit finished; -1 marks a released attack key
	private long lastSkillTime;
	/**
	 * Animation indices of the plain combo, one per comboIndex. lockedCombo replaces it while
	 * isFinisher is set.
	 */
	private int[] normalCombo;
	private int[] lockedCombo;
	/**
	 * isSummoning plays summonSequence during a jump. summonDone allows only one trigger per jump,
	 * until state 5 clears it.
	 */
	private boolean isSummoning;
	private boolean summonDone;
	public boolean isFinisher;
	private int[] summonSequence;
	/**
	 * Shared index into summonSequence, normalCombo and lockedCombo. Each user resets it to 0 when
	 * its sequence wraps or breaks off.
	 */
	private int comboIndex;
	/**
	 * Counts hits taken outside the jump states. The sixth hit becomes a knockdown and resets the
	 * count.
	 */
	private int hitStreak;
	/**
	 * Set when a jump starts and cleared only in state 5. While set, walk, jump and skill keys are
	 * ignored and the attack key triggers the air sequence instead.
	 */
	public boolean isBusy;
	/**
	 * Upward speed for each update of the rising phase. Entries 0 to 12 are used, summing to 73,
	 * because the rise ends as soon as jumpIndex reaches 13.
	 */
	private int[] jumpArc;
	public int jumpIndex;
	/**
	 * Set in state 12 and cleared by render once Level turns effectActive off.
	 */
	private boolean isEffectShown;
	/**
	 * Snapshot written by saveState and read back by restoreState. The int arrays below stay null
	 * until the first saveState.
	 */
	private int savedPosX;
	private int savedPosY;
	private int savedBounce;
	private int savedOffsetX;
	private int savedOffsetY;
	private boolean savedIsStabbing;
	private boolean savedIsSlashing;
	private boolean savedIsChopping;
	private int savedStabDurability;
	private int savedSlashDurability;
	private int savedChopDurability;
	private boolean savedIsSpecialA;
	private boolean savedIsSpecialB;
	private int savedSpecialHitsA;
	private int savedSpecialHitsB;
	private int savedAnimTick;
	private int savedAnimSeed;
	private int savedMultiplier;
	private int savedCooldownFrames;
	private int savedComboLimit;
	private int savedCooldown;
	private int savedHealth;
	private int savedEnergy;
	private int savedLockedTarget;
	private int savedShield;
	private int savedMaxHealth;
	private int savedMaxEnergy;
	private int savedStamina;
	private int savedBonusCharge;
	private int savedRage;
	private int savedRageMax;
	private int savedBonus;
	private int[] savedSkillCooldowns;
	private int[] savedSkillUses;
	private int[] savedHitFrames;
	/**
	 * Copies of scalar Level fields, each named after the field it holds.
	 */
	private int savedLevelIndex;
	private int savedFrameIndex;
	private boolean savedFlagD;
	private boolean savedFlagE;
	private boolean savedFlagA;
	private boolean savedFlagB;
	private boolean savedFlagC;
	public byte savedStateCode;
	private byte savedFacingCode;
	/**
	 * Fixed-size copies of Level's boolean arrays. These lengths, not Level's, decide how many
	 * entries are copied in each direction.
	 */
	private boolean[] savedUnlocked;
	private boolean[] savedActive;
	private boolean[] savedSeen;
	private boolean[] savedPicked;
	private boolean[] savedCleared;
	private boolean[] savedOwned;
	private boolean[] savedDone;
	private Image effectImageRight;
	private Image effectImageLeft;
	private AnimatedSprite effectSprite;
	/**
	 * Built in the constructor, unlike the other sprites, so it exists before loadResources runs.
	 */
	public AnimatedSprite explosionSprite;

	/**
	 * Fills the move tables and allocates the boolean snapshot arrays. The player, body, trail and
	 * effect sprites stay null until loadResources.
	 */
	public Painter() {
		String[] moveNames = {"\u5de6\u76f4\u62f3", "\u5de6\u94a9\u62f3", "\u53f3\u94a9\u62f3", "\u53f3\u8098\u51fb",
				"\u4fa7\u8e39", "\u56de\u65cb\u8e22", "\u98de\u7a7a\u8e22", "\u65cb\u98ce\u8e22", "\u6b63\u8e39",
				"\u819d\u76d6\u9876", "\u51b2\u523a\u62f3"};
		attackFrames = new int[][]{{64, 85, 103, 118, 132}, {97, 117, 132, 138, 154}, {99, 111, 130, 142, 159},
				{85, 103, 114, 132, 145}, {118, 124, 142, 156, 165}, {156, 228, 313, 384, 450},
				{99, 111, 130, 142, 159}, {265, 333, 417, 489, 565}, {307, 349, 394, 435, 492},
				{195, 247, 286, 330, 382}, {282, 324, 367, 409, 454}};
		hitFrames = new int[]{0, 0, 0, 60, 0, 0, 0, 0, 0, 0, 102, 0, 0, 0, 0, 0, 234, 82, 81, 180, 225, 366, 541, 0, 69, 0,
				30, 156, 48, 258, 60, 151};
		normalCombo = new int[]{28, 17, 18, 30, 10, 27, 19};
		lockedCombo = new int[]{28, 28, 17, 18, 17, 18, 30, 10, 27, 16};
		summonSequence = new int[]{2, 3};
		jumpArc = new int[]{12, 11, 10, 8, 8, 6, 6, 4, 4, 2, 2, 0, 0, 0};
		savedUnlocked = new boolean[8];
		savedActive = new boolean[8];
		savedSeen = new boolean[11];
		savedPicked = new boolean[3];
		savedCleared = new boolean[9];
		savedOwned = new boolean[9];
		savedDone = new boolean[6];
		explosionSprite = new AnimatedSprite("/spx/baozha.sprite", "/spx/baozha.png");
	}

		/**
		 * Puts the combat fields back to their initial values. When a Level exists, it also clears
		 * Level's progress fields and replaces its boolean arrays with new all-false ones.
		 * comboIndex, hitStreak, the sprites and the snapshot keep their values.
		 */
		public final void resetState() {
			this.isFinisher = false;
			this.velocityX = 0;
			this.velocityY = 0;
			this.posX = 64;
			this.posY = 256;
			this.bounceOffset = 0;
			this.offsetX = 0;
			this.offsetY = 0;
			this.continueCombo = false;
			this.facing = 3;
			this.state = 5;
			this.isStabbing = false;
			this.isSlashing = false;
			this.isChopping = false;
			this.stabDurability = 100;
			this.slashDurability = 100;
			this.chopDurability = 100;
			this.isSpecialA = false;
			this.isSpecialB = false;
			this.isSkillActive = false;
			this.skillId = 0;
			this.animTick = 0;
			this.animSeed = 0;
			this.multiplier = 1;
			this.cooldownFrames = 30;
			this.comboLimit = 5;
			this.cooldown = 0;
			this.health = 1600;
			this.energy = 100;
			this.lockedTarget = -1;
			this.shield = 0;
			this.maxHealth = 1600;
			this.maxEnergy = 100;
			this.stamina = 100;
			this.bonusCharge = 0;
			this.rage = 0;
			this.rageMax = 100;
			this.bonus = 0;
			this.score = 0;
			this.skillCooldowns = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			this.skillUses = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			this.hitFrames = new int[]{0, 0, 0, 60, 0, 0, 0, 0, 0, 0, 102, 0, 0, 0, 0, 0, 234, 82, 81, 180, 225, 366, 541, 0, 69, 0, 30, 156, 48, 258, 60, 151};
			// Level may not exist yet, so every Level write below is guarded.
			if (GameHost.game.level != null) {
				GameHost.game.level.levelIndex = 0;
				GameHost.game.level.stateSaved = false;
				GameHost.game.level.stateCode = 0;
				GameHost.game.level.facingCode = 0;
				GameHost.game.level.frameIndex = 0;
				GameHost.game.level.flagA = false;
				GameHost.game.level.flagB = false;
				GameHost.game.level.flagC = false;
				GameHost.game.level.resumeLock = false;
				GameHost.game.level.unlocked = new boolean[8];
				GameHost.game.level.active = new boolean[8];
				GameHost.game.level.seen = new boolean[11];
				GameHost.game.level.picked = new boolean[4];
				GameHost.game.level.cleared = new boolean[9];
				GameHost.game.level.owned = new boolean[9];
				GameHost.game.level.done = new boolean[6];
			}
		}

		/**
		 * Maps a key code to a state change. Each action pairs a negative code with a MIDP keypad
		 * code, and 1000 marks a key release. Every key is ignored in states 13 and 14.
		 */
		public final void handleKey(int key) {
			if (this.state != 13 && this.state != 14) {
				switch (key) {
				case -5:
				case Canvas.KEY_NUM5:
					// While airborne, the first attack press of a jump starts the air sequence
					// from its first entry. Later presses in the same jump do nothing.
					if (this.isBusy) {
						if (!this.summonDone) {
							this.isSummoning = true;
							this.summonDone = true;
							this.comboIndex = 0;
							GameHost.game.level.refresh = true;
							GameHost.game.level.displayTime = 150;
						}
					} else {
						// On the ground, attacking stops motion and enters state 8. If the last
						// hit ended at time t, a press at t+600 restarts at comboIndex 0 while a
						// press at t+400 keeps the index. A lastSkillTime of 0 or -1 skips the
						// check.
						this.velocityX = 0;
						this.velocityY = 0;
						this.state = 8;
						// combo restarts when the next hit comes too late
						if (lastSkillTime > 0L && System.currentTimeMillis() > lastSkillTime + 500L) {
							this.comboIndex = 0;
						}
						GameHost.game.level.refresh = true;
						GameHost.game.level.displayTime = 150;
					}
					break;
				case -4:
				case Canvas.KEY_NUM6:
					// Refused while airborne, already walking this way or mid-combo. Every
					// animation of the player sprite is moved to the facing-3 frame, so whichever
					// animation is selected next already faces the new way.
					if (!this.isBusy && this.state != 3 && this.state != 8) {
						this.state = 3;
						this.facing = 3;

						for (int i = 0; i < this.playerSprite.getAnimationCount(); ++i) {
							this.playerSprite.setAnimation(i);
							this.playerSprite.setTransform(0);
						}

						this.bodySprite.setTransform(0);
						// Body and trail always take the frame opposite the player's: 0 and 2
						// here, 2 and 0 for facing 2.
						this.trailSprite.setTransform(2);
						this.setAnimation(1);
					}
					break;
				case -3:
				case Canvas.KEY_NUM4:
					if (!this.isBusy && this.state != 2 && this.state != 8) {
						this.state = 2;
						this.facing = 2;

						for (int i = 0; i < this.playerSprite.getAnimationCount(); ++i) {
							this.playerSprite.setAnimation(i);
							this.playerSprite.setTransform(2);
						}

						this.bodySprite.setTransform(2);
						this.trailSprite.setTransform(0);
						this.setAnimation(1);
					}
					break;
				case -2:
				case Canvas.KEY_NUM8:
					// A held flag only; release code 1000 clears it.
					this.isBlocking = true;
					break;
				case -1:
				case Canvas.KEY_NUM2:
					if (this.blockType == 1) {
						return;
					}

					if (!this.isBusy && this.state != 8) {
						this.state = 0;
						this.isBusy = true;
						this.isJumping = true;
						// Take-off point, offsets included; body and trail restart at animation 0
						// for the jump.
						this.targetX = this.posX + this.offsetX;
						this.targetY = this.posY + this.offsetY;
						this.bodySprite.setAnimation(0);
						this.trailSprite.setAnimation(0);
					}
					break;
				case Canvas.KEY_POUND:
					if (!this.isBusy) {
						// The three skill keys only pick skillId and enter state 9. The animation
						// waits until isSkillActive is set.
						this.state = 9;
						this.skillId = Canvas.KEY_POUND;
					}
					break;
				case Canvas.KEY_STAR:
					if (!this.isBusy) {
						this.state = 9;
						this.skillId = Canvas.KEY_STAR;
					}
					break;
				case Canvas.KEY_NUM0:
					// The finisher needs a full rage bar and a clear resumeLock. With rageMax 100,
					// firing leaves rage at 99, so the bar must refill before the next finisher.
					if (!this.isBusy && this.rage >= this.rageMax && !GameHost.game.level.resumeLock) {
						this.state = 6;
						this.isFinisher = true;
						GameHost.game.level.resumeLock = true;
						this.rage = this.rageMax - 1;
					}
					break;
				case Canvas.KEY_NUM7:
					if (!this.isBusy) {
						this.state = 9;
						this.skillId = Canvas.KEY_NUM7;
					}
					break;
				case 1000:
					// key released
					if (!this.isBusy) {
						// Releasing during a combo sets lastSkillTime to -1, so state 8 finishes
						// the current animation before returning to idle. States 6 and 9 are left
						// to end on their own animation.
						if (this.state == 8) {
							lastSkillTime = -1L;
						} else if (this.state != 6 && this.state != 9) {
							this.state = 5;
						}
					}

					this.isBlocking = false;
					// Release also drops any slot locked in Level.
					GameHost.game.level.lockedSlot = -1;
				}

			}
		}

		/**
		 * Adds amount and caps the result at maxHealth. With health 1500, maxHealth 1600 and
		 * amount 300, the result is 1600.
		 */
		public final void heal(int amount) {
			this.health += amount;
			if (this.health >= this.maxHealth) {
				this.health = this.maxHealth;
			}
		}

		/**
		 * Ignored once health is 0. Otherwise it shows the damage figure 70 px above the sprite,
		 * subtracts it and clamps at 0. Outside jump states 0 and 1, the hit interrupts the
		 * player: state 12 normally, state 14 on every sixth such hit.
		 */
		public final void takeDamage(int damage) {
			if (this.health > 0) {
				GameHost.game.level.spawnDamageText(this.playerSprite.getX() + this.offsetX, this.playerSprite.getY() - 70 + this.offsetY, damage, 0, this.facing);
				this.health -= damage;
				if (this.state != 0 && this.state != 1) {
					++this.hitStreak;
					if (this.hitStreak >= 6) {
						this.state = 14;
						this.hitStreak = 0;
					} else {
						this.state = 12;
					}
				}

				if (this.health < 0) {
					this.health = 0;
				}

			}
		}

		/**
		 * Flips facing between 2 and 3 and moves every player animation to that facing's frame,
		 * with body and trail on the opposite frame. effectSprite must already exist, since both
		 * branches select its animation 0.
		 */
		public final void toggleStance() {
			if (this.facing == 3) {
				this.facing = 2;

				for (int i = 0; i < this.playerSprite.getAnimationCount(); ++i) {
					this.playerSprite.setAnimation(i);
					this.playerSprite.setTransform(2);
				}

				this.bodySprite.setTransform(2);
				this.trailSprite.setTransform(0);
				this.effectSprite.setAnimation(0);
			} else {
				this.facing = 3;

				for (int i = 0; i < this.playerSprite.getAnimationCount(); ++i) {
					this.playerSprite.setAnimation(i);
					this.playerSprite.setTransform(0);
				}

				this.bodySprite.setTransform(0);
				this.trailSprite.setTransform(2);
				this.effectSprite.setAnimation(0);
			}

		}

		/**
		 * Runs one update of the jump, walk and idle states; updateAction handles the others.
		 */
		public final void updateMovement() {
			switch (this.state) {
			case 0:
				this.isBlocking = false;
				GameHost.game.level.lockedSlot = -1;
				// An air sequence started in handleKey overrides the jump pose. Each entry plays
				// to its last frame before comboIndex moves on, and the flag drops after the last
				// entry.
				if (this.isSummoning) {
					if (this.comboIndex < this.summonSequence.length) {
						this.setAnimation(this.summonSequence[this.comboIndex]);
						if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1) {
							++this.comboIndex;
							if (this.comboIndex == this.summonSequence.length) {
								this.comboIndex = 0;
								this.isSummoning = false;
							}
						}
					}
				} else if (this.playerSprite.getAnimation() != 5) {
					this.setAnimation(5);
				}

				// Starting from jumpIndex 0, velocityY goes -12, -11, -10 and so on. After 13
				// updates jumpIndex reaches 13, the fall begins and jumpIndex returns to 0.
				this.velocityY = -this.jumpArc[this.jumpIndex];
				++this.jumpIndex;
				if (this.jumpIndex >= this.jumpArc.length - 1) {
					this.state = 1;
					this.jumpIndex = 0;
				}

				// Forces at least 6 px of horizontal speed per update in the facing direction
				// while keeping any faster speed.
				if (this.facing == 2) {
					if (this.velocityX > -6) {
						this.velocityX = -6;
					}
				} else if (this.facing == 3 && this.velocityX < 6) {
					this.velocityX = 6;
				}
				break;
			case 1:
				this.isBlocking = false;
				GameHost.game.level.lockedSlot = -1;
				if (this.isSummoning) {
					if (this.comboIndex < this.summonSequence.length) {
						this.setAnimation(this.summonSequence[this.comboIndex]);
						if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1) {
							++this.comboIndex;
							if (this.comboIndex == this.summonSequence.length) {
								this.comboIndex = 0;
								this.isSummoning = false;
							}
						}
					}
				} else if (this.stance == 0 || this.stance == 2) {
					this.setAnimation(6);
					if (this.velocityY < 12) {
						this.velocityY += 2;
						this.jumpIndex = 0;
					}
				}

				if (this.facing == 2) {
					if (this.velocityX > -6) {
						this.velocityX = -6;
					}
				} else if (this.facing == 3 && this.velocityX < 6) {
					this.velocityX = 6;
				}
				break;
			case 2:
				// Zero health while walking sends the player to state 13 instead of moving.
				if (this.health <= 0 && this.state != 14 && this.state != 13) {
					this.state = 13;
				} else {
					this.isBlocking = false;
					GameHost.game.level.lockedSlot = -1;
					// Any rightward speed is dropped at once. Leftward speed then builds by 1 per
					// update while the walk animation plays, reaching -8 after eight updates.
					if (this.velocityX > 0) {
						this.velocityX = 0;
					}

					if (this.playerSprite.getAnimation() == 1 && this.velocityX > -8) {
						--this.velocityX;
					}

					this.velocityY = 0;
				}
				break;
			case 3:
				if (this.health <= 0 && this.state != 14 && this.state != 13) {
					this.state = 13;
				} else {
					this.isBlocking = false;
					GameHost.game.level.lockedSlot = -1;
					// Mirror of state 2: leftward speed is dropped, then speed builds by 1 per
					// update up to 8.
					if (this.velocityX < 0) {
						this.velocityX = 0;
					}

					if (this.playerSprite.getAnimation() == 1 && this.velocityX < 8) {
						++this.velocityX;
					}

					this.velocityY = 0;
				}
				break;
			case 5:
				if (this.health <= 0 && this.state != 14 && this.state != 13) {
					this.state = 13;
				} else {
					// Idle is where the busy and air-sequence flags reset, so any action that
					// returns to state 5 frees the player for new input.
					this.velocityX = 0;
					this.velocityY = 0;
					this.isBusy = false;
					this.isSummoning = false;
					this.summonDone = false;
					// Animation 7 is allowed to finish before idle takes over. Otherwise the
					// special modes use idle poses 25 and 23 in place of 0.
					if (this.playerSprite.getAnimation() == 7) {
						if (this.playerSprite.getFrame() < this.playerSprite.getFrameCount() - 1) {
							break;
						}
					} else {
						if (this.isSpecialA) {
							this.setAnimation(25);
							break;
						}

						if (this.isSpecialB) {
							this.setAnimation(23);
							break;
						}
					}

					this.setAnimation(0);
				}
				break;
			}

		}

		public final void updateAction() {
			switch (this.state) {
			case 6:
				// Plays animation 9 once, then returns to idle. render blacks out the screen while
				// animation 9 shows.
				this.setAnimation(9);
				if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1) {
					this.state = 5;
					break;
				}
				break;
			case 8:
				// Each finished loop of animation 26 spends one special hit. The attack ends on
				// key release or when the count reaches 0, and only running out of hits clears
				// isSpecialA.
				if (this.isSpecialA) {
					this.setAnimation(26);
					if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1) {
						if (this.isSpecialA) {
							--this.specialHitsA;
						}

						if (lastSkillTime == -1L || this.isSpecialA && this.specialHitsA <= 0) {
							this.state = 5;
							lastSkillTime = 0L;
							if (this.isSpecialA && this.specialHitsA <= 0) {
								this.isSpecialA = false;
							}
						}
					}
				} else if (this.isSpecialB) {
					this.setAnimation(24);
					if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1) {
						if (this.isSpecialB) {
							--this.specialHitsB;
						}

						if (lastSkillTime == -1L || this.isSpecialB && this.specialHitsB <= 0) {
							this.state = 5;
							lastSkillTime = 0L;
							if (this.isSpecialB && this.specialHitsB <= 0) {
								this.isSpecialB = false;
							}
						}
					}
				} else if (this.isStabbing) {
					this.setAnimation(20);
					if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1 && lastSkillTime == -1L) {
						this.state = 5;
						lastSkillTime = 0L;
					}
				} else if (this.isSlashing) {
					this.setAnimation(21);
					if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1 && lastSkillTime == -1L) {
						this.state = 5;
						lastSkillTime = 0L;
					}
				} else if (this.isChopping) {
					this.setAnimation(22);
					if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1 && lastSkillTime == -1L) {
						this.state = 5;
						lastSkillTime = 0L;
					}
				} else if (lastSkillTime == -1L) {
					if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1) {
						if (this.continueCombo) {
							if (!this.isFinisher) {
								// Wraps at the last index: with 7 entries, index 6 goes back to 0.
								if (this.comboIndex < this.normalCombo.length - 1) {
									++this.comboIndex;
								} else {
									this.comboIndex = 0;
								}
							} else if (this.comboIndex < this.lockedCombo.length - 1) {
								++this.comboIndex;
							} else {
								this.comboIndex = 0;
							}
						} else {
							this.comboIndex = 0;
						}

						this.continueCombo = false;
						this.state = 5;
						// Records the end time that handleKey checks against its 500 ms window.
						lastSkillTime = System.currentTimeMillis();
					}
				} else if (!this.isFinisher) {
					if (this.comboIndex < this.normalCombo.length) {
						this.setAnimation(this.normalCombo[this.comboIndex]);
						if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1) {
							if (this.continueCombo) {
								++this.comboIndex;
								// Past the end, the sequence wraps to index 0 and selects that
								// animation at once, so the next update plays it.
								if (this.comboIndex == this.normalCombo.length) {
									this.comboIndex = 0;
									this.setAnimation(this.normalCombo[this.comboIndex]);
								}
							} else {
								this.comboIndex = 0;
							}

							this.continueCombo = false;
						}
					}
				} else if (this.isFinisher && this.comboIndex < this.lockedCombo.length) {
					this.setAnimation(this.lockedCombo[this.comboIndex]);
					if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1) {
						if (this.continueCombo) {
							++this.comboIndex;
							if (this.comboIndex == this.lockedCombo.length) {
								this.comboIndex = 0;
								this.setAnimation(this.lockedCombo[this.comboIndex]);
							}
						} else {
							this.comboIndex = 0;
						}

						this.continueCombo = false;
					}
				}

				// Keeps Level's display timer at 150 for every update spent in state 8.
				GameHost.game.level.displayTime = 150;
				break;
			case 9:
				if (this.isSkillActive) {
					if (this.skillId == Canvas.KEY_STAR) {
						this.setAnimation(16);
					} else if (this.skillId == Canvas.KEY_POUND) {
						this.setAnimation(31);
					} else if (this.skillId == Canvas.KEY_NUM7) {
						this.setAnimation(29);
					}

					if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1) {
						this.state = 5;
						this.isSkillActive = false;
						this.skillId = 0;
					}
				}

				GameHost.game.level.displayTime = 150;
				break;
			case 12:
				// A hit stops horizontal motion, drops blocking and the locked slot, and raises
				// the hit effect that render draws. At the end of animation 13 the player goes
				// idle, or into the knockdown at zero health.
				this.velocityX = 0;
				this.isBlocking = false;
				GameHost.game.level.effectActive = true;
				this.isEffectShown = true;
				GameHost.game.level.lockedSlot = -1;
				this.setAnimation(13);
				if (this.playerSprite.getFrame() >= this.playerSprite.getFrameCount() - 1) {
					if (this.health <= 0) {
						this.state = 14;
					} else {
						this.state = 5;
					}
				}

				this.skillId = 0;
				GameHost.game.level.refresh = true;
				GameHost.game.level.displayTime = 150;
				break;
			case 13:
				// Holds the downed pose and marks Level paused with mode 1. This case sets no next
				// state.
				this.setAnimation(12);
				GameHost.game.level.paused = true;
				GameHost.game.level.mode = 1;
				this.velocityX = 0;
				this.velocityY = 0;
				break;
			case 14:
				this.velocityX = 0;
				// Slides 4 px per update away from the facing direction, only inside the posX
				// bounds and before the kick animation 12 starts.
				if (this.playerSprite.getAnimation() != 12 && this.moveRequest > 0 && this.moveReady > 0 && this.knockedDownA < 1 && this.knockedDownB < 1 && this.posX > 32 && this.posX < 208) {
					if (this.facing == 3) {
						this.posX -= 4;
					} else {
						this.posX += 4;
					}
				}

				// Any other animation is replaced by 13. Then 13 holds for 3 updates and 11 for 3,
				// and 12 starts with isKicking set, which lets updateSprites run body and trail.
				// After 25 more updates on 12, the player stands up in state 5, or at zero health
				// goes to state 13 with pickups mode 4.
				if (this.playerSprite.getAnimation() != 13 && this.playerSprite.getAnimation() != 11 && this.playerSprite.getAnimation() != 12) {
					this.setAnimation(13);
				} else {
					if (this.playerSprite.getAnimation() == 13) {
						++this.stepCounter;
						if (this.stepCounter >= 3) {
							this.setAnimation(11);
							this.stepCounter = 0;
						}
						break;
					}

					if (this.playerSprite.getAnimation() == 11) {
						++this.stepCounter;
						if (this.stepCounter >= 3) {
							this.setAnimation(12);
							this.isKicking = true;
							this.targetX = this.posX + this.offsetX;
							this.targetY = this.posY + this.offsetY;
							this.stepCounter = 0;
						}
						break;
					}

					if (this.playerSprite.getAnimation() == 12) {
						if (this.stepCounter < 25) {
							++this.stepCounter;
						} else if (this.health <= 0) {
							this.state = 13;
							GameHost.game.pickups.setMode(4);
						} else {
							this.state = 5;
							this.stepCounter = 0;
						}
					}
				}
				break;
			case 16:
				this.setAnimation(32);
			}

		}

		/**
		 * Advances the player one frame per call. The body sprite advances once more during the
		 * walk animation, and again while an attack, jump or kick flag is set.
		 */
		public final void updateSprites() {
			this.playerSprite.nextFrame();
			if (this.playerSprite.getAnimation() == 1) {
				this.bodySprite.nextFrame();
			}

			if (this.isAttacking || this.isJumping || this.isKicking) {
				this.bodySprite.nextFrame();
				this.trailSprite.nextFrame();
				if (this.trailSprite.getFrame() == this.trailSprite.getFrameCount() - 1) {
					this.isJumping = false;
					this.isAttacking = false;
					this.isKicking = false;
					this.bodySprite.setAnimation(0);
					this.trailSprite.setAnimation(0);
				}
			}

		}

		/**
		 * Paints in layers: finisher overlay, optional blackout, player, hit effect, finisher
		 * effects, body and trail, then the hit spark. cameraX and cameraY shift only the overlay
		 * and the spark; everything else uses the sprites' own positions.
		 */
		public final void render(Graphics g, int cameraX, int cameraY) {
			if (this.isFinisher && this.state != 14 && this.state != 13) {
				GameHost.game.level.overlay.setX(this.posX + cameraX);
				GameHost.game.level.overlay.setY(this.posY + cameraY - 20 + this.bounceOffset);
				GameHost.game.level.overlay.paint(g);
				GameHost.game.level.overlay.nextFrame();
			}

			if (this.playerSprite.getAnimation() == 9) {
				g.setColor(0);
				// While animation 9 plays, a black 240 by 320 rectangle is drawn from the origin
				// before the player, covering the overlay painted above.
				g.fillRect(0, 0, 240, 320);
			}

			this.playerSprite.paint(g);
			if (this.isEffectShown) {
				if (this.facing == 2) {
					GameHost.game.level.drawEffect(g, this.playerSprite.getX(), this.playerSprite.getY() - 35, this.facing, 0);
				} else if (this.facing == 3) {
					GameHost.game.level.drawEffect(g, this.playerSprite.getX(), this.playerSprite.getY() - 35, this.facing, 0);
				}

				if (!GameHost.game.level.effectActive) {
					this.isEffectShown = false;
				}
			}

			if (this.isFinisher) {
				if (this.state == 8) {
					// The flash image shows only on frames 3 and 4 of animation 28.
					if (this.playerSprite.getAnimation() == 28 && this.playerSprite.getFrame() > 2 && this.playerSprite.getFrame() < 5) {
						if (this.facing == 2) {
							// The image is centred 50 px above the sprite and 5 px to one side,
							// mirrored by facing.
							g.drawImage(this.effectImageLeft, this.playerSprite.getX() + 5, this.playerSprite.getY() - 50, Graphics.HCENTER | Graphics.VCENTER);
						} else if (this.facing == 3) {
							g.drawImage(this.effectImageRight, this.playerSprite.getX() - 5, this.playerSprite.getY() - 50, Graphics.HCENTER | Graphics.VCENTER);
						}
					} else if (this.playerSprite.getAnimation() == 17 || this.playerSprite.getAnimation() == 18) {
						if (this.facing == 2) {
							// For animations 17 and 18, the effect sprite is placed 30 px out on
							// the facing side and advanced one frame per paint.
							this.effectSprite.setX(this.playerSprite.getX() - 30);
						} else if (this.facing == 3) {
							this.effectSprite.setX(this.playerSprite.getX() + 30);
						}

						this.effectSprite.setY(this.playerSprite.getY());
						this.effectSprite.paint(g);
						this.effectSprite.nextFrame();
					}
				}
			}

			if (this.playerSprite.getAnimation() == 1) {
				this.bodySprite.paint(g);
			}

			if (this.isAttacking || this.isJumping || this.isKicking) {
				this.bodySprite.paint(g);
				this.trailSprite.paint(g);
			}

			// The spark is drawn only on frame 2 of the special animations 24 and 26, while either
			// special mode is on.
			if ((this.isSpecialA || this.isSpecialB) && (this.playerSprite.getAnimation() == 24 && this.playerSprite.getFrame() == 2 || this.playerSprite.getAnimation() == 26 && this.playerSprite.getFrame() == 2)) {
				GameHost.game.level.drawHitSpark(this.playerSprite.getX() - cameraX, this.playerSprite.getY() - 40 - cameraY, this.facing);
			}

		}

		/**
		 * Reselects only on change, so state handlers can call this every update without
		 * disturbing a running animation.
		 */
		public final void setAnimation(int anim) {
			if (this.playerSprite.getAnimation() != anim) {
				this.playerSprite.setAnimation(anim);
			}

		}

		/**
		 * Returns 1 for animations 3 and 19, 2 for the skill animations 16, 29 and 31, and 0
		 * otherwise.
		 */
		public final int getSpriteOffsetX() {
			if (this.playerSprite.getAnimation() != 3 && this.playerSprite.getAnimation() != 19) {
				return this.playerSprite.getAnimation() != 16 && this.playerSprite.getAnimation() != 29 && this.playerSprite.getAnimation() != 31 ? 0 : 2;
			} else {
				return 1;
			}
		}

		/**
		 * Wears the weapon whose animation is playing. A first random draw under 30 takes the
		 * smallest loss; otherwise a second, independent draw under 60 takes the middle one;
		 * otherwise the largest. Stabbing at 18 a hit from 100 leaves 10 after five hits, and the
		 * sixth drops it below zero.
		 */
		public final void degradeWeapon() {
			if (this.playerSprite.getAnimation() == 20) {
				if (GameHost.game.level.random(100) < 30) {
					this.stabDurability -= 10;
				} else if (GameHost.game.level.random(100) < 60) {
					this.stabDurability -= 15;
				} else {
					this.stabDurability -= 18;
				}

				if (this.stabDurability <= 0) {
					this.stabDurability = 0;
					this.isStabbing = false;
					// Breaking clears the weapon mode, has Level reset weapons and set its broken
					// flag and message, and refills durability to 100 for the next use.
					GameHost.game.level.resetWeapons();
					GameHost.game.level.weaponBroken = true;
					GameHost.game.level.message = "\u6b66\u5668\u5df2\u635f\u574f";
					this.stabDurability = 100;
				}
			} else if (this.playerSprite.getAnimation() == 21) {
				if (GameHost.game.level.random(100) < 30) {
					this.slashDurability -= 8;
				} else if (GameHost.game.level.random(100) < 60) {
					this.slashDurability -= 12;
				} else {
					this.slashDurability -= 15;
				}

				if (this.slashDurability <= 0) {
					this.slashDurability = 0;
					this.isSlashing = false;
					GameHost.game.level.resetWeapons();
					GameHost.game.level.weaponBroken = true;
					GameHost.game.level.message = "\u6b66\u5668\u5df2\u635f\u574f";
					this.slashDurability = 100;
				}
			} else if (this.playerSprite.getAnimation() == 22) {
				if (GameHost.game.level.random(100) < 30) {
					this.chopDurability -= 15;
				} else if (GameHost.game.level.random(100) < 60) {
					this.chopDurability -= 20;
				} else {
					this.chopDurability -= 25;
				}

				if (this.chopDurability <= 0) {
					this.chopDurability = 0;
					this.isChopping = false;
					GameHost.game.level.resetWeapons();
					GameHost.game.level.weaponBroken = true;
					GameHost.game.level.message = "\u6b66\u5668\u5df2\u635f\u574f";
					this.chopDurability = 100;
				}

			}
		}

		/**
		 * Copies the player's combat fields and Level's progress fields into the snapshot.
		 */
		public final void saveState() {
			this.savedPosX = this.posX;
			this.savedPosY = this.posY;
			this.savedBounce = this.bounceOffset;
			this.savedOffsetX = this.offsetX;
			this.savedOffsetY = this.offsetY;
			this.savedIsStabbing = this.isStabbing;
			this.savedIsSlashing = this.isSlashing;
			this.savedIsChopping = this.isChopping;
			this.savedStabDurability = this.stabDurability;
			this.savedSlashDurability = this.slashDurability;
			this.savedChopDurability = this.chopDurability;
			this.savedIsSpecialA = this.isSpecialA;
			this.savedIsSpecialB = this.isSpecialB;
			this.savedSpecialHitsA = this.specialHitsA;
			this.savedSpecialHitsB = this.specialHitsB;
			this.savedAnimTick = this.animTick;
			this.savedAnimSeed = this.animSeed;
			this.savedMultiplier = this.multiplier;
			this.savedCooldownFrames = this.cooldownFrames;
			this.savedComboLimit = this.comboLimit;
			this.savedCooldown = this.cooldown;
			this.savedHealth = this.health;
			this.savedEnergy = this.energy;
			this.savedLockedTarget = this.lockedTarget;
			this.savedShield = this.shield;
			this.savedMaxHealth = this.maxHealth;
			this.savedMaxEnergy = this.maxEnergy;
			this.savedStamina = this.stamina;
			this.savedBonusCharge = this.bonusCharge;
			this.savedRage = this.rage;
			this.savedRageMax = this.rageMax;
			this.savedBonus = this.bonus;
			// Arrays are copied element by element so later changes to the live arrays leave the
			// snapshot untouched.
			this.savedSkillCooldowns = new int[this.skillCooldowns.length];

			int i;
			for (i = 0; i < this.savedSkillCooldowns.length; ++i) {
				this.savedSkillCooldowns[i] = this.skillCooldowns[i];
			}

			this.savedSkillUses = new int[this.skillUses.length];

			for (i = 0; i < this.savedSkillUses.length; ++i) {
				this.savedSkillUses[i] = this.skillUses[i];
			}

			this.savedHitFrames = new int[this.hitFrames.length];

			for (i = 0; i < this.savedHitFrames.length; ++i) {
				this.savedHitFrames[i] = this.hitFrames[i];
			}

			this.savedStateCode = GameHost.game.level.stateCode;
			this.savedFacingCode = GameHost.game.level.facingCode;
			this.savedLevelIndex = GameHost.game.level.levelIndex;
			this.savedFrameIndex = GameHost.game.level.frameIndex;
			this.savedFlagD = GameHost.game.level.flagD;
			this.savedFlagE = GameHost.game.level.flagE;
			this.savedFlagA = GameHost.game.level.flagA;
			this.savedFlagB = GameHost.game.level.flagB;
			this.savedFlagC = GameHost.game.level.flagC;

			for (i = 0; i < this.savedUnlocked.length; ++i) {
				this.savedUnlocked[i] = GameHost.game.level.unlocked[i];
			}

			for (i = 0; i < this.savedActive.length; ++i) {
				this.savedActive[i] = GameHost.game.level.active[i];
			}

			for (i = 0; i < this.savedSeen.length; ++i) {
				this.savedSeen[i] = GameHost.game.level.seen[i];
			}

			for (i = 0; i < this.savedPicked.length; ++i) {
				this.savedPicked[i] = GameHost.game.level.picked[i];
			}

			for (i = 0; i < this.savedCleared.length; ++i) {
				this.savedCleared[i] = GameHost.game.level.cleared[i];
			}

			for (i = 0; i < this.savedOwned.length; ++i) {
				this.savedOwned[i] = GameHost.game.level.owned[i];
			}

			for (i = 0; i < this.savedDone.length; ++i) {
				this.savedDone[i] = GameHost.game.level.done[i];
			}

			// Marks in Level that a snapshot now exists.
			GameHost.game.level.stateSaved = true;
		}

		public final void restoreState() {
			// Starts a Level fade at step 0 with target 0 before the fields are put back.
			GameHost.game.level.fadeMode = 1;
			GameHost.game.level.fadeStep = 0;
			GameHost.game.level.fadeTarget = 0;
			this.isFinisher = false;
			this.posX = this.savedPosX;
			this.posY = this.savedPosY;
			this.bounceOffset = this.savedBounce;
			this.offsetX = this.savedOffsetX;
			this.offsetY = this.savedOffsetY;
			this.isStabbing = this.savedIsStabbing;
			this.isSlashing = this.savedIsSlashing;
			this.isChopping = this.savedIsChopping;
			this.stabDurability = this.savedStabDurability;
			this.slashDurability = this.savedSlashDurability;
			this.chopDurability = this.savedChopDurability;
			this.isSpecialA = this.savedIsSpecialA;
			this.isSpecialB = this.savedIsSpecialB;
			this.specialHitsA = this.savedSpecialHitsA;
			this.specialHitsB = this.savedSpecialHitsB;
			this.animTick = this.savedAnimTick;
			this.animSeed = this.savedAnimSeed;
			this.multiplier = this.savedMultiplier;
			this.cooldownFrames = this.savedCooldownFrames;
			this.comboLimit = this.savedComboLimit;
			this.cooldown = this.savedCooldown;
			this.health = this.savedHealth;
			this.energy = this.savedEnergy;
			this.lockedTarget = this.savedLockedTarget;
			this.shield = this.savedShield;
			this.maxHealth = this.savedMaxHealth;
			this.health = this.maxHealth;
			this.maxEnergy = this.savedMaxEnergy;
			this.stamina = this.savedStamina;
			this.bonusCharge = this.savedBonusCharge;
			this.rage = this.savedRage;
			this.rageMax = this.savedRageMax;
			this.bonus = this.savedBonus;
			this.skillCooldowns = new int[this.savedSkillCooldowns.length];

			int i;
			for (i = 0; i < this.savedSkillCooldowns.length; ++i) {
				this.skillCooldowns[i] = this.savedSkillCooldowns[i];
			}

			this.skillUses = new int[this.savedSkillUses.length];

			for (i = 0; i < this.savedSkillUses.length; ++i) {
				this.skillUses[i] = this.savedSkillUses[i];
			}

			this.hitFrames = new int[this.savedHitFrames.length];

			for (i = 0; i < this.savedHitFrames.length; ++i) {
				this.hitFrames[i] = this.savedHitFrames[i];
			}

			GameHost.game.level.stateCode = this.savedStateCode;
			GameHost.game.level.facingCode = this.savedFacingCode;
			GameHost.game.level.levelIndex = this.savedLevelIndex;
			GameHost.game.level.frameIndex = this.savedFrameIndex;
			GameHost.game.level.flagD = this.savedFlagD;
			GameHost.game.level.flagE = this.savedFlagE;
			// resumeLock is cleared rather than restored, so the finisher key is usable again
			// after a restore.
			GameHost.game.level.resumeLock = false;
			GameHost.game.level.flagA = this.savedFlagA;
			GameHost.game.level.flagB = this.savedFlagB;
			GameHost.game.level.flagC = this.savedFlagC;

			for (i = 0; i < this.savedUnlocked.length; ++i) {
				GameHost.game.level.unlocked[i] = this.savedUnlocked[i];
			}

			for (i = 0; i < this.savedActive.length; ++i) {
				GameHost.game.level.active[i] = this.savedActive[i];
			}

			for (i = 0; i < this.savedSeen.length; ++i) {
				GameHost.game.level.seen[i] = this.savedSeen[i];
			}

			for (i = 0; i < this.savedPicked.length; ++i) {
				GameHost.game.level.picked[i] = this.savedPicked[i];
			}

			for (i = 0; i < this.savedCleared.length; ++i) {
				GameHost.game.level.cleared[i] = this.savedCleared[i];
			}

			for (i = 0; i < this.savedOwned.length; ++i) {
				GameHost.game.level.owned[i] = this.savedOwned[i];
			}

			for (i = 0; i < this.savedDone.length; ++i) {
				GameHost.game.level.done[i] = this.savedDone[i];
			}

			// The player always resumes idle and motionless, whatever state was saved.
			this.state = 5;
			this.velocityX = 0;
			this.velocityY = 0;
			// palette may be null; only when it exists is the idle animation selected and its
			// phase set to 1.
			if (GameHost.game.palette != null) {
				this.setAnimation(0);
				GameHost.game.palette.phase = 1;
			}

			GameHost.game.pickups.setMode(2);
		}

		/**
		 * Loads the effect images and builds the sprites; Level must exist, since the body sprite
		 * reads its spritePath. Any exception is printed and later sprites stay null. effectSprite
		 * comes before toggleStance, which uses it, and bodySprite before trailSprite, which is
		 * built from it. The two toggles leave facing at 3 with every animation on its facing-3
		 * frame.
		 */
		public final void loadResources() {
			try {
				this.effectImageRight = Image.createImage("/app/nuxiaoguo.png");
				this.effectImageLeft = Image.createImage("/app/nuxiaoguo1.png");
				this.effectSprite = new AnimatedSprite("/spx/nuxiaoguo.sprite", "/spx/nuxiaoguo.png");
				this.playerSprite = new AnimatedSprite("/spx/nuhuo.sprite", "/spx/nuhuo.png");
				this.bodySprite = new AnimatedSprite(GameHost.game.level.spritePath);
				this.trailSprite = new AnimatedSprite(this.bodySprite);
				this.toggleStance();
				this.toggleStance();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
