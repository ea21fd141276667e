package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.whispersync.model.SyncableString;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: Whispersync's
 * game data, one string per name, made on first ask.
 */
public class GameDataMap {

	private final Map<String, SyncableString> mStrings = new HashMap<String, SyncableString>();

	public synchronized SyncableString getLatestString(String name) {
		SyncableString string = mStrings.get(name);
		if (string == null) {
			string = new SyncableString();
			mStrings.put(name, string);
		}
		return string;
	}
}
