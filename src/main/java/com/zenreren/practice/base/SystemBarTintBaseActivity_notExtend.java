/*
 * Variant of the tinted activity base whose navigation bar never fits system windows, so it sits
 * under the translucent status bar on KitKat and later. Its initNavBar does not call the parent
 * version; it applies the white-on-transparent styling itself and then calls initSystemBar.
 */
package com.zenreren.practice.base;

import android.os.Build;
import android.os.Bundle;

import com.zenreren.practice.utily.SystemBarTintManager;

/**
 * 导航栏不使用系统窗口的padding
 */
public abstract class SystemBarTintBaseActivity_notExtend extends SystemBarTintBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initNavBar() {
		navigationBar.setClipToPadding(false);
		navigationBar.setFitsSystemWindows(false);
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
