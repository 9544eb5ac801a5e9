// Stand-in for the Chartboost ads SDK, called members only. Once started, an interstitial
// is "shown" (logged under the tag Chartboost); Back closes a shown one.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

	private static final String TAG = "Chartboost";
	private static boolean started;
	private static String shownLocation;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		started = true;
		Log.i(TAG, "started: " + appId);
	}

	public static void showInterstitial(String location) {
		if (started) {
			shownLocation = location;
			Log.i(TAG, "interstitial shown: " + location);
		}
	}

	public static boolean onBackPressed() {
		if (shownLocation == null)
			return false;
		Log.i(TAG, "interstitial closed: " + shownLocation);
		shownLocation = null;
		return true;
	}

	/**
	 * The lifecycle calls do nothing here, unlike the SDK, which ties its ad display to them.
	 */
	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		shownLocation = null;
	}
}
