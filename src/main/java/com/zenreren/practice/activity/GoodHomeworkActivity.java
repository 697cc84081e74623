/*
 * Hosts a single GoodHoneworkFragment in the my_data container under a nav bar title. The activity
 * loads no data itself, and its right-button hooks do nothing.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.GoodHoneworkFragment;

public class GoodHomeworkActivity extends BaseActivity {

    private GoodHoneworkFragment homeworkFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_frame_list);
        // initView here only sets the title through initNavBar.
        initView();
        homeworkFragment=new GoodHoneworkFragment();
        // replace swaps out whatever the container holds, so a fragment restored on recreation is
        // replaced rather than stacked under a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_data,homeworkFragment).commit();
	}

	@Override
	protected void initNavBar() {
		setTitle("优秀批改");
	}

	@Override
	protected void initView() {
        initNavBar();
	}

	@Override
	protected void initData() {

	}

	@Override
	public void rightNavClick() {

	}


	@Override
	public void setOnRightBtnClickListener(View v) {
	}

}
