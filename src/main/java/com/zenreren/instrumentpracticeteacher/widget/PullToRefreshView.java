/*
 * Intercepts vertical drags over its AdapterView child. A downward drag while the list is at the
 * top arms PULL_DOWN, and an upward drag at the bottom arms PULL_UP. Once a side is armed,
 * onTouchEvent shows that side's tip, whose text changes when the drag reaches pullDistance.
 * Releasing past that distance starts a refresh and calls the matching listener. Header and footer
 * share one refreshing flag, which stops all interception until the caller reports completion.
 */
package com.zenreren.instrumentpracticeteacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包着一个列表的竖直布局:列表在顶部时下拉刷新(头部),在底部时上拉加载更多(尾部)
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_DISTANCE_DP = 60;
	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private TextView headerView;
	private TextView footerView;
	private CharSequence lastUpdated;
	private float startY;
	private int pull = PULL_NONE;
	private boolean refreshing;
	private final int touchSlop;
	private final int pullDistance;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Must be computed before newTip runs, because the tips' padding is a quarter of it: at
		// density 2 this is 120 px, and each tip gets 30 px above and below.
		pullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		headerView = newTip(context);
		footerView = newTip(context);
	}

	private TextView newTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
		tip.setVisibility(View.GONE);
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 0 puts the header above the inflated children, and the footer is appended after
		// them.
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** 显示头部并开始刷新 */
	public void headerRefreshing() {
		// Setting refreshing here blocks further pull gestures until onHeaderRefreshComplete is
		// called.
		refreshing = true;
		headerView.setText("正在刷新...");
		headerView.setVisibility(View.VISIBLE);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		refreshing = true;
		footerView.setText("正在加载...");
		footerView.setVisibility(View.VISIBLE);
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		this.lastUpdated = lastUpdated;
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footerView.setVisibility(View.GONE);
	}

	private AdapterView<?> getList() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * With no list, or an empty list, a pull is always allowed. Otherwise the first row must be
	 * item 0, with its top not above the list's top padding.
	 */
	private boolean listAtTop() {
		AdapterView<?> list = getList();
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean listAtBottom() {
		AdapterView<?> list = getList();
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// Requires the last item to be visible, with its bottom not below the list's height, so a
		// partly hidden last row does not count.
		return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - startY;
			// For example, with touchSlop 16, a drag of 20 px down over a list at the top arms
			// PULL_DOWN. Returning true then hands the rest of the gesture to onTouchEvent.
			if (dy > touchSlop && headerListener != null && listAtTop()) {
				pull = PULL_DOWN;
			} else if (dy < -touchSlop && footerListener != null && listAtBottom()) {
				pull = PULL_UP;
			}
			return pull != PULL_NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pull == PULL_NONE || refreshing) {
			return super.onTouchEvent(event);
		}
		float dy = event.getY() - startY;
		TextView tip = pull == PULL_DOWN ? headerView : footerView;
		// Measured from the ACTION_DOWN point: with pullDistance 120, a drag of 130 px shows the
		// release text, and letting go then starts the refresh.
		boolean enough = Math.abs(dy) >= pullDistance;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			tip.setVisibility(View.VISIBLE);
			if (pull == PULL_DOWN) {
				tip.setText((enough ? "松开刷新" : "下拉刷新") + (lastUpdated == null ? "" : "\n" + lastUpdated));
			} else {
				tip.setText(enough ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// pull is cleared before the refresh starts, so the next gesture begins unarmed, while
			// mode keeps which side to refresh.
			int mode = pull;
			pull = PULL_NONE;
			// A cancel or a short drag only hides the tip.
			if (!enough || event.getAction() == MotionEvent.ACTION_CANCEL) {
				tip.setVisibility(View.GONE);
			} else if (mode == PULL_DOWN) {
				headerRefreshing();
			} else {
				footerRefreshing();
			}
			return true;
		}
		return true;
	}
}
