import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One enemy, driven by the level engine through update and paint. The state goes from E_ACTIVE to
 * E_EXPLODE, then to E_POWER or to inactive. E_STATIC flashes once and goes back to E_ACTIVE.
 */
public final class Enemy {
	
	
	// Enemy states
	public static final short E_ACTIVE  = 0;	// Active - moving and firing
	public static final short E_EXPLODE = 1;	// Exploding, animated explosion
	public static final short E_POWER	= 2;	// Exploded, dropped a powerup
	public static final short E_STATIC	= 3;	// Hit without dying: one explosion flash, then active again
	// Enemy Types
	public static final short E_A		= 0;	// Fighter A
	public static final short E_B		= 1;	// Fighter B
	public static final short E_BOMBER	= 2;	// Bomber
	public static final short E_BATTLESHIP = 3;	// Battleship
	public static final short E_BOSS	= 4;	// Boss
	public static final short E_XTHATCHER1	= 5;	// Cross A, drifts right
	public static final short E_XTHATCHER2	= 6;	// Cross B, drifts left
	
	public static final int WEAPON_MISSLE = 1;
	
	public static int weaponType = 0;
	
	/**
	 * The constructor always replaces this with E_ACTIVE.
	 */
	public short state = E_POWER;
	public int hits = 0;
	
	private short tickCount = 0;
	private short fireTick = 0;
	private short explodeTick = 0;
	/**
	 * Boss sweep direction: true moves right, false moves left.
	 */
	private boolean sweepRight;

	// Creates an enemy of the given type
	public Enemy(GameScreen gameScreen, short etype) {
		screen = gameScreen;
		type = etype;
		image = null;
		active = true;
		state = E_ACTIVE;
		
		switch(type) {
		case E_A:
			// Load the enemy image		
			image = GameScreen.loadImage("/fighter_a.png");
			width = 48;
			height = 12;
			// Set bounding box
			boxW = 48;
			boxH = 10;
			hits = 1;
			break;
		case E_B:
			// Load the enemy image		
			image = GameScreen.loadImage("/fighter_b.png");
			width = 55;
			height = 7;
			// Set bounding box
			boxW = 55;
			boxH = 5;
			hits = 4;
			break;
		case E_BOMBER:
			// Load the enemy image		
			image = GameScreen.loadImage("/bomber.png");
			width = 84;
			height = 7;
			// Set bounding box
			boxW = 84;
			boxH = 7;
			hits = 10;
			break;
		case E_BATTLESHIP:
			// Load the enemy image		
			image = GameScreen.loadImage("/battleship.png");
			width = 22;
			height = 8;
			// Set bounding box
			boxW = 22;
			boxH = 10;
			hits = 10;
			break;
		case E_BOSS:
			image = GameScreen.loadImage("/boss.png");
			width = 109;
			height = 50;
			// Set bounding box
			boxW = 109;
			boxH = 10;
			hits = 50;
			break;
		case E_XTHATCHER1:
			// Load the enemy image		
			image = GameScreen.loadImage("/cross_a.png");
			width = 42;
			height = 16;
			// Set bounding box
			boxW = 42;
			boxH = 22;
			hits = 1;
			break;
		case E_XTHATCHER2:
			// Load the enemy image		
			image = GameScreen.loadImage("/cross_b.png");
			width = 36;
			height =  8;
			// Set bounding box
			boxW = 36;
			boxH = 12;
			hits = 1;
			break;
		}
		
	}
	
