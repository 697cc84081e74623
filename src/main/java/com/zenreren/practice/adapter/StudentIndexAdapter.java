/*
 * Shows a fixed list of fragments as the pages of the custom PagerAdapter. instantiateItem and
 * destroyItem do not change the FragmentManager at once. Each one queues an add, attach or detach
 * on one shared transaction, which is created the first time it is needed. finishUpdate commits
 * that transaction and runs it straight away, so the pager has to call finishUpdate after every
 * batch of item changes. setPrimaryItem moves the menu visibility and the user-visible hint to
 * whichever page is current.
 */
package com.zenreren.practice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.zenreren.practice.view.PagerAdapter;

import java.util.List;

/**
 * 学生首页上下翻页的fragment adapter (for VerticalViewPager): page i is fragmentList.get(i). Like
 * the support FragmentPagerAdapter, pages leaving the pager are only detached, so each fragment
 * keeps its state.
 */
public class StudentIndexAdapter extends PagerAdapter {

	private FragmentManager fm;
	private List<Fragment> fragmentList;
	/**
	 * Pending transaction shared by instantiateItem and destroyItem. It is null again after each
	 * finishUpdate.
	 */
	private FragmentTransaction mCurTransaction = null;
	/**
	 * The page that was last made primary. It is the only page whose menu visibility and
	 * user-visible hint are left true.
	 */
	private Fragment mCurrentPrimaryItem = null;

	public StudentIndexAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super();
		this.fm = fm;
		this.fragmentList = fragmentList;
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = fm.beginTransaction();
		}
		Fragment fragment = fragmentList.get(position);
		// A fragment that was added or detached earlier is attached again rather than added a
		// second time. A new fragment is added under the container's id, so the container needs an
		// id.
		if (fragment.isAdded() || fragment.isDetached()) {
			mCurTransaction.attach(fragment);
		} else {
			mCurTransaction.add(container.getId(), fragment);
		}
		// A page being built starts hidden unless it is already the primary one.
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = fm.beginTransaction();
		}
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// commitAllowingStateLoss still commits after the activity state has been saved.
			// executePendingTransactions then creates the fragment views at once, so
			// isViewFromObject can match them.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			fm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The pager's object is the fragment, so it is matched through the fragment's root view.
		return ((Fragment) object).getView() == view;
	}
}
