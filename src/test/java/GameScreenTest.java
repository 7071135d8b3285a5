/*
 * Runs MicroEmulator headless to drive the game without a real device. The class setup starts the
 * MIDlet once, checks it only in the first test, and pauses it so its loop thread ends. Every
 * other test builds its own GameScreen and calls update, the key handlers and paint by hand, so
 * each tick happens exactly when the test says. Helpers drop enemies straight into the slot array
 * and fire a bullet that they then move onto a target.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator with no display. The MIDlet is started once; the other tests
 * step a GameScreen of their own through its update, key and paint methods.
 */
public class GameScreenTest {

	private static GameMIDlet midlet;
	private GameScreen screen;
	private PlayerShip ship;

	@BeforeClass
	public static void startMidlet() {
		// Runs the named MIDlet with the system class loader, so the cast on the next line is to
		// the same GameMIDlet class this test uses.
		Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		// pauseApp sets the loop to null, so the thread started by startApp leaves run after its
		// current sleep.
		midlet.pauseApp();
	}

	@Before
	public void newGame() {
		// The constructor calls onRespawn, which resets the static Enemy.weaponType for level 1,
		// so a value another test set does not carry over.
		screen = new GameScreen();
		ship = screen.player;
	}

	private void press(int action) {
		// getKeyCode turns the action into a key code, which keyPressed turns back with
		// getGameAction.
		screen.keyPressed(screen.getKeyCode(action));
	}

	private void updates(int count) {
		for (int t = 0; t < count; t++) {
			screen.update();
		}
	}

	private void paints(int count) {
		// Paints go to an off-screen image, and explosions and flashes move on one frame per
		// paint, so tests count paints to reach a state.
		Graphics g = Image.createImage(screen.screenWidth, screen.screenHeight).getGraphics();
		for (int t = 0; t < count; t++) {
			screen.paint(g);
		}
	}

	private Enemy enemy(short type, int x, int y) {
		Enemy enemy = new Enemy(screen, type);
		enemy.x = x;
		enemy.y = y;
		// Skips send, so the enemy stays where the test puts it; the array has 6 slots, so a test
		// can add at most 6.
		screen.enemies[screen.enemyCount] = enemy;
		screen.enemyCount += 1;
		return enemy;
	}

	/** Fires and puts the new bullet at x, y. */
	private Projectile shot(int x, int y) {
		press(Canvas.FIRE);
		// freeShot takes the first empty or dead slot, and each test fires only while slot 0 is
		// empty or its bullet has died.
		Projectile shot = ship.shots[0];
		shot.ax = x;
		shot.ay = y;
		return shot;
	}

	// The build: start, keys and fire

	@Test
	public void midletShowsTheShipOnTheHudAndRunsTheLoopUntilPaused() throws Exception {
		// Waits up to 100 times 50 ms for startApp's screen to be shown.
		for (int t = 0; t < 100 && Display.getDisplay(midlet).getCurrent() == null; t++) {
			Thread.sleep(50);
		}
		GameScreen shown = (GameScreen) Display.getDisplay(midlet).getCurrent();
		PlayerShip player = shown.player;
		assertEquals(shown.screenHeight - shown.hudHeight, player.y + player.height);

		int startX = player.x;
		// LEFT is pressed while paused, so once startApp starts a new loop thread the ship moves
		// until x changes.
		shown.keyPressed(shown.getKeyCode(Canvas.LEFT));
		midlet.startApp();
		for (int t = 0; t < 100 && player.x == startX; t++) {
			Thread.sleep(20);
		}
		midlet.pauseApp();
		// 200 ms is longer than one 50 ms loop sleep, so the old thread has seen the null loop and
		// stopped; x must then stay put.
		Thread.sleep(200);
		int pausedX = player.x;
		Thread.sleep(200);
		assertTrue(pausedX < startX);
		assertEquals(pausedX, player.x);
	}

	@Test
	public void arrowKeysMoveAndBankTheShipAndStopAtTheEdges() {
		press(Canvas.LEFT);
		updates(20);
		assertEquals(1, screen.facing);
		assertTrue(ship.x <= 0 && ship.x > -14);

		press(Canvas.RIGHT);
		updates(30);
		assertEquals(2, screen.facing);
		// 54 is the ship width that onRespawn centres with screenWidth / 2 - 27.
		assertTrue(ship.x + 54 >= screen.screenWidth && ship.x + 54 < screen.screenWidth + 14);

		screen.keyReleased(screen.getKeyCode(Canvas.RIGHT));
		assertEquals(0, screen.moveDir);
		int x = ship.x;
		updates(1);
		assertEquals(0, screen.facing);
		assertEquals(x, ship.x);

		int restY = ship.y;
		press(Canvas.UP);
		updates(2);
		// Two UP updates lift the ship 16; five DOWN updates are expected to bring it back no
		// lower than the rest y.
		assertEquals(restY - 16, ship.y);
		press(Canvas.DOWN);
		updates(5);
		assertEquals(restY, ship.y);
	}

