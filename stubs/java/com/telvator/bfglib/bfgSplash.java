package com.telvator.bfglib;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the bfglib SDK's newsletter sign-up, by which nothing is ever sent.
 */
public class bfgSplash {

	public static void displayNewsletter(Activity activity) {
		Log.i("bfgSplash", "would show the newsletter sign-up");
	}

	public static boolean getNewsletterSent() {
		return false;
	}
}
