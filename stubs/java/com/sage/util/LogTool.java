/* Replacement for the outside LogTool: writes to android.util.Log, tagged with the caller's class. */
package com.sage.util;

import android.content.Context;
import android.util.Log;

public class LogTool {

	public static void v(Context context, String msg) {
		Log.v(tag(context), msg);
	}

	public static void d(Context context, String msg) {
		Log.d(tag(context), msg);
	}

	public static void i(Context context, String msg) {
		Log.i(tag(context), msg);
	}

	public static void e(Context context, String msg) {
		Log.e(tag(context), msg);
	}

	private static String tag(Context context) {
		return context.getClass().getSimpleName();
	}
}
