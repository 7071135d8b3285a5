import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the GameScreen and runs its loop while the MIDlet is active.
 */
public final class GameMIDlet extends MIDlet {

	private GameScreen screen = new GameScreen();

	protected void startApp() {
		Display.getDisplay(this).setCurrent(screen);
		screen.start();
	}

	protected void pauseApp() {
		screen.stop();
	}

	protected void destroyApp(boolean unconditional) {
		screen.stop();
	}
}
