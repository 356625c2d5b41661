/* Stand-in for the cocos2d-x engine's helper: the music calls only log. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

	public static void pauseBackgroundMusic() {
		Log.i("Cocos2dxHelper", "pauseBackgroundMusic");
	}

	public static void resumeBackgroundMusic() {
		Log.i("Cocos2dxHelper", "resumeBackgroundMusic");
	}
}
