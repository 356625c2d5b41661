/*
 * Stand-in for the vivo ad SDK's rewarded video, all on the main looper: an empty position id
 * fails to load, any other loads; a played video completes after 15 s; back while it is shown
 * closes it.
 */
package com.vivo.mobilead.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;

public class VivoVideoAd {
	private static final long VIDEO_MS = 15000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final VideoAdParams params;
	private final VideoAdListener listener;
	private boolean shown;
	private boolean completed;
	private long startedAt;

	public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
		this.params = params;
		this.listener = listener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (params.positionId.isEmpty()) {
					listener.onAdFailed("no position id");
					return;
				}
				listener.onAdLoad(new VideoAdResponse() {
					@Override
					public void playVideoAD(Activity activity) {
						play();
					}
				});
			}
		});
	}

	private void play() {
		shown = true;
		startedAt = SystemClock.uptimeMillis();
		listener.onVideoStart();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (shown) {
					completed = true;
					listener.onVideoCompletion();
				}
			}
		}, VIDEO_MS);
	}

	public ActivityBridge getActivityBridge() {
		return new ActivityBridge() {
			@Override
			public void onResume() {
				Log.i("ActivityBridge", "onResume");
			}

			@Override
			public void onPause() {
				Log.i("ActivityBridge", "onPause");
			}

			@Override
			public boolean onBackPressed() {
				if (!shown) {
					return false;
				}
				shown = false;
				if (completed) {
					listener.onVideoCloseAfterComplete();
				} else {
					listener.onVideoClose((int) (SystemClock.uptimeMillis() - startedAt));
				}
				return true;
			}
		};
	}
}
