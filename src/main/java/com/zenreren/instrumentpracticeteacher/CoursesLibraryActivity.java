/*
 * Hosts three book-list tabs in a ViewPager with a TitleIndicator, plus an instrument picker
 * fragment that sets a filter. The static type and the current tab index are the shared state.
 * Choosing an instrument or switching pages calls refreshData, which resets the selected tab's
 * fragment to its first page and reloads it. The search button passes both values to
 * SearchBookActivity. The tab list must be built before initView, because the adapter and the
 * indicator read it.
 */
package com.zenreren.instrumentpracticeteacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.SearchBookActivity;
import com.zenreren.practice.fragment.InstrumentFragment;
import com.zenreren.instrumentpracticeteacher.fragment.courseslibrary.GradingFragment;
import com.zenreren.instrumentpracticeteacher.fragment.courseslibrary.PopularFragment;
import com.zenreren.instrumentpracticeteacher.fragment.courseslibrary.PractiseFragment;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.practice.adapter.FragmentsAdapter;
import com.zenreren.practice.view.TabInfo;
import com.zenreren.practice.view.TitleIndicator;

import java.util.ArrayList;

public class CoursesLibraryActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		InstrumentFragment.ChooseInstrument {
	private static final String TAG = CoursesLibraryActivity.class
			.getSimpleName();

	private TitleIndicator title;
	private ViewPager viewPager;
	protected ArrayList<TabInfo> tabs;
	protected FragmentsAdapter adapter;
	/**
	 * Tab shown first, and it must lie in 0..2 for the three tabs or initView throws. Only
	 * setDefaultTab changes it, and the change takes effect only if it is made before onCreate
	 * runs initView.
	 */
	private int defaultTab = 0;
	/**
	 * Follows the selected page through onPageSelected and is sent as series in the search Intent.
	 */
	private int curTab = 0;
	/**
	 * Instrument filter, with 0 meaning none chosen. Each onCreate resets it to 0.
	 */
	public static int type;

	private boolean isOpen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.v(TAG, "onCreate()");
		setContentView(R.layout.courses_library);
		MyLog.v(TAG, "onCreate()");
		// Order matters: positions 0 to 2 must match the fragment classes that refreshData casts
		// each tab back to.
		tabs = new ArrayList<TabInfo>();
		tabs.add(new TabInfo(0, getResources().getString(
				R.string.library_grading), new GradingFragment()));
		tabs.add(new TabInfo(1, getResources().getString(
				R.string.library_practice), new PractiseFragment()));
		tabs.add(new TabInfo(2, getResources().getString(
				R.string.library_popular), new PopularFragment()));
		adapter = new FragmentsAdapter(this, getSupportFragmentManager(), tabs);
		isOpen=false;
		type=0;
		// Puts the picker fragment in the instrument container. Its choice arrives through
		// onChooseInstrument.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.instrument, InstrumentFragment.getInstance())
				.commit();
		initView();
	}

	private void initView() throws IndexOutOfBoundsException,
			NullPointerException {

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.title_ll).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_content);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.fragment_viewpager_margin));
		viewPager.setPageMarginDrawable(R.color.app_bg);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);

		title = (TitleIndicator) findViewById(R.id.vp_title);
		title.init(tabs, viewPager);

		// An out-of-range defaultTab throws IndexOutOfBoundsException out of onCreate. The catch
		// only rethrows NullPointerException.
		try {
			if (defaultTab < 0 || defaultTab >= tabs.size()) {
				MyLog.v("default", String.valueOf(defaultTab));
				throw new IndexOutOfBoundsException();
			}
			title.setDefaultTab(defaultTab);
			viewPager.setCurrentItem(defaultTab);
		} catch (NullPointerException e) {
			throw e;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Converts page position and offset into a pixel scroll across pages plus margins. For
		// example, width 1080, margin 20, position 1 and offset 300 give 1400.
		title.onScroll((viewPager.getWidth() + viewPager.getPageMargin())
				* position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		MyLog.v(TAG, "onPageSelected() : position = " + position);
		title.setCurrentTab(position);
		// curTab is set before refreshData, so the newly shown tab is the one reloaded.
		curTab = position;
		refreshData();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setDefaultTab(int index) {
		MyLog.v(TAG, "setDefaultTab() : index = " + index);
		defaultTab = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			Intent intent = new Intent();
			intent.setClass(this, SearchBookActivity.class);
			intent.putExtra("page", 1);
			// Both are sent as strings, and series carries the tab position 0 to 2.
			intent.putExtra("type", String.valueOf(type));
			intent.putExtra("series", String.valueOf(curTab));
			intent.putExtra("collect", false);
			startActivity(intent);
			break;
		case R.id.piano:
			// Fixed type value for this button. isOpen is cleared and the current tab reloads with
			// the new filter.
			type = 1;
			isOpen = false;
			refreshData();
			break;
		case R.id.accordion:
			type = 3;
			isOpen = false;
			refreshData();
			break;
		default:
			break;
		}
	}

	/**
	 * Each case resets the tab fragment's page fields before asking for the first 10 rows, so the
	 * reload replaces its list rather than appending. Any other curTab value does nothing.
	 */
	private void refreshData() {
		switch (curTab) {
		case 0:
			((GradingFragment) tabs.get(0).getFragment()).index = 0;
			((GradingFragment) tabs.get(0).getFragment()).noMore = false;
			((GradingFragment) tabs.get(0).getFragment()).getBooks(0, 10);
			break;
		case 1:
			((PractiseFragment) tabs.get(1).getFragment()).index = 0;
			((PractiseFragment) tabs.get(1).getFragment()).noMore = false;
			((PractiseFragment) tabs.get(1).getFragment()).getBooks(0, 10);
			break;
		case 2:
			((PopularFragment) tabs.get(2).getFragment()).index = 0;
			((PopularFragment) tabs.get(2).getFragment()).noMore = false;
			((PopularFragment) tabs.get(2).getFragment()).getBooks(0, 10);
			break;
		default:
			break;
		}
	}

	private void showInstrumentsSelection(View v) {
	}

	@Override
	public void onChooseInstrument(String id) {
		// A null or empty id clears the filter to 0. A non-numeric id makes parseInt throw
		// NumberFormatException.
		if(TextUtils.isEmpty(id))
			type=0;
		else
			type = Integer.parseInt(id);
		refreshData();
	}
}
