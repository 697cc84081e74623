/*
 * Lists PepPeiTradeDetail trades with a name, a formatted time and a signed amount. When is_plus
 * is "1" the amount shows as "+sapling" in the text_red color; any other value shows "-sapling" in
 * the fixed color 0xff84efb7. The time text comes from
 * DateTimeFormat.TimeStampToTime_Student_Comment.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.PepPeiTradeDetail;
import com.zenreren.practice.utily.DateTimeFormat;

import java.util.List;

public class PeipeiAdapter extends MsBaseAdapter {

    public PeipeiAdapter(Context context, List<Model> modelList,
                         CellButtonClickListener cellButtonClickListener, ListView listView) {
        super(context, modelList, cellButtonClickListener, listView);
        // Stored here because the base constructor does not keep its listView argument.
        this.listView = listView;
    }

    @Override
    public View bindView(int postion, View convetView, ViewGroup parent) {
        // A view with id tv_null is not reused. A fresh item_peipei row is inflated so that
        // bindData always gets a row tagged with this adapter's ViewHolder.
        if (convetView == null || convetView.getId() == R.id.tv_null) {
            ViewHolder viewHolder = new ViewHolder();
            convetView = mLayoutInflater.inflate(R.layout.item_peipei, parent, false);
            viewHolder.tv_name = (TextView) convetView.findViewById(R.id.tv_name);
            viewHolder.tv_peipei = (TextView) convetView.findViewById(R.id.tv_peipei);
            viewHolder.tv_time = (TextView) convetView.findViewById(R.id.tv_time);
            convetView.setTag(viewHolder);
        }
        return convetView;
    }

    @Override
    public void bindData(int postion, View convetView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convetView.getTag();
        PepPeiTradeDetail pepPeiTradeDetail = (PepPeiTradeDetail) modelList.get(postion);
        String tradeName = pepPeiTradeDetail.name;
        String time_created = pepPeiTradeDetail.time_created;
        String tradeNumber = pepPeiTradeDetail.sapling;
        viewHolder.tv_name.setText(tradeName);
        viewHolder.tv_time.setText(DateTimeFormat.TimeStampToTime_Student_Comment(pepPeiTradeDetail.time_created));
        // Example: sapling "20" with is_plus "1" shows "+20" in red; with "0" or null it shows
        // "-20".
        if ("1".equals(pepPeiTradeDetail.is_plus)) {
            viewHolder.tv_peipei.setText("+" + tradeNumber);
            viewHolder.tv_peipei.setTextColor(mContext.getResources().getColor(R.color.text_red));
        } else {
            viewHolder.tv_peipei.setText("-" + tradeNumber);
            // A raw ARGB integer is used here instead of a color resource.
            viewHolder.tv_peipei.setTextColor(0xff84efb7);
        }
    }

    @Override
    public void bindEvent(int postion, View convetView, ViewGroup parent) {
    }

    class ViewHolder {
        public TextView tv_name;
        public TextView tv_peipei;
        public TextView tv_time;
    }

}
