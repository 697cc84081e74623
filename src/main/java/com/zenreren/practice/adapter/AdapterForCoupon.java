/*
 * Shows a list of coupons plus one extra trailing row that opens MyCouponOverDueActivity when
 * tapped. getCount reports one more than the superclass count. bindView takes the trailing row
 * from dolastView, and for other positions inflates or reuses an item_coupon row through
 * doViewLogic. bindData fills the row's ViewHolder from a CouponModel unless dolastPosition marks
 * the trailing slot. The dolastView, doViewLogic and dolastPosition hooks are protected, so a
 * subclass can drop the trailing row.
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
import com.zenreren.practice.activity.MyCouponOverDueActivity;
import com.zenreren.practice.modle.CouponModel;
import com.zenreren.practice.modle.SpanModel;
import com.zenreren.practice.utily.DateTimeFormat;
import com.zenreren.practice.utily.SpanTextUtil;
import com.zenreren.practice.utily.Utily;

import java.util.ArrayList;
import java.util.List;

/**
 * 优恵卷的adapter
 */

public class AdapterForCoupon extends SimpleBaseAdapter_Haixiao {
    public AdapterForCoupon(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView listView) {
        super(context, modelList, cellButtonClickListener, listView);
    }

    /**
     * Adds one slot past the superclass count for the trailing row; if the superclass count is 0,
     * the count is 1 and position 0 becomes the trailing row.
     */
    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        View v;
        // dolastView is tried first. For the last position it returns a freshly inflated trailing
        // row and never reuses convertView; for any other position it returns null and a coupon
        // row is chosen below.
        if ((v = dolastView(position, parent)) == null) {
            // A recycled view whose id is rl_nomore_coupon is not reused, because a row built by
            // dolastView carries no ViewHolder tag and bindData needs one; such a view, or none at
            // all, leads to a newly inflated row.
            if (convertView == null || convertView.getId() == R.id.rl_nomore_coupon) {
                v = doViewLogic(parent);
            } else {
                v = convertView;
            }
        }
        return v;
    }

    @NonNull
    protected View doViewLogic(ViewGroup parent) {
        View v;
        AdapterForCoupon.ViewHolder viewHolder;
        v = mLayoutInflater.inflate(R.layout.item_coupon, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.tv_kind = (TextView) v.findViewById(R.id.tv_1);
        viewHolder.tv_descrip = (TextView) v.findViewById(R.id.tv_2);
        viewHolder.tv_time = (TextView) v.findViewById(R.id.tv_3);
        viewHolder.tv_num = (TextView) v.findViewById(R.id.tv_number);
        v.setTag(viewHolder);
        return v;
    }

    @Nullable
    protected View dolastView(int position, ViewGroup parent) {
        View v;
        if (position == getCount() - 1) {
            v = mLayoutInflater.inflate(R.layout.item_nomore_coupleon, parent, false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utily.go2Activity(mContext, MyCouponOverDueActivity.class, null, null);
                }
            });
        } else {
            v = null;
        }
        return v;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        // Superclass binding runs first for every position, including the trailing row.
        super.bindData(position, convertView, parent);
        // The trailing row has no ViewHolder or model behind it, so it is skipped; its position is
        // one past the last model index.
        if (!dolastPosition(position)) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            CouponModel couponModel = (CouponModel) modelList.get(position);
            viewHolder.tv_kind.setText(couponModel.text_2);
            viewHolder.tv_descrip.setText(couponModel.text_1);
            //有效期

            String from = DateTimeFormat.TimeStampToTime_Product_detail_Publisher(couponModel.start_time + "000");
            // Appending "000" scales the timestamp string by 1000 before formatting, e.g. an
            // end_time of 1500000000 becomes 1500000000000; start_time on the line above is
            // handled the same way.
            String to = DateTimeFormat.TimeStampToTime_Product_detail_Publisher(couponModel.end_time + "000");
            viewHolder.tv_time.setText("有效期：" + from + "至" + to);

            //数量
            String str = couponModel.counts + "张";
            // The span colors only the count digits in 0xffff7c59: for counts "12", str is "12张"
            // and the span covers indices 0 to 2, leaving 张 uncolored.
            SpanModel spanModel = new SpanModel();
            spanModel.foreGroundColor = 0xffff7c59;
            spanModel.from = 0;
            spanModel.to = couponModel.counts.length();
            List<SpanModel> spanModels = new ArrayList<>();
            spanModels.add(spanModel);
            viewHolder.tv_num.setText(SpanTextUtil.generateSpanText(spanModels, str, mContext));


        }
    }

    /**
     * True only for the trailing slot that getCount adds; a subclass can return false to bind
     * every position as a coupon.
     */
    protected boolean dolastPosition(int position) {
        return position == getCount() - 1;
    }


    /**
     * Holds the row's views so bindData avoids repeated findViewById calls; tv_kind shows text_2,
     * tv_descrip shows text_1, tv_time shows the validity range and tv_num shows the colored
     * count.
     */
    class ViewHolder {
        TextView tv_kind;
        TextView tv_descrip;
        TextView tv_time;
        TextView tv_num;
    }
}
