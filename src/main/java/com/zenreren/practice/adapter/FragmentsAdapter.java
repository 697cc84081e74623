package com.zenreren.practice.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenreren.practice.view.TabInfo;

import java.util.ArrayList;

/**
 * 标题栏ViewPager的fragment adapter: one page per TabInfo, in list order.
 */
public class FragmentsAdapter extends FragmentPagerAdapter {

	ArrayList<TabInfo> tabs = null;
	Context context = null;

	public FragmentsAdapter(Context context, FragmentManager fm, ArrayList<TabInfo> tabs) {
		super(fm);
		this.tabs = tabs;
		this.context = context;
	}

	@Override
	public Fragment getItem(int index) {
		return tabs.get(index).getFragment();
	}

	@Override
	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}
}
