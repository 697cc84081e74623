package com.zenreren.practice.utily;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * With a translucent status bar (and navigation bar) the content draws under them. This tells how
 * far they reach (SystemBarConfig) and can colour the area under the status bar.
 */
public class SystemBarTintManager {
	private final SystemBarConfig config;
	private final boolean statusBarAvailable;
	private View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		int flags = win.getAttributes().flags;
		statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		boolean navBarTranslucent = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
		config = new SystemBarConfig(activity, statusBarAvailable, navBarTranslucent);
		if (statusBarAvailable) {
			ViewGroup decorView = (ViewGroup) win.getDecorView();
			statusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
			params.gravity = Gravity.TOP;
			statusBarTintView.setLayoutParams(params);
			statusBarTintView.setVisibility(View.GONE);
			decorView.addView(statusBarTintView);
		}
	}

	public SystemBarConfig getConfig() {
		return config;
	}

	/** Shows the coloured view under a translucent status bar. */
	public void setStatusBarTintEnabled(boolean enabled) {
		if (statusBarTintView != null) {
			statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintColor(int color) {
		if (statusBarTintView != null) {
			statusBarTintView.setBackgroundColor(color);
		}
	}

	/** Sizes of the system bars, as far as the content draws under them. */
	public static class SystemBarConfig {
		private final boolean translucentStatusBar;
		private final boolean translucentNavBar;
		private final int statusBarHeight;
		private final int actionBarHeight;
		private final int navigationBarHeight;
		private final boolean navigationAtBottom;

		private SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
			Resources res = activity.getResources();
			this.translucentStatusBar = translucentStatusBar;
			this.translucentNavBar = translucentNavBar;
			statusBarHeight = getDimen(res, "status_bar_height");
			TypedValue tv = new TypedValue();
			if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics());
			} else {
				actionBarHeight = 0;
			}
			boolean hasNavBar = !ViewConfiguration.get(activity).hasPermanentMenuKey();
			navigationBarHeight = hasNavBar ? getDimen(res, res.getConfiguration().orientation
					== Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
			navigationAtBottom = res.getConfiguration().smallestScreenWidthDp >= 600
					|| res.getDisplayMetrics().widthPixels < res.getDisplayMetrics().heightPixels;
		}

		private static int getDimen(Resources res, String name) {
			int id = res.getIdentifier(name, "dimen", "android");
			return id > 0 ? res.getDimensionPixelSize(id) : 0;
		}

		int getStatusBarHeight() {
			return statusBarHeight;
		}

		/** Space the content needs at the top: the status bar (if translucent), plus the action bar. */
		public int getPixelInsetTop(boolean withActionBar) {
			return (translucentStatusBar ? statusBarHeight : 0) + (withActionBar ? actionBarHeight : 0);
		}

		/** Space the content needs at the bottom: a translucent navigation bar at the bottom. */
		public int getPixelInsetBottom() {
			return translucentNavBar && navigationAtBottom ? navigationBarHeight : 0;
		}
	}
}
