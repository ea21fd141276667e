package com.telvator.bfglib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Billing stand-in for the bfglib SDK's purchase service. Nothing is paid here: a purchase fails,
 * a restore finds nothing owned, and a product is owned only when a test's own call marked it so.
 * Results are posted on the main looper, as the store answers later.
 */
public class bfgPurchase {

	private static final String TAG = "bfgPurchase";
	private static final bfgPurchase sInstance = new bfgPurchase();
	private final Set<String> mOwned = new HashSet<String>();

	public static bfgPurchase sharedInstance() {
		return sInstance;
	}

	/**
	 * For tests only: marks a product as owned.
	 */
	public synchronized void setOwnedForTesting(String productId) {
		mOwned.add(productId);
	}

	public void setupService(Activity activity) {
		Log.i(TAG, "setupService");
	}

	public boolean startUsingService() {
		NSNotificationCenter.postLater("NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED");
		return true;
	}

	public void acquireProductInformation() {
		NSNotificationCenter.postLater("NOTIFICATION_PURCHASE_PRODUCTINFORMATION");
	}

	public boolean beginPurchase(String productId) {
		Log.i(TAG, "beginPurchase " + productId);
		NSNotificationCenter.postLater("NOTIFICATION_PURCHASE_FAILED");
		return true;
	}

	public void restorePurchase(String productId) {
		Log.i(TAG, "restorePurchase " + productId);
		NSNotificationCenter.postLater("NOTIFICATION_RESTORE_SUCCEEDED");
	}

	public synchronized boolean isPurchased(String productId) {
		return mOwned.contains(productId);
	}

	/**
	 * No product details are known.
	 */
	public Hashtable<String, Object> productInformation(String productId) {
		return null;
	}

	public void completePurchase(String productId) {
		Log.i(TAG, "completePurchase " + productId);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "handleActivityResult " + requestCode + " " + resultCode);
	}

	public void stopUsingService() {
		Log.i(TAG, "stopUsingService");
	}

	public void resumeUsingService() {
		Log.i(TAG, "resumeUsingService");
	}

	public void cleanupService() {
		Log.i(TAG, "cleanupService");
	}
}
