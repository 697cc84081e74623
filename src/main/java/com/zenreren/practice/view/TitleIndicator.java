/*
 * Draws a row of equal-width tab labels with a cursor bar along its bottom edge, tied to a
 * ViewPager. init builds one label per TabInfo, and tapping a label sends the pager to that page.
 * onScroll and setCurrentTab both set mScrollPosition, measured in tab widths, and dispatchDraw
 * turns that value into the cursor's left edge.
 */
package com.zenreren.practice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenreren.instrumentpracticestuendtnew.R;

import java.util.List;

/**
 * ViewPager的标题栏：每页一个标签，点击标签翻到对应页，底部的游标随翻页移动
 */
public class TitleIndicator extends LinearLayout {
	private ViewPager mPager;
	private int mTotal = 0;
	/** 游标位置，单位是标签宽度 */
	private float mScrollPosition = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 游标高度(px) */
	protected int cursorHeight;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setWillNotDraw(false);
	}

	public void init(List<TabInfo> tabs, ViewPager pager) {
		mPager = pager;
		mTotal = tabs.size();
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < mTotal; i++) {
			View tab = tabs.get(i).getTab(inflater, this);
			// Copied into a final local so each click listener keeps its own index instead of the
			// loop variable.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every label an equal share of the row.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Needs mPager set above; marks the label of the pager's current page as selected and puts
		// the cursor under it.
		setCurrentTab(mPager.getCurrentItem());
	}

	/** 翻页时的绝对滚动距离(px) */
	public void onScroll(int scrollX) {
		int pageWidth = mPager.getWidth() + mPager.getPageMargin();
		// Before layout the page width is 0, and this guard skips the division instead of
		// producing an infinite position.
		if (pageWidth > 0) {
			// With a 1080 px page and no margin, scrollX 1620 gives 1.5, so the cursor sits
			// halfway between the second and third tabs.
			mScrollPosition = (float) scrollX / pageWidth;
			invalidate();
		}
	}

	public void setCurrentTab(int index) {
		mScrollPosition = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		invalidate();
	}

	public void setDefaultTab(int index) {
		setCurrentTab(index);
	}

	/** 绘制游标前设置画笔和游标高度，子类可改 */
	protected void initTab(Canvas canvas) {
		// Runs on every draw, so the colour and the 2 dp height are read again each frame; a
		// subclass override can change both.
		mPaint.setColor(getResources().getColor(R.color.theme_color));
		cursorHeight = (int) (2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mTotal > 0) {
			initTab(canvas);
			float itemWidth = (float) getWidth() / mTotal;
			// Width 900 with 3 tabs gives itemWidth 300, and position 1.5 draws the cursor from
			// 450 to 750.
			float left = mScrollPosition * itemWidth;
			canvas.drawRect(left, getHeight() - cursorHeight, left + itemWidth, getHeight(), mPaint);
		}
	}
}
