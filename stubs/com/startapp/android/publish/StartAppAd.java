/*
 * Stand-in for the StartApp ad object: only the members the app calls. It shows no ad and touches
 * no network; each call is written to the log under the tag "StartAppAd".
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	public enum AdMode {
		AUTOMATIC
	}

	private static final String TAG = "StartAppAd";

	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}

	public void showAd() {
		Log.i(TAG, "showAd: no ad shown");
	}

	public void loadAd() {
		Log.i(TAG, "loadAd");
	}

	public void loadAd(AdMode mode) {
		Log.i(TAG, "loadAd " + mode);
	}
}