	@Test
	public void fireSendsABulletUpThatDiesPastTheTop() {
		press(Canvas.FIRE);
		Projectile bullet = ship.shots[0];
		assertEquals(ship.x + 19, bullet.ax);
		assertEquals(ship.y - 12, bullet.ay);
		updates(1);
		assertEquals(ship.y - 22, bullet.ay);
		updates(20);
		assertFalse(bullet.alive);
	}

	// Enemies: waves, hits, enemy fire, damage and game over

	@Test
	public void aWaveEnemyAppearsAboveTheTopAndMovesDown() {
		updates(19);
		// waveTick reaches 20 only on the 20th update, which sends the first enemy.
		assertEquals(0, screen.enemyCount);
		updates(1);
		assertEquals(1, screen.enemyCount);
		Enemy enemy = screen.enemies[0];
		assertTrue(enemy.active && enemy.type != Enemy.E_BOSS);
		assertTrue(enemy.x >= 0 && enemy.x + enemy.image.getWidth() <= screen.screenWidth);
		assertTrue(enemy.y < 0);
		int y = enemy.y;
		updates(1);
		assertTrue(enemy.y > y);
	}

	@Test
	public void aBulletKillsAFighterAAndScoresButOnlyFlashesAFighterB() {
		Enemy fighterA = enemy(Enemy.E_A, 10, 40);
		Projectile bullet = shot(20, 56);
		updates(1);
		assertFalse(bullet.alive);
		assertEquals(Enemy.E_EXPLODE, fighterA.state);
		assertEquals(100, screen.score);

		Enemy fighterB = enemy(Enemy.E_B, 100, 40);
		bullet = shot(110, 56);
		updates(1);
		assertFalse(bullet.alive);
		assertEquals(Enemy.E_STATIC, fighterB.state);
		// Fighter B survives with 3 hits and flashes in E_STATIC until the next paint returns it
		// to E_ACTIVE.
		assertEquals(3, fighterB.hits);
		assertEquals(100, screen.score);
		paints(1);
		assertEquals(Enemy.E_ACTIVE, fighterB.state);
	}

	@Test
	public void anEnemyBulletMovesInItsTypesPatternAndOnTheShipLowersTheGauge() {
		Enemy cross = enemy(Enemy.E_XTHATCHER1, 10, 0);
		updates(10);
		Projectile bullet = cross.bullets[0];
		int x = bullet.ax;
		int y = bullet.ay;
		updates(1);
		assertEquals(x + 3, bullet.ax);
		assertEquals(y + 5, bullet.ay);

		// Puts the bullet on the ship; damage gives 48 - 4 = 44, repairLevel (44 - 1) / 16 = 2,
		// partialHeight 44 - 32 = 12, repairOffset (16 - 12) * 6 = 24.
		bullet.ax = ship.x + 20;
		bullet.ay = ship.y - 5;
		updates(1);
		assertFalse(bullet.alive);
		assertEquals(44, ship.repairProgress);
		assertEquals(2, screen.repairLevel);
		assertEquals(24, screen.repairOffset);
	}

	@Test
	public void losingTheLastRepairUnitEndsTheGame() {
		Enemy fighter = enemy(Enemy.E_A, 0, 0);
		// One hit takes 4 to 0, after which update returns at once and the fighter stops moving.
		ship.repairProgress = 4;
		updates(10);
		fighter.bullets[0].ax = ship.x + 20;
		fighter.bullets[0].ay = ship.y - 5;
		updates(1);
		assertEquals(0, ship.repairProgress);
		int y = fighter.y;
		updates(1);
		assertEquals(y, fighter.y);
	}

	// Powerups, the second weapon, the boss and the levels

