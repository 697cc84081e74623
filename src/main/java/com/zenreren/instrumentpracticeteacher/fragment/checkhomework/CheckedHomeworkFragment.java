/*
 * Lists the teacher's corrected student homework in a pull-to-refresh list, loaded page by page
 * from the server. Pulling the header resets paging and reloads the first ten items, and pulling
 * the footer asks for the next ten. refreshData reloads as many items as are already shown. Every
 * load goes through getCheckedHomework, whose callback sets index and noMore and replaces or
 * extends workData, which the adapter displays and the detail screen reads by position. Each
 * resume starts a header refresh.
 */
package com.zenreren.instrumentpracticeteacher.fragment.checkhomework;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.HomeworkCheckDetailsActivity;
import com.zenreren.instrumentpracticeteacher.MainActivity;
import com.zenreren.instrumentpracticeteacher.adapter.CheckedHomeworkAdapter;
import com.zenreren.instrumentpracticeteacher.fragment.AbsFragment;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;
import com.zenreren.instrumentpracticeteacher.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已批改作业
 *
 */
public class CheckedHomeworkFragment extends AbsFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private static final String TAG = CheckedHomeworkFragment.class.getSimpleName();
	/**
	 * Public static handle to the live instance, set in init and cleared in onDestroy so it is not
	 * left pointing at a destroyed fragment.
	 */
	public static CheckedHomeworkFragment checkedHomeworkFragment;
	
	private CheckedHomeworkAdapter homeworkAdapter;
	private List<Map<String, Object>> workData;
	private ListView mListView;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Set when a page returns fewer rows than were asked for; the footer then shows a no-more
	 * toast instead of loading.
	 */
	private boolean noMore;
	private final int GETPURCHASE = 1;
	/**
	 * Page number of the last load, derived as from / 10; the footer uses it to compute the next
	 * offset.
	 */
	private int index = 0;

	@Override
	protected int getViewId() {
		return R.layout.checked_homework;
	}
	@Override
	protected void init() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		checkedHomeworkFragment = this;
		mListView = (ListView) findViewById(R.id.list); 
		// The first page loads here only for a logged-in user.
		if(MainActivity.isLogin) { // 已登录
			getCheckedHomework(0, 10);
		}
	}

	// 发购买的网络请求
	private void gotoDetails(int position) {
		// The purchase request is sent and the detail screen is opened at once, without waiting
		// for the reply.
		sendPurchase(position);
		go2DetailActivity(position);
	}

	@SuppressWarnings("unchecked")
	private void sendPurchase(int position) {
		String processURL = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/purchase";
		HashMap<String, String> param;
		param = new HashMap<String, String>();
		// Both this request and the detail intent read workData by position, so position must
		// index the currently loaded list.
		param.put("wid", (String) workData.get(position).get("work_id"));
		ConnectionService.getInstance().serviceConn(activity, processURL, param, handler, GETPURCHASE);
	}

	Handler handler = new Handler(){};

	/**
	 * 跳到作业详情页面
	 */
	public void go2DetailActivity(int position){
		Intent intent = new Intent();
		intent.setClass(activity, HomeworkCheckDetailsActivity.class);
		intent.putExtra("workId", (String)workData.get(position).get("work_id"));
		intent.putExtra("title", (String)workData.get(position).get("courses_name"));
		intent.putExtra("status", (String)workData.get(position).get("status"));
		intent.putExtra("icon", (String)workData.get(position).get("logo"));
		intent.putExtra("name", (String)workData.get(position).get("name"));
		intent.putExtra("type_code", "home_see");
		activity.startActivity(intent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay the footer spinner closes and the next page is requested, e.g.
		// with index 1 the offset is 10 * 2 = 20 and the limit is 10.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if (!noMore) {
					getCheckedHomework(10 * (index + 1), 10);
				} else {
					CustomToast.show(getActivity(), R.drawable.toast_worning, getResources().getString(R.string.request_data_nomore));
				}
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ Const.convert(System.currentTimeMillis()/1000));
				// 刷新完成
				mPullToRefreshView.onHeaderRefreshComplete();
				// 重新加载数据：刷新
				index = 0;
				noMore = false;
				// With index and noMore reset, the reload starts at offset 0, so the callback
				// replaces workData instead of appending to it.
				getCheckedHomework(0, 10);
			}
		}, 1000);
	}
	@Override
	public void onDestroy() {
		checkedHomeworkFragment= null;
		super.onDestroy();
	}
   
	/**
	 * 刷新已完成作业
	 */
	public void refreshData() {
		MyLog.v(TAG, "refreshData()");
		// When rows are already shown, the reload asks for one more than their count from offset
		// 0, e.g. 15 shown gives limit 16; a reply of 15 rows then sets noMore.
		if (workData != null && workData.size() != 0) {
			index = 0;
			noMore = false;
			getCheckedHomework(0, workData.size() + 1);
		} else {
			index = 0;
			noMore = false;
			getCheckedHomework(0, 10);
		}
	}
	
	private void getCheckedHomework(final int from, final int limit) {
		// Without a network the request is skipped with a toast, and the list stays as it is.
		if (!XutilsHttpClient.isNetWorkAvaiable(getActivity())) {
			CustomToast.show(getActivity(), R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
			return;
		}
		String serverUrl = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/student-work-list";
		// The list is filtered to corrected work, and the other filters are sent empty.
		serverUrl = serverUrl + "?";
		serverUrl = serverUrl + "work_status=" + "corrected" + "&";
		serverUrl = serverUrl + "from=" + String.valueOf(from) + "&";
		serverUrl = serverUrl + "limit=" + String.valueOf(limit) + "&";
		serverUrl = serverUrl + "ignored=" + String.valueOf("") + "&";
		serverUrl = serverUrl + "sname=" + String.valueOf("") + "&";
		serverUrl = serverUrl + "cname=" + String.valueOf("") + "&";
		serverUrl = serverUrl + "timefrom=" + String.valueOf("") + "&";
		serverUrl = serverUrl + "timeto=" + String.valueOf("");
		// The loading dialog is shown in onStart and dismissed on success or failure, each only
		// while the fragment is still attached to an activity.
		final Dialog dialog = Const.createAnimationDailog(getActivity());
		XutilsHttpClient.getInstance(getActivity()).send(HttpRequest.HttpMethod.GET, serverUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						String error;
						String data;
						if (getActivity() != null) {
							dialog.dismiss();
							@SuppressWarnings("unchecked")
							Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
							if (resultMap != null) {
								// The error code may arrive as a string or as a number parsed to
								// Double, and both forms become a string such as "1".
								if (resultMap.get("error") instanceof String) {
									error = (String) resultMap.get("error");
								} else {
									double temp = (Double) resultMap.get("error");
									error = String.valueOf((int) temp);
								}
								MyLog.v(TAG, "error = " + error);
								if (error.equals("1")) {
									data = resultMap.get("data").toString();
									// A data value of false means there are no rows, and the list
									// is left unchanged.
									if (data == null || data.equals("false")) {
										return;
									} else {
										@SuppressWarnings("unchecked")
										List<Map<String, Object>> dataList = (List<Map<String, Object>>) resultMap.get("data");
										if (dataList != null) {
											// A short page marks the end, e.g. 7 rows returned for
											// limit 10.
											if (dataList.size() < limit) {
												noMore = true;
											}
											// A from of 0 gives index 0 and starts a fresh
											// workData, while a from of 20 gives index 2 and the
											// rows are appended.
											index = from / 10;
											if (index == 0) {
												workData = new ArrayList<Map<String, Object>>();
											}
											JsonUtil.addList(workData, dataList);
											// The adapter is created once, bound to the workData
											// of that moment; later loads pass it the current list
											// through refreshData.
											if (homeworkAdapter == null) {
												homeworkAdapter = new CheckedHomeworkAdapter(
														getActivity(), workData, false);
											}
											if (index > 0) {
												homeworkAdapter.refreshData(workData);
											}else {
												// For a first page the adapter is attached to the
												// list view and invalidated, so the old rows are
												// redrawn from scratch.
												mListView.setAdapter(homeworkAdapter);
												homeworkAdapter.refreshData(workData);
												homeworkAdapter.notifyDataSetInvalidated();
											}
										}
									}
								} else {
									// For an error response whose errno is user_not_login, the
									// user is sent to log in again.
									if (((String) resultMap.get("errno")).equals("user_not_login")) {
										MainActivity
												.reLoginAction(getActivity());
									}
								}
							}
						}
					}

					@Override
					public void onStart() {
						MyLog.v(TAG, "onStart()");
						if (getActivity() != null) {
							dialog.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyLog.v(TAG, "onFailure() : msg = " + msg);
						if (getActivity() != null) {
							dialog.dismiss();
						}
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume runs a header refresh, so the list is requested again when the fragment
		// returns to view.
		Refresh();
	}
	public void Refresh() {
		// Puts the pull view into its header refreshing state.
		mPullToRefreshView.headerRefreshing();
	}
}
