/*
 * Exclusive list of the visible currencies, used to choose the current one. display rebuilds the
 * rows and shows the list. Back maps the chosen row back to AppMidlet's full list by name, makes
 * that entry current, and returns to the parent screen, recalculating a MainForm parent first.
 */
package app.forms;

import app.AppMidlet;
import app.config.CcyObject;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class CurrCcyList extends List implements CommandListener {
	private AppMidlet appMidlet;
	private Displayable parentDisplayable;
	private Command cmdBack;

	public CurrCcyList(AppMidlet appMidlet) {
		super("Set current currency:", List.EXCLUSIVE);
		this.appMidlet = appMidlet;
		parentDisplayable = appMidlet.getDisplay().getCurrent();
		cmdBack = new Command("Back", Command.BACK, 1);
		addCommand(cmdBack);
		setCommandListener(this);
	}

	public void display() {
		buildList();
		appMidlet.getDisplay().setCurrent(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdBack) {
			// Rows skip hidden currencies, so the row index is not a list index and the name is
			// matched instead. With duplicate names, each match is set in turn and the last one
			// stays current.
			int idx = getSelectedIndex();
			// an empty list has no selection
			if (idx >= 0) {
				String selName = getString(idx);
				for (int i = 0; i < appMidlet.getCcyList().size(); i++) {
					CcyObject ccy = (CcyObject) appMidlet.getCcyList()
							.elementAt(i);
					if (ccy.getName().equals(selName)) {
						appMidlet.setCcyCurrent(i);
						ccy.setVisible(true);
					}
				}
			}
			if (parentDisplayable instanceof MainForm) {
				((MainForm) parentDisplayable).onRecalculate(true);
			}
			appMidlet.getDisplay().setCurrent(parentDisplayable);
		}
	}

	public void buildList() {
		if (this.size() > 0) {
			deleteAll();
		}
		// Example: RON visible, EUR hidden, USD visible, current 2. EUR is hidden and sits before
		// the current entry, so idx drops to 1, which is the USD row.
		int idx = appMidlet.getCcyCurrent();
		for (int i = 0; i < appMidlet.getCcyList().size(); i++) {
			CcyObject ccy = (CcyObject) appMidlet.getCcyList().elementAt(i);
			// Only visible currencies are listed as rows, so each hidden one before the current
			// one moves its row up.
			if (ccy.isVisible()) {
				append(ccy.getName(), null);
			} else if (i < appMidlet.getCcyCurrent()) {
				idx--;
			}
		}
		// A value of -1, or an index equal to the row count, selects nothing.
		if (idx > -1 && idx < this.size()) {
			setSelectedIndex(idx, true);
		}
	}

}
