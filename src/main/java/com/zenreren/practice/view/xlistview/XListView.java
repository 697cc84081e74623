/*
 * A ListView with a refresh hint row on top and a tap-to-load-more footer. onTouchEvent measures
 * how far a finger moved between down and up. A pull of more than 60 dp while position 0 is the
 * first visible shows the hint and calls onRefresh. A tap on the footer calls onLoadMore.
 * mRefreshing and mLoading block repeated calls until the owner calls stopRefresh or stopLoadMore.
 */
package com.zenreren.practice.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的ListView。头部提示占列表第0项。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private float mLastY = -1;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private String mRefreshTime;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 头部放在容器里，提示隐藏时头部高度为0
		LinearLayout header = new LinearLayout(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setVisibility(View.GONE);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable header, so position 0 is always this container and data rows
		// start after it.
		addHeaderView(header, null, false);

		// Built here, but only attached to the list by setPullLoadEnable(true).
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 是否显示底部的加载更多 */
	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			// Adds the footer only when the list has no footer at all, so enabling twice never
			// attaches it twice.
			if (getFooterViewsCount() == 0) {
				addFooterView(mFooterView, null, false);
			}
		} else {
			removeFooterView(mFooterView);
		}
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText("查看更多");
	}

	private void startLoadMore() {
		// Ignores taps while a load is under way or when no listener is set; only stopLoadMore
		// clears the flag.
		if (!mLoading && mListener != null) {
			mLoading = true;
			mFooterView.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// 在顶部下拉超过一定距离时刷新
			float pulled = ev.getRawY() - mLastY;
			// mLastY is -1 when no down event was seen, which fails this check. At density 3 the
			// threshold is 180 px, so a down at 400 and an up at 600 (a 200 px pull) starts a
			// refresh.
			if (mLastY >= 0 && !mRefreshing && getFirstVisiblePosition() == 0
					&& pulled > 60 * getResources().getDisplayMetrics().density && mListener != null) {
				mRefreshing = true;
				mHeaderView.setText(mRefreshTime == null ? "正在刷新..." : "正在刷新...  " + mRefreshTime);
				mHeaderView.setVisibility(View.VISIBLE);
				mListener.onRefresh();
			}
			// Reset so that a later up event without its own down cannot reuse this starting
			// point.
			mLastY = -1;
			break;
		}
		// Every event still goes to ListView, so a pull that starts a refresh also scrolls the
		// list.
		return super.onTouchEvent(ev);
	}
}
