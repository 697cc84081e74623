/*
 * TitleIndicator variant that, after the base tab setup, sets cursorHeight to 4 dp in pixels,
 * overriding the base value on each call.
 */
package com.zenreren.practice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zenreren.practice.utily.BitmapUtil;

public class CustomTitleIndicator extends TitleIndicator
{
	public CustomTitleIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void initTab(Canvas canvas)
	{
		super.initTab(canvas);
		cursorHeight = BitmapUtil.dip2px(getContext(), 4.0F);
	}
}
