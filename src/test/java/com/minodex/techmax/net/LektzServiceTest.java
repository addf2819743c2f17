package com.minodex.techmax.net;

import static org.junit.Assert.assertEquals;

import bookstore.BookstoreServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LektzService through the ksoap2 stand-in to the bookstore stand-in, pointed at by bookstore.url. */
@RunWith(RobolectricTestRunner.class)
public class LektzServiceTest {
	private BookstoreServer server;

	@Before
	public void start() throws Exception {
		server = new BookstoreServer(0);
		System.setProperty("bookstore.url", server.url());
	}

	@After
	public void stop() {
		server.stop();
		System.clearProperty("bookstore.url");
	}

	/** Parses a reply the way LoginAsyncTask does: output, then Result, then the status. */
	private static JSONObject result(String reply) throws Exception {
		return new JSONObject(new JSONObject(new JSONObject(reply).getString("output")).getString("Result"));
	}

	@Test
	public void loginAnswersTheUsersIdAndBooksOrTheError() throws Exception {
		LektzService service = new LektzService(RuntimeEnvironment.getApplication());
		String reply = service.loginServicesApiCall_Lektz(BookstoreServer.DEMO_EMAIL, BookstoreServer.DEMO_PASSWORD, "");
		assertEquals("success", result(reply).getString("status"));
		JSONObject out = new JSONObject(new JSONObject(reply).getString("output"));
		assertEquals("7", new JSONObject(out.getString("UserInfo")).getString("userId"));
		assertEquals(3, new JSONArray(out.getString("BookInfo")).length());

		JSONObject wrong = result(service.loginServicesApiCall_Lektz(BookstoreServer.DEMO_EMAIL, "nope", ""));
		assertEquals("failure", wrong.getString("status"));
		assertEquals("Invalid email or password", wrong.getString("ErrorMessage"));
	}
}
