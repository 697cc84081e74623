/*
 * Inflates item_photo cells and loads the url at each position into the cell's image with
 * MsBaseAdapter's loadImage. getCount and getItem both read urls.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;

import java.util.List;

/**
 * 帖子里的图片格子: one cell per url. The rows come from urls, not from modelList.
 */
public class PhotoAdapter extends MsBaseAdapter {

	private String[] urls;

	public PhotoAdapter(Context context, List<Model> modelList,
			CellButtonClickListener cellButtonClickListener, ListView listView, String[] urls) {
		super(context, modelList, cellButtonClickListener, listView);
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid whatever modelList holds.
		return urls == null ? 0 : urls.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the url string, not a Model.
		return urls[position];
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// The holder is built and tagged only for new cells; bindData reads it back from the tag.
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_photo, parent, false);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		loadImage(urls[position], viewHolder.image);
	}

	/**
	 * No per-cell listeners are attached here.
	 */
	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {

	}

	class ViewHolder {
		public ImageView image;
	}
}
