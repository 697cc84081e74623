/*
 * Opens the platform date dialog preset to today's date and passes the date the user picks
 * straight to the caller's listener.
 */
package com.zenreren.practice.utily;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class DatePickUtil {

	/** 选择日期, starting at today. */
	public static void doShowDataPicker(Context context, DatePickerDialog.OnDateSetListener listener) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, which is what DatePickerDialog expects, so the listener
		// also gets a zero-based month.
		new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
