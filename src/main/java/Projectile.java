import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One shot. owner 0 is the player and 1 is an enemy.
 */
public final class Projectile {
	/**
	 * Constructor for the projectile.
	 * 
	 * 
	 * param screenObject	a reference to the GameScreen
	 * param side		0 for a player shot, 1 for an enemy shot
	 * param ptype		the type of projectile to render
	 * param x			the x position of the source
	 * param y			the y position of the source
	 * 
	 */
	public Projectile(GameScreen screenObject, short side, short ptype, int x, int y) {
		alive = true;
		screen = screenObject;
		type = ptype;
		owner = side;
		
		switch(type) {
		case 0:
			if (bullet == null) {
				bullet = GameScreen.loadImage("/bullet.png");
			}
			
			// Player shots start with their bottom edge at y. Enemy shots start with their top
			// edge at y.
			if (owner == 0) {
				ay = y - bullet.getHeight();
			} else {
				ay = y;
			}
		break;
		
		case 1:
			if (cannon == null) {
				cannon = GameScreen.loadImage("/cannons.png");
			}
			if (owner == 0) {
				ay = y - cannon.getHeight();
			} else {
				ay = y;
			}
		break;
		
		case 2:
			if (missile == null) {
				missile = GameScreen.loadImage("/missile.png");
			}
			if (owner == 0) {
				ay = y - missile.getHeight();
			} else {
				ay = y;
			}
		break;
		
		case 3:
			if (bomb == null) {
				bomb = GameScreen.loadImage("/bomb.png");
			}
			if (owner == 0) {
				ay = y - bomb.getHeight();
			} else {
				ay = y;
			}
		break;
		
		case 4:
			if (bigBullet == null) {
				bigBullet = GameScreen.loadImage("/bigbullet.png");
			}
			if (owner == 0) {
				ay = y - bigBullet.getHeight();
			} else {
				ay = y;
			}
			break;
		}
		
		// Set x coordinate
		if (owner == 0) {
			// Player shots sit 19 pixels (27 - 8) in from the ship's x.
			ax = x + (27 - 8);
		} else {
			ax = x;
		}
		
	}

	/**
	 * Draws the projectile to the screen
	 * 
	 */
	public final void paint(Graphics g) {
		if (alive) {
			switch (type) {
			case 0:
				g.drawImage(bullet, ax, ay, 0);
				break;
			
			case 1:
				g.drawImage(cannon, ax, ay, 0);
				break;
			
			case 2:
				g.drawImage(missile, ax, ay, 0);
				break;
				
			case 3:
				if (frame == 0) {
					screen.drawSprite(g, ax, ay, bomb, 0, 0, bomb.getWidth() / 2, bomb.getHeight());
					frame = 1;
				} else {
					screen.drawSprite(g, ax, ay, bomb, bomb.getWidth() / 2, 0, bomb.getWidth() / 2, bomb.getHeight());
					frame = 0;
				}				
				break;
				
			case 4:
				break;
			}
		}
	}
	
