/*
 * Lists featured homework through BaseListFragment by supplying the request URL, model class,
 * adapter, a footer and no extra request parameters. Tapping an item opens ReadHomeworkActivity
 * with the item's code passed as work_id and the type_code "homewrok_good".
 */
package com.zenreren.practice.fragment;

import android.widget.BaseAdapter;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ReadHomeworkActivity;
import com.zenreren.practice.adapter.GoodHomewrokAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

import java.util.HashMap;

public class GoodHoneworkFragment extends BaseListFragment{

	@Override
	protected void initView() {
		super.initView();
		setListViewFooter(R.layout.layout_gray);
	}
	
	@Override
	public void dataItemClick(int position) {
		HomeWorkModel model = (HomeWorkModel) modelList.get(position);
		
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("work_id", model.code);// 先把code的值作为work_id传输
		params.put("course_name", model.courses_name);// 先把课程名的值作为course_name传输
		params.put("type_code", "homewrok_good");// 本页的work_id是精要作业的code
		Utily.go2Activity(activity, ReadHomeworkActivity.class, params, null);
	}

	@Override
	public void dataLongItemClick(int position) {
		
	}

	@Override
	public BaseAdapter setAdapter() {
		// The adapter gets the shared modelList, so it sees the items the base class loads into
		// that list.
		BaseAdapter adapter =new GoodHomewrokAdapter(activity, modelList, null, listView);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.GET_GOOD_HOMEWROK;
	}

	@Override
	public HashMap<String, String> setParams() {
		// No parameters of this fragment's own are added to the request.
		return null;
	}

	@Override
	public Class<?> setModelClass() {
		return HomeWorkModel.class;
	}

}
