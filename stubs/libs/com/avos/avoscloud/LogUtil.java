// Stand-in for LeanCloud's LogUtil: LogUtil.log writes to android.util.Log.
package com.avos.avoscloud;

import android.util.Log;

public class LogUtil {
	public static class log {
		private static final String TAG = "AVOSCloud";

		public static void e(String tag, String msg) {
			Log.e(tag, String.valueOf(msg));
		}

		public static void i(String msg) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
