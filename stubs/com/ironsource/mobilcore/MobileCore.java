/*
 * Stand-in for the MobileCore ad SDK: only the members the app calls. It shows no interstitial and
 * touches no network: showInterstitial writes to the log under the tag "MobileCore" and confirms to
 * the callback at once, so the caller goes on as after a closed ad.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public final class MobileCore {

	public enum LOG_TYPE {
		DEBUG
	}

	public enum AD_UNITS {
		INTERSTITIAL
	}

	private static final String TAG = "MobileCore";

	private MobileCore() {
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
		Log.i(TAG, "init");
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback) {
		Log.i(TAG, "showInterstitial: no ad shown");
		callback.onConfirmation(CallbackResponse.TYPE.AD_NOT_SHOWN);
	}
}
