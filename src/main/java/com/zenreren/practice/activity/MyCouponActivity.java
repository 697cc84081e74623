/*
 * Paged list of the user's coupons on top of SystemBarTintBaseListActivity, which does the loading
 * while this class supplies endpoint, adapter, model class and paging offset. When opened with
 * forChoose set, tapping a coupon returns it to the caller.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.zenreren.practice.adapter.AdapterForCoupon;
import com.zenreren.practice.base.SystemBarTintBaseListActivity;
import com.zenreren.practice.modle.CouponModel;
import com.zenreren.practice.utily.Constant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyCouponActivity extends SystemBarTintBaseListActivity {

    @Override
    public void dataItemClick(int position) {
        // Without forChoose, or with no intent, a tap does nothing. With it, the chosen
        // CouponModel goes back under mBean with result code 123.
        if (getIntent()!=null&&getIntent().getBooleanExtra("forChoose", false)) {
            Intent intent = new Intent();
            intent.putExtra("mBean", (CouponModel) modelList.get(position));
            setResult(123, intent);
            finish();
        }
    }

    @Override
    public void dataLongItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {
        return new AdapterForCoupon(context, modelList, null, listView);
    }

    @Override
    protected void setOffSet(HashMap<String, String> params) {
        // The offset counts items, not pages: page index 2 with pageSize 10 sends "20".
        params.put("offset", String.valueOf(index * pageSize));
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.Coupon_list;
    }

    @Override
    public HashMap<String, String> setParams() {
        return null;
    }

    @Override
    public Class<?> setModelClass() {
        return CouponModel.class;
    }

    @Override
    public List<Model> parseDataJson(JSONObject jsonObject) {
        return null;
    }

    @Override
    protected void initView() {
		setTitle("优惠券");
    }
}
