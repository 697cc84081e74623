package com.zenreren.practice.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手势翻页的ViewPager
 */
public class CustomViewpager extends ViewPager {
	private boolean isSrollFroze = false;

	public CustomViewpager(Context context) {
		super(context);
	}

	public CustomViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true时不能滑动翻页 */
	public void setIsSrollFroze(boolean isSrollFroze) {
		this.isSrollFroze = isSrollFroze;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return !isSrollFroze && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !isSrollFroze && super.onTouchEvent(event);
	}
}
