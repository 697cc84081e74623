package com.zenreren.practice.modle;

import android.content.Context;
import android.util.TypedValue;

public class DpSpUtil {

    /**
     * Value of dp to value of px.
     *
     * @param dpValue The value of dp.
     * @return An int value to represent px equivalent to dp depending on device, 0 without a context.
     */
    public static int dpToPx(int dpValue, Context context) {
        if (context == null) {
            return 0;
        }

        // The result is truncated toward zero, so 1 dp at density 1.5 gives 1 px, not 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Value of sp to value of px.
     *
     * @param spValue The value of sp.
     * @return An int value to represent px equivalent to sp depending on device, 0 without a context.
     */
    public static int spToPx(int spValue, Context context) {
        if (context == null) {
            return 0;
        }
        // sp also follows the user's font scale. The same truncation applies, so 10 sp at
        // scaledDensity 2.25 gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }
}
