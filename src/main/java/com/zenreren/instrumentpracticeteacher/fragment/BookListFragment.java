/*
 * Pages a list of scores from the server into a ListView through BookAdapter. init, pull-down and
 * pull-up each call getBooks with a start offset and a page size of 10. A reply for page 0
 * replaces bookData, and any later page is appended to it. index and noMore track the last page
 * loaded and whether the server has run out. Subclasses supply the URL for a page and whether the
 * rows are collected ones, which BookAdapter receives once when it is first created.
 */
package com.zenreren.instrumentpracticeteacher.fragment;

import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.MainActivity;
import com.zenreren.instrumentpracticeteacher.adapter.BookAdapter;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;
import com.zenreren.instrumentpracticeteacher.widget.PullToRefreshView;
import com.zenreren.practice.utily.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 乐谱列表:每次取10本,下拉重新加载,上拉加载下一页(index为页号)
 */
public abstract class BookListFragment extends AbsFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Number of the last loaded page, derived as from / limit: a reply for from 20 and limit 10
	 * sets it to 2, so the next pull-up asks from 30.
	 */
	public int index;
	/**
	 * Set when a page comes back shorter than the limit, e.g. 7 of 10; only a pull-down or init
	 * clears it.
	 */
	public boolean noMore;
	protected PullToRefreshView mPullToRefreshView;
	protected ListView mListView;
	private BookAdapter bookAdapter;
	protected List<Map<String, Object>> bookData = new ArrayList<Map<String, Object>>();

	/** 带参数的请求地址 */
	protected abstract String getUrl(int from, int limit);

	/** 是否是收藏的乐谱(收藏的可删除) */
	protected abstract boolean isCollected();

	@Override
	protected int getViewId() {
		return R.layout.checking_homework;
	}

	@Override
	protected void init() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.list);
		// 切换tab回来时列表是新建的,把已有的adapter接上
		if (bookAdapter != null) {
			mListView.setAdapter(bookAdapter);
		}
		index = 0;
		noMore = false;
		getBooks(0, 10);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The spinner closes at once, before the request returns; the reload restarts from page 0.
		mPullToRefreshView.onHeaderRefreshComplete();
		index = 0;
		noMore = false;
		getBooks(0, 10);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.onFooterRefreshComplete();
		if (!noMore) {
			getBooks((index + 1) * 10, 10);
		} else {
			CustomToast.show(getActivity(), R.drawable.toast_worning, getString(R.string.request_data_nomore));
		}
	}

	public void getBooks(final int from, final int limit) {
		// The fragment may be detached or not yet set up when this is called; in that case nothing
		// is requested.
		if (getActivity() == null || mListView == null) {
			return;
		}
		if (!XutilsHttpClient.isNetWorkAvaiable(getActivity())) {
			CustomToast.show(getActivity(), R.drawable.toast_worning, getString(R.string.please_check_network));
			return;
		}
		XutilsHttpClient.getInstance(getActivity()).send(HttpRequest.HttpMethod.GET, getUrl(from, limit),
				new RequestCallBack<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
						if (getActivity() == null || resultMap == null) {
							return;
						}
						if ("1".equals(String.valueOf(resultMap.get("error")).replace(".0", ""))) {
							if (!(resultMap.get("data") instanceof List)) {
								return;
							}
							List<Map<String, Object>> dataList = (List<Map<String, Object>>) resultMap.get("data");
							if (dataList.size() < limit) {
								noMore = true;
							}
							// Computed from the request rather than incremented, so a late reply
							// for an older page still sets index to that page.
							index = from / limit;
							if (index == 0) {
								// A fresh list for page 0 makes the adapter, refreshed below, drop
								// earlier rows; later pages append.
								bookData = new ArrayList<Map<String, Object>>();
							}
							JsonUtil.addList(bookData, dataList);
							if (bookAdapter == null) {
								bookAdapter = new BookAdapter(getActivity(), bookData, isCollected());
								mListView.setAdapter(bookAdapter);
							}
							bookAdapter.refreshData(bookData);
						} else if ("user_not_login".equals(resultMap.get("errno"))) {
							MainActivity.reLoginAction(getActivity());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/** 从列表里去掉一本 */
	protected void removeBook(int position) {
		bookData.remove(position);
		bookAdapter.refreshData(bookData);
		// Only layouts that contain no_courses get the empty placeholder; the null checks cover
		// both a missing view and a detached fragment.
		if (bookData.isEmpty() && getView() != null && getView().findViewById(R.id.no_courses) != null) {
			getView().findViewById(R.id.no_courses).setVisibility(View.VISIBLE);
		}
	}
}
