/*
 * List adapter that shows instrument names and highlights the one whose position matches the
 * shared Constant.click_choose index. bindView inflates a row only when no recycled view is given
 * and caches its views in a ViewHolder tag. bindData reads that tag, fills in the Instrument name,
 * and applies the selected or unselected colours. No row events are wired.
 */
package com.zenreren.practice.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.MsBaseAdapter;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.utily.Constant;

import java.util.List;

/**
 * 描述:乐器的名称
 */
public class InstrumentNameAdapter extends MsBaseAdapter {

	public InstrumentNameAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView listView) {
		super(context, modelList, cellButtonClickListener, listView);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Recycled rows already carry their ViewHolder tag, so they are returned unchanged.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_instrument_name, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.view = convertView.findViewById(R.id.view);
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Every model in the list must be an Instrument, or this cast fails.
		Instrument instrument = (Instrument) modelList.get(position);
		viewHolder.text_name.setText(instrument.name);
		// Both branches set the text colour and the indicator background, because recycled rows
		// would otherwise keep the highlight of a previously selected position.
		if (Constant.click_choose == position) {
			viewHolder.text_name.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			viewHolder.view.setBackgroundResource(R.color.theme_color);
		} else {
			viewHolder.text_name.setTextColor(mContext.getResources().getColor(R.color.text_lower_black));
			viewHolder.view.setBackgroundResource(R.color.transparent);
		}
	}

	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {
	}

	class ViewHolder {
		/**
		 * Indicator view under the name; the theme colour marks the selected row, and it is
		 * transparent otherwise.
		 */
		TextView text_name;
		View view;
	}
}
