package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.whispersync.WhispersyncClient;

import java.util.EnumSet;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: initialize hands
 * the callback a ready client at once. Whispersync data stays in memory for the process.
 */
public class AmazonGamesClient {

	private static AmazonGamesClient sClient = null;
	private static final WhispersyncClient sWhispersyncClient = new WhispersyncClient();
	private final AchievementsClient mAchievementsClient = new AchievementsClient();

	public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
		sClient = new AmazonGamesClient();
		callback.onServiceReady(sClient);
	}

	public static boolean isInitialized() {
		return sClient != null;
	}

	public static void release() {
		sClient = null;
	}

	public static WhispersyncClient getWhispersyncClient() {
		return sWhispersyncClient;
	}

	public AchievementsClient getAchievementsClient() {
		return mAchievementsClient;
	}
}
