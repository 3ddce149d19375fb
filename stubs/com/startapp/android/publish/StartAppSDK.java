/*
 * Stand-in for the StartApp ad SDK's initialiser: only the member the app calls. It loads no ad
 * network and touches no network.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public final class StartAppSDK {

	private StartAppSDK() {
	}

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
		Log.i("StartAppSDK", "init " + appId);
	}
}
