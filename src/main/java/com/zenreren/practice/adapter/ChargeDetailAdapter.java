/*
 * Fills charge-history rows with a description, a formatted time and a signed amount. Row setup is
 * inherited from PeipeiAdapter, and only data binding is overridden here.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.shinsoft.Model;

import com.zenreren.practice.modle.ChargeDetailBean;
import com.zenreren.practice.utily.DateTimeFormat;
import com.zenreren.practice.utily.NumberUtil;

import java.util.List;

public class ChargeDetailAdapter extends PeipeiAdapter {

	public ChargeDetailAdapter(Context context, List<Model> modelList,CellButtonClickListener mListener, ListView lsv) {
		super(context, modelList, mListener,lsv);
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		// The row must already carry a ViewHolder tag holding tv_name, tv_time and tv_peipei.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		ChargeDetailBean chargeDetailBean = (ChargeDetailBean) modelList
				.get(position);

		String tradeName = chargeDetailBean.desc;
		String tradeTime = chargeDetailBean.time_created;
		String tradeNumber = chargeDetailBean.amount;

		holder.tv_name.setText(tradeName);
		holder.tv_time.setText(DateTimeFormat.TimeStampToTime_Student_Comment(tradeTime));
		// An is_checkout of exactly "0" is treated as income, so "12.5" shows as +12.5元 in orange.
		// Any other value, including null, takes the deduction branch with a minus sign in green.
		if ("0".equals(chargeDetailBean.is_checkout)) {// 增加的是正数
			holder.tv_peipei.setText("+" + tradeNumber +"元");
			holder.tv_peipei.setTextColor(0xFFFF7C59);
			
			// An amount that is numerically zero, such as "0.00", replaces the text with 免费 while
			// keeping the branch color.
			if(NumberUtil.getDoubleValue(tradeNumber)==0){
				holder.tv_peipei.setText("免费");
			}
			
		} else {// 扣除的是负数
			holder.tv_peipei.setText("-" + tradeNumber + "元");
			holder.tv_peipei.setTextColor(0xFF84EFB7);
			
			if(NumberUtil.getDoubleValue(tradeNumber)==0){
				holder.tv_peipei.setText("免费");
			}
		}
	}
}
