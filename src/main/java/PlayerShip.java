import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player ship, its movement, its two shot arrays, and the take-off sequence between levels.
 */
public final class PlayerShip {

	/**
	 * Constructor for PlayerShip.
	 * 
	 * This loads the ship images and sets the screen position of the player
	 * 
	 * param game			a reference to the GameScreen
	 * 
	 */
	public PlayerShip(GameScreen game) {
		screen = game;
		// The images are static, so they load once and every instance shares them.
		if (images[0] == null) {
			images[0] = GameScreen.loadImage("/player.png");
		}
		if (images[1] == null) {
			images[1] = GameScreen.loadImage("/playerleft.png");
		}
		if (images[2] == null) {
			images[2] = GameScreen.loadImage("/playerright.png");
		}
		height = images[0].getHeight();
		
		// 27 is the half-width offset Projectile also uses for the player's muzzle.
		x = (screen.screenWidth / 2) -27;
		// Starts resting on top of the HUD.
		y = screen.screenHeight - height - screen.hudHeight;
	}

	/**
	 * Renders the player ship and its bullets (if any)
	 * 
	 */
	public final void paint(Graphics g) {
	
			if (screen.facing == 1) {
				g.drawImage(images[1], x, y, 0);
			} else if (screen.facing == 2) {
				g.drawImage(images[2], x, y, 0);
			} else {
				g.drawImage(images[0], x, y, 0);
			}
		
	// Paint all bullets
	for (int p = 0; p < 10; p++) {
		if (shots[p] != null) {
			if (shots[p].alive) {
				shots[p].paint(g);
			}
		}
		
		if (altShots[p] != null) {
			if (altShots[p].alive) {
				altShots[p].paint(g);
			}
		}
	}
		
	
	}
	
	/**
	 * Updates the player ship by one tick
	 * 
	 */
	public final void update() {
		/*
		 * UPDATE BULLETS
		 */
		for (int i = 0; i < 10; i++) {
		if (shots[i] != null) {
			if (shots[i].alive) {
				// Player shots ignore the aim arguments
				shots[i].update(99, 99);
			}
		}
		
		if (altShots[i] != null) {
			if (altShots[i].alive) {
				altShots[i].update(99, 99);
			}
		}
		}
		
		// If the player is not taking off, move the ship
		if (screen.respawning == false) {
			// Try to set x and y based on direction, if the object will go off the screen... don't
			switch (screen.moveDir) {
				case 1: // Left
					// The check comes before the 14 pixel step, so x can end as low as -13 (from
					// 1).
					if (x > 0) { // If we stay on screen
						x -= 14;
					}
					
					screen.facing = 1;
				break;
				
				case 2: // Right
					if ((x + PlayerShip.images[2].getWidth()) < screen.screenWidth) {
						x += 14;
					}
					
					screen.facing = 2;
				break;
	
				case 3: // Up
					if (y > 0) { // Stop at the top of the screen
						y -= 8;
					}
				break;
				
				case 4: // Down, keeping clear of the HUD
					if ((y + screen.hudHeight + height) < screen.screenHeight) {
						y += 8;
					}
				break;
				
				default:
					screen.facing = 0;
				break;
			}
			
		} else { // Sequence to move ship off the top of the screen
			// Climbs 6 pixels per update until the whole ship is above the top edge.
			if (y > -height) { // Fly until off screen
				y -= 6;
			} else { // TAKE OFF!
				// Change stage and start the next level
				screen.stage = 0;
				screen.level++;
				screen.onRespawn();
				
				screen.respawning = false;
				
				// Ship is more repaired
				repairProgress += 4;
				if (repairProgress > 48) {
					repairProgress = 48;
				}
				screen.repairLevel = (repairProgress - 1)/16;
				partialHeight = repairProgress - (screen.repairLevel * 16);
				screen.repairOffset = (16 - partialHeight) * 6;
				screen.repairing = false;
			}
		}
	}

	public int x;
	public int y;
	public int height; // Height of the player ship image
	
	public static Image[] images = new Image[3];
	
	public Projectile[] shots = new Projectile[10]; // Bullet fire
	public Projectile[] altShots = new Projectile[10]; // Alternate fire
	
	public GameScreen screen;
	
	public int repairProgress = 48;
	public int partialHeight = 0;

}
