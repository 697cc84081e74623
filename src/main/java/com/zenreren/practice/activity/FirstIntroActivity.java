/*
 * Fills a ViewPager with one guide fragment per page, with the page count set by
 * Constant.isTeacher().
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.fragment.ViewPagerFragment;
import com.zenreren.practice.utily.Constant;

/**
 * 首次使用的引导页: the guide pictures of the current role (teacher 6, student 7), one
 * ViewPagerFragment page each. Back leaves it.
 */
public class FirstIntroActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_intro);
		// Declared final so the anonymous adapter below can read it in getCount.
		final int count = Constant.isTeacher() ? 6 : 7;
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Positions run from 0 to count - 1, so ViewPagerFragment gets 0 to 5 for a
				// teacher and 0 to 6 for a student.
				return ViewPagerFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return count;
			}
		});
	}
}
