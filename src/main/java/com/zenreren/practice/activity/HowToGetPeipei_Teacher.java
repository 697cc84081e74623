/*
 * Loads USER_HOT_GET_LIST with HowToGetPeipei_TeacherModel as the model class and passes an isHide
 * flag, read from the intent, to the adapter. Event-bus messages of type 0 let other code show or
 * hide the progress dialog. A refresh message also reloads this list and then posts a RefreshData
 * event.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.HowToGetPeipeiAdapterTeacher;
import com.zenreren.practice.base.SystemBarTintBaseListActivity;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.HowToGetPeipei_TeacherModel;
import com.zenreren.practice.utily.Constant;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HowToGetPeipei_Teacher extends SystemBarTintBaseListActivity{

    private boolean isHide = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent!=null){
            // Only the exact string "1" sets the flag; a missing extra or any other value leaves
            // it false. The flag is read before initThreeMethod runs.
            if("1".equals(intent.getStringExtra("isHide"))){
                isHide = true;
            }
        }
        initThreeMethod();
    }

    private void hideBottomButton() {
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
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// isHide is passed through to the adapter, which is built on the shared modelList.
		return new HowToGetPeipeiAdapterTeacher(context, modelList,null, listView,isHide);
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.USER_HOT_GET_LIST;
	}

	@Override
	public HashMap<String, String> setParams() {
		return null;
	}

	@Override
	public Class<?> setModelClass() {
		return HowToGetPeipei_TeacherModel.class;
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
        ((View) listView.getParent()).setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if(event!=null) {
            if (event.Type == 0) {
                // Each message is checked with its own if, so exactly one branch matches any given
                // text.
                if("HowToGetPeiPeiHideDialog".equals(event.message)){
                    hideDialog();
                }
                if("HowToGetPeiPeiShowDialog".equals(event.message)){
                    showDialog();
                }
                if("HowToGetPeiPeiReFresh".equals(event.message)){
                    refreshListView.setRefreshing();
                    hideDialog();
                    // After refreshing, a RefreshData event of type 0 is posted so other
                    // subscribers can react.
                    AnyEventType type = new AnyEventType("RefreshData",0);
                   EventBus.getDefault().post(type);
                }
            }

        }
    }

}
