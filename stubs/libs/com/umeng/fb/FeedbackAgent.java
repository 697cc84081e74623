// Stand-in for umeng's FeedbackAgent: the feedback service can't be had, so opening it only logs.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback service not available");
	}
}
