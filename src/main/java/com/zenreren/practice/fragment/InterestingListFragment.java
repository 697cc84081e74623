/*
 * Shows a list of homework works with pull-down disabled, and reloads it from the top on each
 * resume and on a "flush_interested" event. For users who are not logged in, setParams raises
 * pageSize to 100, and initData keeps the whole fetch in allModelList and shows ten rows at a
 * time, moving to the next ten on each call. Tapping a row builds a URL query from the item's code
 * and student name, and opens WebActivity with a ShareBean_ holding that URL and share text.
 */
package com.zenreren.practice.fragment;

import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.adapter.InterestedAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InterestingListFragment extends BaseListFragment {

	@Override
	protected void initView() {
		initViewNormal();
		// 禁用下拉刷新
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page every time the fragment resumes.
		pullToReflush(refreshListView);
	}

	@Override
	public void getDataView() {
		// Same three-way choice as the base list, but the loading view is shown before the request
		// is sent.
		if (IsloadingData) {// 获取数据
			initData();
			showContentView();
		} else if (IsDataFromServer) {
			showLoadingView();
			getDataFromServer();
		} else {
			showLoadingView();
			initDataFromLocal();
		}

	}

	@Override
	public void dataItemClick(int position) {
		// 传递数据
		HomeWorkModel homeWorkModel = (HomeWorkModel) modelList.get(position);
		HashMap<String, Serializable> mbean = new HashMap<String, Serializable>();

		String url = Constant.RequestUrl.HOMEWORK_LIKE_URL + "?";
		String task_id = homeWorkModel.code;
		String name = homeWorkModel.student_name;
		String view_times = homeWorkModel.view_times;

		// 拼接URL
		NameValuePair p_task_id = new BasicNameValuePair("task_id", task_id);
		NameValuePair p_name = new BasicNameValuePair("name", name);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(p_task_id);
		params.add(p_name);

		// Encodes the task_id and name pairs as a UTF-8 query string joined with "&" and appends
		// it after the "?".
		String fomatUrl = URLEncodedUtils.format(params, "utf-8");
		url += fomatUrl;

		ShareBean_ bean = new ShareBean_();

		bean.shareUrl = url;
		bean.mType = "music_like";

		// The share text ends with the same URL that is opened in the web page.
		bean.shareContent = "我的演奏《（"+homeWorkModel.courses_name+"）》，陪你练音乐，帮你每天进步“多”一点" + url;

		mbean.put("mbean", bean);
		Utily.go2Activity(activity, WebActivity.class, null, mbean);

	}

	@Override
	public void dataLongItemClick(int position) {

	}

	@Override
	public BaseAdapter setAdapter() {
		BaseAdapter adapter = new InterestedAdapter(activity, modelList, null, null);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.MY_INTERESTED;
	}

	@Override
	public HashMap<String, String> setParams() {
		if (!SpUtil.isLogin(activity)) {
			// No extra parameters are returned. This call only sets pageSize: 100 when logged out,
			// so one fetch fills the pool; 10 when logged in.
			pageSize = 100;

		} else {
			pageSize = 10;

		}

		return null;
	}

	@Override
	public Class<?> setModelClass() {
		return HomeWorkModel.class;
	}

	private List<Model> allModelList;// 全部的数据
	private int count_index = 1;// 未登录时当前显示的第几组数据

	@Override
	public void initData() {
		try {
			if (!SpUtil.isLogin(activity)) {
				if (allModelList == null || allModelList.size() == 0) {
					// The pool is captured only while it is empty. Later calls reuse it even
					// though modelList is replaced below.
					allModelList = modelList;
				}

				modelList = new ArrayList<Model>();
				// Shows a window of ten from the pool. With count_index 3 that is items 20 to 29.
				// The index cycles 1 to 8 and then wraps, covering items 0 to 79; it wraps
				// sooner when the pool runs out.
				if (10 * (count_index - 1) >= allModelList.size()) {
					count_index = 1;
				}
				modelList = new ArrayList<Model>(allModelList.subList(10 * (count_index - 1),
						Math.min(10 * count_index, allModelList.size())));
				if (count_index > 7) {
					count_index = 1;
				} else {
					count_index++;
				}
			}

			// The adapter is rebuilt on every call, whether or not the user is logged in, and is
			// bound to listView.
			adapter = setAdapter();
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Event_bus
	public void onEventMainThread(AnyEventType event) {
		if (event != null) {
			// When logged out and a pool already exists, the next ten rows are shown without a
			// request. Otherwise the server is asked again.
			if ("flush_interested".equals(event.message)) {
				// 根据登录与否，决定调用的接口
				if (!SpUtil.isLogin(activity)) {
					// 没有从服务器获取数据的时候
					if (allModelList == null || allModelList.size() == 0) {
						// 获取所有数据 的接口
						getDataFromServer();
						showLoadingView();
					} else {
						// 直接从allModelList 获取数据
						initData();
					}
				} else {
					// 登陆就走之前的逻辑
					getDataFromServer();
					showLoadingView();
				}
			}
		}

	}
}
