/*
 * Shows a list of charge records, one bill_item row each, with a description, an amount and a
 * date. When is_checkout is "0" the amount gets one colour and text template, and otherwise
 * another, with the amount put in place of "#". The date comes from time_updated and falls back to
 * time_created; both are read as seconds since the epoch. refreshData swaps in a new list and
 * tells the list view to redraw.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.ChargeDetailBean;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.List;

public class BillListAdapter extends BaseAdapter {
	
	private String TAG = BillListAdapter.class.getSimpleName();
	private Activity activity;
	private List<ChargeDetailBean> bills;
	public BitmapUtils bitmapUtils;
	/**
	 * Renders month-day and 24-hour time, for example 03-05 14:30, with no year.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

	public BillListAdapter(Activity activity, List<ChargeDetailBean> bills) {
		MyLog.v(TAG, "StudentsAdapter()");
		this.activity = activity;
		this.bills = bills;

		bitmapUtils = new BitmapUtils(activity);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
	}
	
	public void refreshData(List<ChargeDetailBean> bills){
		this.bills = bills;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
		return bills == null ? 0 : bills.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// All three fields are set on every call, so a recycled row never shows values from an
		// older row.
		final ChargeDetailBean info = bills.get(position);
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.bill_item,
					null);
			holder = new Holder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.money = (TextView) convertView
					.findViewById(R.id.bill_money);
			holder.date = (TextView) convertView
					.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// is_checkout must not be null here; any value other than "0" takes the second branch.
		if(info.is_checkout.equals("0")){
			holder.money.setTextColor(activity.getResources().getColor(R.color.balance_text));
			holder.money.setText(activity.getString(R.string.bill_income).replace("#", info.amount));
		}else{
			holder.money.setTextColor(activity.getResources().getColor(R.color.main_bg));
			holder.money.setText(activity.getString(R.string.bill_list).replace("#", info.amount));
		}
		holder.content.setText(info.desc);
		if (info.time_updated != null && !info.time_updated.equals("")) {
			// Timestamps are in seconds, and multiplying by 1000 gives the milliseconds the
			// formatter expects: 1700000000 becomes 1700000000000. A non-numeric string throws
			// NumberFormatException.
			holder.date.setText(format.format(Long.parseLong(info.time_updated) * 1000));
		} else {
			if(!TextUtils.isEmpty(info.time_created)){
				holder.date.setText(format.format(Long.parseLong(info.time_created) * 1000));
			} else {
				// Clearing the text keeps a recycled row from showing an older row's date.
				holder.date.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Kept on each row view through setTag, so findViewById runs once per inflated row and not on
	 * every bind.
	 */
	private final class Holder {

		TextView content;
		TextView money;
		TextView date;
	}

}
