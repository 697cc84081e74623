/*
 * Lists expired coupons using the parent coupon-row logic but without the trailing row. The count
 * equals the model list size, dolastView yields null and dolastPosition yields false, so every
 * position is bound as a CouponModel. Rows come from the same item_coupon layout, but with the
 * tv_status view made visible.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;

import java.util.List;

/**
 * 过期优惠卷
 */

public class AdapterForOverdueCoupon extends AdapterForCoupon {
    public AdapterForOverdueCoupon(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView listView) {
        super(context, modelList, cellButtonClickListener, listView);
    }

    @Override
    public int getCount() {
        // No extra slot here; an empty list gives a count of 0.
        return modelList.size();
    }

    @Override
    @Nullable
    protected View dolastView(int position, ViewGroup parent) {
        // Returning null makes the inherited bindView always inflate or reuse a coupon row.
        return null;
    }

    @Override
    protected boolean dolastPosition(int position) {
        return false;
    }

    @NonNull
    @Override
    protected View doViewLogic(ViewGroup parent) {
        View v;
        AdapterForCoupon.ViewHolder viewHolder;
        v = mLayoutInflater.inflate(R.layout.item_coupon, parent, false);
        viewHolder = new ViewHolder();
        // This is the only difference from the parent's inflation: tv_status is shown, and reused
        // rows keep it shown because bindData never changes it.
        v.findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
        viewHolder.tv_kind = (TextView) v.findViewById(R.id.tv_1);
        viewHolder.tv_descrip = (TextView) v.findViewById(R.id.tv_2);
        viewHolder.tv_time = (TextView) v.findViewById(R.id.tv_3);
        viewHolder.tv_num = (TextView) v.findViewById(R.id.tv_number);
        v.setTag(viewHolder);
        return v;
    }
}