	@Test
	public void aPowerupTakenGivesMissilesThatGameAFires() {
		Enemy fighter = enemy(Enemy.E_A, 10, 40);
		fighter.powered = true;
		shot(20, 56);
		updates(1);
		paints(4);
		assertEquals(Enemy.E_POWER, fighter.state);

		press(Canvas.GAME_A);
		// weapon is still 0, so GAME_A fires nothing.
		assertNull(ship.altShots[0]);
		fighter.x = ship.x;
		// Places the powerup on the ship so update gives it level 1's missiles; missiles are not
		// spent, so two presses fill slots 0 and 1.
		fighter.y = ship.y - 20;
		updates(1);
		assertFalse(fighter.active);
		press(Canvas.GAME_A);
		press(Canvas.GAME_A);
		assertEquals(2, ship.altShots[0].type);
		assertEquals(2, ship.altShots[1].type);
	}

	@Test
	public void aPoweredBomberExplodingBeforeAnyWeaponTypeIsSetDropsAPowerup() {
		Enemy bomber = enemy(Enemy.E_BOMBER, 10, 20);
		bomber.powered = true;
		bomber.state = Enemy.E_EXPLODE;
		Enemy.weaponType = 0;
		paints(8);
		assertEquals(Enemy.E_POWER, bomber.state);
	}

	@Test
	public void aBombDestroysAndScoresTheEnemiesAndTakesTenHitsOffTheBoss() {
		Enemy fighter = enemy(Enemy.E_A, 0, 20);
		Enemy bomber = enemy(Enemy.E_BOMBER, 60, 20);
		Enemy boss = enemy(Enemy.E_BOSS, 30, 0);
		// 2 is the bomb; the first GAME_A fires a type 3 shot and sets weapon to 0, so the second
		// press fires nothing.
		screen.weapon = 2;
		press(Canvas.GAME_A);
		press(Canvas.GAME_A);
		assertEquals(3, ship.altShots[0].type);
		assertNull(ship.altShots[1]);
		updates(1);
		assertEquals(Enemy.E_EXPLODE, fighter.state);
		assertEquals(Enemy.E_EXPLODE, bomber.state);
		// 100 for fighter A plus 500 for the bomber, which falls to the default case.
		assertEquals(600, screen.score);
		assertEquals(40, boss.hits);
		assertEquals(Enemy.E_STATIC, boss.state);
	}

	@Test
	public void theEndOfTheWavesBringsTheBoss() {
		for (int t = 0; t < 5000 && screen.stage == 0; t++) {
			// Keeps the repair gauge full so enemy fire cannot stop the game before all 5 + 5 * 1
			// = 10 wave enemies have been sent and are gone.
			ship.repairProgress = 48;
			screen.update();
		}
		assertEquals(1, screen.stage);
		Enemy boss = null;
		for (int i = 0; i < screen.enemyCount; i++) {
			if (screen.enemies[i].type == Enemy.E_BOSS) {
				boss = screen.enemies[i];
			}
		}
		assertTrue(boss.powered && boss.y < 0);
		// Matches update's centring, (screenWidth - image width) / 2.
		assertEquals((screen.screenWidth - 109) / 2, boss.x);
	}

	@Test
	public void theBossDestroyedAndItsPowerupTakenLeadToLevelTwo() {
		int startX = ship.x;
		int startY = ship.y;
		Enemy boss = enemy(Enemy.E_BOSS, 30, 0);
		boss.hits = 1;
		boss.powered = true;
		ship.repairProgress = 40;
		shot(60, 10);
		updates(1);
		assertEquals(1000, screen.score);
		paints(7);
		assertEquals(Enemy.E_POWER, boss.state);

		boss.x = ship.x;
		boss.y = ship.y - 20;
		updates(1);
		assertTrue(screen.respawning && screen.repairing);
		for (int t = 0; t < 100 && screen.level == 1; t++) {
			screen.update();
		}
		assertEquals(2, screen.level);
		assertFalse(screen.repairing);
		assertEquals(0, screen.enemyCount);
		// Level 2 is even, so onRespawn sets the bomb weapon type.
		assertEquals(2, Enemy.weaponType);
		assertEquals(startX, ship.x);
		assertEquals(startY, ship.y);
		assertEquals(44, ship.repairProgress);
	}

	@Test
	public void theLevelFifteenBossDestroyedWinsTheGame() {
		// At level 15 the boss kill is expected to set stage 5, after which update returns early
		// and LEFT no longer moves the ship.
		screen.level = 15;
		Enemy boss = enemy(Enemy.E_BOSS, 30, 0);
		boss.hits = 1;
		boss.powered = true;
		shot(60, 10);
		updates(1);
		paints(7);
		assertEquals(5, screen.stage);
		press(Canvas.LEFT);
		int x = ship.x;
		updates(1);
		assertEquals(x, ship.x);
	}
}
