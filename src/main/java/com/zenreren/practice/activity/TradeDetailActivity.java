/*
 * Defines a two-tab screen for the base class: tab 0 holds PeiPeiMiaoFragment and tab 1 holds
 * BalanceFragment.
 */
package com.zenreren.practice.activity;

import com.zenreren.practice.base.BaseTwoFragmentActivity;
import com.zenreren.practice.fragment.BalanceFragment;
import com.zenreren.practice.fragment.PeiPeiMiaoFragment;
import com.zenreren.practice.view.TabInfo;

public class TradeDetailActivity extends BaseTwoFragmentActivity {
	

	@Override
	protected void addmTabs() {
		
		tabs.add(new TabInfo(0, "陪陪苗", new PeiPeiMiaoFragment()));
		tabs.add(new TabInfo(1, "当前余额", new BalanceFragment()));
	}

	@Override
	public void initShareContent() {
		
	}
}
