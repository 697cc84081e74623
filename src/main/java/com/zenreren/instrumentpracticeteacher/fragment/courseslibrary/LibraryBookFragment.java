/*
 * Builds the page URL for one library series and the instrument chosen in CoursesLibraryActivity;
 * these rows are never collected ones.
 */
package com.zenreren.instrumentpracticeteacher.fragment.courseslibrary;

import com.zenreren.instrumentpracticeteacher.CoursesLibraryActivity;
import com.zenreren.instrumentpracticeteacher.fragment.BookListFragment;
import com.zenreren.practice.utily.Constant;

/**
 * 乐谱库的一类(series):所选乐器(CoursesLibraryActivity.type,0为全部)的乐谱
 */
public abstract class LibraryBookFragment extends BookListFragment {

	/** 1 考级, 2 练习, 3 流行 */
	protected abstract int getSeries();

	@Override
	protected String getUrl(int from, int limit) {
		// The start offset goes out as both from and offset, e.g. the third page sends
		// from=20&offset=20&limit=10.
		return Constant.RequestUrl.BOOK_LIST_URL + "?series=" + getSeries() + "&type=" + CoursesLibraryActivity.type
				+ "&from=" + from + "&offset=" + from + "&limit=" + limit;
	}

	@Override
	protected boolean isCollected() {
		return false;
	}
}
