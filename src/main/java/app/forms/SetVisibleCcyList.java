/*
 * Lets the user tick which currencies are visible. There is one row per entry of the midlet's
 * currency list, in the same order. On Back it writes the ticks back as visibility and picks a new
 * current currency. It has the main form recalculate if that form opened this list, then returns
 * to the opening screen.
 */
package app.forms;

import app.AppMidlet;
import app.config.CcyObject;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class SetVisibleCcyList extends List implements CommandListener {
    private AppMidlet appMidlet;
    private Displayable parentDisplayable;
    private Command cmdBack;

    public SetVisibleCcyList(AppMidlet appMidlet) {
        super("Set visible currencies:", List.MULTIPLE);
        this.appMidlet = appMidlet;
        // Captures whatever screen is showing at construction, so the list must be built before
        // display() replaces that screen; Back returns to it.
        this.parentDisplayable = appMidlet.getDisplay().getCurrent();

        cmdBack = new Command("Back", Command.BACK, 1);
        this.addCommand(cmdBack);
        this.setCommandListener(this);
    }


    public void display() {
        buildList();
        appMidlet.getDisplay().setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == cmdBack) {
            boolean [] selItems = new boolean [this.size()];
            int oldCurrent = appMidlet.getCcyCurrent();
            this.getSelectedFlags(selItems);
            int newCurrent = -1;
            for (int i = 0; i < selItems.length; i++) {
                boolean sel = selItems[i];
                // The first ticked row becomes current unless the old current is still ticked,
                // which then wins. Old current 2 with ticks at 1 and 2 gives 2; nothing ticked
                // gives -1.
                if (sel && newCurrent == -1) {
                    newCurrent = i;
                }
                if (sel && oldCurrent == i) {
                    newCurrent = i;
                }
                ((CcyObject) this.appMidlet.getCcyList().elementAt(i)).setVisible(sel);
            }
            this.appMidlet.setCcyCurrent(newCurrent);
            if (parentDisplayable instanceof MainForm) {
                ((MainForm) parentDisplayable).onRecalculate(true);
            }
            appMidlet.getDisplay().setCurrent(parentDisplayable);
        }
    }

    public void buildList() {
        // Clearing first lets display() be called again without duplicate rows. Row i matches
        // currency i, which the Back handler relies on.
        if (this.size() > 0) {
            this.deleteAll();
        }
        for (int i = 0; i < appMidlet.getCcyList().size(); i++) {
            CcyObject ccy = (CcyObject) appMidlet.getCcyList().elementAt(i);
            this.append(ccy.getName(), null);
            this.setSelectedIndex(i, ccy.isVisible());
        }
    }

}
