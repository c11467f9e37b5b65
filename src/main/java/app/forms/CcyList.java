/*
 * Shows the application's currency list as an implicit List and lets the user pick the current
 * currency, edit, add or delete entries, or go back. Each row is a currency name, with the current
 * one wrapped in brackets. Every change is made directly on the midlet's shared list and current
 * index, then buildList redraws the rows and restores the remembered selection.
 */
package app.forms;

import app.AppMidlet;
import app.config.CcyObject;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class CcyList extends List implements CommandListener {
	private AppMidlet appMidlet;
	private Displayable parentDisplayable;

	private Command cmdBack, cmdAddCcy, cmdDelCcy, cmdEdtCcy, cmdSetCurr;

	// Index to select again after the list is rebuilt
	private int oldSelected = 0;

	public CcyList(AppMidlet appMidlet) {
		super("Currencies list", List.IMPLICIT);
		this.appMidlet = appMidlet;
		// Taken at construction time, so the screen to return to is whatever was showing when this
		// list was created.
		this.parentDisplayable = appMidlet.getDisplay().getCurrent();

		this.cmdBack = new Command("Back", Command.BACK, 1);
		this.cmdSetCurr = new Command("Set current", Command.SCREEN, 1);
		this.cmdEdtCcy = new Command("Edit", Command.SCREEN, 2);
		this.cmdAddCcy = new Command("Add", Command.SCREEN, 3);
		this.cmdDelCcy = new Command("Delete", Command.SCREEN, 4);

		this.addCommand(this.cmdBack);
		this.addCommand(this.cmdSetCurr);
		this.addCommand(this.cmdEdtCcy);
		this.addCommand(this.cmdAddCcy);
		this.addCommand(this.cmdDelCcy);

		this.setCommandListener(this);
	}

	public void buildList() {
		if (this.size() > 0) {
			this.deleteAll();
		}
		for (int i = 0; i < this.appMidlet.getCcyList().size(); i++) {
			CcyObject ccy = (CcyObject) this.appMidlet.getCcyList().elementAt(i);
			String txtDisplay = " " + ccy.getName();
			// The current currency is tracked by its position in the list, so only that row gets
			// brackets instead of a leading space.
			if (i == this.appMidlet.getCcyCurrent()) {
				txtDisplay = "[" + ccy.getName() + "]";
			}
			this.append(txtDisplay, null);
		}
		// oldSelected can be out of range, for example -1 after deleting the last remaining
		// currency, so the selection is restored only for a valid row.
		if (this.oldSelected >= 0 && this.oldSelected < this.size()) {
			this.setSelectedIndex(this.oldSelected, true);
		}
	}

	public void display() {
		this.buildList();
		this.appMidlet.getDisplay().setCurrent(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == this.cmdBack) {
			// A MainForm parent is told to recalculate before it is shown again, since the current
			// currency may have changed.
			if (this.parentDisplayable instanceof MainForm) {
				((MainForm) this.parentDisplayable).onRecalculate(true);
			}
			this.appMidlet.getDisplay().setCurrent(this.parentDisplayable);
		}
		else if (command == this.cmdEdtCcy) {
			int idx = this.getSelectedIndex();
			// An empty list has no selection.
			if (idx < 0) {
				return;
			}
			CcyObject ccy = (CcyObject) this.appMidlet.getCcyList().elementAt(idx);

			CcyEditor ce = new CcyEditor(this.appMidlet);
			ce.setCcy(ccy);
			ce.display();

		}
		else if (command == this.cmdSetCurr) {
			int idx = this.getSelectedIndex();
			if (idx < 0) {
				return;
			}
			// Set current
			this.appMidlet.setCcyCurrent(idx);
			this.oldSelected = idx;
			// Rebuilding moves the brackets to the newly chosen row.
			this.buildList();
		}
		else if (command == this.cmdAddCcy) {
			CcyEditor ce = new CcyEditor(this.appMidlet);
			ce.display();
		}
		else if (command == this.cmdDelCcy) {
			int idx = this.getSelectedIndex();
			if (idx < 0) {
				return;
			}
			// Check whether the current currency is being deleted before it is removed.
			boolean isCurrent = false;
			if (idx == this.appMidlet.getCcyCurrent()) {
				isCurrent = true;
			}

			this.appMidlet.getCcyList().removeElementAt(idx);

			if (isCurrent) {
				// If the current currency was the last row, the next one up becomes current: with
				// 3 items and idx 2, the size drops to 2, so idx becomes 1. If the list is now
				// empty, idx and the current index become -1.
				if (idx > (this.appMidlet.getCcyList().size() - 1)) {
					idx = this.appMidlet.getCcyList().size() - 1;
				}
				this.appMidlet.setCcyCurrent(idx);
			}
			else if (idx < this.appMidlet.getCcyCurrent()) {
				// The current currency moves up one row with the rest.
				this.appMidlet.setCcyCurrent(this.appMidlet.getCcyCurrent() - 1);
			}

			// Keeping idx puts the selection on the row that moved into the deleted one's place.
			this.oldSelected = idx;
			this.buildList();
		}
	}

}
