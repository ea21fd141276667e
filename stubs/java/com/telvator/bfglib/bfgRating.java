package com.telvator.bfglib;

/**
 * Stand-in for the bfglib SDK's rating prompt: where it would show the prompt, it posts that the
 * prompt opened and then closed, with nobody having rated.
 */
public class bfgRating {

	public static void userDidSignificantEvent(boolean canPromptForRating) {
		if (canPromptForRating)
			mainMenuRateApp();
	}

	public static void mainMenuRateApp() {
		NSNotificationCenter.postLater("BFGRATING_NOTIFICATION_RATING_ALERT_OPENED");
		NSNotificationCenter.postLater("BFGRATING_NOTIFICATION_RATING_ALERT_CLOSED");
	}
}
