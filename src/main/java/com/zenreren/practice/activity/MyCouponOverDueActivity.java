/*
 * Same coupon list limited to expired coupons: the request adds type=1, rows use the overdue
 * adapter, and the title replaces the one the parent sets.
 */
package com.zenreren.practice.activity;

import android.widget.BaseAdapter;

import com.zenreren.practice.adapter.AdapterForOverdueCoupon;

import java.util.HashMap;

public class MyCouponOverDueActivity extends MyCouponActivity {

    @Override
    public BaseAdapter setAdapter() {
        return new AdapterForOverdueCoupon(context, modelList, null, listView);
    }

    @Override
    public HashMap<String, String> setParams() {
        HashMap<String, String> map =new HashMap<String, String>();
        map.put("type", "1");
        return map;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("已过期优惠券");
    }
}
