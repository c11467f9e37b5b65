/*
 * Settings screen built on BaseForm that handles only the Back command, which returns through
 * goBack.
 */
package app.forms;

import app.AppMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class SettingsForm extends BaseForm {

	public SettingsForm(AppMidlet appMidlet) {
		super(appMidlet, "Settings");
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == this.cmdBack) {
			this.goBack();
		}
	}

}
