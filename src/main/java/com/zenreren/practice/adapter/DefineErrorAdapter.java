/*
 * Lists text messages in a ListView as numbered lines, reusing rows through a ViewHolder kept as
 * the view's tag. A null list yields no rows.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;

import java.util.List;

public class DefineErrorAdapter extends BaseAdapter {

	private List<String> defineError;
	private Context context;

	public DefineErrorAdapter(List<String> defineError, Context context) {
		super();
		this.defineError = defineError;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked to bind from it.
		return defineError != null ? defineError.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return defineError != null ? defineError.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so there are no stable ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_define_error, parent, false);
			viewHolder.text_errorInfo = (TextView) convertView.findViewById(R.id.error_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (defineError != null) {
			// The numbering is 1-based. For example, position 0 with the text "x" shows "1:x".
			viewHolder.text_errorInfo.setText(String.valueOf(position + 1) + ":" + defineError.get(position));
		}
		return convertView;
	}

	class ViewHolder {
		public TextView text_errorInfo;

	}
}
