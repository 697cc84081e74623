package com.zenreren.practice.fragment;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragment extends BaseFragment {


    public BlankFragment() {
        // Required empty public constructor
    }

    /**
     * Placeholder page: it only inflates its layout and sets nothing up in initView.
     */
    @Override
    protected int getViewId() {
        return R.layout.layout_for_blank_fragment;
    }

    @Override
    protected void initView() {

    }


}
