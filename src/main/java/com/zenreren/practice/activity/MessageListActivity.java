/*
 * Shows invitation notifications by placing a BindMessageFragment into the my_data container; the
 * activity itself only sets the title and hides the right button.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.BindMessageFragment;

/**
 * 本类为消息界面
 *
 */
public class MessageListActivity extends BaseActivity {

	private BindMessageFragment messageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_frame_list);
		initNavBar();
		initView();
	}
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initNavBar() {
		setTitle("邀请通知");
		hideRightBtn();
	}

	@Override
	protected void initView() {
		// replace removes any fragment already in my_data before adding this one, and the commit
		// is carried out asynchronously.
		messageFragment=new BindMessageFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.my_data, messageFragment).commit();
	}

	@Override
	public void rightNavClick() {
		
	}
	@Override
	public void setOnRightBtnClickListener(View v) {
		
	}

}
