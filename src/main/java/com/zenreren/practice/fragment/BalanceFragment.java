/*
 * Lists the user's balance records through the BaseListFragment hooks. It supplies the
 * USER_BALANCE URL, no request parameters and no model class, and overrides
 * doExposeDataToludanyang to turn the response's "data" array into ChargeDetailBean objects with
 * Gson. RefreshData starts a pull-to-refresh from code.
 */
package com.zenreren.practice.fragment;

import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.practice.adapter.ChargeDetailAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.modle.ChargeDetailBean;
import com.zenreren.practice.utily.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceFragment extends BaseListFragment {

    private List<Model> mBindedStudents = new ArrayList<>();
    @Override
    public void dataItemClick(int position) {

    }

    @Override
    public void dataLongItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {
        // A divider height of 0 removes the gaps between rows.
        listView.setDividerHeight(0);
        BaseAdapter adapter = new ChargeDetailAdapter(activity, modelList,null, listView);
        return adapter;
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.USER_BALANCE;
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
        // The anonymous TypeToken keeps the generic element type so that Gson builds
        // ChargeDetailBean instances; the result is also kept in mBindedStudents.
        mBindedStudents = gson.fromJson(mCommentSArray.toString(),new TypeToken<ArrayList<ChargeDetailBean>>(){}.getType());
        return mBindedStudents;
    }
    /**
     * Triggers the refresh indicator and its reload; nothing happens if the list view has not been
     * created yet.
     */
    public void RefreshData() {
        if (refreshListView!=null)
            refreshListView.setRefreshing();
    }
}
