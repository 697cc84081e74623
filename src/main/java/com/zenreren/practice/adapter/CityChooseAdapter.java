/*
 * Inflates province_item rows and writes each CityModel name into the row's R.id.remark text view.
 * The work is split across MsBaseAdapter's bindView, bindData and bindEvent hooks.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.CityModel;

import java.util.List;

/**
 * 城市选择弹窗的格子: shows each CityModel's name in modelList order. Rows get no click listener,
 * so the grid's item click (MusicInformationActivity) handles the choice.
 */
public class CityChooseAdapter extends MsBaseAdapter {

	public CityChooseAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener,
			ListView listView) {
		super(context, modelList, cellButtonClickListener, listView);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// The holder is created and tagged only for new rows; recycled rows keep the one set here.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.province_item, parent, false);
			Holder holder = new Holder();
			holder.nameTV = (TextView) convertView.findViewById(R.id.remark);
			convertView.setTag(holder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		// Relies on bindView having run for this view, and the modelList items must be CityModel.
		Holder holder = (Holder) convertView.getTag();
		CityModel model = (CityModel) modelList.get(position);
		holder.nameTV.setText(model.name);
	}

	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {
	}

	/**
	 * Caches the name view, so binding a row needs no findViewById.
	 */
	private class Holder {
		TextView nameTV;
	}
}
