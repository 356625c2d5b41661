/* Stand-in for the vivo ad SDK: the video ad's callbacks. */
package com.vivo.ad.video;

public interface VideoAdListener {
	void onVideoStart();

	void onVideoError(String error);

	void onVideoCompletion();

	void onVideoCloseAfterComplete();

	void onVideoClose(int playedMs);

	void onRequestLimit();

	void onNetError(String error);

	void onFrequency();

	void onAdLoad(VideoAdResponse response);

	void onAdFailed(String error);
}
