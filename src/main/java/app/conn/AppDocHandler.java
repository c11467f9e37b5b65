/*
 * Receives parser callbacks and turns each Rate element into a CcyObject appended to the Vector
 * given to the constructor. Its attributes set the name and multiplier, its text sets the value,
 * and the next end tag adds it. The date attribute of a Cube element is kept as the new update
 * date. endDocument sets the finished flag that ConnectionThread polls.
 */
package app.conn;

import app.MyUtils;
import app.config.CcyObject;
import app.xml.DocHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AppDocHandler implements DocHandler {
	final private Vector newCcyList;
	private CcyObject tmpCcyObject;
	private boolean finished;
	private String newCcyDate;

	public AppDocHandler(Vector newCcyList) {
		this.newCcyList = newCcyList;
		finished = false;
		// Stays null until a Cube element carries a date attribute; a later one overwrites it.
		newCcyDate = null;
	}

	public void startDocument() throws Exception {
	}

	public void startElement(String tag, Hashtable h) throws Exception {
		if ("Rate".equals(tag)) {
			tmpCcyObject = new CcyObject();
			Enumeration e = h.keys();
			while (e != null && e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String val = (String) h.get(key);
				if ("currency".equals(key)) {
					tmpCcyObject.setName(val);
				} else if ("multiplier".equals(key)) {
					tmpCcyObject.setMultiplier(MyUtils.atod(val));
				}
			}
		} else if ("Cube".equals(tag)) {
			Enumeration e = h.keys();
			while (e != null && e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String val = (String) h.get(key);
				if ("date".equals(key)) {
					newCcyDate = val;
				}
			}
		}
	}

	public void text(String text) throws Exception {
		if (tmpCcyObject != null) {
			tmpCcyObject.setValue(MyUtils.atod(text));
		}
	}

	/**
	 * Any end tag adds the pending Rate once and then clears it, so end tags of other elements add
	 * nothing.
	 */
	public void endElement(String tag) throws Exception {
		if (tmpCcyObject != null) {
			newCcyList.addElement(tmpCcyObject);
		}
		tmpCcyObject = null;
	}

	public void endDocument() throws Exception {
		finished = true;
	}

	public Vector getNewCcyList() {
		return newCcyList;
	}

	public boolean isFinished() {
		return finished;
	}

	public String getNewCcyDate() {
		return newCcyDate;
	}

}
