package com.telvator.brinkofconsciousness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** What the host does for the game in tests and in the start: files, the launch, the engine's log. */
class Host {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The main expansion file where the store puts it. */
	static File expansionFile() {
		String name = app().getPackageName();
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + name + "/main.1." + name + ".obb");
	}

	/** A zip holding the game's data marker, as the expansion file does. */
	static byte[] expansionZip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("data/mainmenu/havedata.dat"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/** Puts the expansion file in place, as the store would. */
	static void putExpansion() throws Exception {
		expansionFile().getParentFile().mkdirs();
		Files.write(expansionFile().toPath(), expansionZip());
	}

	/** Creates, starts and resumes the game on a device that is on Wi-Fi, then lets the main looper run. */
	static ActivityController<MagicEngineActivity> launch() {
		// Robolectric's own networks have no type names, which a device's have.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			boolean wifi = type == ConnectivityManager.TYPE_WIFI;
			NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
					wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
			connectivity().setNetworkInfo(type, info);
		}
		ActivityController<MagicEngineActivity> game = Robolectric.buildActivity(MagicEngineActivity.class).setup();
		idle();
		if (game.get().mGLView != null)
			frame(game.get()); // hands the engine what earlier tests queued
		return game;
	}

	static MagicEngineActivity launchWithExpansion() throws Exception {
		putExpansion();
		return launch().get();
	}

	static void frame(MagicEngineActivity game) {
		game.mGLView.mRenderer.onDrawFrame(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds, for at most 10 s. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	static void offline() {
		connectivity().setDefaultNetworkActive(false);
	}

	static boolean logged(String tag, String message) {
		return times(tag, message) > 0;
	}

	static long times(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Clicks the latest dialog's button and lets the click run. */
	static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static CharSequence message() {
		return shadowOf(dialog()).getMessage();
	}

	static CharSequence title() {
		return shadowOf(dialog()).getTitle();
	}

	/** The calls that the engine stand-in was told, one per line. */
	static List<String> engineLog() throws Exception {
		File log = new File(app().getFilesDir(), "engine.log");
		return log.exists() ? Files.readAllLines(log.toPath()) : new ArrayList<String>();
	}

	/** What the engine was told since the log had that many lines. */
	static List<String> engineLogSince(int mark) throws Exception {
		List<String> log = engineLog();
		return log.subList(mark, log.size());
	}
}
