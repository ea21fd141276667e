package com.amazon.ags.api;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: why the
 * service is not ready.
 */
public enum AmazonGamesStatus {
	CANNOT_INITIALIZE
}
