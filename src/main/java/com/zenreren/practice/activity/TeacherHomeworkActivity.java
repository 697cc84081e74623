package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.HomeworkTabFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.TabManager;
import com.zenreren.practice.utily.Utily;

/**
 * Homework screen with two tabs, students bound to the teacher and all others, each with its own
 * red-dot marker.
 */
public class TeacherHomeworkActivity extends BaseActivity implements View.OnClickListener {

	private TabManager mTabManager;
	private TabHost tabHost;
	private HomeworkTabFragment bindStudentFragment;
	private HomeworkTabFragment otherStudentFragment;
	private RelativeLayout layout_title;
	private ImageView image_right;
	private ImageView image_delete;
	private ImageView image_left;
	private TextView text_goodHomework;
	private RelativeLayout layout_goodHomework;
	
	
	//右上角提示信息
	private PopupWindow infoWindows;
	//提示信息是否打开
	private boolean isInfoShow = false;
	
	//小红点
	private ImageView hond_bind;
	private ImageView hong_other;
	private RelativeLayout layout_bind;
	private RelativeLayout layout_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initTab: it builds the two fragments and finds tabHost, which
		// initTab uses.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_homework_layout);
		initView();
		initTab();
	}

	@Override
	protected void initNavBar() {
		hideNavBar();
	}
	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		initNavBar();
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		//绑定
		Bundle bindBundle = new Bundle();
		// These "homework_type" values are the same strings showIcon and hideIcon match on, so the
		// event info picks the tab.
		bindBundle.putString("homework_type", "is_binding");
		bindStudentFragment = new HomeworkTabFragment();
		bindStudentFragment.setArguments(bindBundle);
		//未绑
		Bundle otherBundle = new Bundle();
		otherBundle.putString("homework_type", "is_not_binding");
		otherStudentFragment = new HomeworkTabFragment();
		otherStudentFragment.setArguments(otherBundle);
		
		layout_goodHomework = (RelativeLayout) findViewById(R.id.layout_goodHomework);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		image_left = (ImageView) findViewById(R.id.image_back);
		image_right = (ImageView) findViewById(R.id.image_right);
		image_delete = (ImageView) findViewById(R.id.image_delete);
		text_goodHomework = (TextView) findViewById(R.id.text_goodInfo);
		
		layout_title.setVisibility(View.VISIBLE);
		image_right.setVisibility(View.VISIBLE);
		image_left.setVisibility(View.VISIBLE);

		text_goodHomework.setOnClickListener(this);
		image_left.setOnClickListener(this);
		image_right.setOnClickListener(this);
		image_delete.setOnClickListener(this);
	}
	// 作业列表tab
	public void initTab() {
		tabHost.setup();
		// Tab content goes into the TabHost's standard tabcontent container, so the layout must
		// use that id.
		mTabManager = new TabManager(this, null, tabHost, android.R.id.tabcontent, context);

		layout_bind = initTabItem(R.string.bind, true);
		hond_bind = (ImageView) layout_bind.findViewById(R.id.hong_icon);
		layout_other = initTabItem(R.string.other, false);
		hong_other = (ImageView) layout_other.findViewById(R.id.hong_icon);
		
		// Tabs are added in this order, so "bind" is the first tab and "other" the second.
		mTabManager.addTab(tabHost.newTabSpec("bind").setIndicator(layout_bind), bindStudentFragment, null);
		mTabManager.addTab(tabHost.newTabSpec("other").setIndicator(layout_other), otherStudentFragment, null);
		
		//处理未读消息
		if (Constant.redPoint != null) {
			// Only the exact string "1" shows a dot; any other value or null leaves it hidden.
			if ("1".equals(Constant.redPoint.task_mine)) {
				hond_bind.setVisibility(View.VISIBLE);
			}
			if ("1".equals(Constant.redPoint.task_other)) {
				hong_other.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns null if inflation or setting the label throws, since the exception is only printed.
	 */
	public RelativeLayout initTabItem(int string_res, boolean isLeft) {
		RelativeLayout layout = null;
		try {
			// 定义Tab键的布局
			if (isLeft) {
				layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.course_tabitem, null);
			}else {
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
		if (event != null) {
			// 刷新小红点
			if ("flush_homewrok_hong".equals(event.message)) {
				int type = event.Type;
				// Type 1 shows a dot and type 2 hides it; any other type does nothing.
				if (type == 1) {
					showIcon(event.info);
				}else if(type == 2){
					hideIcon(event.info);
				}
			}
		}
	}

	/*
	 * 显示小红点
	 */
	public void showIcon(String info){
		if ("is_binding".equals(info)) {
			hond_bind.setVisibility(View.VISIBLE);
		}else if("is_not_binding".equals(info)){
			hong_other.setVisibility(View.VISIBLE);
		}
	}
	
	
	/*
	 * 隐藏小红点
	 */
	public void hideIcon(String info){
		// Resetting the shared Constant.redPoint to "0" as well keeps the dot hidden the next time
		// initTab reads it.
		if ("is_binding".equals(info)) {
			if (Constant.redPoint != null) {
				Constant.redPoint.task_mine = "0";
			}
			hond_bind.setVisibility(View.GONE);
		}else if("is_not_binding".equals(info)){
			if (Constant.redPoint != null) {
				Constant.redPoint.task_other = "0";
			}
			hong_other.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void rightNavClick() {
		
	}
	/*
	 * 隐藏提示信息
	 */
	public void hideInfo(){
		if (infoWindows != null) {
			infoWindows.dismiss();
		}
	}
	/*
	 * 详细说明
	 */
	public void showInfo(){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);
		// Size is 160x190 dp, converted to pixels. Passing false for focusable means it is closed
		// through the image_right toggle.
		infoWindows = new PopupWindow(view, Utily.dip2px(context, 160.0F), Utily.dip2px(context, 190.0F), false);
		infoWindows.showAsDropDown(image_right, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			exitThis();
			break;
		case R.id.image_right:
			// isInfoShow tracks the popup state, so each tap on image_right alternates between
			// showing and dismissing it.
			if (isInfoShow) {
				hideInfo();
				isInfoShow = false;
			}else {
				showInfo();
				isInfoShow = true;
			}
			break;
		case R.id.image_delete:
			layout_goodHomework.setVisibility(View.GONE);
			break;
		case R.id.text_goodInfo:
			Utily.go2Activity(context, GoodHomeworkActivity.class, null, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void setOnRightBtnClickListener(View v) {

	}
}
