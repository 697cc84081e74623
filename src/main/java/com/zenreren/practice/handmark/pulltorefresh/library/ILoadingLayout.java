/*
 * Setters a loading header exposes so its last-updated, pull, refreshing and release texts, its
 * drawable and its typeface can be changed.
 */
package com.zenreren.practice.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	public void setLastUpdatedLabel(CharSequence label);
	public void setLoadingDrawable(Drawable drawable);
	public void setPullLabel(CharSequence pullLabel);
	public void setRefreshingLabel(CharSequence refreshingLabel);
	public void setReleaseLabel(CharSequence releaseLabel);
	public void setTextTypeface(Typeface tf);
}
