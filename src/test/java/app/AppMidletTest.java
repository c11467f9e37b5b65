package app;

import static org.junit.Assert.assertEquals;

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
		assertEquals("Calculate from RON|0.0 EUR\n0.0 USD\n0.0 CHF", Phone.calculate(""));
	}

	@Test
	public void exitSavesTheStateAndTheNextStartReadsItBack() {
		Phone.start(true);
		Phone.press("Currencies");
		Phone.choose(2, true);
		Phone.press("Delete");
		Phone.press("Back");
		Phone.press("Exit");
		Phone.start(false);
		assertEquals("Calculate from RON|0.234 EUR\n0.315 CHF", Phone.mainForm());
	}
}