	/**
	 * Updates the bullet's position onscreen
	 * 
	 */
	public final void update(int pattern, int index) {
		// For enemy shots, pattern picks the movement pattern and index is the firing enemy's slot
		// in screen.enemies. Player shots ignore both.
		if (owner == 1) {
			// Enemy shots move by the firing enemy's type
			switch(pattern) {
			case 0: // Straight down
				ay += 5;
				break;
				
			case 1: // Track the firing enemy
				// While the firer lives, the shot steps 3 pixels each way relative to its centre
				// and stops sideways at x + spacing. Afterwards the remembered lx and rx keep it
				// drifting 5 pixels.
				if (screen.enemies[index] != null && 
						screen.enemies[index].active) {
					
					if ((screen.enemies[index].x + (screen.enemies[index].image.getWidth() / 2)) < ax) {
						ax += 3;
						rx = screen.enemies[index].x + screen.enemies[index].image.getWidth() / 2;
					} else {
						if (screen.enemies[index].x + screen.enemies[index].spacing == ax) {
							alignedX = screen.enemies[index].x + screen.enemies[index].spacing;
						} else {
							ax -= 3;
							lx = screen.enemies[index].x + screen.enemies[index].image.getWidth() / 2;
						}
					}
				} else {
					if (lx > ax) {
						ax -= 5;
					} else {
						if (alignedX != ax && rx < ax) {
							ax += 5;
						}
					}
				}
				
				ay += 5;
				
				break;
			
			case 2: // Straight down
				ay += 5;
				break;
				
			case 3: // Diagonals, by bullet slot
				// Direction depends on which slot of the firer holds this shot. Slots 1 and 2 move
				// upward.
				if (this == screen.enemies[index].bullets[0]) {
					ax += 4;
					ay += 4;
				}
				
				if (this == screen.enemies[index].bullets[1]) {
					ax += 4;
					ay -= 4;
				}
				
				if (this == screen.enemies[index].bullets[2]) {
					ax -= 4;
					ay -= 4;
				}
				
				if (this == screen.enemies[index].bullets[3]) {
					ax -= 4;
					ay += 4;
				}
				
				break;
				
			case 4: // Fan spread, by bullet slot
				// Every fan shot falls 6 pixels, and its slot adds 1 to 3 pixels sideways.
				ay += 6;
				if (this == screen.enemies[index].bullets[0]) {
					ax += 1;
				}
				
				if (this == screen.enemies[index].bullets[1]) {
					ax += 2;
				}
				
				if (this == screen.enemies[index].bullets[2]) {
					ax += 3;
				}
				
				if (this == screen.enemies[index].bullets[3]) {
					ax -= 1;
				}
				
				if (this == screen.enemies[index].bullets[4]) {
					ax -= 2;
				}
				
				if (this == screen.enemies[index].bullets[5]) {
					ax -= 3;
				}
				
				break;
				
			case 5: // Down and right
				ay += 5;
				ax += 3;
				break;
				
			case 6: // Down and left
				ay += 5;
				ax -= 3;
				break;
				
			}
			
			// Stop being active once off the screen
			if (ay > (screen.screenHeight - screen.hudHeight) || ay < 0) {
				alive = false;
			}
			
			if (ax > screen.screenWidth || ax < 0) {
				alive = false;
			}
			
		} else {
			switch(type) {
			case 0:
				// Player shots move up until off screen
				ay -= 10;
				
				if (ay < 0) {
					alive = false;
				}
				break;
			case 1:
				break;
			case 2: 
				ay -= 10;
				
				if (ay < 0) {
					alive = false;
				}
							
				break;
			case 3:
				// A bomb acts once and dies in the same update. It hits enemies 0 to enemyCount -
				// 1.
				alive = false;
				// If bomb is triggered, destroy every onscreen enemy
				for (int i = 0; i < screen.enemyCount; i++) {
					// Powerups and the boss are excluded here, so the score switch needs no boss
					// case.
					if (screen.enemies[i] != null && screen.enemies[i].active && screen.enemies[i].type != Enemy.E_BOSS && screen.enemies[i].state != Enemy.E_POWER) {
						switch(screen.enemies[i].type) {
						// 100 points for him, and anyone he can get power ups from
						case Enemy.E_A: 
						case Enemy.E_XTHATCHER1:
						case Enemy.E_XTHATCHER2:
							screen.score += 100;
							break;	
						// 500 points for him
						case Enemy.E_B:
							screen.score += 500;
							break;
						// 500 points for them
						case Enemy.E_BOMBER:
						case Enemy.E_BATTLESHIP:
							screen.score += 500;
							break;
						}
						screen.enemies[i].state = Enemy.E_EXPLODE;	
					}
					
					// Bomb damages boss only, does not kill him
					if (screen.enemies[i] != null && screen.enemies[i].active && screen.enemies[i].type == Enemy.E_BOSS && screen.enemies[i].state != Enemy.E_POWER) {
						// Each bomb takes 10 hits, floored at 0. A 50 hit boss falls to the fifth
						// bomb.
						if (screen.enemies[i].hits >= 10) {
							screen.enemies[i].hits -= 10; 
						} else {
							screen.enemies[i].hits = 0;
						}
						if (screen.enemies[i].hits != 0) {
							screen.enemies[i].state = Enemy.E_STATIC;
						} else {
							screen.enemies[i].state = Enemy.E_EXPLODE;
							System.out.println("In Animation...");
						}
					}
				}
				
				break;
			case 4:
				break;
			}
		}
	}
	
	public boolean alive = false;
	
	public int ax;
	public int ay;
	
	public int lx;
	public int rx;
	public int alignedX; // Set when the shot lines up with the enemy's battery spacing
	
	public int frame = 0;
	
	public short type;
	public short owner = 0;
	
	public GameScreen screen;
	
	public static Image bullet;
	public static Image cannon;
	public static Image missile;
	public static Image bigBullet;
	public static Image bomb;
}
