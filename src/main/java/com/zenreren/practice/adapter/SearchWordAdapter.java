/*
 * Inflates item_search_word cells and sets each word into the cell's name view, recycling cells
 * through a tagged ViewHolder.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;

/**
 * 推荐搜索词的格子, one word per cell.
 */
public class SearchWordAdapter extends BaseAdapter {

	private Context context;
	private String[] words;

	public SearchWordAdapter(Context context, String[] words) {
		super();
		this.context = context;
		this.words = words;
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid.
		return words != null ? words.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the array is null; otherwise an index outside the array throws.
		return words != null ? words[position] : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New cells get a holder stored as the tag, and recycled cells read it back instead of
		// calling findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_word, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(words[position]);
		return convertView;
	}

	class ViewHolder {
		public TextView name;
	}
}
