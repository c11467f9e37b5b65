/*
 * Each test starts a fresh app and walks one menu path from the main form: editing the currency
 * list, choosing the current currency, choosing the visible ones, or the About form. Results are
 * read from the list rows, where the current currency is bracketed and the others start with a
 * space, and from the main form lines.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.forms.CcyEditor;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** The screens the main form's menu opens, used as a user does. */
public class ScreensTest {

	@Before
	public void start() {
		Phone.start(true);
	}

	@Test
	public void currenciesEditAddDeleteAndReset() {
		Phone.press("Currencies");
		assertEquals("[RON], EUR, USD, CHF", Phone.rows());
		// Row 1 is EUR. In the editor, item 0 is the name field and item 1 the value field.
		Phone.choose(1, true);
		Phone.press("Edit");
		Phone.type(1, "5");
		Phone.press("Ok");
		Phone.press("Add New");
		Phone.type(0, "GBP");
		Phone.type(1, "6");
		Phone.press("Ok");
		Phone.choose(2, true);
		Phone.press("Delete");
		assertEquals("[RON], EUR, CHF, GBP", Phone.rows());
		Phone.press("Back");
		// The amount is divided by each value and cut to three decimals, not rounded: 100 / 5
		// gives 20.0 for EUR, and 100 / 6 = 16.666... gives 16.666 for GBP.
		assertEquals("Calculate from RON|20.0 EUR\n31.520 CHF\n16.666 GBP", Phone.calculate("100"));

		Phone.press("Currencies");
		Phone.choose(1, true);
		Phone.press("Edit");
		Phone.type(1, "12345678");
		Phone.press("Ok");
		Phone.press("Edit");
		assertTrue(Phone.screen() instanceof CcyEditor);
		// The stored double comes back in Java's exponent form.
		assertEquals("1.2345678E7", ((TextField) ((Form) Phone.screen()).get(1)).getString());
		Phone.press("Back");
		Phone.press("Delete All");
		assertEquals("", Phone.rows());
		// With the list empty, Edit opens an editor for a new currency, and that currency is added
		// without the current-currency brackets.
		Phone.press("Edit");
		assertTrue(Phone.screen() instanceof CcyEditor);
		Phone.type(0, "NEW");
		Phone.press("Ok");
		assertEquals(" NEW", Phone.rows());
		// Reset list brings back the four built-in currencies and makes RON current again.
		Phone.press("Reset list");
		assertEquals("[RON], EUR, USD, CHF", Phone.rows());
		Phone.press("Back");
		assertEquals("Calculate from RON|23.434 EUR\n32.194 USD\n31.520 CHF", Phone.mainForm());
	}

	@Test
	public void setCurrentComputesFromTheChosenOne() {
		Phone.press("Set current");
		Phone.choose(2, true);
		Phone.press("Back");
		assertEquals("Calculate from USD|3.106 RON\n0.727 EUR\n0.979 CHF", Phone.mainForm());

		Phone.press("Set visible ccy");
		Phone.choose(1, false);
		Phone.press("Back");
		Phone.press("Set current");
		// With EUR hidden, the list shows only visible currencies, and USD stays selected at its
		// new index 1.
		assertEquals("RON,USD,CHF", Phone.rows());
		assertEquals(1, ((List) Phone.screen()).getSelectedIndex());
		Phone.press("Back");
		assertEquals("Calculate from USD|3.106 RON\n0.979 CHF", Phone.mainForm());
	}

	@Test
	public void setVisibleShowsTheTickedOnes() {
		Phone.press("Set visible ccy");
		Phone.choose(3, false);
		Phone.press("Back");
		assertEquals("Calculate from RON|0.234 EUR\n0.321 USD", Phone.mainForm());
		Phone.press("Set visible ccy");
		// Hiding RON, the current currency, makes EUR the source.
		Phone.choose(0, false);
		Phone.press("Back");
		assertEquals("Calculate from EUR|1.373 USD", Phone.mainForm());
		Phone.press("Set visible ccy");
		Phone.choose(1, false);
		Phone.choose(2, false);
		Phone.press("Back");
		assertEquals("", Phone.mainForm());
	}

	private static String about() {
		Form about = (Form) Phone.screen();
		String text = ((StringItem) about.get(0)).getText();
		// Joins the about text from "version" on, the address field and the date field into one
		// string.
		return text.substring(text.indexOf("version")) + "|" + ((TextField) about.get(1)).getString() + "|"
				+ MyUtils.getStringDate(((DateField) about.get(2)).getDate());
	}

	@Test
	public void aboutSavesTheAddressAndDate() {
		String version = "version: 1.8\nTo update the values this program access the next address:|";
		Phone.press("About");
		assertEquals(version + "http://www.bnro.ro/nbrfxrates.xml|2010-10-1", about());
		Phone.type(1, "http://127.0.0.1:8000/rates.xml");
		((DateField) ((Form) Phone.screen()).get(2)).setDate(MyUtils.getDate("2026-12-14"));
		Phone.press("Save");
		Phone.press("About");
		assertEquals(version + "http://127.0.0.1:8000/rates.xml|2026-12-14", about());
		Phone.type(1, "http://127.0.0.1:9/other.xml");
		// Back leaves the form without saving, so the typed address is dropped.
		Phone.press("Back");
		Phone.press("About");
		assertEquals(version + "http://127.0.0.1:8000/rates.xml|2026-12-14", about());
	}

	@Test
	public void deleteAboveTheCurrentKeepsTheSameCurrent() {
		Phone.press("Set current");
		Phone.choose(2, true);
		Phone.press("Back");
		Phone.press("Currencies");
		Phone.choose(1, true);
		Phone.press("Delete");
		// Deleting a row above the current one keeps USD current, even though its index falls from
		// 2 to 1.
		assertEquals(" RON,[USD], CHF", Phone.rows());
		Phone.press("Back");
		assertEquals("Calculate from USD|3.106 RON\n0.979 CHF", Phone.mainForm());

		Phone.press("Set current");
		Phone.choose(2, true);
		Phone.press("Back");
		Phone.press("Currencies");
		Phone.choose(0, true);
		Phone.press("Delete");
		// Deleting the first row, RON, likewise keeps CHF as the current currency.
		assertEquals(" USD,[CHF]", Phone.rows());
		Phone.press("Back");
		assertEquals("Calculate from CHF|1.021 USD", Phone.mainForm());
	}
}
