/*
 * Fetches the rates document over HTTP from the given address, parses it through AppDocHandler,
 * and hands the new list and date to MainForm.finishedUpdate. run does the whole job and reports a
 * failure to open or read the connection as an IOException alert. parseXml reports its own
 * failures and then returns false, so no success message follows.
 */
package app.conn;

import app.forms.MainForm;
import app.xml.QDParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ConnectionThread implements Runnable {
	private MainForm mainForm;
	private String url;
	private Vector newCcyList;

	public ConnectionThread(MainForm mainForm, String url) {
		this.mainForm = mainForm;
		this.url = url;
		newCcyList = new Vector();
	}

	public void run() {
		try {
			makeConnection();
		} catch (IOException e) {
			mainForm.handleException("IOException", e);
		}
	}

	private void makeConnection() throws IOException {
		InputStream is = null;
		HttpConnection c = null;
		try {
			c = (HttpConnection) Connector.open(url);
			is = c.openInputStream();
			if (parseXml(is)) {
				mainForm.showInfo("Successfully update!");
			}
		} finally {
			// Both are closed even when parsing throws, the stream before the connection it came
			// from.
			if (is != null) {
				is.close();
			}
			if (c != null) {
				c.close();
			}
		}
	}

	private boolean parseXml(InputStream is) {
		boolean success = true;
		try {
			Reader rd = new InputStreamReader(is);
			AppDocHandler doc = new AppDocHandler(newCcyList);
			QDParser.parse(doc, rd);
			// wait until the handler has seen the end of the document
			while (!doc.isFinished()) {
			}
			// The handler returns the same Vector that was passed to it, now filled with the
			// parsed rates. The date is null when no Cube date was seen.
			newCcyList = doc.getNewCcyList();
			mainForm.finishedUpdate(newCcyList, doc.getNewCcyDate());
		} catch (Exception e) {
			mainForm.handleException("Parse exception", e);
			success = false;
		}
		return success;
	}

	public Vector getNewCcyList() {
		return newCcyList;
	}

}
