package com.telvator.brinkofconsciousness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android's launcher would, with the expansion file in place, and prints the
 * app's log and the engine's. Run by the README's start command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Host.putExpansion();
		ActivityController<MagicEngineActivity> game = Host.launch();
		game.pause().stop().destroy();
		System.out.println("--- engine log ---");
		for (String line : Host.engineLog())
			System.out.println(line);
	}
}