	public final void update() {
		
		if (state == E_ACTIVE) {
			
		switch(type) {
		case E_A:
			tickCount += 1;			
			// tickCount is reset to 0 each time, so this branch runs on every update. Raise the
			// threshold to slow the movement down.
			if (tickCount > 0) {
				tickCount = 0;
				y += 4;
				if (y > screen.screenHeight) {
					active = false;
				}
			}
			// gun and by are recomputed from y after every move, so they always trail the current
			// position.
			gun = y + 15;
			by = y + 18;
			break;
			
		case E_B:
			tickCount += 1;			
			if (tickCount > 0) {
				tickCount = 0;
				y += 4;
				if (y > screen.screenHeight) {
					active = false;
				}
			}
			gun = y + 25;
			by = y + 33;
			break;
			
		case E_BOMBER:
			tickCount += 1;			
			if (tickCount > 0) {
				tickCount = 0;
				y += 4;
				if (y > screen.screenHeight) {
					active = false;
				}
			}
			gun = y + 55;
			by = y + 60;
			break;
			
		case E_BATTLESHIP:
			tickCount += 1;			
			if (tickCount > 0) {
				tickCount = 0;
				y += 2; // Battleships move slower
				if (y > screen.screenHeight) {
					active = false;
				}
			}
			gun = y + 48;
			by = y + 17; // Difference between y and bottom of image
			break;
			
		case E_BOSS:
			tickCount += 1;
			if (tickCount > 0) {
				tickCount = 0;
				// The boss drops until y reaches 0, then bounces between x = 0 and screenWidth
				// minus its image width. With a 176 pixel screen and a 109 pixel image, that is 0
				// to 67.
				if (y < 0) {
					y += 4;
				} else {
					if (x <= 0) sweepRight = true;
					if (x >= screen.screenWidth - this.image.getWidth()) sweepRight = false;
					if (sweepRight) x += 4;
					if (!sweepRight) x -= 4;
				}
			}
			gun = y + 31;
			by = y + 17; // Difference between y and bottom of image
			break;
			
		case E_XTHATCHER1:
			tickCount += 1;
			if (tickCount > 0) {
				tickCount = 0;
				y += 4;
				x += 2;
				
				if (y > screen.screenHeight) {
					active = false;
				}
			}
			gun = y + 5;
			by = y + 5;
			break;
			
		case E_XTHATCHER2:
			tickCount += 1;
			if (tickCount > 0) {
				tickCount = 0;
				y += 4;
				x -= 2;
				if (y > screen.screenHeight) {
					active = false;
				}
			}
			gun = y + 5;
			by = y + 5;
			break;
		}
		
		
		// Firing
		fireTick += 1;
		// Fires on every tenth update: fireTick counts 1 to 10, then resets.
		if (fireTick > 9) {
			// The loop body runs once, because i is forced to 10 at the end.
			for (int i = 0; i < 6; i++) {
				// A new volley starts only when slot 0 is empty or dead.
				if (bullets[0] == null || bullets[0].alive == false) {
					switch (type) {
					case E_A:
						bullets[0] = new Projectile(screen,side,(short) 0, x + 12, y + 32);
						break;
					case E_B:
						if (bullets[2] == null || bullets[2].alive == false) {
							bullets[2] = new Projectile(screen,side,(short) 0, x, y + 36);
							// Three shots at x, x + spacing and x + 2 * spacing. With spacing 24
							// that is x, x + 24 and x + 48.
							bullets[1] = new Projectile(screen,side,(short) 0, x + (2 * spacing), y + 36);
							bullets[0] = new Projectile(screen,side,(short) 0, x + spacing, y + 36);
						}
						break;
					case E_BOMBER:
						// Type 3 is the bomb projectile. side (1) marks every shot here as an
						// enemy shot.
						bullets[0] = new Projectile(screen,side,(short) 3, x + 46, y + 56);
						break;
					case E_BATTLESHIP:
						if (bullets[0] == null || bullets[0].alive == false) {
							bullets[0] = new Projectile(screen,side,(short) 0, x + 10, y + 69);
							bullets[1] = new Projectile(screen,side,(short) 0, x + 10, y + 69);
							bullets[2] = new Projectile(screen,side,(short) 0, x + 10, y + 69);
							bullets[3] = new Projectile(screen,side,(short) 0, x + 10, y + 69);
						}
						break;
					case E_BOSS:
						// The boss volley needs three firing ticks, so it fires once every 30
						// updates.
						burstCount += 1;
						if (burstCount >= 3) {
							burstCount = 0;
							if (bullets[0] == null || bullets[0].alive == false) {
								// Six shots symmetric about x + spread at offsets of ±6, ±18 and
								// ±30. With spread 55 they run from x + 25 to x + 85.
								bullets[0] = new Projectile(screen,side,(short) 0, x + spread + 6, y + 80);
								bullets[1] = new Projectile(screen,side,(short) 0, x + spread + 18, y + 80);
								bullets[2] = new Projectile(screen,side,(short) 0, x + spread + 30, y + 80);
								bullets[3] = new Projectile(screen,side,(short) 0, x + spread - 6 , y + 80);
								bullets[4] = new Projectile(screen,side,(short) 0, x + spread - 18, y + 80);
								bullets[5] = new Projectile(screen,side,(short) 0, x + spread - 30, y + 80);
							}
						}
						break;
					case E_XTHATCHER1:
						bullets[0] = new Projectile(screen,side,(short) 0, x + 20, y + 20);
						break;
					case E_XTHATCHER2:
						bullets[0] = new Projectile(screen,side,(short) 0, x - 10, y + 24);
						break;
					}
				}
				// Only one pass per firing tick
				i = 10;
			}
			fireTick = 0;
		}		
		
		} else if (state == E_POWER) {
		
		// Powerup falling
		boxW = 30;
		boxH = 23;
		
		switch (type) {
		case E_A:
		case E_B:
		case E_XTHATCHER1:
		case E_XTHATCHER2:
		case E_BOMBER:
		case E_BATTLESHIP:
		case E_BOSS:
			tickCount += 1;
			if (tickCount > 0) {
				tickCount = 0;
				y += 2;		// Powerups fall slowly
				if (y > screen.screenHeight) { // Let it go off screen
					active = false;
					// respawning makes PlayerShip.update start the take-off to the next level.
					if (type == E_BOSS) { // If this was the boss, start the player's take-off
						screen.respawning = true;
					}
				}
			}
			by = y + 25;
			break;
		}
		}
		
	}
	
