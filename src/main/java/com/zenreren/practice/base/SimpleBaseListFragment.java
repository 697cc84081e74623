/*
 * List-fragment base that supplies null request params and an empty long-click handler, so
 * subclasses need not implement either.
 */
package com.zenreren.practice.base;

import java.util.HashMap;

public abstract class SimpleBaseListFragment extends BaseListFragment {

	@Override
	public HashMap<String, String> setParams() {
		return null;
	}

	@Override
	public void dataLongItemClick(int position) {

	}

}
