/*
 * Turns parser callbacks into one line per event and checks them against the constructs the rates
 * document uses, the quoting and entity rules, and the error for a cut document.
 */
package app.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Test;

public class QDParserTest {

	/** Writes each event down as one short line. */
	private static String events(String xml) throws Exception {
		final StringBuffer sb = new StringBuffer();
		QDParser.parse(new DocHandler() {
			public void startDocument() {
				sb.append("start|");
			}

			public void startElement(String tag, Hashtable h) {
				// Attributes print through Hashtable.toString, so their order follows the table's
				// hashing rather than the source, and the expected strings depend on it.
				sb.append("<").append(tag).append(h.isEmpty() ? "" : h.toString()).append(">|");
			}

			public void text(String str) {
				sb.append(str).append("|");
			}

			public void endElement(String tag) {
				sb.append("</").append(tag).append(">|");
			}

			public void endDocument() {
				sb.append("end");
			}
		}, new StringReader(xml));
		return sb.toString();
	}

	@Test
	public void rulesTheRatesDocumentRestsOn() throws Exception {
		assertEquals("start|<Cube{date=2026-12-14}>|<Rate{currency=HUF, multiplier=100}>|1.25|</Rate>|</Cube>|end",
				events("<?xml version=\"1.0\"?><!DOCTYPE x [<!ELEMENT x ANY>]><!-- a > comment -->"
						+ "<Cube date='2026-12-14'><Rate multiplier=\"100\" currency=\"HUF\">1.25</Rate></Cube>"));
		// The '>' inside '1>2' stays in the value, and spaces around '=' are allowed.
		assertEquals("start|<a>|</a>|<b{c=1>2}>|</b>|end", events("<a/><b c = '1>2' />"));
		// &x; is not one of the five entities, so it passes through unchanged.
		assertEquals("start|<t>|<a> & \"b\" 'c' &x;|</t>|end", events("<t>&lt;a&gt; &amp; &quot;b&quot; &apos;c&apos; &x;</t>"));
		try {
			events("<Rate currency=\"EUR\">4.2</Ra");
			fail("a document cut inside a tag throws");
		} catch (Exception e) {
			assertEquals("Document ends inside a tag", e.getMessage());
		}
	}
}
