/*
 * Shows the menu_top layout and performs no view setup in initView.
 */
package com.zenreren.practice.fragment;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseFragment;

public class QrCodeFragment extends BaseFragment {

	@Override
	protected int getViewId() {
		return R.layout.menu_top;
	}

	@Override
	protected void initView() {
	}

}
