/*
 * List-activity base that always makes the navigation bar fit system windows, paints it white over
 * a transparent container and, on KitKat and later, turns on the translucent status bar. Unlike
 * the plain activity base, it has no isTitlePad switch.
 */
package com.zenreren.practice.base;

import android.os.Build;

import com.zenreren.practice.utily.SystemBarTintManager;

public abstract class SystemBarTintBaseListActivity extends BaseListActivity{
	@Override
	protected void initNavBar() {
		navigationBar.setClipToPadding(true);
		navigationBar.setFitsSystemWindows(true);
		
		navigationBar.setBackgroundResource(android.R.color.white);
		navBarLayout.setBackgroundResource(android.R.color.transparent);
		initSystemBar();
	}

	@Override
	protected void initSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// create our manager instance after the content view is set
			//开启系统状态栏沉浸模式.
			setTransLucentStatus();
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 获取系统状态栏相关配置
			tintManager.getConfig();
		}
	}
}
