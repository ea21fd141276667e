package com.telvator.bfglib;

import android.app.Activity;
import android.util.Log;

/**
 * Ad stand-in for the bfglib SDK's ads controller: it keeps whether its banner shows.
 */
public class bfgAdsController {

	private boolean mBannerShown = false;

	public void initWithActivity(Activity activity, int orientation, int placement) {
		Log.i("bfgAdsController", "initWithActivity orientation " + orientation);
	}

	public void showBanner() {
		mBannerShown = true;
	}

	public void hideBanner() {
		mBannerShown = false;
	}

	public boolean isBannerShown() {
		return mBannerShown;
	}
}
