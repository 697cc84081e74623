/*
 * Pull-to-refresh list of the user's message sessions, loaded from the session-list endpoint into
 * SessionModel rows by the base list activity. Tapping a session clears its unread count on screen
 * and opens the conversation screen with that session.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.SessionAdapter;
import com.zenreren.practice.base.SystemBarTintBaseListActivity;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.modle.SessionModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyMessageActivity extends SystemBarTintBaseListActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initThreeMethod();
    }

    @Override
    protected void initNavBar() {
        super.initNavBar();
        setTitle("我的消息");
    }

    @Override
    public void dataItemClick(int position) {
        SessionModel model = (SessionModel) modelList.get(position);

        HashMap<String, Serializable> mparam = new HashMap<String, Serializable>();
        mparam.put("session", model);
        ((SessionModel) modelList.get(position)).count_unread = 0;
        // The count was zeroed on the same model object that was put in the map; redrawing here
        // clears the badge before the next screen opens, without reloading the list.
        adapter.notifyDataSetChanged();
        Utily.go2Activity(context, PnlSecretaryActivity.class, null, mparam);
    }

    @Override
    public void dataLongItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {
        return new SessionAdapter(context, modelList, null, listView);
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.USER_SESSION_LIST;
    }

    @Override
    public HashMap<String, String> setParams() {
        return null;
    }

    @Override
    public Class<?> setModelClass() {
        return SessionModel.class;
    }

    @Override
    public List<Model> parseDataJson(JSONObject jsonObject) {
        return null;
    }

    @Override
    protected void initView() {
        // Only pulling down from the top is enabled, so the list can be refreshed from its start
        // but has no pull-up gesture.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ((View) listView.getParent()).setBackgroundColor(getResources().getColor(R.color.color_bg));
        // The background color goes on the list's parent view; dividers are removed by clearing
        // the drawable and zeroing their height.
        listView.setDivider(null);
        listView.setDividerHeight(0);

    }
}
