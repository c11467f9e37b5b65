/*
 * Runs a local HTTP server that answers /rates.xml with the bytes of stubs/rates.xml. Each test
 * points the app's update address at it through the About form and presses Update. The success
 * test checks the info alert and the merged list. The failure test stops the server first and
 * checks that the error leaves the list and the date as they were.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.config.CcyObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UpdateTest {
	private HttpServer server;

	/** Serves the stand-in rates document on 127.0.0.1, on a free port. */
	@Before
	public void serve() throws IOException {
		final byte[] rates = Files.readAllBytes(new File("stubs/rates.xml").toPath());
		// Port 0 lets the system pick a free port, which is read back later through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rates.xml", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The length is sent up front, so the document goes out as one fixed-length body.
				exchange.sendResponseHeaders(200, rates.length);
				OutputStream out = exchange.getResponseBody();
				out.write(rates);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void updateFrom(String url) {
		Phone.start(true);
		Phone.press("About");
		Phone.type(1, url);
		Phone.press("Save");
		Phone.press("Update");
	}

	@Test
	public void updateMergesTheDocumentIntoTheList() {
		updateFrom("http://127.0.0.1:" + server.getAddress().getPort() + "/rates.xml");
		assertEquals("Successfully update!", Phone.alert().getString());
		assertEquals(AlertType.INFO, Phone.alert().getType());
		Phone.dismiss();
		// Existing currencies take the document's values: 100 / 5 = 20.0 EUR, 100 / 4 = 25.0 USD,
		// and 100 / 5.5 = 18.18... shown as 18.181 CHF.
		assertEquals("Calculate from RON|20.0 EUR\n25.0 USD\n18.181 CHF", Phone.calculate("100"));
		assertEquals("2026-12-14", Phone.midlet().getCcyUpdDate());
		Vector list = Phone.midlet().getCcyList();
		// Currencies new to the list are appended after the four built-ins and start hidden. HUF
		// keeps its multiplier of 100, so 1.25 is the value of 100 units.
		assertEquals(6, list.size());
		CcyObject gbp = (CcyObject) list.elementAt(4);
		CcyObject huf = (CcyObject) list.elementAt(5);
		assertEquals("GBP 6.0 1.0 false", gbp.getName() + " " + gbp.getValue() + " " + gbp.getMultiplier() + " " + gbp.isVisible());
		assertEquals("HUF 1.25 100.0 false", huf.getName() + " " + huf.getValue() + " " + huf.getMultiplier() + " " + huf.isVisible());
	}

	@Test
	public void updateFromWhereNothingAnswersShowsAnErrorAndKeepsTheList() {
		int port = server.getAddress().getPort();
		// Stopping the server first leaves nothing listening on the port, so the connection fails.
		server.stop(0);
		updateFrom("http://127.0.0.1:" + port + "/rates.xml");
		assertEquals(AlertType.ERROR, Phone.alert().getType());
		Phone.dismiss();
		assertEquals(4, Phone.midlet().getCcyList().size());
		assertEquals("Calculate from RON|23.434 EUR\n32.194 USD\n31.520 CHF", Phone.calculate("100"));
		assertFalse("2026-12-14".equals(Phone.midlet().getCcyUpdDate()));
	}
}
