/*
 * The score tab lists the logged-in teacher's collected scores through BookListFragment and offers
 * search, the score library and login. On resume, MainActivity.isLogin decides whether the
 * not-logged-in page with its login button or the pull list is shown. The static coursesFragment
 * is set in init and cleared in onDestroy, so that the collected-score rows can call deleteBook. A
 * successful uncollect removes that row through removeBook.
 */
package com.zenreren.instrumentpracticeteacher.fragment;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.CoursesLibraryActivity;
import com.zenreren.instrumentpracticeteacher.MainActivity;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.SearchBookActivity;
import com.zenreren.practice.utily.Constant;

import org.json.JSONObject;

/**
 * 首页"乐谱"页:收藏的乐谱(可删除),搜索和乐谱库入口
 */
public class CoursesFragment extends BookListFragment implements View.OnClickListener {
	public static CoursesFragment coursesFragment;

	@Override
	protected int getViewId() {
		return R.layout.fragment_course;
	}

	@Override
	protected void init() {
		// The click listeners are set before super.init, which looks up the list and loads the
		// first page.
		coursesFragment = this;
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.courses_library).setOnClickListener(this);
		findViewById(R.id.goto_login).setOnClickListener(this);
		super.init();
	}

	@Override
	protected String getUrl(int from, int limit) {
		// Page request for this user's collections: from and limit come from BookListFragment,
		// e.g. from 10 and limit 10 for the second page; s and series are sent empty and type as
		// 0.
		return Constant.RequestUrl.GET_COLLECT_BOOK_LIST + "?s=&uid=" + MainActivity.uid + "&type=0&series=&from=" + from
				+ "&limit=" + limit;
	}

	@Override
	protected boolean isCollected() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		findViewById(R.id.not_login_page).setVisibility(MainActivity.isLogin ? View.GONE : View.VISIBLE);
		findViewById(R.id.goto_login).setVisibility(MainActivity.isLogin ? View.GONE : View.VISIBLE);
		// The empty placeholder is hidden on every resume; removeBook shows it again when the last
		// book is removed.
		findViewById(R.id.no_courses).setVisibility(View.GONE);
		findViewById(R.id.pull_refresh_view).setVisibility(MainActivity.isLogin ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		coursesFragment = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			startActivity(new Intent(getActivity(), SearchBookActivity.class));
			break;
		case R.id.courses_library:
			startActivity(new Intent(getActivity(), CoursesLibraryActivity.class));
			break;
		case R.id.goto_login:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		}
	}

	/** 取消收藏 */
	public void deleteBook(String bookId, String collectId, final int position) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("bid", bookId);
		params.addBodyParameter("id", collectId);
		XutilsHttpClient.getInstance(getActivity()).send(HttpRequest.HttpMethod.POST, Constant.RequestUrl.USER_UNCOLLECT_BOOK_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// optString reads error as text, so a numeric 1 also gives "1". A
							// reply that is not JSON is caught and only logged, and a detached
							// fragment skips the removal.
							if (getActivity() != null && "1".equals(new JSONObject(responseInfo.result).optString("error"))) {
								removeBook(position);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
