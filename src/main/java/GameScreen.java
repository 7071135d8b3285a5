import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level engine. It sends each level's waves and its boss, moves and paints the enemies, their
 * shots and the player, checks the hits, and keeps the score, the level and the repair gauge.
 */
public final class GameScreen extends Canvas implements Runnable {

	/**
	 * The six regular enemy types a wave draws from.
	 */
	private static final short[] WAVE_TYPES = { Enemy.E_A, Enemy.E_B, Enemy.E_BOMBER, Enemy.E_BATTLESHIP,
			Enemy.E_XTHATCHER1, Enemy.E_XTHATCHER2 };

	public GameScreen() {
		screenWidth = getWidth();
		screenHeight = getHeight();
		player = new PlayerShip(this);
		onRespawn();
	}

	/**
	 * Loads a PNG from the root of the jar, such as "/player.png".
	 */
	public static Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			throw new RuntimeException("Cannot load " + name);
		}
	}

	/**
	 * Draws the region (srcX, srcY, width, height) of a sprite sheet at x, y.
	 */
	public void drawSprite(Graphics g, int x, int y, Image image, int srcX, int srcY, int width, int height) {
		g.drawRegion(image, srcX, srcY, width, height, 0, x, y, 0);
	}

	/**
	 * Starts the next level: called at the start and by PlayerShip at the end of its take-off.
	 */
	public void onRespawn() {
		enemyCount = 0; // No slot is in use
		sent = 0;
		waveTick = 0;
		// Powered enemies leave missiles on odd levels and a bomb on even ones
		Enemy.weaponType = (level % 2 == 1) ? Enemy.WEAPON_MISSLE : 2;
		// Back where PlayerShip's constructor places the ship
		player.x = (screenWidth / 2) - 27;
		player.y = screenHeight - player.height - hudHeight;
	}

	void start() {
		loop = new Thread(this);
		loop.start();
	}

	void stop() {
		loop = null;
	}

	/**
	 * The game loop: about 20 updates a second until stop is called.
	 */
	public void run() {
		while (loop == Thread.currentThread()) {
			update();
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Moves the game on by one tick. Nothing moves once the game is lost or won.
	 */
	void update() {
		if (player.repairProgress <= 0 || stage == 5) {
			return;
		}
		player.update();

		// Waves: one regular enemy about every 20 updates, then the boss once the wave is gone
		if (stage == 0) {
			waveTick += 1;
			if (sent < 5 + (5 * level)) {
				if (waveTick >= 20) {
					Enemy enemy = send(WAVE_TYPES[random.nextInt(6)]);
					if (enemy != null) {
						sent += 1;
						waveTick = 0;
						enemy.x = random.nextInt(screenWidth - enemy.image.getWidth() + 1);
						enemy.powered = (sent % 5 == 0); // Every fifth one drops a powerup
					}
				}
			} else if (!anyActive()) {
				Enemy boss = send(Enemy.E_BOSS);
				if (boss != null) {
					stage = 1;
					boss.x = (screenWidth - boss.image.getWidth()) / 2;
					boss.powered = true;
				}
			}
		}

		int shipWidth = PlayerShip.images[0].getWidth();
		for (int i = 0; i < enemyCount; i++) {
			Enemy enemy = enemies[i];
			if (enemy.active) {
				enemy.update();
			}
			// The bullets of an enemy that died or left go on moving
			for (int b = 0; b < 6; b++) {
				Projectile bullet = enemy.bullets[b];
				if (bullet != null && bullet.alive) {
					bullet.update(enemy.type, i);
					if (hit(bullet, player.x, player.y, shipWidth, player.height)) {
						bullet.alive = false;
						damage();
					}
				}
			}
			if (enemy.active) {
				shoot(enemy, player.shots);
				shoot(enemy, player.altShots);
				// A falling powerup that meets the ship gives it the second weapon
				if (enemy.state == Enemy.E_POWER && overlap(enemy.x, enemy.y, enemy.boxW, enemy.boxH,
						player.x, player.y, shipWidth, player.height)) {
					enemy.active = false;
					weapon = Enemy.weaponType;
					if (enemy.type == Enemy.E_BOSS) {
						respawning = true;
					}
				}
			}
		}

		if (respawning) {
			repairing = true;
		}
	}

	/**
	 * Puts a new enemy into a free slot, just above the top, and returns it; null when no slot is
	 * free. A slot is free when its enemy is inactive and none of its bullets is alive.
	 */
	private Enemy send(short type) {
		int slot = -1;
		for (int i = 0; i < enemyCount && slot < 0; i++) {
			boolean free = !enemies[i].active;
			for (int b = 0; b < 6; b++) {
				if (enemies[i].bullets[b] != null && enemies[i].bullets[b].alive) {
					free = false;
				}
			}
			if (free) {
				slot = i;
			}
		}
		if (slot < 0 && enemyCount < 6) {
			slot = enemyCount;
			enemyCount += 1;
		}
		if (slot < 0) {
			return null;
		}
		enemies[slot] = new Enemy(this, type);
		enemies[slot].y = -enemies[slot].image.getHeight();
		return enemies[slot];
	}

	private boolean anyActive() {
		for (int i = 0; i < enemyCount; i++) {
			if (enemies[i].active) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each live shot on an active enemy's box dies and takes one hit off it. At 0 hits the enemy
	 * explodes and scores; otherwise it flashes.
	 */
	private void shoot(Enemy enemy, Projectile[] shots) {
		for (int p = 0; p < 10 && enemy.state == Enemy.E_ACTIVE; p++) {
			if (hit(shots[p], enemy.x, enemy.y, enemy.boxW, enemy.boxH)) {
				shots[p].alive = false;
				enemy.hits -= 1;
				if (enemy.hits == 0) {
					enemy.state = Enemy.E_EXPLODE;
					switch (enemy.type) {
					case Enemy.E_A:
					case Enemy.E_XTHATCHER1:
					case Enemy.E_XTHATCHER2:
						score += 100;
						break;
					case Enemy.E_BOSS:
						score += 1000;
						break;
					default:
						score += 500;
						break;
					}
				} else {
					enemy.state = Enemy.E_STATIC;
				}
			}
		}
	}

	/**
	 * The ship loses 4 of its 48 repair units, and the gauge follows as PlayerShip works it out.
	 */
	private void damage() {
		player.repairProgress -= 4;
		repairLevel = (player.repairProgress - 1) / 16;
		player.partialHeight = player.repairProgress - (repairLevel * 16);
		repairOffset = (16 - player.partialHeight) * 6;
	}

	/**
	 * Whether a live shot's image overlaps the box at x, y of w by h.
	 */
	private static boolean hit(Projectile shot, int x, int y, int w, int h) {
		if (shot == null || !shot.alive) {
			return false;
		}
		Image image = Projectile.bullet;
		if (shot.type == 2) {
			image = Projectile.missile;
		} else if (shot.type == 3) {
			image = Projectile.bomb;
		}
		// A bomb is drawn one frame, half its sheet, at a time
		int width = (shot.type == 3) ? image.getWidth() / 2 : image.getWidth();
		return overlap(shot.ax, shot.ay, width, image.getHeight(), x, y, w, h);
	}

	private static boolean overlap(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
		return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
	}

	protected void keyPressed(int keyCode) {
		int slot;
		switch (getGameAction(keyCode)) {
		case LEFT:
			moveDir = 1;
			break;
		case RIGHT:
			moveDir = 2;
			break;
		case UP:
			moveDir = 3;
			break;
		case DOWN:
			moveDir = 4;
			break;
		case FIRE:
			slot = freeShot(player.shots);
			if (slot >= 0) {
				player.shots[slot] = new Projectile(this, (short) 0, (short) 0, player.x, player.y);
			}
			break;
		case GAME_A: // The second weapon
			slot = freeShot(player.altShots);
			if (slot >= 0 && weapon == Enemy.WEAPON_MISSLE) {
				player.altShots[slot] = new Projectile(this, (short) 0, (short) 2, player.x, player.y);
			} else if (slot >= 0 && weapon == 2) {
				player.altShots[slot] = new Projectile(this, (short) 0, (short) 3, player.x, player.y);
				weapon = 0; // The bomb is spent
			}
			break;
		}
	}

	protected void keyReleased(int keyCode) {
		int action = getGameAction(keyCode);
		if (action == LEFT || action == RIGHT || action == UP || action == DOWN) {
			moveDir = 0;
		}
	}

	private static int freeShot(Projectile[] shots) {
		for (int p = 0; p < 10; p++) {
			if (shots[p] == null || !shots[p].alive) {
				return p;
			}
		}
		return -1;
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);

		for (int i = 0; i < enemyCount; i++) {
			// The explosion advances here, one frame per paint
			if (enemies[i].active) {
				enemies[i].paint(g);
			}
			for (int b = 0; b < 6; b++) {
				if (enemies[i].bullets[b] != null) {
					enemies[i].bullets[b].paint(g);
				}
			}
		}
		player.paint(g);

		// HUD: score, level and the repair gauge of three 16 unit cells
		int top = screenHeight - hudHeight;
		g.setColor(0x404040);
		g.fillRect(0, top, screenWidth, hudHeight);
		g.setColor(0xFFFFFF);
		g.drawString(score + " L" + level, 2, top + 2, Graphics.TOP | Graphics.LEFT);
		int gaugeX = screenWidth - 56;
		for (int c = 0; c < 3; c++) {
			g.drawRect(gaugeX + (c * 18), top + 5, 17, 9);
		}
		g.setColor(0x00FF00);
		for (int c = 0; c < repairLevel; c++) {
			g.fillRect(gaugeX + (c * 18) + 1, top + 6, 16, 8);
		}
		g.fillRect(gaugeX + (repairLevel * 18) + 1, top + 6, 16 - (repairOffset / 6), 8);

		g.setColor(0xFFFFFF);
		if (repairing) {
			g.drawString("REPAIRING", screenWidth / 2, top - 2, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (player.repairProgress <= 0) {
			g.drawString("GAME OVER " + score, screenWidth / 2, screenHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
		} else if (stage == 5) {
			g.drawString("YOU WIN " + score, screenWidth / 2, screenHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
		}
	}

	public int screenWidth;
	public int screenHeight;
	public int hudHeight = 20; // The HUD strip at the bottom

	public int moveDir = 0; // 1 left, 2 right, 3 up, 4 down, 0 none
	public int facing = 0; // 1 banks left, 2 banks right, 0 level

	public int score = 0;
	public int level = 1;
	public int stage = 0; // 0 waves, 1 boss, 5 the game is won
	public boolean respawning = false; // The ship is taking off to the next level
	public boolean repairing = false;

	// The repair gauge, as PlayerShip works it out from its 48 repair units
	public int repairLevel = 2; // Full cells
	public int repairOffset = 0; // Six times the units missing from the next cell

	public Enemy[] enemies = new Enemy[6];
	public int enemyCount = 0; // Slots in use, from 0; every loop over enemies runs to it

	PlayerShip player;
	int weapon = 0; // The second weapon: 0 none, Enemy.WEAPON_MISSLE missiles, 2 a bomb

	private int sent; // Regular enemies sent this level
	private int waveTick;
	private Random random = new Random();
	private volatile Thread loop;
}
