/*
 * Shows version details, an editable source address and the last update date. Save writes the
 * address and date back to AppMidlet before returning; Back returns without saving.
 */
package app.forms;

import app.AppMidlet;
import app.MyUtils;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class AboutForm extends BaseForm {
	private DateField dateLast = new DateField("Last update on", DateField.DATE);
	private TextField txtUrl;
	// Commands
	protected Command cmdSave;

	public AboutForm(AppMidlet appMidlet) {
		super(appMidlet, "About");
		// TextField rejects initial text longer than its 256-character maximum, so the stored
		// address must fit that limit.
		txtUrl = new TextField("URL:", appMidlet.getCcyUrl(), 256,
				TextField.ANY);
		cmdSave = new Command("Save", Command.OK, 2);
		Date d = MyUtils.getDate(appMidlet.getCcyUpdDate());
		dateLast.setDate(d);
		append(getAboutText());
		append(txtUrl);
		append(dateLast);
		addCommand(cmdSave);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdBack) {
			goBack();
		} else if (command == cmdSave) {
			// onSave runs first so that goBack, which recalculates a MainForm parent, already sees
			// the new values.
			onSave();
			goBack();
		}
	}

	private void onSave() {
		appMidlet.setCcyUpdDate(MyUtils.getStringDate(dateLast.getDate()));
		appMidlet.setCcyUrl(txtUrl.getString());
	}

	private String getAboutText() {
		String result = "Author:  jdoe";
		result += "\ne-mail:  jdoe@mail.example";
		result += "\nversion: " + appMidlet.getAppVersion();
		result += "\nTo update the values this program access the next address:";
		return result;
	}
}
