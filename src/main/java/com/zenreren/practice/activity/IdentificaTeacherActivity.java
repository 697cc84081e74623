/*
 * Hosts the teacher-certification screen as a single IdentificationTeacher fragment. The activity
 * lays out a frame, sets the title with no right button, and then places the fragment into the
 * my_data container. The fragment gets a fresh SendHomeworkModel and an "is_showsquae" flag set to
 * "no_show".
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.IdentificationTeacher;
import com.zenreren.practice.modle.SendHomeworkModel;

/**
 * 描述:老师认证
 */
public class IdentificaTeacherActivity extends BaseActivity {
	private IdentificationTeacher identificationTeacher = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because the fragment replace targets
		// R.id.my_data inside this layout.
		setContentLayout(R.layout.activity_frame_list);
		initNavBar();
		initView();
	}

	@Override
	protected void initNavBar() {
		setTitle("认证老师");
		hideRightBtn();
	}

	@Override
	protected void initView() {
		identificationTeacher = new IdentificationTeacher();
		// A new, empty model is passed under "send_homework", so the fragment gets a non-null
		// argument without any homework data.
		SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
		Bundle bundle = new Bundle();
		bundle.putString("is_showsquae","no_show");
		bundle.putSerializable("send_homework", sendHomeworkModel);
		identificationTeacher.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.my_data, identificationTeacher).commit();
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
}
