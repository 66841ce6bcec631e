/*
 * Starts MicroEmulator once with in-memory record stores and waits until the GameScreen is
 * current. The tests then run in name order against that one screen and its static state, each
 * relying on what earlier tests left behind. Helpers find the loop thread through stack traces,
 * paint the screen into an offscreen image to test for all-black, and read the single settings
 * record.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// One MIDlet, started in MicroEmulator as its host does, serves the tests in name order; exit comes last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMidletTest {

	static GameScreen screen;

	@BeforeClass
	public static void start() throws Exception {
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
		// Polls at most 100 times at 50 ms, about five seconds; if no GameScreen appears, screen
		// stays null and test1Start fails.
		for (int i = 0; i < 100 && screen == null; i++) {
			Thread.sleep(50);
			Displayable d = Display.getDisplay(GameMidlet.instance).getCurrent();
			if (d instanceof GameScreen)
				screen = (GameScreen) d;
		}
	}

	static boolean loopRunning() {
		// The loop counts as running while any live thread has GameScreen.run on its stack; that
		// thread ends once running is false.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.toString().contains("GameScreen.run("))
					return true;
		return false;
	}

	static boolean blank() {
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(image.getGraphics());
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xFFFFFF) != 0)
				return false;
		return true;
	}

	static byte[] settings() throws Exception {
		// Takes the first listed store, relying on the settings store being the only one in
		// memory.
		RecordStore store = RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false);
		assertEquals(1, store.getNumRecords());
		return store.getRecord(1);
	}

	@Test
	public void test1Start() {
		assertNotNull(screen);
		assertEquals("Paused", GameMidlet.getString(0));
		assertTrue(loopRunning());
		assertTrue(blank());
	}

	@Test
	public void test2Strings() {
		assertEquals("Stage 2 of 5", GameMidlet.formatString(1, new String[] {"2", "5"}));
		// With one argument for two %U markers, the first becomes 2 and the second stays as
		// literal text.
		assertEquals("Stage 2 of %U", GameMidlet.formatString(1, new String[] {"2"}));
		assertEquals("Paused", GameMidlet.replaceFirst("Paused", "%U", "2"));
	}

	@Test
	public void test3PauseAndOk() {
		GameMidlet.instance.pauseApp();
		assertFalse(blank());
		screen.commandAction(GameScreen.okCommand, screen);
		assertFalse(GameScreen.paused);
		assertTrue(blank());
	}

	@Test
	public void test4PlayTrack() {
		MidiCanvas.playTrack(5, true);
		assertTrue(screen.isPlaying());
		assertEquals(5, GameScreen.currentTrack);
		// A call with false neither replaces the playing track 5 nor, after the stop below, starts
		// track 3.
		MidiCanvas.playTrack(14, false);
		assertTrue(screen.isPlaying());
		assertEquals(5, GameScreen.currentTrack);
		MidiCanvas.stopMidi();
		assertFalse(screen.isPlaying());
		MidiCanvas.playTrack(3, false);
		assertFalse(screen.isPlaying());
	}

	@Test
	public void test5MusicSwitch() {
		MidiCanvas.playTrack(5, true);
		screen.setMusicEnabled(false);
		assertFalse(screen.isPlaying());
		// With music off, the track number is still recorded as 7 but nothing plays; re-enabling
		// music starts it.
		MidiCanvas.playTrack(7, true);
		assertFalse(screen.isPlaying());
		assertEquals(7, GameScreen.currentTrack);
		screen.setMusicEnabled(true);
		assertTrue(screen.isPlaying());
		MidiCanvas.stopMidi();
		MidiCanvas.selectTrack(6);
		assertFalse(screen.isPlaying());
		assertEquals(6, GameScreen.currentTrack);
		screen.setMusicEnabled(true);
		assertTrue(screen.isPlaying());
	}

	@Test
	public void test6Exit() throws Exception {
		screen.setSoundEnabled(false);
		GameMidlet.instance.destroyApp(true);
		// Sound was switched off and music is still on, giving 0 then 1 in saveData's order.
		assertArrayEquals(new byte[] {0, 1}, settings());
		screen.setMusicEnabled(false);
		screen.commandAction(GameScreen.backCommand, screen);
		assertArrayEquals(new byte[] {0, 0}, settings());
		// Waits longer than one 50 ms loop sleep so the thread can see running is false and exit.
		Thread.sleep(200);
		assertFalse(loopRunning());
	}
}
