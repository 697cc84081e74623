/*
 * A Fresco SimpleDraweeView that sets its height to keep the drawable's aspect ratio at the width
 * offered by the parent.
 */
package com.zenreren.practice.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class CustomSimpleDrawView extends SimpleDraweeView
{
    public CustomSimpleDrawView(Context context, GenericDraweeHierarchy hierarchy)
    {
        super(context, hierarchy);
    }

    public CustomSimpleDrawView(Context context)
    {
        super(context);
    }

    public CustomSimpleDrawView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomSimpleDrawView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 按图片宽高比计算高度
        Drawable d = getDrawable();
        // Both intrinsic sizes must be positive, since zero would divide by zero and a drawable
        // without a size reports -1. For example, a 400x300 drawable offered 1080 px of width
        // measures 1080 x 810.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0)
        {
            // The width spec's size is used whatever its mode, so wrap_content also gets the
            // parent's full available width.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else
        {
            // Without a drawable of known size, normal measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
