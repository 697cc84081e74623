/*
 * Puts a ListView inside the pull container and reports whether the list is scrolled to its top or
 * its bottom. The two setters fill the base class's touch and scroll hooks.
 */
package com.zenreren.practice.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenreren.practice.callbacks_and_listeners.CustomScrollListener;
import com.zenreren.practice.callbacks_and_listeners.TouchInterFace;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		// A list with no adapter or no items counts as being at both ends, so an empty list can
		// still be pulled either way.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = listView.getChildAt(0);
		// Ready only if item 0 is visible and its top is not above the top padding; for example, a
		// first row scrolled up by 5px has top -5 and blocks the pull.
		return listView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// The bottom check mirrors the top: the last item must be visible and its bottom must not
		// extend past the bottom padding.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& (last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	/** 返回true时本控件不拦截触摸事件（不拖动刷新） */
	public void setTouchInterFace(TouchInterFace touchInterFace) {
		this.touchInterFace = touchInterFace;
	}

	/** 拖动时回调当前的滚动值（下拉为负） */
	public void setCustomScrollListener(CustomScrollListener customScrollListener) {
		this.customScrollListener = customScrollListener;
	}
}
