/*
 * Entry point of the MIDlet: the constructor records itself in the static instance, loads the
 * localized string table, then creates the game screen and makes it the current display. The
 * lifecycle callbacks only set static flags on GameScreen, and destroyApp saves data before it
 * stops the run flag. getString and formatString read the static table, so they depend on
 * loadStrings having succeeded first.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

	public static GameMidlet instance;

	public static String[] strings;
	private static GameScreen screen = null;

	public GameMidlet() {
		instance = this;
		// loadStrings locates the resource through instance.getClass(), so instance must be
		// assigned before this call.
		loadStrings("/lang.dat");
		screen = new GameScreen(this);	
		Display.getDisplay(this).setCurrent(screen);
	}

	public void startApp() {}

	public void pauseApp() {
	    GameScreen.paused = true;			
	}

	public void destroyApp(boolean unconditional) {
		if (screen != null)
		screen.saveData("Aleste");
		GameScreen.running = false;
	}

	    // load strings langdata file	
	public static void loadStrings(String filename) {
	    
	    DataInputStream is = null;
	    
	    try {
		int i=0;
		is = new DataInputStream(instance.getClass().getResourceAsStream(filename));
		// The file holds an int count followed by that many UTF strings; a read error is
		// swallowed, which leaves unread entries null.
		strings = new String[is.readInt()];
		for (i=0; i < strings.length; i++)
		    strings[i] = is.readUTF();
	    } catch (Exception e) {
	    } finally {
		try { is.close(); } catch (Exception e) {}
	    }
	}

	public static String getString (int id) {
	    return strings[id];
	}

	public static String formatString (int id, String arg[]) {
		String str = new String(getString(id));
		// Each argument fills the next "%U" in order, e.g. "%U of %U" with {"3","5"} becomes "3 of
		// 5".
		if (arg.length == 1) {
		    str = replaceFirst(str, "%U", arg[0]);
		} else {
		    int i;
	    
		    for (i = 0; i < arg.length; i++) {
			str = replaceFirst(str, "%U", arg[i]);
		    }
		}
		return str;
	}

	// replaces only the first occurrence of find
	public static String replaceFirst(String str, String find, String replace) {
		String message = "";
		int index = str.indexOf(find);
		// When find is absent the input string is returned unchanged.
		if (index != -1)
			message = str.substring(0, index) + replace + str.substring(index + find.length());
		else
			message = str;

		return message;
	}
}
