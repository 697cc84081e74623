/*
 * Shows short toasts one at a time. The static toast field remembers the last toast, so each new
 * message cancels it first, and every toast is built from the application context.
 */
package com.zenreren.practice.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：同一时间只显示一个提示，新的提示替换旧的
 */
public class ToastUtils {
	private static Toast toast;

	public static void showCustomToast(Context context, String text) {
		cancel();
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void show(Context context, String text) {
		showCustomToast(context, text);
	}

	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
