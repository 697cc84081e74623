/*
 * Shows one page of modelList. getCount clips the page to the remaining items, and getItem shifts
 * positions by page * PAGESIZE. bindData fills the name, the price with 元 appended, and the head
 * image through loadImage.
 */
package com.zenreren.practice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.PrimerModel;
import com.zenreren.practice.view.CircularImage;

import java.util.List;

/**
 * 启蒙老师(演奏家)的分页格子: page p shows items p*PAGESIZE up to the next page, each with the
 * head, the name and the price.
 */
public class PrimerAdapter extends MsBaseAdapter {

	// 与ChooseTeaher_BottmFragmentForPrimerTeacher的PAGESIZE一致
	private final int PAGESIZE = 15;
	private int page;

	public PrimerAdapter(Activity activity, List<Model> modelList, int page) {
		// No cell button listener or list view is passed to MsBaseAdapter.
		super(activity, modelList, null, null);
		this.page = page;
	}

	@Override
	public int getCount() {
		int size = modelList == null ? 0 : modelList.size();
		// For example, with 20 items, page 1 shows min(15, 20 - 15) = 5 items, with positions 0 to
		// 4 mapping to items 15 to 19. A page past the end gives 0.
		return Math.max(0, Math.min(PAGESIZE, size - page * PAGESIZE));
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(page * PAGESIZE + position);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_primer, parent, false);
			viewHolder.icon = (CircularImage) convertView.findViewById(R.id.icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Goes through getItem so the page offset applies; the items must be PrimerModel.
		PrimerModel model = (PrimerModel) getItem(position);
		viewHolder.name.setText(model.name);
		// For example, a price of 80 shows as 80元.
		viewHolder.price.setText(model.price + "元");
		loadImage(model.head_icon, viewHolder.icon);
	}

	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {

	}

	class ViewHolder {
		public CircularImage icon;
		public TextView name;
		public TextView price;
	}
}
