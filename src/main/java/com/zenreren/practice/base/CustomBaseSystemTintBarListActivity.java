/*
 * List-activity base that redeclares the list hooks as abstract, so each subclass must supply the
 * URL, params, model class, item click and adapter, while parseDataJson and the long-click hook
 * get defaults.
 */
package com.zenreren.practice.base;

import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.zenreren.practice.modle.MsBaseAdapterConstrustBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class CustomBaseSystemTintBarListActivity  extends SystemBarTintBaseListActivity{

	
	@Override
	public abstract String setProcessURL();

	@Override
	public abstract HashMap<String, String> setParams();

	@Override
	public abstract Class<?> setModelClass();

	@Override
	public List<Model> parseDataJson(JSONObject json) {
		//解析json 为 Model 对象的
		return null;
	}

	@Override
	public abstract void dataItemClick(int positon);

	@Override
	public void dataLongItemClick(int position) {
	}

	@Override
	public abstract BaseAdapter setAdapter();
	
	public MsBaseAdapterConstrustBean msbean;
	/**
	 * Copies the current listView and modelList references into the bean, so call it after both
	 * are set; no cell button listener is attached.
	 */
	protected void initmsBean() {
		msbean=new MsBaseAdapterConstrustBean();
		msbean.listView=listView;
		
		msbean.mContext=context;
		msbean.modelList=modelList;
		msbean.cellButtonClickListener=null;
	}
}
