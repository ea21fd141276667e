package com.telvator.bfglib;

import android.util.Log;

/**
 * Stand-in for the bfglib SDK's game reporting: each event is logged.
 */
public class bfgGameReporting {

	private static final String TAG = "bfgGameReporting";
	private static final bfgGameReporting sInstance = new bfgGameReporting();

	public static bfgGameReporting sharedInstance() {
		return sInstance;
	}

	public void logGameCompleted() {
		Log.i(TAG, "gameCompleted");
	}

	public void logRateMainMenuCanceled() {
		Log.i(TAG, "rateMainMenuCanceled");
	}

	public void logTellAFriendTapped() {
		Log.i(TAG, "tellAFriendTapped");
	}

	public void logOptionsShown() {
		Log.i(TAG, "optionsShown");
	}

	public void logMainMenuShown() {
		Log.i(TAG, "mainMenuShown");
	}

	public void logMiniGameStart(String name) {
		Log.i(TAG, "miniGameStart " + name);
	}

	public void logMiniGameFinished(String name) {
		Log.i(TAG, "miniGameFinished " + name);
	}

	public void logMiniGameSkipped(String name) {
		Log.i(TAG, "miniGameSkipped " + name);
	}

	public void logLevelStart(String name) {
		Log.i(TAG, "levelStart " + name);
	}

	public void logLevelFinished(String name) {
		Log.i(TAG, "levelFinished " + name);
	}
}
