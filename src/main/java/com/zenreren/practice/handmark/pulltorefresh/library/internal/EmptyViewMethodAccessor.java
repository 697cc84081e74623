/*
 * Declares a public and an internal setter for the view shown when empty.
 */
package com.zenreren.practice.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	
	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
}
