/*
 * Library list for the practice series, id 2; everything else comes from LibraryBookFragment.
 */
package com.zenreren.instrumentpracticeteacher.fragment.courseslibrary;

/**
 * 乐谱库:练习
 */
public class PractiseFragment extends LibraryBookFragment {

	@Override
	protected int getSeries() {
		return 2;
	}
}
