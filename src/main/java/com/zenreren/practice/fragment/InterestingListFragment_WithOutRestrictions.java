/*
 * Full list of search results for one type, loaded through BaseListFragment. setParams sends the
 * "list_type" and "keyword" arguments plus the stored course type to YOUR_INTEREST_SEARCH_LIST.
 * Rows are parsed as HomeWorkModel and shown by InterestedAdapter. Tapping a row opens WebActivity
 * with a share bean built the same way as the row taps in InterestListFragment_Sub.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.adapter.InterestedAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InterestingListFragment_WithOutRestrictions extends BaseListFragment {


	
	@Override
	protected void initView() {
		super.initView();
		
	}

	@Override
	public void dataItemClick(int position) {
		// The cast relies on modelList holding the HomeWorkModel type returned by setModelClass.
		HomeWorkModel mModel = (HomeWorkModel) modelList.get(position);
		HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		String url = Constant.RequestUrl.HOMEWORK_LIKE_URL + "?";
		// The model's code serves as both the link's task_id and the bean's workid.
		String task_id = mModel.code;
		String name =mModel. student_name;
		String view_times = mModel.view_times;

		BasicNameValuePair paramsPair_1 = new BasicNameValuePair("task_id",
				task_id);
		BasicNameValuePair paramsPair_2 = new BasicNameValuePair("name", name);
		List<NameValuePair> paremsList = new ArrayList<NameValuePair>();
		paremsList.add(paramsPair_1);
		paremsList.add(paramsPair_2);
		String format = URLEncodedUtils.format(paremsList, "utf-8");
		url = url + format;

		ShareBean_ mbean = new ShareBean_();
		mbean.shareUrl = url;
		mbean.mType = "music_like";
		mbean.shareContent = "我的演奏《（" + mModel.courses_name
				+ "）》，陪你练音乐，帮你每天进步“多”一点" + url;

		mbean.workid = task_id;

		mbean.isForShowCorrect = true;
		mbean.courseName = mModel.courses_name;
		params.put("mbean", mbean);
		params.put("showCheckCurrect", "1");
		Utily.go2Activity(activity, WebActivity.class, null, params);

	}

	@Override
	public void dataLongItemClick(int position) {

	}

	@Override
	public BaseAdapter setAdapter() {
		// The adapter is stored in the inherited field as well as returned.
		adapter = new InterestedAdapter(activity, modelList,
				null, null);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.YOUR_INTEREST_SEARCH_LIST;
	}

	@Override
	public HashMap<String, String> setParams() {
		HashMap<String, String> mMap = new HashMap<String, String>();
		Bundle mBundle = getArguments();
		// Unlike InterestListFragment_Sub, the course type is sent only when arguments are
		// present; otherwise the map is empty.
		if (mBundle != null) {
			String list_type = mBundle.getString("list_type");
			String keyword = mBundle.getString("keyword");
			mMap.put("list_type", list_type);
			mMap.put("keyword", keyword);
			String types = SpUtil_Account_independent.getUserCourseType(activity);
			mMap.put("type", types);
		}

		return mMap;
	}
	

	@Override
	public Class<?> setModelClass() {

		return HomeWorkModel.class;
	}

}
