/*
 * Runs a repaint loop on its own thread, draws a black screen with a centred string while paused,
 * and maps two commands to exit or resume. It also reads bundled resources into byte arrays and
 * keeps the sound and music flags as one record in a record store. The loop thread reads the
 * static flags paused and running, which other code writes. backCommand and okCommand must be
 * assigned before construction, since addCommand rejects null.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class GameScreen extends MidiCanvas implements CommandListener, Runnable {

	public static boolean paused;
	/**
	 * Starts true so the loop runs from the first frame; setting it false ends the thread within
	 * one 50 ms sleep.
	 */
	public static boolean running = true;
	public static int currentTrack;
	public static Command backCommand, okCommand;

	private GameMidlet midlet;

	public GameScreen(GameMidlet midlet) {
		this.midlet = midlet;
		addCommand(backCommand);
		addCommand(okCommand);
		setCommandListener(this);
		loadMidis();
		// Started last, so the loop never repaints before the commands and MIDI data are set up.
		new Thread(this).start();
	}

	// the game loop: one frame each 50 ms, held while paused
	public void run() {
		while (running) {
			if (!paused)
				repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	// the game's own drawing is not among these sources: a black placeholder
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (paused) {
			g.setColor(0xFFFFFF);
			g.setFont(font);
			g.drawString(GameMidlet.getString(0), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			// destroyApp runs before notifyDestroyed so its shutdown work, such as saving
			// settings, completes first.
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		} else if (c == okCommand)
			paused = false;
	}

	public static byte[] loadResource(String name) throws Exception {
		// A missing resource yields a null stream, so read throws a NullPointerException that
		// reaches the caller.
		InputStream in = GameScreen.class.getResourceAsStream("/" + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1)
			out.write(b);
		in.close();
		return out.toByteArray();
	}

	// the settings are the one record of the store
	public void saveData(String name) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(soundEnabled);
			out.writeBoolean(musicEnabled);
			// Two bytes, sound then music, each 1 for true and 0 for false.
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(name, true);
			// Record IDs start at 1, so the first added record is ID 1 and later saves overwrite
			// it; failures are swallowed and leave the old record.
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
