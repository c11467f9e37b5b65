/*
 * Base for the app's forms. It remembers the screen that is current at construction as the parent
 * to return to, optionally adds a Back command, listens to its own commands, and loads the alert
 * icons once for all forms. Subclasses handle commands in commandAction and call goBack to refresh
 * and show the parent. showInfo and handleException raise timed alerts over the current screen.
 */
package app.forms;

import app.AppMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public abstract class BaseForm extends Form implements CommandListener {
	protected static Image errIcon = null;
	protected static Image infIcon = null;
	protected Command cmdBack;
	protected AppMidlet appMidlet;
	protected Displayable parentDisplayable;

	public BaseForm(AppMidlet appMidlet, String title) {
		this(appMidlet, title, true);
	}

	public BaseForm(AppMidlet appMidlet, String title, boolean haveBack) {
		super(title);
		this.appMidlet = appMidlet;
		// A form must be constructed while its caller is the current screen, or goBack returns
		// somewhere else.
		parentDisplayable = appMidlet.getDisplay().getCurrent();
		cmdBack = new Command("Back", Command.BACK, 1);
		if (haveBack) {
			addCommand(cmdBack);
		}
		setCommandListener(this);
		loadIcons();
	}

	private void loadIcons() {
		// Both icons load together, guarded by errIcon. If the error image fails to load, neither
		// is set and the next form tries again; until then, alerts show without an image.
		if (errIcon == null) {
			try {
				errIcon = Image.createImage("/icons/error.png");
				infIcon = Image.createImage("/icons/info.png");
			} catch (IOException e) {
				handleException("IOException", e);
			}
		}
	}

	public void display() {
		appMidlet.getDisplay().setCurrent(this);
	}

	public abstract void commandAction(Command command, Displayable displayable);

	protected void goBack() {
		// The parent is refreshed before it is shown: a MainForm recalculates and an EditCcyList
		// rebuilds its rows, so changes made here appear. With no parent, nothing happens and this
		// form stays on screen.
		if (parentDisplayable != null) {
			if (parentDisplayable instanceof MainForm) {
				((MainForm) parentDisplayable).onRecalculate(true);
			} else if (parentDisplayable instanceof EditCcyList) {
				((EditCcyList) parentDisplayable).buildList();
			}
			appMidlet.getDisplay().setCurrent(parentDisplayable);
		}
	}

	public void showInfo(String text) {
		showAlert("Info", text, AlertType.INFO);
	}

	public void handleException(String title, Exception e) {
		showAlert(title, e.toString(), AlertType.ERROR);
	}

	public void showAlert(String title, String text, AlertType alertType) {
		Alert alert = new Alert(title, text,
				alertType == AlertType.ERROR ? errIcon : infIcon, alertType);
		alert.setTimeout(5000);
		alert.setImage(alertType == AlertType.ERROR ? errIcon : infIcon);
		// The alert shows for 5 seconds and then returns to the screen that was current when it
		// was raised, or to this form when no screen or another alert was current.
		Displayable next = appMidlet.getDisplay().getCurrent();
		if (next == null || next instanceof Alert) {
			next = this;
		}
		appMidlet.getDisplay().setCurrent(alert, next);
	}

}
