// Stand-in for MagicWindow's MarketingHelper: no campaigns, so no image URL ("") and clicks open nothing.
package com.zxinsight;

import android.content.Context;

public class MarketingHelper {
	private static final MarketingHelper current = new MarketingHelper();

	public static MarketingHelper currentMarketing(Context context) {
		return current;
	}

	public String getImageURL(String key) {
		return "";
	}

	public void click(Context context, String key) {
	}
}
