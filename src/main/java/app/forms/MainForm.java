/*
 * Shows the main screen: an amount field labelled with the current currency and, below it, that
 * amount converted into each other visible currency. Menu commands open the about and currency
 * screens, recalculate, exit, or start a background update. finishedUpdate merges received rates
 * into the midlet's currency list and redraws. The current index and the currency list live in the
 * midlet and are shared with the list screens; SetVisibleCcyList calls onRecalculate after
 * changing them.
 */
package app.forms;

import app.AppMidlet;
import app.MyUtils;
import app.config.CcyObject;
import app.conn.ConnectionThread;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainForm extends BaseForm {
    private Command cmdExit;
    private Command cmdAbout;
    private Command cmdShowCcy;
    private Command cmdSetCurrCcy;
    private Command cmdSetVisibleCcy;
    private Command cmdCalculate;
    private Command cmdUpdate;
    /**
     * Holds the amount to convert. DECIMAL limits input to numbers and 10 caps its length. The
     * same field is re-appended on each recalculation, so the typed amount survives redraws.
     */
    private TextField txtValue = new TextField("Calculate:", "1", 10, TextField.DECIMAL);

    public MainForm(AppMidlet appMidlet) {
        super(appMidlet, "Exchange Rate", false);

        cmdExit = new Command("Exit", Command.BACK, 1);
        cmdCalculate = new Command("Calculate", Command.SCREEN, 2);
        cmdAbout = new Command("About", Command.SCREEN, 3);
        cmdShowCcy = new Command("Currencies", Command.SCREEN, 4);
        cmdSetCurrCcy = new Command("Set current", Command.SCREEN, 5);
        cmdSetVisibleCcy = new Command("Set visible ccy", Command.SCREEN, 6);
        cmdUpdate = new Command("Update", Command.SCREEN, 7);

        this.addCommand(cmdExit);
        this.addCommand(cmdCalculate);
        this.addCommand(cmdAbout);
        this.addCommand(cmdShowCcy);
        this.addCommand(cmdSetCurrCcy);
        this.addCommand(cmdSetVisibleCcy);
        this.addCommand(cmdUpdate);
    }

    /**
     * Recalculates on every show, so the results reflect rates or visibility changed on other
     * screens.
     */
    public void display() {
        super.display();
        onRecalculate(true);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == cmdExit) {
            onExit();
        } else if (command == cmdAbout) {
            AboutForm af = new AboutForm(appMidlet);
            af.display();
        } else if (command == cmdShowCcy) {
            EditCcyList ccl = new EditCcyList(appMidlet);
            ccl.display();
        } else if (command == cmdSetCurrCcy) {
            CurrCcyList ccl = new CurrCcyList(appMidlet);
            ccl.display();
        } else if (command == cmdSetVisibleCcy) {
            SetVisibleCcyList ccl = new SetVisibleCcyList(appMidlet);
            ccl.display();
        } else if (command == cmdCalculate) {
            onRecalculate(true);
        } else if (command == cmdUpdate) {
            onUpdate();
        }
    }

    /**
     * flagDelete clears the form first; without it the field and result text would be added after
     * the existing items. If no current currency is set, the first visible one becomes current. If
     * none is visible the method returns, and a cleared form stays empty.
     */
    public void onRecalculate(boolean flagDelete) {
        if (flagDelete) {
            this.deleteAll();
        }
        int idx = appMidlet.getCcyCurrent();
        if (idx < 0) {
            idx = getFirstVisible();
            if (idx < 0) {
                return;
            } else {
                appMidlet.setCcyCurrent(idx);
            }
        }

        CcyObject ccy = (CcyObject) appMidlet.getCcyList().elementAt(idx);
        txtValue.setLabel("Calculate from " + ccy.getName());
        double v = MyUtils.atod(txtValue.getString());
        String value = "";
        for (int i = 0; i < appMidlet.getCcyList().size(); i++) {
            CcyObject ccy2 = (CcyObject) appMidlet.getCcyList().elementAt(i);
            if (ccy != ccy2 && ccy2.isVisible()) {
                // Each rate is divided by its multiplier to get a per-unit value. For example,
                // amount 1, current rate 40 per 1 and target rate 50 per 100 gives 1 * 40 / 0.5 =
                // 80.
                double d = v * (ccy.getValue() / ccy.getMultiplier()) / (ccy2.getValue() / ccy2.getMultiplier());
                // Puts a newline before every entry except the first.
                if (value.length() > 1) {
                    value += '\n';
                }
                value += doubleToString(d) + " " + ccy2.getName();
            }
        }
        this.append(txtValue);
        this.append(value);
    }

    /**
     * Returns the index of the first visible currency, or -1 if none is visible or the list is
     * empty.
     */
    private int getFirstVisible() {
        int idx = -1;
        for (int i = 0; i < appMidlet.getCcyList().size(); i++) {
            CcyObject ccy1 = (CcyObject) appMidlet.getCcyList().elementAt(i);
            if (ccy1.isVisible()) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * Truncates rather than rounds, keeping at most three digits after the point and any
     * exponent. For example, "2.71828" becomes "2.718" and "8.1000006E-8" becomes "8.100E-8".
     */
    private String doubleToString(double value) {
        String result = String.valueOf(value);
        int idx = result.indexOf('.');
        if (idx > 0) {
            int len = result.indexOf('E');
            if (len < 0) {
                len = result.length();
            }
            // Cutting at the point's index plus four keeps the point and three digits. For
            // "2.71828", idx is 1 and len is 7, so the mantissa is cut at 5. Strings without a
            // '.', such as "NaN", come back unchanged.
            int sub = 4;
            if (idx + sub < len) {
                result = result.substring(0, idx + sub) + result.substring(len);
            }
        }
        return result;
    }


    private void onExit() {
        try {
            appMidlet.destroyApp(true);
        } catch (MIDletStateChangeException e) {
            this.handleException("MIDletStateChangeException", e);
        }
    }

    /**
     * Runs the download on a new thread so this method returns at once; the form itself is handed
     * to the task.
     */
    private void onUpdate() {
        ConnectionThread ct = new ConnectionThread(this, this.appMidlet.getCcyUrl());
        Thread t = new Thread(ct);
        t.start();
    }

    /**
     * Entries are matched by name, ignoring case. A match keeps its visibility and gets the new
     * multiplier and value. An unknown currency is appended hidden, so it is not shown until it is
     * ticked. A null list or date leaves that part unchanged, and the form is always redrawn.
     */
    public void finishedUpdate(Vector ccyList, String ccyDate) {
        if (ccyList != null) {
            for (int i = 0; i < ccyList.size(); i++) {
                CcyObject ccy = (CcyObject) ccyList.elementAt(i);
                int p = getCcyPosition(this.appMidlet.getCcyList(), ccy);
                if (p >= 0) {
                    ((CcyObject) this.appMidlet.getCcyList().elementAt(p)).setMultiplier(ccy.getMultiplier());
                    ((CcyObject) this.appMidlet.getCcyList().elementAt(p)).setValue(ccy.getValue());
                } else {
                    ccy.setVisible(false);
                    this.appMidlet.getCcyList().addElement(ccy);
                }
            }
        }
        if (ccyDate != null) {
            this.appMidlet.setCcyUpdDate(ccyDate);
        }
        onRecalculate(true);
    }

    /**
     * Linear search by case-insensitive name; returns the first match or -1.
     */
    private int getCcyPosition(Vector ccyList, CcyObject ccy) {
        int pos = -1;
        for (int i = 0; i < ccyList.size(); i++) {
            CcyObject ccy2 = (CcyObject) ccyList.elementAt(i);
            if (ccy.getName().equalsIgnoreCase(ccy2.getName())) {
                pos = i;
                break;
            }
        }
        return pos;
    }
}
