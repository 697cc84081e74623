/*
 * Shows the teacher's trade details in two tabs, due items and not-yet-due items. After the base
 * initView, selectItem picks the starting tab from the intent's "ReachDeadLine" extra.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;

import com.zenreren.practice.base.BaseTwoFragmentActivity;
import com.zenreren.practice.fragment.TradeDetailFragment_ReachDeadLine;
import com.zenreren.practice.fragment.TradeDetailFragment_UnReachDeadLine;
import com.zenreren.practice.view.TabInfo;

public class TradeDetailActivity_Teacher extends BaseTwoFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initNavBar() {
		super.initNavBar();
		setTitle("交易明细");
	}
	
	@Override
	public void initShareContent() {
		
	}

	@Override
	protected void addmTabs() {
		tabs.add(new TabInfo(0, "已到期", new TradeDetailFragment_ReachDeadLine()));
		tabs.add(new TabInfo(1, "未到期", new TradeDetailFragment_UnReachDeadLine()));
	}
	
	@Override
	protected void initView() {
		super.initView();
		selectItem();
	}
	
	private void selectItem() {
		// "1" opens tab 0 and "0" opens tab 1; a missing or other value leaves the pager on its
		// current tab.
		String IsReachDeadLine = getIntent().getStringExtra("ReachDeadLine");
		if("1".equals(IsReachDeadLine)){
			viewPager.setCurrentItem(0, true);
		}
		if("0".equals(IsReachDeadLine)){
			viewPager.setCurrentItem(1, true);
		}
	}
}
