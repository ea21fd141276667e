package com.amazon.ags.api;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: told whether
 * the service is ready.
 */
public interface AmazonGamesCallback {

	void onServiceNotReady(AmazonGamesStatus status);

	void onServiceReady(AmazonGamesClient client);
}
