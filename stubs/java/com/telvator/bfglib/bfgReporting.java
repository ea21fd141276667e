package com.telvator.bfglib;

import android.util.Log;

/**
 * Stand-in for the bfglib SDK's event reporting: each event is logged.
 */
public class bfgReporting {

	private static final bfgReporting sInstance = new bfgReporting();

	public static bfgReporting sharedInstance() {
		return sInstance;
	}

	public void logEvent(String event) {
		Log.i("bfgReporting", event);
	}
}
