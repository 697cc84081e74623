/*
 * Builds the settings screen, shows the current name from MainActivity.userMap, and sends taps to
 * the name screen, the password screen or re-login. On resume it checks the static isRefresh flag.
 * When the flag is set, it marks the result OK and reloads the profile through MainActivity, then
 * redraws the name once that reload ends.
 */
package com.zenreren.instrumentpracticeteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;

/**
 * 设置:修改姓名、修改密码、退出登录。修改成功后(isRefresh)重新取个人信息并通知"我的"页刷新
 */
public class SettingsActivity extends BaseBackActivity {
	/**
	 * Static, so any screen can set it; onResume clears it before acting, so each time it is set
	 * triggers a single reload.
	 */
	public static boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		((TextView) findViewById(R.id.title)).setText("设置");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.modify_name).setOnClickListener(this);
		findViewById(R.id.modify_psd).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		showName();
	}

	private void showName() {
		// userMap may be null or lack "name"; in either case the label shows just the fixed
		// prefix.
		Object name = MainActivity.userMap == null ? null : MainActivity.userMap.get("name");
		((TextView) findViewById(R.id.modify_name)).setText("修改姓名" + (name == null ? "" : "  " + name));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
			setResult(RESULT_OK);
			if (MainActivity.mainActivity != null) {
				MainActivity.getUserProfile(MainActivity.mainActivity, new MyAccountActivity.MainActiviyRefreshCallBack() {
					@Override
					public void ReFreshEnd() {
						showName();
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.modify_name:
			startActivity(new Intent(this, ModifyNameActivity.class));
			break;
		case R.id.modify_psd:
			startActivity(new Intent(this, ModifyPsdActivity.class));
			break;
		case R.id.logout:
			MainActivity.reLoginAction(this);
			break;
		}
	}
}
