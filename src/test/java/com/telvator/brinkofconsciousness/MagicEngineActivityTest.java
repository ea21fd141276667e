package com.telvator.brinkofconsciousness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.telvator.bfglib.bfgManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MagicEngineActivityTest {

	@Test
	public void launchWithExpansionStartsTheGame() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		List<String> log = Host.engineLog();
		assertTrue(GameEngineInterface.nativeGameResourceExist()); // the engine was told where the expansion is
		// The engine is given the files directory and a language code, which is "en" under the
		// default locale.
		assertTrue(log.contains("nativeInitActivity " + game.getFilesDir() + " en"));
		// The engine must be initialized before its last resume with 1.
		assertTrue(log.indexOf("nativeNeedInitialize") < log.lastIndexOf("nativeNeedResume 1"));
		assertNotNull(game.mGLView);
		assertNotNull(game.handler);
		assertTrue(bfgManager.isInitialized());
		assertTrue(Host.logged("MobileAppTracker", "trackAction 64214946"));
		// The unlock event is a fixed id, separate from the tracked launch event above it.
		assertEquals("64231880", game.getGameUnlockEvent());
	}

	@Test
	@Config(qualifiers = "ja")
	public void theSystemLanguageGivesTheEngineItsLocale() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		// Under the "ja" qualifier the engine receives "jp", not the system's "ja".
		assertTrue(Host.engineLog().contains("nativeInitActivity " + game.getFilesDir() + " jp"));
	}

	@Test
	public void launchWithoutExpansionOpensTheDownloadScreen() throws Exception {
		MagicEngineActivity game = Host.launch().get();
		// Without the expansion file no game view is made, and the downloader activity is started
		// instead.
		assertNull(game.mGLView);
		assertEquals(SampleDownloaderActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lifecycleReachesTheEngineTheSdkAndThePurchaseService() throws Exception {
		Host.putExpansion();
		ActivityController<MagicEngineActivity> game = Host.launch();
		// The mark follows the launch, so the pause and resume calls checked next come from this
		// test.
		int mark = Host.engineLog().size();
		game.pause();
		assertTrue(Host.engineLogSince(mark).contains("nativeDoPause"));
		assertTrue(Host.logged("bfgPurchase", "stopUsingService"));
		game.resume();
		assertTrue(Host.engineLogSince(mark).contains("nativeNeedResume 1"));
		assertTrue(Host.logged("bfgPurchase", "resumeUsingService"));
		game.pause().stop().restart().resume();
		assertEquals(1, Host.times("bfgPurchase", "setupService")); // once, though onCreate and each onStart ask
		// The launch event is also tracked once, despite the restart.
		assertEquals(1, Host.times("MobileAppTracker", "trackAction 64214946"));
		game.pause().stop().destroy();
		assertTrue(Host.logged("bfgPurchase", "cleanupService"));
		// Destroying the activity clears the SDK manager's initialized state.
		assertFalse(bfgManager.isInitialized());
	}

	@Test
	public void backKeyAsksToExitAndVolumeKeysChangeTheMusic() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		// The back key opens a confirmation dialog, and its positive button makes the engine close
		// the app.
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.engineLog().contains("nativeOnCloseApp"));

		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 5, volume up gives 6 and volume down gives 5 again: one step on the music
		// stream per key.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		game.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void theScreenSleepsOnlyAfterTheLastRelease() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		// The counter is reset so that calls from the launch don't count. Two requests and one
		// release leave one holder, so the screen stays on; the second release brings the count to
		// 0.
		GameEngineInterface.num_KeepScreenOn_calls = 0;
		GameEngineInterface.setKeepScreenOn(true);
		GameEngineInterface.setKeepScreenOn(true);
		GameEngineInterface.setKeepScreenOn(false);
		// Idling lets work posted to the main looper run before the view is checked.
		Host.idle();
		assertTrue(game.mGLView.getKeepScreenOn());
		GameEngineInterface.setKeepScreenOn(false);
		Host.idle();
		assertFalse(game.mGLView.getKeepScreenOn());
	}

	@Test
	public void activityResultsReachThePurchaseService() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		// Request code 7 and RESULT_OK, which is -1, appear in the purchase service's log as "7
		// -1".
		game.onActivityResult(7, Activity.RESULT_OK, null);
		assertTrue(Host.logged("bfgPurchase", "handleActivityResult 7 -1"));
	}
}
