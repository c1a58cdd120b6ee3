// Stand-in for the ad service (not served here): a full-screen ad that never loads, so isLoaded()
// is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String mAdUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		// Always false, unlike a loaded SDK ad.
		return false;
	}

	public void show() {
	}
}
