package com.zenreren.practice.utily;

import android.content.Context;
import android.content.res.Resources;

public class DipUtil {

	public static int dip2px(Context context, int dipValue) {
		return getIntDip(context, dipValue);
	}

	/** dp to whole pixels with the context's density. */
	public static int getIntDip(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/** dp to whole pixels with the system density (for callers without a Context). */
	public static int getIntDip(float dipValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
