/*
 * Activity base that styles the navigation bar and turns on a translucent status bar on KitKat and
 * later. initNavBar uses isTitlePad to decide whether the bar fits system windows, paints it white
 * over a transparent container, then calls initSystemBar. addPadding and removePadding let a
 * screen reserve or release the status-bar inset on its content view while keeping the bottom
 * inset. The static hideKeyboard helper works from any view.
 */
package com.zenreren.practice.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenreren.practice.utily.SystemBarTintManager;

/**
 * 普通的Activity基类
 */
public abstract class SystemBarTintBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initNavBar() {
		// isTitlePad returns true by default, so the bar fits system windows and is padded below
		// the status bar; a subclass returns false to let the bar sit under the translucent status
		// bar.
		if (isTitlePad()) {
			navigationBar.setClipToPadding(true);
			navigationBar.setFitsSystemWindows(true);
		} else {
			navigationBar.setClipToPadding(false);
			navigationBar.setFitsSystemWindows(false);
		}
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
	public void addPadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// create our manager instance after the content view is set
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			// Top padding takes the tint config's top inset without the action bar, and bottom
			// padding takes its bottom inset; before KitKat the padding is left unchanged.
			getContentView().setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());
		}
	}
	public void removePadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// create our manager instance after the content view is set
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			// Drops only the top inset and keeps the bottom inset that addPadding also sets.
			getContentView().setPadding(0, 0, 0, config.getPixelInsetBottom());
		}
	}
	public boolean isTitlePad() {
		return true;
	}
	
	

	@Override
	public void setOnRightBtnClickListener(View v) {

	}
	
	public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 调用hideSoftInputFromWindow方法隐藏软键盘
        if (imm.isActive()) {
                // The window token comes from the given view, and hiding is attempted only while
                // the input method manager reports itself active.
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
	}
}
