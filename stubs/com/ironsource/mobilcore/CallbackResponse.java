/*
 * Stand-in for the MobileCore SDK's interstitial callback: only the members the app calls.
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE {
		AD_NOT_SHOWN
	}

	void onConfirmation(TYPE type);
}
