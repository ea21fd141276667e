package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the install-tracking service, which is not rebuilt here: each tracked event is
 * logged and answered with 0 (-1 would be a failure).
 */
public class MobileAppTracker {

	private static final String TAG = "MobileAppTracker";

	public MobileAppTracker(Context context, String advertiserId, String key) {
	}

	public int trackAction(String event) {
		Log.i(TAG, "trackAction " + event);
		return 0;
	}

	public int trackAction(String event, double revenue, String currency) {
		Log.i(TAG, "trackAction " + event + " " + revenue + " " + currency);
		return 0;
	}
}
