/*
 * Starts the app through Phone and checks the main form's label and lines, how they follow the
 * amount entered, and that state saved on Exit comes back on the next start.
 */
package app;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class AppMidletTest {

	@Test
	public void startShowsTheBuiltInRatesFromRon() {
		Phone.start(true);
		assertEquals("Exchange Rate", Phone.screen().getTitle());
		assertEquals("Calculate from RON|0.234 EUR\n0.321 USD\n0.315 CHF", Phone.mainForm());
	}

	@Test
	public void calculateFollowsTheAmount() {
		Phone.start(true);
		assertEquals("Calculate from RON|23.434 EUR\n32.194 USD\n31.520 CHF", Phone.calculate("100"));
		// An empty amount gives 0.0 on every line, and a large amount switches to exponent form.
		assertEquals("Calculate from RON|0.0 EUR\n0.0 USD\n0.0 CHF", Phone.calculate(""));
		assertEquals("Calculate from RON|2.343E7 EUR\n3.219E7 USD\n3.152E7 CHF", Phone.calculate("100000000"));
	}

	@Test
	public void exitSavesTheStateAndTheNextStartReadsItBack() throws Exception {
		Phone.start(true);
		// Row 2 of the currency list is USD, so USD is gone after the restart.
		Phone.press("Currencies");
		Phone.choose(2, true);
		Phone.press("Delete");
		Phone.press("Back");
		Phone.press("Exit");
		Phone.start(false);
		assertEquals("Calculate from RON|0.234 EUR\n0.315 CHF", Phone.mainForm());
		Phone.press("Exit");
		Phone.start(false);
		RecordStore store = RecordStore.openRecordStore("ExchangeRate", false);
		assertEquals("each Exit replaces the one record", 1, store.getNumRecords());
		store.closeRecordStore();
	}
}
