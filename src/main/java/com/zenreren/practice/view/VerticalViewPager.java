/*
 * Makes a ViewPager page vertically. The page transformer cancels each page's horizontal slide and
 * shifts the page by its height instead. Touch coordinates are swapped so that a vertical drag
 * reaches ViewPager as a horizontal one. This class's own listener interface is wrapped in a
 * ViewPager listener that forwards all three callbacks unchanged.
 */
package com.zenreren.practice.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直翻页的ViewPager：页面按竖直方向排列，触摸事件交换x/y后交给ViewPager处理。
 * 适配器用 view.PagerAdapter
 */
public class VerticalViewPager extends ViewPager {

	public interface OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position);

		public void onPageScrollStateChanged(int state);
	}

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// 抵消水平位移，改为竖直位移
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			}
		});
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener == null ? null : new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	/** 交换触摸事件的x和y */
	private MotionEvent swapXY(MotionEvent event) {
		float width = getWidth();
		float height = getHeight();
		// Scales each axis to the other's length. In a 1080×1920 view, y 960 becomes x 540 and x
		// 540 becomes y 960.
		float newX = (event.getY() / height) * width;
		float newY = (event.getX() / width) * height;
		event.setLocation(newX, newY);
		return event;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
		// The event is changed in place, and a second swap restores the original coordinates
		// before the event goes on to the children.
		swapXY(event);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unlike the intercept path, the coordinates stay swapped after this call.
		return super.onTouchEvent(swapXY(event));
	}
}
