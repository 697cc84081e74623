// Stand-in for LeanCloud's AVAnalytics: crash reports are not sent anywhere; the setting is only kept.
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
	static boolean crashReportEnabled;

	public static void enableCrashReport(Context context, boolean enabled) {
		crashReportEnabled = enabled;
	}
}
