/*
 * Full-screen image viewer that pages through URLs passed in the launching intent and shows a
 * "current/total" counter in the right nav button. onCreate reads the URL array and the starting
 * index, and counts the pages. initView then binds the URLs to a ViewPager through
 * ImageBroaseAdapter and jumps to the starting index. Each page change rewrites the counter from
 * onPageSelected.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.ImageBroaseAdapter;
import com.zenreren.practice.base.BaseActivity;

/**
 * 描述:图片浏览
 */
public class ImageBrowsingActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private String[] urls;
	/**
	 * Stays 0 when no URLs arrive, so the counter reads "1/0" in that case.
	 */
	private int all_page;// 所有的页数
	private int current_position;// 当前的页数
	private PagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_image_brower);
		Intent intent = getIntent();
		if (intent != null) {
			urls = intent.getStringArrayExtra("image_urls");
			String position = intent.getStringExtra("image_position");
			// The start index arrives as a string extra and is parsed to an int here.
			current_position = Integer.parseInt(position);
		}
		if (urls != null && urls.length > 0) {
			all_page = urls.length;
		}
		// The initial label always says page 1; onPageSelected corrects it when the viewer opens
		// on a later page.
		setRightBtnBackgroundDrawable(1 + "/" + String.valueOf(all_page));
		initNavBar();
		initView();
	}

	@Override
	protected void initNavBar() {
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ImageBroaseAdapter(context, urls);
		viewPager.setAdapter(pagerAdapter);
		// The listener is registered before setCurrentItem so that jumping to a non-zero start
		// page fires onPageSelected and refreshes the counter.
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(current_position);
	}

	@Override
	public void rightNavClick() {
	}

	@Override
	protected void initData() {
	}

	@Override
	public void setOnRightBtnClickListener(View v) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The zero-based pager index becomes one-based, e.g. position 2 with 5 URLs shows "3/5".
		setRightBtnBackgroundDrawable(String.valueOf((position + 1) + "/" + String.valueOf(all_page)));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
