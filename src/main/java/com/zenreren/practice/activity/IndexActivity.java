/*
 * Launch splash screen that prepares device identity and then hands off to the main screen after
 * one second. onCreate ensures a device UUID is stored and initialises MagicWindowSDK. It hides
 * the nav bar and picks a teacher or student splash image from the saved role. A delayed task on a
 * Handler then finishes this activity and opens MainNewActivity, and onDestroy cancels that task.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.utily.DeviceUuidFactory;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.Utily;
import com.zxinsight.MagicWindowSDK;

import java.util.UUID;

/**
 * 描述:第一个启动界面
 */
public class IndexActivity extends BaseActivity {
	public ImageView imageView;
	/**
	 * Holds the pending one-second hand-off so onDestroy can cancel it.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_index);
		doUUidLogic();
		MagicWindowSDK.initSDK(this);
		initNavBar();
		initView();
		handler = new Handler() {
		};
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The splash is finished before the main screen starts, so it is not left on the
				// back stack.
				finish();
				Utily.go2Activity(context, MainNewActivity.class, null, null);
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending hand-off; without this, leaving the splash early would still launch
		// MainNewActivity a second later.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 处理UUID的逻辑
	 */
	private void doUUidLogic() {
		// A UUID is generated and saved only when none is stored yet, so the value stays the same
		// across launches.
		String uuid = SpUtil_Account_independent.getUUID(context);
		if (TextUtils.isEmpty(uuid)) {
			final DeviceUuidFactory factory = new DeviceUuidFactory(context);
			UUID muuid = factory.getDeviceUuid();
			SpUtil_Account_independent.setUUID(context, muuid.toString());
		}
	}

	@Override
	protected void initNavBar() {
		hideNavBar();
	}

	@Override
	protected void initView() {
		String role = SpUtil.getRole_T_S_Mode(context);
		imageView = (ImageView) findViewById(R.id.image_index);
		// Only the exact role "t" gets the teacher image; any other value, including empty, falls
		// back to the student image.
		if ("t".equals(role)) {
			imageView.setBackgroundResource(R.mipmap.into_teacher);
		} else {
			imageView.setBackgroundResource(R.mipmap.into_student);
		}
	}

	@Override
	public void rightNavClick() {
	}

	@Override
	protected void initData() {
	}

	@Override
	public void setOnRightBtnClickListener(View v) {
	}

	@Override
	public void leftNavClick() {
	}
}
