/*
 * Holds one page of a tabbed pager (an id, a title and a Fragment) and builds the label view that
 * TitleIndicator places for that page.
 */
package com.zenreren.practice.view;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 分页的一项：编号、标题、对应的Fragment，以及在TitleIndicator上显示的标签view
 */
public class TabInfo {
	protected int id;
	protected String title;
	protected Fragment fragment;
	protected View tab;

	public TabInfo(int id, String title, Fragment fragment) {
		this.id = id;
		this.title = title;
		this.fragment = fragment;
	}

	public Fragment getFragment() {
		return fragment;
	}

	/** 标签view，默认显示标题文字 */
	public View getTab(LayoutInflater inflater, ViewGroup tabContent) {
		TextView textView = new TextView(inflater.getContext());
		textView.setText(title);
		textView.setGravity(Gravity.CENTER);
		// Each call builds a new TextView and keeps it in tab, replacing any label built before;
		// the page id becomes the view's id.
		tab = textView;
		tab.setId(id);
		return tab;
	}
}
