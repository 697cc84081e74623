/*
 * Shows two tabs, the user's teachers and teacher identification, each a fragment given the same
 * send_homework model from the intent. onCreate builds both fragments and their arguments before
 * initView finds the TabHost and initTab registers them with TabManager. TabManager reports tab
 * changes through getChangeTitle with the tab tag, which hides the divider line on the first tab.
 * Close messages from the homework flow finish this screen, the normal and record ones only when
 * Constant.SEND_TYPE marks a book or teacher-info send.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.IdentificationTeacher;
import com.zenreren.practice.fragment.MyTeacherFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.TabManager;

public class MyTeacherActivity extends BaseActivity implements View.OnClickListener, TabManager.ChangeTable {
	private ImageView image_back;
	private TabHost tabHost;
	private MyTeacherFragment teacherFragment;
	private IdentificationTeacher identificationTeacher;
	private RelativeLayout layout_my, layout_identification;
	private TabManager mTabManager;
	private SendHomeworkModel sendHomeworkModel;
	/**
	 * Tab tags; getChangeTitle compares against my_teacher, so these must be the tags used in
	 * initTab.
	 */
	private String my_teacher = "my_teacher";
	private String identification_teacher = "identification_teacher";
	private View view_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.layout_back_tabhost);

		Intent intent = getIntent();
		if (intent != null) {
			sendHomeworkModel = (SendHomeworkModel) intent.getSerializableExtra("send_homework");
		}

		// One Bundle is shared by both fragments, and the model in it may be null if the caller
		// sent none.
		Bundle bundle = new Bundle();
		bundle.putSerializable("send_homework", sendHomeworkModel);

		teacherFragment = new MyTeacherFragment();

		teacherFragment.setArguments(bundle);

		identificationTeacher = new IdentificationTeacher();
		identificationTeacher.setArguments(bundle);

		// initView must run before initTab, which calls setup on the tabHost found there.
		initView();
		initTab();
	}

	@Override
	protected void initNavBar() {
		hideNavBar();
	}

	@Override
	protected void initView() {
		initNavBar();
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		view_line = findViewById(R.id.view_line);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitThis();
			}
		});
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

	public void initTab() {
		// A TabHost found by id has to be set up before any tab is added.
		tabHost.setup();
		mTabManager = new TabManager(this, null, tabHost, android.R.id.tabcontent, context, this);
		// isLeft true picks the course_tabitem layout for the first tab, and the second tab uses
		// course_tabitem_left.
		layout_my = initTabItem(R.string.my_teacher, true);
		layout_identification = initTabItem(R.string.identification_teacher, false);
		mTabManager.addTab(tabHost.newTabSpec(my_teacher).setIndicator(layout_my), teacherFragment, null);
		mTabManager.addTab(tabHost.newTabSpec(identification_teacher).setIndicator(layout_identification), identificationTeacher, null);
	}

	/**
	 * Inflates one tab indicator and sets its label; if inflation or the label lookup throws, the
	 * error is only logged, and the returned layout may be null or unlabeled.
	 */
	public RelativeLayout initTabItem(int string_res, boolean isLeft) {
		RelativeLayout layout = null;
		try {
			if (isLeft) {
				layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.course_tabitem, null);
			} else {
				layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.course_tabitem_left, null);
			}
			TextView index_name = (TextView) layout.findViewById(R.id.text_name);
			index_name.setText(context.getResources().getString(string_res));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		super.onEventMainThread(event);
		if (event != null) {
			String msg = event.message;
			// Close-all always finishes. The normal and record messages finish only for the book
			// and teacher-info send types, so other send flows keep this screen open.
			if ("sendhomwrok_close_all".equals(msg)) {
				exitThisOnly();
			} else if ("sendhomework_close_normal".equals(msg)) {
				if ("homework_book".equals(Constant.SEND_TYPE)) {
					exitThisOnly();
				} else if ("homework_teacher_info".equals(Constant.SEND_TYPE)) {
					exitThisOnly();
				}
			} else if ("sendhomwork_close_recode".equals(msg)) {
				if ("homework_book".equals(Constant.SEND_TYPE)) {
					exitThisOnly();
				} else if ("homework_teacher_info".equals(Constant.SEND_TYPE)) {
					exitThisOnly();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void getChangeTitle(String title) {
		// Hide the divider on the my-teacher tab and show it on any other tab.
		if (my_teacher.equals(title)) {
			view_line.setVisibility(View.GONE);
		} else {
			view_line.setVisibility(View.VISIBLE);
		}
	}
}
