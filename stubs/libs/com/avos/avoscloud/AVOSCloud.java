// Stand-in for LeanCloud's AVOSCloud: keeps the application context and settings; nothing leaves the device.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	public static Context applicationContext;
	static String applicationId;
	static boolean debugLogEnabled;

	public static void initialize(Context context, String appId, String appKey) {
		applicationContext = context;
		applicationId = appId;
	}

	public static void setDebugLogEnabled(boolean enabled) {
		debugLogEnabled = enabled;
	}
}
