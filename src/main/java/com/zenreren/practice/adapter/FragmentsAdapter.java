package com.zenreren.practice.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.zenreren.instrumentpracticeteacher.fragment.checkhomework.HomeworkFragmentsAdapter;
import com.zenreren.practice.view.TabInfo;

import java.util.ArrayList;

/**
 * 标题栏ViewPager的fragment adapter: one page per TabInfo, in list order (the same as the homework tabs' adapter).
 */
public class FragmentsAdapter extends HomeworkFragmentsAdapter {

	public FragmentsAdapter(Context context, FragmentManager fm, ArrayList<TabInfo> tabs) {
		super(context, fm, tabs);
	}
}
