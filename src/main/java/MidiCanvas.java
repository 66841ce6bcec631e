/*
 * Holds the game's static audio state in a Canvas that paints nothing. loadMidis prepares eleven
 * MIDI players from numbered resources, playTrack maps a track number onto one of them and starts
 * it, and stopMidi halts the player remembered in currentPlayer. setMusicEnabled toggles the music
 * flag and either resumes GameScreen.currentTrack or stops playback. The constructor creates the
 * back and OK commands and stores them on GameScreen.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiCanvas extends Canvas {

	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;

	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final String digitOrder[] = {"2", "8", "4", "6", "1", "3", "7", "9", "5", "0"};
	
	private static Player midiPlayers[];
	private static Player currentPlayer;

	public MidiCanvas() {
        GameScreen.backCommand  = new Command("", Command.BACK, 1);
        GameScreen.okCommand  = new Command("", Command.OK, 1);
    }

	public void setSoundEnabled(boolean val) {
		soundEnabled = val;
	} 

	public void loadMidis() {
		try {
			// Any load failure ends the loop, leaving the later slots null; playing such a track
			// fails silently.
			midiPlayers = new Player[11];
			for (int i = 0; i < midiPlayers.length; i++) {
				// Slot i loads resource (i + 4).mid, e.g. slot 0 is "4.mid" and slot 10 is
				// "14.mid".
				midiPlayers[i] = Manager.createPlayer(new ByteArrayInputStream(GameScreen.loadResource((i + 4) + ".mid")), "audio/midi");
				midiPlayers[i].realize();
				midiPlayers[i].prefetch();
			}

		} catch (Exception ex) {
		}
	}

	public static void playTrack(int idx, boolean loop) {
		
		// Only looping tracks are remembered, so re-enabling music resumes the background loop
		// rather than a one-shot.
		if (loop)
 			GameScreen.currentTrack = idx;

		if (!musicEnabled) {
			return;
		}
		
		try {
			// Tracks below 4 have no player; track 6 uses slot 2.
			if (idx >= 4) {
				// Stopping first keeps a single player running at a time.
				stopMidi();
				currentPlayer = midiPlayers[idx - 4];
				// A loop count of -1 repeats indefinitely.
				currentPlayer.setLoopCount(loop ? -1 : 1);
				currentPlayer.start();
			}
		} catch (Exception ex) {
		}
	}

	public static void selectTrack(int track) {
		GameScreen.currentTrack = track;
	}

	public void setMusicEnabled(boolean val) {
		musicEnabled = val;
		if (val)
			playTrack(GameScreen.currentTrack, true);
		else
			stopMidi();
	}

	public void paint(Graphics g) { 
	}

	public boolean isPlaying() {
		if (currentPlayer != null)
			return currentPlayer.getState() == Player.STARTED;
		return false;	
	}

	public static void stopMidi() {
		try {
			if (currentPlayer != null) {
				currentPlayer.stop();
				// Clearing the reference makes isPlaying report false.
				currentPlayer = null;
			}
		} catch (Exception ex) {
		}
	}

}
