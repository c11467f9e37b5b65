/*
 * Static helpers for the forms and the XML handler: lenient number parsing, conversion between
 * year-month-day strings and Date, and string splitting.
 */
package app;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class MyUtils {

	/**
	 * The month in the text is 1-based and Calendar's is 0-based, hence the minus one. Only the
	 * three date fields are set, so the time of day stays the current one. Fewer than three parts
	 * throws, and non-numeric parts become 0.
	 */
	public static Date getDate(String dateString) {
		Calendar c = Calendar.getInstance();
		String[] s = split(dateString, "-");
		// e.g. 2010-07-02
		int y = atoi(s[0]);
		int m = atoi(s[1]);
		int d = atoi(s[2]);
		c.set(Calendar.YEAR, y);
		c.set(Calendar.MONTH, m - 1);
		c.set(Calendar.DAY_OF_MONTH, d);
		return c.getTime();
	}

	/**
	 * Any parse failure, null included, returns 0, so a caller cannot tell a real 0 from bad
	 * input. atod below does the same.
	 */
	public static int atoi(String string) {
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {
			return 0;
		}
	}

	public static double atod(String string) {
		try {
			return Double.parseDouble(string);
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getStringDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		StringBuffer s = new StringBuffer();
		s.append(c.get(Calendar.YEAR));
		s.append('-');
		// Months and days are not zero-padded; for example, month 7 gives "-7-", which getDate
		// still reads back.
		s.append(c.get(Calendar.MONTH) + 1);
		s.append('-');
		s.append(c.get(Calendar.DAY_OF_MONTH));
		return s.toString();
	}

	/**
	 * Trace with "a-b" and "-": "a" is added, the rest becomes "b", no separator remains, and "b"
	 * is added last. Text without the separator yields one element, and adjacent separators yield
	 * empty strings.
	 */
	public static String[] split(String original, String separator) {
		Vector nodes = new Vector();
		// Parse nodes into vector
		int index = original.indexOf(separator);
		while (index >= 0) {
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + separator.length());
			index = original.indexOf(separator);
		}
		// Get the last node
		nodes.addElement(original);
		// Create splitted string array
		String[] result = new String[nodes.size()];
		if (nodes.size() > 0) {
			for (int loop = 0; loop < nodes.size(); loop++)
				result[loop] = (String) nodes.elementAt(loop);
			return result;
		}
		return result;
	}

}
