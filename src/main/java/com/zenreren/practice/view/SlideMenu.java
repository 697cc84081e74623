package com.zenreren.practice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子view是菜单，第二个子view是内容。滑出时内容右移菜单的宽度，露出菜单
 */
public class SlideMenu extends FrameLayout {
	private boolean isSlideOut = false;
	private boolean canSlide = true;
	/** 外部用来标记是否由滑动引起的操作 */
	public boolean slideAction = false;

	public SlideMenu(Context context) {
		super(context);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1) {
			getChildAt(0).setVisibility(View.INVISIBLE);
		}
	}

	public boolean isSlideOut() {
		return isSlideOut;
	}

	/** 是否允许手势滑动 */
	public void setCanSlide(boolean canSlide) {
		this.canSlide = canSlide;
	}

	public void slideOutMenu() {
		if (getChildCount() > 1) {
			View menu = getChildAt(0);
			menu.setVisibility(View.VISIBLE);
			getChildAt(1).animate().translationX(menu.getWidth()).setDuration(250).start();
		}
		isSlideOut = true;
	}

	public void slideInMenu() {
		if (getChildCount() > 1) {
			final View menu = getChildAt(0);
			getChildAt(1).animate().translationX(0).setDuration(250).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (!isSlideOut) {
						menu.setVisibility(View.INVISIBLE);
					}
				}
			}).start();
		}
		isSlideOut = false;
	}
}
