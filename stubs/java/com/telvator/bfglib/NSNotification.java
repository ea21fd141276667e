package com.telvator.bfglib;

/**
 * Stand-in for the bfglib SDK's notification: a name and the object that it concerns, or null.
 */
public class NSNotification {

	final String mName;
	final Object mObject;

	public NSNotification(String name, Object object) {
		mName = name;
		mObject = object;
	}
}
