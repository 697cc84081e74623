/*
 * Library list for the popular series, id 3; everything else comes from LibraryBookFragment.
 */
package com.zenreren.instrumentpracticeteacher.fragment.courseslibrary;

/**
 * 乐谱库:流行
 */
public class PopularFragment extends LibraryBookFragment {

	@Override
	protected int getSeries() {
		return 3;
	}
}
