/*
 * Lists the items of one book by name. Tapping a row opens CheckHomeworkDetailsActivity with that
 * item's id, type 1, the instrument type given at construction and the current collected flag.
 * setCollected changes the flag for later taps without redrawing, because the flag is read only
 * when a row is clicked. size caches the list length and is updated only in the constructor and
 * refreshData.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.CheckHomeworkDetailsActivity;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;

import java.util.List;
import java.util.Map;

public class BookDetailAdapter extends BaseAdapter {
	private String TAG = BookDetailAdapter.class.getSimpleName();
	private Activity activity;
	private List<Map<String, Object>> datas;
	private int size;
	private boolean isCollected;
	/**
	 * Passed unchanged to the detail screen as instrument_type.
	 */
	private String type;

	public BookDetailAdapter(Activity activity, List<Map<String, Object>> datas, boolean isCollected, String type) {
		MyLog.v(TAG, "BookDetailAdapter()");
		this.activity = activity;
		this.datas = datas;
		this.size = datas.size();
		this.isCollected = isCollected;
		this.type = type;
	}
	
	public void refreshData(List<Map<String, Object>> datas){
		this.datas = datas;
		this.size = datas.size();
		notifyDataSetChanged();
	}
	
	public void setCollected(boolean isCollected){
		this.isCollected = isCollected;
	}

	@Override
	public int getCount() {
		return size;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyLog.v(TAG, "getView() : position = " + position + ", convertView = "
				+ convertView);
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.book_detail_item, null);
			holder = new Holder();
			holder.titleTV = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Only the name field is shown; the item's id is read later, when the row is tapped.
		holder.titleTV.setText((String)datas.get(position).get("name"));
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, CheckHomeworkDetailsActivity.class);
				// The id must be stored as a String in the map, or the cast throws
				// ClassCastException when the row is tapped.
				intent.putExtra("workId", (String)datas.get(position).get("id"));
				intent.putExtra("type", 1);
				intent.putExtra("instrument_type", type);
				intent.putExtra("collected", isCollected);
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the single title view on the row tag.
	 */
	private final class Holder {

		TextView titleTV;
	}
}
