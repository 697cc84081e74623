/*
 * Shows one toast at a time through a shared static reference, and adds an optional left icon to
 * the message text when the platform toast still has a view.
 */
package com.zenreren.instrumentpracticeteacher.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 老师版的提示:文字,可带一个图标(R.drawable.toast_right / toast_worning)
 */
public class CustomToast {
	private static Toast toast;

	public static void show(Context context, int drawableRes, String msg) {
		// Cancelling the previous toast makes rapid calls replace the message instead of queueing
		// it.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		// 新系统的文字提示没有view,只显示文字
		View view = toast.getView();
		TextView text = view == null ? null : (TextView) view.findViewById(android.R.id.message);
		// A drawableRes of 0 means no icon, and the Activity overloads always pass 0.
		if (text != null && drawableRes != 0) {
			text.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
		}
		toast.show();
	}

	public static void show(Activity activity, String msg) {
		show(activity, 0, msg);
	}

	public static void show(Activity activity, int msgRes) {
		show(activity, 0, activity.getString(msgRes));
	}
}
