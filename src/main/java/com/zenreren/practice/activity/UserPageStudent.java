/*
 * Empty screen: every required base hook does nothing.
 */
package com.zenreren.practice.activity;

import com.zenreren.practice.base.SystemBarTintBaseActivity;

public class UserPageStudent extends SystemBarTintBaseActivity {

    @Override
    protected void initView() {

    }


    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initData() {

    }

}
