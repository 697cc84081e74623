/*
 * The checking tab holds a ViewPager with two child fragments, unchecked and checked homework,
 * under a TitleIndicator. The pager reports scrolls and selections to this fragment. Each one is
 * passed on to the indicator so its tab marker follows the pages.
 */
package com.zenreren.instrumentpracticeteacher.fragment;

import android.support.v4.view.ViewPager;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.fragment.checkhomework.CheckedHomeworkFragment;
import com.zenreren.instrumentpracticeteacher.fragment.checkhomework.CheckingHomeworkFragment;
import com.zenreren.instrumentpracticeteacher.fragment.checkhomework.HomeworkFragmentsAdapter;
import com.zenreren.practice.view.TabInfo;
import com.zenreren.practice.view.TitleIndicator;

import java.util.ArrayList;

/**
 * 首页"批改"页:未批改 / 已批改 两页作业
 */
public class HomeFragment extends AbsFragment implements ViewPager.OnPageChangeListener {
	private TitleIndicator title;
	private ViewPager viewPager;

	@Override
	protected int getViewId() {
		return R.layout.fragment_check_work;
	}

	@Override
	protected void init() {
		ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
		tabs.add(new TabInfo(0, "未批改", new CheckingHomeworkFragment()));
		tabs.add(new TabInfo(1, "已批改", new CheckedHomeworkFragment()));
		viewPager = (ViewPager) findViewById(R.id.vp_content);
		// The child fragment manager keeps the two tab fragments inside this fragment rather than
		// the activity.
		viewPager.setAdapter(new HomeworkFragmentsAdapter(activity, getChildFragmentManager(), tabs));
		viewPager.setOnPageChangeListener(this);
		title = (TitleIndicator) findViewById(R.id.vp_title);
		title.init(tabs, viewPager);
		title.setDefaultTab(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Converts the pager position into a pixel offset across all pages: with width 1080, no
		// margin, page 1 and 200 pixels into the scroll, the indicator gets 1280.
		title.onScroll((viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		title.setCurrentTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
