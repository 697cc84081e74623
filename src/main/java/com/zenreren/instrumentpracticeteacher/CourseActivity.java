/*
 * Shows a paged list of books from the collect-book-list endpoint, with pull-to-refresh at both
 * ends, or a login prompt when the user is not logged in. getBooks builds a GET URL from an offset
 * and limit and sends it through XutilsHttpClient. Its callback parses the JSON, appends the page
 * to bookData and refreshes BookAdapter. index, noMore and bookData are shared by the refresh
 * listeners and the callback. The header refresh resets them to the first page, the footer refresh
 * advances index by one page of 10, and an offline or failed request steps index back.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.activity.SearchBookActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.instrumentpracticeteacher.adapter.BookAdapter;
import com.zenreren.instrumentpracticeteacher.fragment.CoursesFragment;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;
import com.zenreren.instrumentpracticeteacher.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseActivity extends BaseBackActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private static final String TAG = CoursesFragment.class.getSimpleName();

	/**
	 * Self reference used as the Context for toasts and the dialog. The callback checks it for
	 * null before touching views.
	 */
	private CourseActivity courseActivity;

	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private BookAdapter bookAdapter;
	private List<Map<String, Object>> bookData;

	/**
	 * Search term sent as s. It is set to empty in onCreate and not changed here, so every request
	 * carries s with no value.
	 */
	private String key;
	/**
	 * Set when a page comes back shorter than the limit. It blocks further footer loads until a
	 * header refresh clears it.
	 */
	private boolean noMore;
	/**
	 * Zero-based page number, and the request offset is index * 10. For example, index 2 asks for
	 * from=20.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_course);
		courseActivity = this;
		key = "";

		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.courses_library).setOnClickListener(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.list);

		// The first page is requested before onResume decides what is visible, so it loads even
		// while the login page is shown.
		getBooks(0, 10);
	}

	@Override
	public void onResume() {
		MyLog.v(TAG, "onResume()");

		// The static login flag is read on each resume, so a change made while this screen was in
		// the background takes effect when it returns.
		if (!MainActivity.isLogin) {
			findViewById(R.id.not_login_page).setVisibility(View.VISIBLE);
			findViewById(R.id.goto_login).setOnClickListener(this);
			findViewById(R.id.no_courses).setVisibility(View.GONE);
			findViewById(R.id.pull_refresh_view).setVisibility(View.GONE);
		} else {
			findViewById(R.id.not_login_page).setVisibility(View.GONE);
			findViewById(R.id.no_courses).setVisibility(View.GONE);
			findViewById(R.id.pull_refresh_view).setVisibility(View.VISIBLE);
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		MyLog.v(TAG, "onPause()");
		super.onPause();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs after a one-second delay. The footer spinner is closed before the next page is
		// requested or the no-more toast appears.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if (!noMore) {
					// index is advanced before the request. getBooks steps it back when offline
					// and onFailure does when the request fails, so the next pull asks for the
					// same page again.
					index++;
					getBooks(index * 10, 10);
				} else {
					CustomToast.show(courseActivity, R.drawable.toast_worning,
							getResources().getString(
									R.string.request_data_nomore));
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				// Resetting index to 0 makes the callback replace bookData rather than append to
				// it, and clearing noMore allows footer loads again.
				index = 0;
				noMore = false;
				getBooks(0, 10);
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			Intent intent = new Intent();
			intent.setClass(this, SearchBookActivity.class);
			startActivity(intent);
			break;
		case R.id.courses_library:
			intent = new Intent();
			intent.setClass(this, CoursesLibraryActivity.class);
			startActivity(intent);
			break;
		case R.id.goto_login:
			intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void getBooks(int from, int limit) {
		MyLog.v(TAG, "getBooks()");
		// When offline nothing is sent, and for a later page the index advanced by onFooterRefresh
		// is undone.
		if (!XutilsHttpClient.isNetWorkAvaiable(this)) {
			CustomToast.show(this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
			if (from > 0)
				index--;
			return;
		}

		String url = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/collect-book-list";
		// Example: from 10, limit 10 and uid 5 give ?s=&uid=5&type=0&series=&from=10&limit=10.
		url += "?";
		url += "s=" + key + "&";
		url += "uid=" + String.valueOf(MainActivity.uid) + "&";
		url += "type=" + String.valueOf(0) + "&";
		url += "series=" + String.valueOf("") + "&";
		url += "from=" + String.valueOf(from) + "&";
		url += "limit=" + String.valueOf(limit);
		// A new loading dialog is made for each request. onStart shows it, and both onSuccess and
		// onFailure dismiss it.
		final Dialog dialog = Const.createAnimationDailog(courseActivity);
		XutilsHttpClient.getInstance(courseActivity).send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@SuppressWarnings({ "unchecked" })
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MyLog.v(TAG, responseInfo.result);
						if (courseActivity != null) {
							dialog.dismiss();
							Map<String, Object> resultMap = JsonUtil
									.jsonToMap(responseInfo.result);
							if (resultMap != null) {
								String error;
								// error may arrive as a String or as a number. A numeric 1 is
								// parsed as the Double 1.0 and becomes "1" through intValue.
								if (resultMap.get("error") instanceof String) {
									error = (String) resultMap.get("error");
								} else {
									error = String.valueOf(((Double) resultMap
											.get("error")).intValue());
								}

								MyLog.v(TAG, "error = " + error);
								// Only "1" counts as success. Its data list is read as a list of
								// row maps.
								if (error.equals("1")) {
									List<Map<String, Object>> dataList = (List<Map<String, Object>>) resultMap
											.get("data");
									if (dataList != null) {
										// A short page sets noMore, e.g. 7 items or an empty
										// page with limit 10. A full page leaves it false.
										if (dataList.size() < limit) {
											noMore = true;
										}
										// On the first page a fresh list replaces the old rows,
										// and later pages append to the existing list.
										if (index == 0)
											bookData = new ArrayList<Map<String, Object>>();
										JsonUtil.addList(bookData, dataList);
										// The adapter and scroll listener are created once. The
										// listener pauses image loading during flings but not
										// during touch scrolling.
										if (bookAdapter == null) {
											bookAdapter = new BookAdapter(
													CourseActivity.this,
													bookData, true);
											mListView
													.setOnScrollListener(new PauseOnScrollListener(
															bookAdapter.bitmapUtils,
															false, true));
										}
										// Later pages only refresh the adapter, so the list keeps
										// its scroll position. The first page sets the adapter
										// again, which returns the list to the top.
										if (index > 0)
											bookAdapter.refreshData(bookData);
										else {
											bookAdapter.refreshData(bookData);
											mListView.setAdapter(bookAdapter);
											bookAdapter.notifyDataSetInvalidated();
										}
									}
								} else {
									// Only user_not_login triggers re-login; other errors, or
									// none, do nothing.
									if ("user_not_login".equals(resultMap
											.get("errno"))) {
										MainActivity
												.reLoginAction(courseActivity);
									}
								}
							}
						}
					}

					@Override
					public void onStart() {
						MyLog.v(TAG, "onStart()");
						if (courseActivity != null) {
							dialog.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyLog.v(TAG, "onFailure() : msg = " + msg);
						// Same rollback as the offline path, so the next footer refresh retries
						// this page.
						if (from > 0)
							index--;
						if (courseActivity != null) {
							dialog.dismiss();
						}
					}

				});
	}
}
