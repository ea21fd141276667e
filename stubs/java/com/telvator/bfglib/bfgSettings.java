package com.telvator.bfglib;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the bfglib SDK's settings: the key=value lines of the app's asset
 * bfg_settings.properties, read when bfgManager initializes. A missing key gives the default.
 */
public class bfgSettings {

	private static final Properties sSettings = new Properties();

	static void load(Context context) {
		try {
			InputStream in = context.getAssets().open("bfg_settings.properties");
			try {
				sSettings.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("bfgSettings", "Can't read bfg_settings.properties: " + e);
		}
	}

	public static Object get(String key) {
		return sSettings.getProperty(key);
	}

	public static String getString(String key, String defaultValue) {
		return sSettings.getProperty(key, defaultValue);
	}

	public static int getInteger(String key, int defaultValue) {
		String value = sSettings.getProperty(key);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}
}
