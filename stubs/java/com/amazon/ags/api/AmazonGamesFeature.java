package com.amazon.ags.api;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: the features a
 * game asks for.
 */
public enum AmazonGamesFeature {
	Achievements, Whispersync
}
