/*
 * Shows the same student head layout as the offline variant and, like it, sets nothing up after
 * inflating it.
 */
package com.zenreren.practice.fragment;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseFragment;

public class IndexStudentHeadFragment_Online extends BaseFragment {

	@Override
	protected int getViewId() {
		return R.layout.fragment_index_student_head;
	}

	@Override
	protected void initView() {

	}
}
