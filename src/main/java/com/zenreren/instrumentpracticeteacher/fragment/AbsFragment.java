/*
 * Base for the teacher fragments. A subclass names its layout in getViewId, which onCreateView
 * inflates, and sets itself up in init, which runs from onActivityCreated. By that point the view
 * exists and activity is set, so init can use this class's findViewById, which searches the
 * inflated view.
 */
package com.zenreren.instrumentpracticeteacher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 老师版fragment基类:布局由getViewId()给出,在init()里初始化
 */
public abstract class AbsFragment extends Fragment {
	protected Activity activity;
	private View view;

	protected abstract int getViewId();

	protected abstract void init();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(getViewId(), container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}
}
