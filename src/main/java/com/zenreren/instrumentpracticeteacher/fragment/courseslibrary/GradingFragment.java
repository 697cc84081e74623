/*
 * Library list for the grading series, id 1; everything else comes from LibraryBookFragment.
 */
package com.zenreren.instrumentpracticeteacher.fragment.courseslibrary;

/**
 * 乐谱库:考级
 */
public class GradingFragment extends LibraryBookFragment {

	@Override
	protected int getSeries() {
		return 1;
	}
}
