/*
 * Hosts a ScannFragment in the content container of a tinted-system-bar base activity. The
 * fragment is added in onCreate, and the other overrides are empty.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.fragment.ScannFragment;

public class ScanActivity extends SystemBarTintBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.content_activity);

        // replace means a recreated activity swaps in a new fragment rather than stacking a second
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new ScannFragment()).commit();
    }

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
