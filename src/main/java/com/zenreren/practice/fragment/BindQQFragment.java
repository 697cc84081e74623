/*
 * Static fragment that only inflates layout_qq; initView adds no behaviour.
 */
package com.zenreren.practice.fragment;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseFragment;

public class BindQQFragment extends BaseFragment {
    @Override
    protected int getViewId() {
        return R.layout.layout_qq;
    }

    @Override
    protected void initView() {

    }
}