	public final void paint(Graphics g) {
		
		switch(state) {

		case E_ACTIVE:
			g.drawImage(image, x, y, 0);	
			break;

		case E_EXPLODE:
			switch(type) {
			case E_A:
			case E_B:
			case E_XTHATCHER1:
			case E_XTHATCHER2:
				// Load the explosion sprite
				if (explosion == null) {
					explosion = GameScreen.loadImage("/explode.png");
				}
				explodeTick += 1;
				// The explosion advances in paint, not update: one frame per paint call.
				// explodeTick > 0 always holds here.
				if (explodeTick > 0) {
					explodeTick = 0;
					// Frames 1 and 2 are drawn. Frame 3 is skipped by the draw check, and the call
					// after it ends the explosion.
					if (frame <= 2) {
						frame += 1;
					} else {
						// image is cleared only once frame has passed the drawing range, so the
						// draw below never sees it null. A powerup then replaces it.
						image = null;
						// Powerup appears
						if (this.powered) {
							state = E_POWER;
							
							if (weaponType == WEAPON_MISSLE) {
								image = GameScreen.loadImage("/missilePower.png");	
							} else {
								image = GameScreen.loadImage("/bombPower.png");
							}
						} else { // If no power up, stay off screen
							active = false;
							powered = false;
						}
					}
				}
				// Animate the frame
				if (frame < 3) {
					// Paint the background of the explosion: enemy image
					if(frame < 1) {
						g.drawImage(image, x, y, 0);
					}
					
					g.drawImage(image, x, y, 0);
					// Centres one of the six sheet frames on the enemy. A 48 pixel image with a
					// 120 pixel sheet (20 pixel frame) gives x + 14.
					screen.drawSprite(g, 
							x + ((image.getWidth() - explosion.getWidth()/6)/2),
							y + ((image.getHeight() - explosion.getHeight())/2),
							explosion, 
							frame * explosion.getWidth() / 6, 0, 
							explosion.getWidth()/6, 
							explosion.getHeight());
				}
				break;
				
			case E_BOMBER:
			case E_BATTLESHIP:
			case E_BOSS:
				// Load the explosion sprite
				if (explosion == null) {
					explosion = GameScreen.loadImage("/explode.png");
				}
				explodeTick += 1;
				if (explodeTick > 0) {
					explodeTick = 0;
					// Big enemies draw frames 1 to 5 before ending.
					if (frame <= 5) {
						frame += 1;
					} else {
						image = null;
						// Powerup appears
						if (this.powered) {
							
							// The boss on level 15 changes the stage instead of dropping a powerup
							if (screen.level == 15 && type == E_BOSS) {
								// state and active are left as they are here, so each later paint
								// comes back to this branch.
								screen.stage = 5;
							} else {
							
							state = E_POWER;
							
							// Select powerup type
							if (weaponType == WEAPON_MISSLE) {
								image = GameScreen.loadImage("/missilePower.png");	
							} else {
								image = GameScreen.loadImage("/bombPower.png");
							}
							}
						} else { // If no power up, stay off screen
							if (type == E_BOSS) {
								// A boss with no powerup starts the take-off at once.
								screen.respawning = true;
							}
							active = false;
							powered = false;
						}
					}
				}
				// Animate the frame
				if (frame < 6) {
					// Paint the background of the explosion: enemy image
					if(frame < 1) {
						g.drawImage(image, x, y, 0);
					}
					
					g.drawImage(image, x, y, 0);
					screen.drawSprite(g, 
							x + ((image.getWidth() - explosion.getWidth()/6)/2),
							y + ((image.getHeight() - explosion.getHeight())/2),
							explosion, 
							frame * explosion.getWidth() / 6, 0, 
							explosion.getWidth()/6, 
							explosion.getHeight());
				}
				break;
			}

			break;
			
		case E_POWER:
			// Draw the image.
			g.drawImage(image, x, y, 0);
			break;
			
		// Draws the current explosion frame once over the enemy, then returns to E_ACTIVE in the
		// same call. frame is not advanced here.
		case E_STATIC:
			// Load the explosion sprite
			if (explosion == null) {
				explosion = GameScreen.loadImage("/explode.png");
			}
			
			explodeTick += 1;
			
			if (frame < 3) {
				
				// Paint the background of the explosion: enemy image
				if(frame < 3) {
					g.drawImage(image, x, y, 0);
				}
				
				g.drawImage(image, x, y, 0);
				screen.drawSprite(g, 
						x + ((image.getWidth() - explosion.getWidth()/6)/2),
						y + ((image.getHeight() - explosion.getHeight())/2),
						explosion, 
						frame * explosion.getWidth() / 6, 0, 
						explosion.getWidth()/6, 
						explosion.getHeight());
			}
			
			state = E_ACTIVE;
			break;
		}
		
	}
	
	public GameScreen screen;
	
	public int frame = 0; // Explosion animation frame
	
	// Coordinates and dimensions
	public int x;
	public int y;
	public int spacing = 24; // Battery spacing
	public int spread = 55; // Boss spread
	public int gun; // Y gun location
	public int width;
	public int height;
	public int boxW; // Bounding box width & height
	public int boxH;
	public int by; // Bottom Y coordinate
	public int burstCount = 0; // Fire in 3s
	
	public Image image; // mainframe image
	/**
	 * Shared by all enemies and loaded on first use.
	 */
	public static Image explosion; // Explosion sprite
	
	public boolean powered;
	
	// Firing details
	private short side = 1;
	/**
	 * Slot order matters: Projectile patterns 3 and 4 pick each shot's direction from its slot
	 * index.
	 */
	public Projectile bullets[] = new Projectile[6];		// 6 bullets at a time
	
	// Status of this enemy (for use by the level engine)
	public boolean active;
	public int type;		// Type of enemy
}
