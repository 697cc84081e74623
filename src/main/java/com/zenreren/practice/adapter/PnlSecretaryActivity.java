/*
 * Fills in the hooks of CustomBaseSystemTintBarListActivity for a secretary message list: the
 * request URL, the SecretModelBean row class, and a SecretMessageAdapter built from the inherited
 * msbean. onCreate calls super.onCreate before initThreeMethod.
 */
package com.zenreren.practice.adapter;

import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.zenreren.practice.base.CustomBaseSystemTintBarListActivity;
import com.zenreren.practice.modle.SecretModelBean;
import com.zenreren.practice.utily.Constant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PnlSecretaryActivity extends CustomBaseSystemTintBarListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only after super.onCreate has finished.
        initThreeMethod();
    }

    /*
     * 初始化一些view
     */
    @Override
    protected void initView() {

    }

    @Override
    public void dataItemClick(int postion) {


    }

    @Override
    public BaseAdapter setAdapter() {
        // list 的adapter
        return new SecretMessageAdapter(msbean);
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.SECRET_MESSAGE_LIST;
    }

    @Override
    public HashMap<String, String> setParams() {
        // Returns null rather than an empty map; no request parameters are supplied.
        return null;
    }

    @Override
    public Class<?> setModelClass() {
        // 条目的model
        return SecretModelBean.class;
    }

    @Override
    public List<Model> parseDataJson(JSONObject obj) {
        // Returns null instead of a parsed list of models.
        return null;
    }
}
