/*
 * Closes the teaching flow with a single button: onCreate sets the layout and calls initView,
 * which sets the title and wires btn_request to close this screen and open
 * BindStudentActivity_New.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.utily.Utily;

/**
 * 完成作业 教你使用
 */
public class TeachingHomeworkEndActivity extends BaseActivity {
	
	private Button btn_request;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since initView looks up btn_request in it.
		setContentLayout(R.layout.activity_teaching_homework_end);
		initView();
	}
	
	
	
	@Override
	public void rightNavClick() {
		
	}
	
	@Override
	protected void initData() {

	}

	@Override
	protected void initNavBar() {
		setTitle("教你使用");
	}

	@Override
	protected void initView() {
		initNavBar();
		btn_request = (Button) findViewById(R.id.btn_request);
		btn_request.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitThisOnly();
				Utily.go2Activity(context, BindStudentActivity_New.class, null, null);
			}
		});
	}

	@Override
	public void setOnRightBtnClickListener(View v) {
		
	}
}
