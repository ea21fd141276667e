/*
 * Tests bfgURLConnection against a local HttpServer on a free port, recording each listener
 * callback as a string in call order. A GET must report code, data and finished. Setting a body
 * turns it into a form POST with its values encoded and its separators kept. A 404 gives its code
 * with null data, a refused connection only the error, and a cancelled one nothing. The tests idle
 * the main looper before reading what the listener was told.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class bfgURLConnectionTest {

	/**
	 * Written on the server's thread per request and read by the test after the callbacks.
	 */
	private HttpServer mServer;
	private String mUrl;
	private String mRequest;

	/** What the listener was told, in order. */
	private final List<String> mCalls = new ArrayList<String>();

	private final bfgURLConnectionListener mListener = new bfgURLConnectionListener() {
		public void connection(bfgURLConnection connection, int responseCode) {
			mCalls.add("code " + responseCode);
		}

		public void connection(bfgURLConnection connection, String errorMessage) {
			mCalls.add("error");
		}

		public void connection(bfgURLConnection connection, byte[] data) {
			mCalls.add("data " + (data == null ? null : new String(data)));
		}

		public void connectionDidFinishLoading(bfgURLConnection connection) {
			mCalls.add("finished");
		}
	};

	@Before
	public void serve() throws Exception {
		// Port 0 asks for a free port, read back into mUrl once the server starts.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			mRequest = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes());
			boolean found = exchange.getRequestURI().getPath().equals("/news");
			// Only /news answers, declaring 4 bytes for "news"; any other path gets 404 with -1,
			// meaning no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? 4 : -1);
			OutputStream body = exchange.getResponseBody();
			body.write(found ? "news".getBytes() : new byte[0]);
			body.close();
		});
		mServer.start();
		mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		mServer.stop(0);
	}

	private List<String> startSynchronous(bfgURLConnection connection) {
		connection.startSynchronous();
		// The listener calls are read only after the main looper is idled here.
		shadowOf(Looper.getMainLooper()).idle();
		return mCalls;
	}

	@Test
	public void aGetTellsTheListenerTheCodeTheDataAndTheEnd() throws Exception {
		new bfgURLConnection(mUrl + "news", mListener).start();
		// start() runs apart from the test thread, so this idles and sleeps until "finished"
		// arrives, giving up after 500 tries of 10 ms.
		for (int i = 0; i < 500 && !mCalls.contains("finished"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(List.of("code 200", "data news", "finished"), mCalls);
		// A GET sends no body, so the recording is the method, a space and nothing after it.
		assertEquals("GET ", mRequest);
	}

	@Test
	public void aFormPostKeepsItsSeparators() {
		bfgURLConnection connection = new bfgURLConnection(mUrl + "news", mListener);
		connection.setHTTPBody("name=a b&mail=c@d");
		assertEquals(List.of("code 200", "data news", "finished"), startSynchronous(connection));
		// The space becomes + and @ becomes %40, while = and & stay as separators.
		assertEquals("POST name=a+b&mail=c%40d", mRequest);
	}

	@Test
	public void aMissingPageGivesItsCodeAndNoData() {
		// The empty 404 body arrives as null data and is still followed by "finished".
		assertEquals(List.of("code 404", "data null", "finished"), startSynchronous(new bfgURLConnection(mUrl + "gone", mListener)));
	}

	@Test
	public void aRefusedConnectionGivesOnlyTheError() {
		// Stopping the server first makes the connection refused.
		mServer.stop(0);
		assertEquals(List.of("error"), startSynchronous(new bfgURLConnection(mUrl + "news", mListener)));
	}

	@Test
	public void aCancelledConnectionTellsNothing() {
		bfgURLConnection connection = new bfgURLConnection(mUrl + "news", mListener);
		// Cancelling before the request starts must silence every callback.
		connection.cancelConnection();
		assertTrue(startSynchronous(connection).isEmpty());
	}
}
