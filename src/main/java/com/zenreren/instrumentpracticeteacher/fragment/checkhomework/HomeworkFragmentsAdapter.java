/*
 * Feeds a fragment pager from a list of TabInfo entries: each page position returns that tab's
 * fragment, and the page count is the list size.
 */
package com.zenreren.instrumentpracticeteacher.fragment.checkhomework;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.zenreren.practice.view.TabInfo;

import java.util.ArrayList;

/**
 * 学生作业fragment adapter
 * 
 *
 */
public class HomeworkFragmentsAdapter extends FragmentPagerAdapter{

	ArrayList<TabInfo> tabs = null;
	Context context = null;
	
	public HomeworkFragmentsAdapter(Context context ,FragmentManager fm, ArrayList<TabInfo> tabs) {
		super(fm);
		this.tabs = tabs;
		this.context = context;
	}

	@Override
	public Fragment getItem(int index) {
		// Positions map one to one to tab indices, so tabs must not be null and must cover every
		// position the pager asks for.
		return tabs.get(index).getFragment();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}
}
