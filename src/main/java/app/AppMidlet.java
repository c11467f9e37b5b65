/*
 * Owns the state every form shares: the currency list, the index of the current currency, the last
 * update date and the address that rates are fetched from. startApp loads the saved record, falls
 * back to four built-in currencies when nothing was loaded, and then shows the main form.
 * destroyApp writes everything back as one record. getCcyList returns the field itself, so forms
 * that add, edit or delete entries change the live list that recordsSave later writes.
 */
package app;

import app.config.CcyObject;
import app.forms.MainForm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class AppMidlet extends MIDlet {
	private Display display;
	private MainForm mainForm = null;
	private Vector ccyList = null;
	/**
	 * Index into ccyList of the current currency. A value of -1 means none, as after every entry
	 * is deleted.
	 */
	private int ccyCurrent = -1;
	private String appVersion = "1.8";
	private String storeName = "ExchangeRate";
	private String ccyUpdDate = "2010-10-01";
	private String ccyUrl = "http://www.bnro.ro/nbrfxrates.xml";

	/**
	 * MainForm is built here rather than in startApp, so it already exists when recordsLoad
	 * reports a read error through it.
	 */
	public AppMidlet() {
		display = Display.getDisplay(this);
		mainForm = new MainForm(this);
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		recordsSave();
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	/**
	 * recordsLoad must run before initCcyList, because initCcyList builds the defaults only when
	 * loading left ccyList null.
	 */
	protected void startApp() throws MIDletStateChangeException {
		recordsLoad();
		initCcyList();
		setMainForm();
	}

	private void initCcyList() {
		if (ccyList == null) {
			resetCcyList();
		}
	}

	/**
	 * Replaces the list with a new Vector rather than clearing it. RON comes first with value 1.0,
	 * and index 0 is made current.
	 */
	public void resetCcyList() {
		ccyList = new Vector();
		CcyObject ron = new CcyObject("RON", 1.0D);
		CcyObject eur = new CcyObject("EUR", 4.2672D);
		CcyObject usd = new CcyObject("USD", 3.1061D);
		CcyObject chf = new CcyObject("CHF", 3.1725D);
		ccyList.addElement(ron);
		ccyList.addElement(eur);
		ccyList.addElement(usd);
		ccyList.addElement(chf);
		ccyCurrent = 0;
	}

	private void setMainForm() {
		mainForm.display();
	}

	public void setDisplay(Display display) {
		this.display = display;
	}

	public Display getDisplay() {
		return display;
	}

	public Vector getCcyList() {
		return ccyList;
	}

	public int getCcyCurrent() {
		return ccyCurrent;
	}

	public void setCcyCurrent(int index) {
		ccyCurrent = index;
	}

	/**
	 * Reads the layout written by toBytes: count, then name, value, multiplier and visible flag
	 * for each currency, then the current index, update date and address. If the store is missing,
	 * the exception is swallowed and ccyList stays null. The store is closed again so that
	 * recordsSave can delete it.
	 */
	private void recordsLoad() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			RecordEnumeration enumerator = rs.enumerateRecords(null, null, false);
			while (enumerator.hasNextElement()) {
				final byte[] data = enumerator.nextRecord();
				DataInputStream dis = null;
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(data);
					dis = new DataInputStream(bis);
					int sz = dis.readInt();
					// Each record starts a fresh list. The return below means only the first
					// readable record is used, while the finally blocks still close the stream and
					// the store.
					ccyList = new Vector();
					for (int i = 0; i < sz; i++) {
						String name = dis.readUTF();
						double value = dis.readDouble();
						double multi = dis.readDouble();
						CcyObject cc = new CcyObject(name, value, multi);
						cc.setVisible(dis.readBoolean());
						ccyList.addElement(cc);
					}
					setCcyCurrent(dis.readInt());
					ccyUpdDate = dis.readUTF();
					ccyUrl = dis.readUTF();
					return;
				} catch (IOException e) {
					mainForm.handleException("IOException", e);
				} finally {
					if (dis != null) {
						dis.close();
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Deleting first leaves the store holding exactly this one record. When no store exists yet,
	 * the delete throws and the exception is ignored.
	 */
	private void recordsSave() {
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) {
		}
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			byte[] data = toBytes();
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			mainForm.handleException("Exception", e);
		}
	}

	/**
	 * Writes the fields in the same order recordsLoad reads them, so a field added here must be
	 * read back at the same place there. ccyList must be non-null when this runs. An IOException
	 * yields an empty array.
	 */
	private byte[] toBytes() {
		DataOutputStream dos = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			dos.writeInt(ccyList.size());
			for (int i = 0; i < ccyList.size(); i++) {
				CcyObject co = (CcyObject) ccyList.elementAt(i);
				dos.writeUTF(co.getName());
				dos.writeDouble(co.getValue());
				dos.writeDouble(co.getMultiplier());
				dos.writeBoolean(co.isVisible());
			}
			dos.writeInt(ccyCurrent);
			dos.writeUTF(ccyUpdDate);
			dos.writeUTF(ccyUrl);
			return bos.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void setCcyUpdDate(String ccyUpdDate) {
		this.ccyUpdDate = ccyUpdDate;
	}

	public String getCcyUpdDate() {
		return ccyUpdDate;
	}

	public void setCcyUrl(String ccyUrl) {
		this.ccyUrl = ccyUrl;
	}

	public String getCcyUrl() {
		return ccyUrl;
	}

	public String getAppVersion() {
		return appVersion;
	}

}
