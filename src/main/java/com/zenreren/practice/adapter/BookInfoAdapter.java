/*
 * Binds book entries to list rows, showing each book's name with its level in brackets; rows carry
 * no click handling of their own.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.BookInfoModel;

import java.util.List;

public class BookInfoAdapter extends MsBaseAdapter {

	public BookInfoAdapter(Context context, List<Model> modelList,
			CellButtonClickListener mListener, ListView listView) {
		super(context, modelList, mListener, listView);
		
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and cached only for new rows; recycled rows keep their ViewHolder
		// tag, which bindData reads.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_bookinfo,
					parent, false);
			ViewHolder holder = new ViewHolder();
			holder.text_title = (TextView) convertView
					.findViewById(R.id.text_info);
			holder.tv_level=(TextView) convertView.findViewById(R.id.tv_courseContent);
			convertView.setTag(holder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		BookInfoModel model = (BookInfoModel) modelList.get(position);
		holder.text_title.setText(model.name);
		// The level is wrapped as "(" + level + "级)", so level "3" shows as (3级).
		holder.tv_level.setText("("+model.level+"级"+")");
	}

	/**
	 * Rows need no listeners, so nothing is wired here.
	 */
	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {
	}

	class ViewHolder {
		TextView text_title;
		TextView tv_level;
	}
}
