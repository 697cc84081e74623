/*
 * Hosts the student list used when sending homework. It hands the type, book_id and course_id
 * extras to a MyStudentFragment, together with a type_code of "send_homework", and uses its own
 * back, message and add buttons in place of the nav bar. onCreate must read the extras before
 * initData builds the fragment arguments. The message and add buttons send a user who is not
 * logged in to the login screen instead.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.MyStudentFragment;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

public class MyStudentActivity extends BaseActivity implements View.OnClickListener {
	private ImageView image_back, image_mail, image_add;
	private MyStudentFragment myStudentFragment;
	/**
	 * Copied from the intent in onCreate; each may be null if the caller left it out, and is
	 * passed on as is.
	 */
	private String type, book_id, course_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.layout_student_activity);
		Intent intent = getIntent();
		if(intent !=null){
			type=intent.getStringExtra("type");
			book_id=intent.getStringExtra("book_id");
			course_id=intent.getStringExtra("course_id");
		}
		initView();
		initData();
	}

	@Override
	protected void initNavBar() {
		hideNavBar();
	}

	@Override
	protected void initView() {
		// The standard nav bar is hidden because the layout's own image buttons take its place.
		initNavBar();
		image_back = (ImageView) findViewById(R.id.image_menu);
		image_add = (ImageView) findViewById(R.id.btn_add);
		image_mail = (ImageView) findViewById(R.id.image_mail);
		image_mail.setOnClickListener(this);
		image_add.setOnClickListener(this);
		image_back.setOnClickListener(this);
	}

	@Override
	public void rightNavClick() {

	}

	@Override
	protected void initData() {
		myStudentFragment=new MyStudentFragment();
		Bundle bundle=new Bundle();
		bundle.putString("type", type);
		bundle.putString("book_id", book_id);
		bundle.putString("course_id", course_id);
		// Always "send_homework" from this screen, whatever the caller sent.
		bundle.putString("type_code", "send_homework");
		myStudentFragment.setArguments(bundle);
		// replace keeps a single fragment in the my_data container.
		getSupportFragmentManager().beginTransaction().replace(R.id.my_data, myStudentFragment).commit();
	}

	@Override
	public void setOnRightBtnClickListener(View v) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button uses the image_menu id and returns through leftNavClick.
		case R.id.image_menu:
			this.leftNavClick();
			break;
		case R.id.image_mail:
			// Login is checked on each tap, so a session that ends while the screen is open still
			// leads to the login screen.
			if (SpUtil.isLogin(context)) {
				// 进入私信界面
				Utily.go2Activity(context, MyMessageActivity.class,null,null);
			} else {
				// 进入登陆界面
				Utily.go2Activity(context, LoginActivity.class,null,null);
			}
			break;
		case R.id.btn_add:
			if (SpUtil.isLogin(context)) {
				// 进入添加学生界面
				Utily.go2Activity(context, BindStudentActivity_New.class,null,null);
			} else {
				// 进入登陆界面
				Utily.go2Activity(context, LoginActivity.class,null,null);
			}
			break;
		}
	}

}
