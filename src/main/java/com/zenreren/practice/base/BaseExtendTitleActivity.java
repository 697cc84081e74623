/*
 * Hides the base nav bar, paints it and its layout dark, disables padding clipping and
 * system-window fitting, then applies the system bar tint.
 */
package com.zenreren.practice.base;

import com.zenreren.instrumentpracticestuendtnew.R;

public abstract  class BaseExtendTitleActivity extends  BaseActivity{
    @Override
    protected void initNavBar() {
        hideNavBar();
        navigationBar.setClipToPadding(false);
        navigationBar.setFitsSystemWindows(false);

        navigationBar.setBackgroundResource(R.color.text_main_black);

        navBarLayout.setBackgroundResource(R.color.text_main_black);

        initSystemBar();
    }
}
