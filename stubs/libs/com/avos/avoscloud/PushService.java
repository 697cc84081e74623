// Stand-in for LeanCloud's PushService: records the default callback and the subscribed channels; no network, so no pushes arrive.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushService {
	static Class<? extends Activity> defaultPushCallback;
	static final Map<String, Class<? extends Activity>> channels = new HashMap<String, Class<? extends Activity>>();

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}

	public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		channels.put(channel, cls);
	}
}
