/*
 * Runs the whole expansion download under Robolectric, with a local HTTP server standing where the
 * app's resources point. Each test launches the game without the file and builds the
 * SampleDownloaderActivity that the engine started from its Intent. The test then starts
 * DownloadExpantionFileService's command itself, since Robolectric only records startService.
 * Success must leave the file and let a restarted game initialize the engine. A refused
 * connection, a 404 or a short body must show the failure dialog and leave no file.
 */
package com.telvator.brinkofconsciousness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The expansion download, from the address that the app's resources give: this machine's port 8080. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** Serves the expansion at its file name, saying it has that length; with none, every request gets 404. */
	private static HttpServer serve(final byte[] expansion, final int length) throws Exception {
		// The port is fixed, so each test stops its server in finally, or the next bind would
		// fail.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/", exchange -> {
			boolean found = expansion != null
					&& exchange.getRequestURI().getPath().equals("/" + Host.expansionFile().getName());
			// Declaring a length larger than the bytes written lets a test serve a cut body; -1 on
			// a 404 means no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? length : -1);
			OutputStream body = exchange.getResponseBody();
			body.write(found ? expansion : new byte[0]);
			body.close();
		});
		server.start();
		return server;
	}

	/** Launches the game without expansion data and runs the download screen that the engine opens. */
	private static SampleDownloaderActivity download(ActivityController<MagicEngineActivity> game) {
		SampleDownloaderActivity downloader = Robolectric
				.buildActivity(SampleDownloaderActivity.class, shadowOf(game.get()).getNextStartedActivity()).setup().get();
		// startCommand hands the service that Intent; the download then runs apart from the test,
		// so results are awaited with Host.waitFor.
		Robolectric.buildService(DownloadExpantionFileService.class, shadowOf(downloader).getNextStartedService()).create()
				.startCommand(0, 1);
		return downloader;
	}

	@Test
	public void theDownloadedExpansionStartsTheGame() throws Exception {
		byte[] zip = Host.expansionZip();
		HttpServer server = serve(zip, zip.length);
		try {
			ActivityController<MagicEngineActivity> game = Host.launch();
			SampleDownloaderActivity downloader = download(game);
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			// Only the RESULT_DONE branch finishes the downloader.
			Host.waitFor(downloader::isFinishing);
			// 100 is reported only once the bytes read reach the declared length.
			assertEquals(100, progress.getProgress());
			assertTrue(Host.expansionFile().exists());

			// Restarting brings the game back through onStart, where the file now present must let
			// it build its view and initialize the engine.
			game.pause().stop().restart().resume();
			Host.idle();
			assertNotNull(game.get().mGLView);
			assertTrue(Host.engineLog().contains("nativeNeedInitialize"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRefusedMissingOrCutDownloadIsShownAndLeavesNoFile() throws Exception {
		// The first case runs with no server, so the connection is refused.
		failedDownload();
		byte[] zip = Host.expansionZip();
		// null makes the server answer 404; the 10-byte copy with the full declared length gives a
		// cut body.
		for (byte[] served : new byte[][] { null, Arrays.copyOf(zip, 10) }) {
			HttpServer server = serve(served, zip.length);
			try {
				failedDownload();
			} finally {
				server.stop(0);
			}
		}
	}

	private static void failedDownload() throws Exception {
		SampleDownloaderActivity downloader = download(Host.launch());
		Host.waitFor(() -> "Download failed".equals(Host.title()));
		// Neither the expansion nor its .tmp file may remain after a failure.
		assertFalse(Host.expansionFile().exists() || new File(Host.expansionFile() + ".tmp").exists());
		// Exit must finish the downloader too.
		Host.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(downloader.isFinishing());
	}
}
