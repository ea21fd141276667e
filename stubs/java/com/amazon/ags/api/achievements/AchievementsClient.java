package com.amazon.ags.api.achievements;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.RequestResponse;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: achievements,
 * whose overlay and progress are logged.
 */
public class AchievementsClient {

	private static final String TAG = "AchievementsClient";

	public AGResponseHandle<RequestResponse> showAchievementsOverlay() {
		Log.i(TAG, "showAchievementsOverlay");
		return new AGResponseHandle<RequestResponse>(new RequestResponse());
	}

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete) {
		Log.i(TAG, "updateProgress " + achievementId + " " + percentComplete);
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse());
	}
}
