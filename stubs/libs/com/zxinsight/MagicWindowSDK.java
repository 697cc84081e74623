// Stand-in for MagicWindow's SDK entry: marketing campaigns can't be had here, so init does nothing.
package com.zxinsight;

import android.content.Context;

public class MagicWindowSDK {
	public static void initSDK(Context context) {
	}
}
