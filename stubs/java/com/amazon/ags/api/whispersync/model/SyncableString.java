package com.amazon.ags.api.whispersync.model;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: a Whispersync
 * string, kept in memory.
 */
public class SyncableString {

	private String mValue = null;
	private boolean mSet = false;

	public synchronized boolean isSet() {
		return mSet;
	}

	public synchronized String getValue() {
		return mValue;
	}

	public synchronized void set(String value) {
		mValue = value;
		mSet = true;
	}
}
