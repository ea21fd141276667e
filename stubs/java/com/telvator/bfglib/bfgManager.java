package com.telvator.bfglib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the bfglib SDK's manager. It loads the settings, and when an activity is created it
 * posts BFGBRANDING_NOTIFICATION_COMPLETED on the main looper, as the SDK does once its branding
 * ends. The pages it would open and the ads it would pause are only logged.
 */
public class bfgManager {

	private static final String TAG = "bfgManager";
	private static final bfgManager sInstance = new bfgManager();
	private static Activity sActivity = null;

	public static bfgManager sharedInstance() {
		return sInstance;
	}

	public static void initializeWithActivity(Activity activity, Bundle savedInstanceState) {
		bfgSettings.load(activity);
	}

	/**
	 * Branding runs once for each activity.
	 */
	public static void activityCreated(Activity activity) {
		if (activity == sActivity)
			return;
		sActivity = activity;
		NSNotificationCenter.postLater("BFGBRANDING_NOTIFICATION_COMPLETED");
	}

	public static boolean isInitialized() {
		return sActivity != null;
	}

	public static void destroy() {
		sActivity = null;
		Log.i(TAG, "destroy");
	}

	public void pauseAds(Class<?> activityClass) {
		Log.i(TAG, "pauseAds " + activityClass.getSimpleName());
	}

	public void hideAds() {
		Log.i(TAG, "hideAds");
	}

	public void showMoreGames() {
		Log.i(TAG, "would open the more games page");
	}

	public void showSupport() {
		Log.i(TAG, "would open the support page");
	}

	public void showPrivacy() {
		Log.i(TAG, "would open the privacy page");
	}

	public void showTerms() {
		Log.i(TAG, "would open the terms page");
	}

	public void notification_purchase_ended(NSNotification notification) {
		Log.i(TAG, "notification_purchase_ended");
	}
}
