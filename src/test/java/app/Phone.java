/*
 * Drives AppMidlet through headless MicroEmulator so tests act as a user would. start launches the
 * app and waits for the main form, and press and dismiss fire commands on the screen shown. The
 * readers return that screen's contents as strings. Each command ends in settle, so the next read
 * sees its result. All state is the emulator's current MIDlet and display, so calls must come
 * after start.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.forms.MainForm;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: runs the real MIDlet in headless MicroEmulator and uses it as a user does, reading
 * the screen shown and pressing its commands.
 */
public class Phone {

	private static final File HOME = new File("target/home").getAbsoluteFile();

	static {
		// MicroEmulator keeps its record stores under user.home/.microemulator.
		System.setProperty("user.home", HOME.getPath());
	}

	/**
	 * Starts a new AppMidlet. A fresh one finds no saved state, as on a new phone; otherwise it
	 * reads back what the last Exit saved.
	 */
	public static void start(boolean fresh) {
		if (fresh) {
			// Removing the emulator folder drops every saved record store, so the app finds no
			// saved state.
			delete(new File(HOME, ".microemulator"));
		}
		// The earlier MIDlet is remembered, so a main form still shown from a previous run does
		// not count as started.
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "app.AppMidlet" });
		// Polls up to 500 times at 10 ms, about five seconds.
		for (int i = 0; i < 500; i++) {
			if (MIDletBridge.getCurrentMIDlet() != before && screen() instanceof MainForm) {
				return;
			}
			sleep(10);
		}
		fail("the main form was not shown");
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		// listFiles returns null for a plain file or a missing path, which ends the recursion
		// there. A folder is emptied before it is deleted.
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable screen() {
		return display() == null ? null : display().getCurrent();
	}

	/** Presses the command with this label on the screen shown. */
	public static void press(String label) {
		// The screen is taken before the command runs, because the action is reported against the
		// screen it was pressed on.
		Displayable shown = screen();
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			CommandUI ui = (CommandUI) commands.elementAt(i);
			if (ui.getCommand().getLabel().equals(label)) {
				display().commandAction(ui.getCommand(), shown);
				settle();
				return;
			}
		}
		fail("no command " + label + " on " + shown.getTitle());
	}

	/** Waits for an alert, such as the one a finished update raises, and returns it. */
	public static Alert alert() {
		// Waits up to 1000 times 10 ms, about ten seconds.
		for (int i = 0; i < 1000 && !(screen() instanceof Alert); i++) {
			sleep(10);
		}
		assertTrue("an alert is shown", screen() instanceof Alert);
		return (Alert) screen();
	}

	/** Dismisses the alert shown, as its Done key does. */
	public static void dismiss() {
		display().commandAction(Alert.DISMISS_COMMAND, alert());
		settle();
	}

	public static AppMidlet midlet() {
		return (AppMidlet) MIDletBridge.getCurrentMIDlet();
	}

	/** Waits until the events queued so far, such as a change of screen, have been handled. */
	public static void settle() {
		// A one-element array lets the anonymous Runnable set a flag that this method can read.
		final boolean[] done = new boolean[1];
		// callSerially runs the Runnable after the events already queued, so a set flag means
		// those events were handled.
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		for (int i = 0; i < 500 && !done[0]; i++) {
			sleep(10);
		}
		assertTrue("events handled", done[0]);
	}

	/** Types text into the form's field at this position. */
	public static void type(int item, String text) {
		((TextField) ((Form) screen()).get(item)).setString(text);
	}

	/** Selects or clears a row of the list shown. */
	public static void choose(int row, boolean selected) {
		((List) screen()).setSelectedIndex(row, selected);
	}

	/** The rows of the list shown, joined by commas. */
	public static String rows() {
		List list = (List) screen();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(i > 0 ? "," : "").append(list.getString(i));
		}
		return sb.toString();
	}

	/** The main form's label and result lines, after typing the amount and pressing Calculate. */
	public static String calculate(String amount) {
		type(0, amount);
		press("Calculate");
		return mainForm();
	}

	/** The main form as "label|lines", or "" when it is empty. */
	public static String mainForm() {
		Form main = (Form) screen();
		assertTrue("main form shown", main instanceof MainForm);
		// An empty form is reported as "" rather than failing on get(0).
		if (main.size() == 0) {
			return "";
		}
		// Item 0's label names the source currency, and item 1 holds the result lines.
		return main.get(0).getLabel() + "|" + ((StringItem) main.get(1)).getText();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
