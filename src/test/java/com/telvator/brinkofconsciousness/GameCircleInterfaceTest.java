/*
 * Tests GameCircleInterface through the engine-facing GameEngineInterface calls, checked by what
 * the GameCircle client logs or returns. Achievements must reach the client, and Whispersync
 * strings must be set, appended, read, checked and cleared per key. The client must be initialized
 * by launching the game and released by destroying it. When the client cannot start, Exit on the
 * resulting dialog must close the engine.
 */
package com.telvator.brinkofconsciousness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameCircleInterfaceTest {

	@Test
	public void achievementsAndWhispersyncReachGameCircle() throws Exception {
		Host.launchWithExpansion();
		// The progress float reaches the client unchanged, printed as 50.0.
		GameEngineInterface.ActivateAchieve("cellar_opened", 50f);
		assertTrue(Host.logged("AchievementsClient", "updateProgress cellar_opened 50.0"));
		GameEngineInterface.ShowAchievesList();
		assertTrue(Host.logged("AchievementsClient", "showAchievementsOverlay"));

		GameEngineInterface.SetWhispersyncStr("save", "ab");
		GameEngineInterface.AppendWhispersyncStr("save", "c");
		assertEquals("abc", GameEngineInterface.GetWhispersyncStr("save"));
		// A second key, checked to keep its own value apart from "save".
		GameEngineInterface.SetWhispersyncStr("one", "a");
		GameEngineInterface.AppendWhispersyncStr("one", "b");
		assertEquals("ab", GameEngineInterface.GetWhispersyncStr("one"));
		assertTrue(GameEngineInterface.IsWhispersyncExist("save"));
		GameEngineInterface.ClearWhispersyncStr("save");
		assertFalse(GameEngineInterface.IsWhispersyncExist("save"));
	}

	@Test
	public void gameCircleStartsWithTheGameAndIsReleasedWithIt() throws Exception {
		// The file is put first and the game launched separately to keep the controller, so the
		// test can destroy the activity.
		Host.putExpansion();
		ActivityController<MagicEngineActivity> game = Host.launch();
		assertTrue(AmazonGamesClient.isInitialized());
		game.pause().stop().destroy();
		assertFalse(AmazonGamesClient.isInitialized());
	}

	@Test
	public void whenGameCircleIsNotReadyExitClosesTheGame() throws Exception {
		Host.launchWithExpansion();
		// Calls the callback directly, as the client would when it cannot initialize.
		GameCircleInterface.sharedInstance().callback.onServiceNotReady(AmazonGamesStatus.CANNOT_INITIALIZE);
		Host.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.engineLog().contains("nativeOnCloseApp"));
		GameEngineInterface.SetWhispersyncStr("save", "ab");
		// After that failure, a Whispersync write is not kept and the read gives null.
		assertEquals(null, GameEngineInterface.GetWhispersyncStr("save"));
		AmazonGamesClient.release(); // so that the next start initializes GameCircle again
	}
}
