/*
 * Writes verbose and info logs; String.valueOf turns a null message into the text "null".
 */
package com.zenreren.instrumentpracticeteacher.utils;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
