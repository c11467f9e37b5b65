/*
 * Reads the Reader one character at a time, gathering text until a '<'. The character after the
 * '<' decides what happens next: a processing instruction is skipped, a comment or DOCTYPE is
 * skipped, or a whole tag is read. Tags reach the handler as start and end calls, and an
 * empty-element tag gives both. Entities are decoded in text and in attribute values. Every read
 * inside a construct goes through next, so a document cut short there throws.
 */
package app.xml;

import java.io.Reader;
import java.util.Hashtable;

/**
 * A small XML reader. It hands each start tag, end tag and piece of text to a DocHandler in
 * document order, skips the declaration, processing instructions, comments and DOCTYPE, and
 * checks nothing beyond each tag being closed before the document ends.
 */
public class QDParser {
	/**
	 * ENTITIES and CHARS line up by index: the name at position k decodes to the character at
	 * position k.
	 */
	private static final String[] ENTITIES = { "lt", "gt", "amp", "quot", "apos" };
	private static final String CHARS = "<>&\"'";

	public static void parse(DocHandler doc, Reader r) throws Exception {
		doc.startDocument();
		StringBuffer text = new StringBuffer();
		int c;
		while ((c = r.read()) != -1) {
			if (c != '<') {
				text.append((char) c);
				continue;
			}
			c = next(r);
			if (c == '?') {
				skipPast(r, "?>");
			} else if (c == '!') {
				skipDeclaration(r);
			} else {
				// Text is handed on once the next element tag is reached, so a comment inside it
				// does not split it.
				if (text.length() > 0) {
					// Any non-empty run is handed on, including whitespace between tags.
					doc.text(decode(text.toString()));
					text.setLength(0);
				}
				String tag = readTag(r, (char) c);
				if (tag.startsWith("/")) {
					doc.endElement(tag.substring(1).trim());
				} else {
					boolean empty = tag.endsWith("/");
					if (empty) {
						tag = tag.substring(0, tag.length() - 1);
					}
					int end = 0;
					while (end < tag.length() && tag.charAt(end) > ' ') {
						end++;
					}
					String name = tag.substring(0, end);
					doc.startElement(name, attributes(tag, end));
					if (empty) {
						doc.endElement(name);
					}
				}
			}
		}
		doc.endDocument();
	}

	private static int next(Reader r) throws Exception {
		int c = r.read();
		if (c == -1) {
			throw new Exception("Document ends inside a tag");
		}
		return c;
	}

	/**
	 * Reads up to the closing '>', which does not count inside a quoted value.
	 */
	private static String readTag(Reader r, char first) throws Exception {
		StringBuffer sb = new StringBuffer();
		char quote = 0;
		int c = first;
		// In c='1>2' the first apostrophe sets the quote, so that '>' is kept and the tag ends
		// only at a '>' after the closing apostrophe.
		while (c != '>' || quote != 0) {
			if (quote == 0 && (c == '"' || c == '\'')) {
				quote = (char) c;
			} else if (c == quote) {
				quote = 0;
			}
			sb.append((char) c);
			c = next(r);
		}
		return sb.toString().trim();
	}

	private static void skipPast(Reader r, String end) throws Exception {
		StringBuffer last = new StringBuffer();
		// The buffer holds only the last end.length() characters read, so it finds the marker
		// however long the skipped part is.
		while (!last.toString().endsWith(end)) {
			last.append((char) next(r));
			if (last.length() > end.length()) {
				last.deleteCharAt(0);
			}
		}
	}

	/**
	 * Skips a comment, or a DOCTYPE with its bracketed internal subset.
	 */
	private static void skipDeclaration(Reader r) throws Exception {
		int c = next(r);
		if (c == '-') {
			// The second dash is consumed without being checked.
			next(r);
			skipPast(r, "-->");
			return;
		}
		int depth = 0;
		// Depth counts brackets, so a '>' inside an internal subset such as [<!ELEMENT x ANY>]
		// does not end the declaration.
		while (c != '>' || depth > 0) {
			if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			}
			c = next(r);
		}
	}

	/**
	 * Reads name="value" and name='value' pairs from the tag text after the element name.
	 */
	private static Hashtable attributes(String tag, int from) {
		Hashtable h = new Hashtable();
		int eq;
		while ((eq = tag.indexOf('=', from)) > 0) {
			int q = eq + 1;
			while (q < tag.length() && tag.charAt(q) <= ' ') {
				q++;
			}
			// Whatever character follows the '=' and any spaces is taken as the quote, and the
			// value runs to that character's next occurrence. If there is none, reading stops and
			// the pairs already found are kept.
			int end = q < tag.length() ? tag.indexOf(tag.charAt(q), q + 1) : -1;
			if (end < 0) {
				break;
			}
			h.put(tag.substring(from, eq).trim(), decode(tag.substring(q + 1, end)));
			from = end + 1;
		}
		return h;
	}

	/**
	 * Turns the five predefined entities back into characters and leaves any other '&' as it is.
	 */
	private static String decode(String s) {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < s.length()) {
			char ch = s.charAt(i++);
			if (ch == '&') {
				int semi = s.indexOf(';', i);
				// A semicolon must follow the '&'. With no semicolon, or with a name not in the
				// table, the '&' is kept and scanning resumes just after it, so &x; stays as
				// written.
				for (int k = 0; semi > 0 && k < ENTITIES.length; k++) {
					if (ENTITIES[k].equals(s.substring(i, semi))) {
						ch = CHARS.charAt(k);
						i = semi + 1;
						break;
					}
				}
			}
			sb.append(ch);
		}
		return sb.toString();
	}
}
