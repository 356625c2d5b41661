/* Stand-in for the vivo ad SDK: the ad's share of the activity's lifecycle and back key. */
package com.vivo.ad.video;

public interface ActivityBridge {
	void onResume();

	void onPause();

	boolean onBackPressed();
}
