package com.amazon.ags.api.whispersync;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: Whispersync,
 * holding the game's data in memory.
 */
public class WhispersyncClient {

	private final GameDataMap mGameData = new GameDataMap();

	public GameDataMap getGameData() {
		return mGameData;
	}
}
