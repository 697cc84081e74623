/*
 * Builds a two-page ViewPager screen whose tab headers come from a TitleIndicator kept in step
 * with the pager. onCreate sets the layout. initView builds the TabInfo list through addmTabs,
 * wraps it in a FragmentsAdapter and hands the same list to the indicator. The page callbacks feed
 * the indicator scroll offsets and selection and record the selected page in curTab. Subclasses
 * change the pages by overriding addmTabs and the layout by overriding setmLayout.
 */
package com.zenreren.practice.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.FragmentsAdapter;
import com.zenreren.practice.fragment.BindedStudentFragment;
import com.zenreren.practice.fragment.OtherStudentFragment;
import com.zenreren.practice.view.TabInfo;
import com.zenreren.practice.view.TitleIndicator;

import java.util.ArrayList;

public abstract class BaseTwoFragmentActivity extends BaseShareActivity implements ViewPager.OnPageChangeListener {

		//调用者可以直接使用的ViewPager 控件
		protected ViewPager viewPager;
		//调用者可以直接使用的自己定义的分页Title控件
		protected TitleIndicator title;
	
	PagerTabStrip tabStrip;
	
	private FragmentsAdapter adapter;
	
	private int defaultTab=0;
	//调用者用此值保存的当前分页
	protected int curTab=0;
	
	//调用者可以用此数组保存 分页Fragment 
	private Fragment [] Fragments;
	
	protected ArrayList<TabInfo> tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView finds vp_main and vp_title by id, so the layout set here must contain both
		// views.
		setmLayout();
		initThreeMethod();
	}
	protected void setmLayout() {
		setContentLayout(R.layout.activity_prizesetting);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_main);
		title=(TitleIndicator) findViewById(R.id.vp_title);
		//实例化tabs容器对象
		tabs=new ArrayList<TabInfo>();
		//调用添加tabs方法添加数据
		addmTabs();
		//添加适配器
		adapter = new FragmentsAdapter(context, getSupportFragmentManager(),tabs);
		viewPager.setAdapter(adapter);
		//viewPager和 TitleIndicator 数据分页数据对接
		title.init(tabs, viewPager);
		//监听分页切换事件
		viewPager.setOnPageChangeListener(this);
	}
	/**
	 * 添加分页参数类对象的方法。子类可重写此方法
	 */
	protected void addmTabs() {
		// The index values 0 and 1 match the order in which the tabs are added, and the adapter
		// and the indicator both read this same list.
		tabs.add(new TabInfo(0, "已绑定学生", new BindedStudentFragment()));
		tabs.add(new TabInfo(1, "其他学生", new OtherStudentFragment()));
	}
	
	@Override
	public void rightNavClick() {
		
	}
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initNavBar() {
		super.initNavBar();
		setTitle("交易明细");
		hideRightBtn();
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		// Turns the page index and pixel offset into one total scroll distance: for a 1080-pixel
		// pager with no margin, position 1 and offset 200, the indicator receives 1280.
		title.onScroll(((viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels));
	}

	@Override
	public void onPageSelected(int position) {
		title.setCurrentTab(position);
		curTab=position;
	}

	@Override
	public void onPageScrollStateChanged(int index) {
		// The argument is the pager's scroll state, not a page index.
		defaultTab=index;
	}

	

}
