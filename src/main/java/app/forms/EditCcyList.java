/*
 * Implicit list of every currency, with the current one in brackets, plus commands to edit, add,
 * delete, delete all and reset. Each command changes AppMidlet's list and current index and then
 * rebuilds the rows. Edit and Add open a CcyEditor, whose goBack calls buildList here. oldSelected
 * carries the row to reselect across rebuilds, and Back returns to the parent, recalculating a
 * MainForm first.
 */
package app.forms;

import app.AppMidlet;
import app.config.CcyObject;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class EditCcyList extends List implements CommandListener {
	private AppMidlet appMidlet;
	private Displayable parentDisplayable;
	private Command cmdBack;
	private Command cmdAddCcy;
	private Command cmdDelCcy;
	private Command cmdEdtCcy;
	private Command cmdDelAll;
	private Command cmdRstLst;
	/**
	 * Row to select after a rebuild. It starts at the current index and may be stale, which the
	 * range check in buildList covers.
	 */
	private int oldSelected;

	public EditCcyList(AppMidlet appMidlet) {
		super("Currencies list", List.IMPLICIT);
		this.appMidlet = appMidlet;
		parentDisplayable = appMidlet.getDisplay().getCurrent();
		cmdBack = new Command("Back", Command.BACK, 1);
		cmdEdtCcy = new Command("Edit", Command.SCREEN, 2);
		cmdAddCcy = new Command("Add New", Command.SCREEN, 3);
		cmdDelCcy = new Command("Delete", Command.SCREEN, 4);
		cmdDelAll = new Command("Delete All", Command.SCREEN, 5);
		cmdRstLst = new Command("Reset list", Command.SCREEN, 6);
		addCommand(cmdBack);
		addCommand(cmdEdtCcy);
		addCommand(cmdAddCcy);
		addCommand(cmdDelCcy);
		addCommand(cmdDelAll);
		addCommand(cmdRstLst);
		setCommandListener(this);
		oldSelected = appMidlet.getCcyCurrent();
	}

	public void buildList() {
		if (this.size() > 0) {
			deleteAll();
		}
		boolean isEmpty = true;
		for (int i = 0; i < appMidlet.getCcyList().size(); i++) {
			CcyObject ccy = (CcyObject) appMidlet.getCcyList().elementAt(i);
			// For example, with EUR current, its row reads "[EUR]" and the others read " RON" and
			// " USD".
			String txtDisplay = " " + ccy.getName();
			if (i == appMidlet.getCcyCurrent()) {
				txtDisplay = "[" + ccy.getName() + "]";
			}
			append(txtDisplay, null);
			isEmpty = false;
		}
		if (!isEmpty) {
			if (oldSelected > -1 && oldSelected < this.size()) {
				setSelectedIndex(oldSelected, true);
			}
		}
	}

	public void display() {
		buildList();
		appMidlet.getDisplay().setCurrent(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdBack) {
			if (parentDisplayable instanceof MainForm) {
				((MainForm) parentDisplayable).onRecalculate(true);
			}
			appMidlet.getDisplay().setCurrent(parentDisplayable);
		} else if (command == cmdEdtCcy) {
			onEdit();
		} else if (command == cmdAddCcy) {
			onAddNew();
		} else if (command == cmdDelCcy) {
			onDelete();
		} else if (command == cmdDelAll) {
			onDeleteAll();
		} else if (command == cmdRstLst) {
			onResetList();
		}
	}

	private void onResetList() {
		appMidlet.resetCcyList();
		// The reset makes row 0 current, so the selection moves there too.
		oldSelected = appMidlet.getCcyCurrent();
		buildList();
	}

	private void onEdit() {
		// Remembered before the editor opens so that the rebuild on return reselects the edited
		// row. With nothing selected, as in an empty list, Edit adds a new currency instead.
		oldSelected = getSelectedIndex();
		if (oldSelected < 0) {
			onAddNew();
		} else {
			CcyObject ccy = (CcyObject) appMidlet.getCcyList().elementAt(oldSelected);
			CcyEditor ce = new CcyEditor(appMidlet);
			ce.setCcy(ccy);
			ce.display();
		}
	}

	private void onAddNew() {
		CcyEditor ce = new CcyEditor(appMidlet);
		ce.display();
	}

	/**
	 * Deleting the current currency moves current to the item that slides into its place, or to
	 * the new last item. Deleting the only item leaves -1. Deleting a row above the current one
	 * keeps the same currency current.
	 */
	private void onDelete() {
		int idx = getSelectedIndex();
		if (idx < 0) {
			return;
		}
		boolean isCurrent = false;
		if (idx == appMidlet.getCcyCurrent()) {
			isCurrent = true;
		}
		appMidlet.getCcyList().removeElementAt(idx);
		if (isCurrent) {
			// Example: deleting current row 2 of three leaves two rows, so current becomes 1.
			// Deleting the only row gives size - 1 = -1.
			if (idx > appMidlet.getCcyList().size() - 1) {
				idx = appMidlet.getCcyList().size() - 1;
			}
			appMidlet.setCcyCurrent(idx);
		} else if (idx < appMidlet.getCcyCurrent()) {
			// The current currency moves up one row with the rest.
			appMidlet.setCcyCurrent(appMidlet.getCcyCurrent() - 1);
		}
		// Reselects the row that took the deleted one's place. When a non-current last row was
		// deleted, idx equals the new row count and buildList selects nothing.
		oldSelected = idx;
		buildList();
	}

	private void onDeleteAll() {
		appMidlet.getCcyList().removeAllElements();
		// -1 marks no current currency, so both list screens select nothing afterward.
		appMidlet.setCcyCurrent(-1);
		buildList();
	}

}
