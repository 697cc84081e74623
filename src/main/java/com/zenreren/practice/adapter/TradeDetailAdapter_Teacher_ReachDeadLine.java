/*
 * Shows a teacher's trade records, filtered by the lock state of each record. The mode set through
 * setmModel decides which rows getView replaces with a zero-height TextView placeholder that has
 * the id tv_null. Other rows go through the inherited getView. Because placeholders carry that id
 * and no holder tag, bindView inflates a new item_trade_detail row instead of reusing one.
 * bindData shows each record's description, time and signed amount.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.TeacherTradeDetailModel;
import com.zenreren.practice.utily.DateTimeFormat;

import java.util.List;

public class TradeDetailAdapter_Teacher_ReachDeadLine extends PeipeiAdapter {
    public static final int Model_ReachDeadLine = 1;
    public static final int Model_UnReachDeadLine = 2;
    /**
     * Mode selected by setmModel. The default of -1 matches neither constant, so no row is hidden.
     */
    public int Model = -1;

    public void setmModel(int mModel) {
        Model = mModel;
    }

    public TradeDetailAdapter_Teacher_ReachDeadLine(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView listView) {
        super(context, modelList, cellButtonClickListener, listView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherTradeDetailModel model = (TeacherTradeDetailModel) modelList.get(position);
        View view;
        // In deadline-reached mode, locked rows (is_lock "1") become placeholders. Unlocked rows,
        // and rows with any other is_lock value, are bound normally.
        if (Model == Model_ReachDeadLine) {
            if ("1".equals(model.is_lock)) {
                TextView emptyView = new TextView(mContext);
                emptyView.setHeight(0);
                emptyView.setId(R.id.tv_null);
                return emptyView;
            } else if ("0".equals(model.is_lock)) {

            }
        }
        // In deadline-not-reached mode, unlocked rows (is_lock "0") become placeholders, which is
        // the reverse of the branch above.
        if (Model == Model_UnReachDeadLine) {
            if ("1".equals(model.is_lock)) {

            } else if ("0".equals(model.is_lock)) {
                TextView emptyView = new TextView(mContext);
                emptyView.setId(R.id.tv_null);
                emptyView.setHeight(0);
                return emptyView;
            }

        }
        view = super.getView(position,convertView,parent);
        return view;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        TeacherTradeDetailModel pepPeiTradeDetail = (TeacherTradeDetailModel) modelList.get(position);
        String tradeName = pepPeiTradeDetail.desc;
        String time_created = pepPeiTradeDetail.time_created;
        String tradeNumber = pepPeiTradeDetail.amount;

        viewHolder.tv_name.setText(tradeName);
        viewHolder.tv_time.setText(DateTimeFormat.TimeStampToTime_Student_Comment(pepPeiTradeDetail.time_created));
        // is_checkout "0" shows the amount as income, with a plus sign and an orange tone. Any
        // other value, including null, shows it as an outflow, with a minus sign and a green tone.
        if ("0".equals(pepPeiTradeDetail.is_checkout)) {
            viewHolder.tv_peipei.setText("+" + tradeNumber + "元");
            viewHolder.tv_peipei.setTextColor(0xFFFF7C59);
        } else {
            viewHolder.tv_peipei.setText("-" + tradeNumber + "元");
            viewHolder.tv_peipei.setTextColor(0xFF84EFB7);
        }
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled placeholder has no ViewHolder tag, so a real row is inflated in its place.
        if (convertView == null||convertView.getId() == R.id.tv_null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_trade_detail, parent, false);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_peipei = (TextView) convertView.findViewById(R.id.tv_peipei);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

}
