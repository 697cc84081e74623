/*
 * Shows a pull-to-refresh list loaded from HOW_TO_GE_PEIPEIMIAO, with HowToGetPeipeiResult as the
 * model class. The request has no extra parameters and the items have no click actions. An
 * event-bus message of type 0 carrying RefreshPeiPei lets other code trigger a refresh.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.HowToGetPeipeiAdapter;
import com.zenreren.practice.base.SystemBarTintBaseListActivity;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.HowToGetPeipeiResult;
import com.zenreren.practice.utily.Constant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HowToGetPeipeiActivity extends SystemBarTintBaseListActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initThreeMethod();
    }

    @Override
	protected void initNavBar() {
        super.initNavBar();
		setTitle("如何获得陪陪苗");
	}

	@Override
	public void dataItemClick(int position) {
	}

	@Override
	public void dataLongItemClick(int position) {

	}

	@Override
	public BaseAdapter setAdapter() {
        // Limits the list to pulling from the top, so there is no pull-up gesture at the bottom.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		return new HowToGetPeipeiAdapter(context, modelList,null, listView);
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.HOW_TO_GE_PEIPEIMIAO;
	}

	@Override
	public HashMap<String, String> setParams() {
		return null;
	}

	@Override
	public Class<?> setModelClass() {
		return HowToGetPeipeiResult.class;
	}

	@Override
	public List<Model> parseDataJson(JSONObject jsonObject) {
		return null;
	}

	@Override
    protected void initView() {
        ((View) listView.getParent()).setBackgroundColor(getResources().getColor(R.color.color_bg));
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if(event!=null) {
            if (event.Type == 0) {
                if ("RefreshPeiPei".equals(event.message)) {
                    if (refreshListView != null) {
                        // setRefreshing puts the list into its refreshing state, as a user pull
                        // would.
                        refreshListView.setRefreshing();
                    }
                }
            }
        }

    }
}
