/*
 * Form for one currency's name, value and multiplier. After setCcy, Ok edits that object in place;
 * without it, Ok creates a new currency and appends it to AppMidlet's list. Both paths then go
 * back, and an EditCcyList parent rebuilds its rows.
 */
package app.forms;

import app.AppMidlet;
import app.MyUtils;
import app.config.CcyObject;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class CcyEditor extends BaseForm {
	private Command cmdOk;
	private TextField txtName;
	private TextField txtValue;
	private TextField txtMultiplier;
	/**
	 * null means Ok adds a new currency; setCcy sets it so that Ok edits an existing one instead.
	 */
	private CcyObject ccy = null;

	public CcyEditor(AppMidlet appMidlet) {
		super(appMidlet, "Currency editor");
		cmdOk = new Command("Ok", Command.OK, 1);
		// The name holds at most 8 characters. Value and multiplier hold 24, the longest text
		// String.valueOf gives for a double, so setCcy can show any stored number.
		txtName = new TextField("Name", "", 8, TextField.ANY);
		txtValue = new TextField("Value", "1.0", 24, TextField.DECIMAL);
		txtMultiplier = new TextField("Multiplier", "1", 24, TextField.DECIMAL);
		addCommand(cmdOk);
		append(txtName);
		append(txtValue);
		append(txtMultiplier);
	}

	public void setCcy(CcyObject ccy) {
		this.ccy = ccy;
		txtName.setString(ccy.getName());
		txtValue.setString(String.valueOf(ccy.getValue()));
		txtMultiplier.setString(String.valueOf(ccy.getMultiplier()));
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdBack) {
			goBack();
		} else if (command == cmdOk) {
			String name = txtName.getString();
			// Empty or unparsable numbers become 0 through atod. The name is taken as typed, even
			// when empty.
			double value = MyUtils.atod(txtValue.getString());
			double multi = MyUtils.atod(txtMultiplier.getString());
			if (ccy == null) {
				ccy = new CcyObject(name, value, multi);
				appMidlet.getCcyList().addElement(ccy);
			} else {
				ccy.setName(name);
				ccy.setValue(value);
				ccy.setMultiplier(multi);
			}
			goBack();
		}
	}
}
