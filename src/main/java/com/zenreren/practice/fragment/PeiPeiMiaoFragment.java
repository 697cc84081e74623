/*
 * Shows entries from the SAPLING_DETAIL URL in a PeipeiAdapter list with zero divider height.
 * setModelClass returns null; instead, doExposeDataToludanyang parses the "data" array itself with
 * Gson. Taps and long presses do nothing. RefreshData sets the pull-to-refresh view into its
 * refreshing state.
 */
package com.zenreren.practice.fragment;

import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.practice.adapter.PeipeiAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.modle.PepPeiTradeDetail;
import com.zenreren.practice.utily.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeiPeiMiaoFragment extends BaseListFragment {
	/**
	 * Holds the last parsed page, which is the same list doExposeDataToludanyang returns.
	 */
	private List<Model> mBindedStudents = new ArrayList<Model>();

	@Override
	public void dataItemClick(int position) {
	}

	@Override
	public void dataLongItemClick(int position) {
	}

	@Override
	public BaseAdapter setAdapter() {
		listView.setDividerHeight(0);
		BaseAdapter adapter = new PeipeiAdapter(activity, modelList,
				null, listView);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.SAPLING_DETAIL;
	}

	@Override
	public HashMap<String, String> setParams() {
		return null;
	}

	@Override
	public Class<?> setModelClass() {
		return null;
	}

	@Override
	protected List<Model> doExposeDataToludanyang(JSONObject jsonObject) {
		JSONArray mCommentSArray = jsonObject.optJSONArray("data");

		Gson gson = new Gson();

		// The TypeToken reads each element as PepPeiTradeDetail, and the result is stored in a
		// List<Model> field.
		mBindedStudents = gson.fromJson(mCommentSArray.toString(),
				new TypeToken<ArrayList<PepPeiTradeDetail>>() {
				}.getType());

		return mBindedStudents;
	}

	public void RefreshData() {
		// Does nothing before the list view has been created.
		if (refreshListView != null) {
			refreshListView.setRefreshing();
		}
	}
}
