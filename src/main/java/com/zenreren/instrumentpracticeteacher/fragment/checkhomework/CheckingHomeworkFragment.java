package com.zenreren.instrumentpracticeteacher.fragment.checkhomework;

import android.app.Dialog;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.MainActivity;
import com.zenreren.instrumentpracticeteacher.adapter.CheckingHomeworkAdapter;
import com.zenreren.instrumentpracticeteacher.fragment.AbsFragment;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;
import com.zenreren.instrumentpracticeteacher.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 未批改作业
 *
 */
public class CheckingHomeworkFragment extends AbsFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = CheckingHomeworkFragment.class.getSimpleName();
	public static CheckingHomeworkFragment checkingHomeworkFragment;
	
	private List<Map<String, Object>> workData;
	private ListView mListView;
	private CheckingHomeworkAdapter homeworkAdapter;
	private PullToRefreshView mPullToRefreshView;
	private boolean noMore;
	private int index = 0;
	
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
		checkingHomeworkFragment = this;
		if (MainActivity.isLogin) { // 已登录
			getCheckingHomework(0, 10);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if (!noMore) {
					getCheckingHomework(10 * (index + 1), 10);
				} else {
					CustomToast.show(getActivity(),R.drawable.toast_worning,getResources().getString(R.string.request_data_nomore));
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
				getCheckingHomework(0, 10);
			}
		}, 1000);
	}
	@Override
	public void onDestroy() {
		checkingHomeworkFragment = null;
		super.onDestroy();
	}
	
	/**
	 * 获得未批改的作业
	 * @param from
	 * @param limit
	 */
	private void getCheckingHomework(final int from, final int limit) {
		if (!XutilsHttpClient.isNetWorkAvaiable(getActivity())) {
			CustomToast.show(getActivity(), R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
			return;
		}
		String serverUrl = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/student-work-list";
		serverUrl = serverUrl + "?";
		serverUrl = serverUrl + "work_status=" + "not_correct" + "&";
		serverUrl = serverUrl + "from=" + String.valueOf(from) + "&";
		serverUrl = serverUrl + "limit=" + String.valueOf(limit) + "&";
		serverUrl = serverUrl + "teacher_name=" + String.valueOf("") + "&";
		serverUrl = serverUrl + "cname=" + String.valueOf("") + "&";
		serverUrl = serverUrl + "timefrom=" + String.valueOf("") + "&";
		serverUrl = serverUrl + "timeto=" + String.valueOf("");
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
							Map<String, Object> resultMap = JsonUtil
									.jsonToMap(responseInfo.result);
							if (resultMap != null) {
								if (resultMap.get("error") instanceof String) {
									error = (String) resultMap.get("error");
								} else {
									double temp = (Double) resultMap
											.get("error");
									error = String.valueOf((int) temp);
								}
								if (error.equals("1")) {
									data = resultMap.get("data").toString();
									if (data == null || data.equals("false")) {
										return;
									} else {
										@SuppressWarnings("unchecked")
										List<Map<String, Object>> dataList = (List<Map<String, Object>>) resultMap.get("data");
										if (dataList != null) {
											if (dataList.size() < limit) {
												noMore = true;
											}
											index = from / 10;
											if (index == 0) {
												workData = new ArrayList<Map<String, Object>>();
											}
											JsonUtil.addList(workData, dataList);
											if (homeworkAdapter == null) {
												homeworkAdapter = new CheckingHomeworkAdapter(
														getActivity(), workData);
											}
											if (index > 0) {
												homeworkAdapter.refreshData(workData);
											} else {
												mListView.setAdapter(homeworkAdapter);
												homeworkAdapter.refreshData(workData);
												homeworkAdapter.notifyDataSetInvalidated();
											}
										}
									}
								} else {
									if ("user_not_login".equals(resultMap.get("errno"))) {
										MainActivity.reLoginAction(getActivity());
									}
								}
							}
						}
					}

					@Override
					public void onStart() {
						if (getActivity() != null) {
							dialog.show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							dialog.dismiss();
						}
					}
				});
	}
    /**
     * 删除未批改的作业
     */
	public void deleteWork(final String workId, final int position) {
		if (!XutilsHttpClient.isNetWorkAvaiable(getActivity())) {
			CustomToast.show(getActivity(), R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
			return;
		}
		final RequestParams params = new RequestParams();
		params.addBodyParameter("tid", String.valueOf(MainActivity.uid));
		params.addBodyParameter("work_id", workId);
		final Dialog dialog = Const.createAnimationDailog(getActivity());

		XutilsHttpClient.getInstance(getActivity()).send(HttpRequest.HttpMethod.POST, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/teacher-ignore-work",params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String error;
						if (getActivity() != null) {
							dialog.dismiss();
							@SuppressWarnings("unchecked")
							Map<String, Object> resultMap = JsonUtil
									.jsonToMap(responseInfo.result);
							if (resultMap != null) {
								if (resultMap.get("error") instanceof String) {
									error = (String) resultMap.get("error");
								} else {
									double temp = (Double) resultMap
											.get("error");
									error = String.valueOf((int) temp);
								}
								if (error.equals("1")) {
									workData.remove(position);
									homeworkAdapter.refreshData(workData);
									
								} else {
									if ("user_not_login".equals(resultMap.get("errno"))) {
										MainActivity.reLoginAction(getActivity());
									}
								}
							}
						}
					}

					@Override
					public void onStart() {
						if (getActivity() != null) {
							dialog.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							dialog.dismiss();
						}
					}
				});
	}

	
	public void ReFresh() {
		mPullToRefreshView.headerRefreshing();
	}

	@Override
	public void onResume() {
		super.onResume();
		ReFresh();
	}

	
}
