/*
 * Binds student records, each a map keyed by strings, to rows of the student_item layout. The list
 * comes in through the constructor or refreshData, and its size is cached at those two points
 * only. Each row shows a display name, a per-lesson and a per-month price filled into string
 * templates, and an avatar that BitmapUtils loads with a default head image.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.practice.view.CircularImage;

import java.util.List;
import java.util.Map;

public class SendWorkAdapter extends BaseAdapter {
	private String TAG = SendWorkAdapter.class.getSimpleName();
	
	private Activity activity;
	private List<Map<String, Object>> studentData;
	/**
	 * Item count copied from studentData.size() whenever the list is set, so the list must not
	 * change in place without a call to refreshData.
	 */
	private int size;
	public BitmapUtils bitmapUtils;
	
	public SendWorkAdapter(Activity activity, List<Map<String, Object>> studentData) {
		MyLog.v(TAG, "SendWorkAdapter()");
		this.activity = activity;
		this.studentData = studentData;
		this.size = studentData.size();
		// One loader serves every row; both defaults use default_head, so a row shows that image
		// while loading and when a load fails.
		this.bitmapUtils = new BitmapUtils(activity);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
	}
	
	/**
	 * Replaces the list, recounts it and makes the attached list view redraw every row.
	 */
	public void refreshData(List<Map<String, Object>> studentData) {
		this.studentData = studentData;
		this.size = studentData.size();
		this.notifyDataSetChanged();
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
		Holder holder = null;
		
		// A new row is inflated once and its child views are kept in a Holder stored as the tag,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.student_item, null);
			holder = new Holder();
			holder.headIV = (CircularImage) convertView.findViewById(R.id.head);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name);
			holder.numTV = (TextView) convertView.findViewById(R.id.time_price);
			holder.moreTV = (TextView) convertView.findViewById(R.id.month_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		String noteName = (String) studentData.get(position).get("note_name");
		// A null or empty note_name falls back to the name value: note_name "" with name "Li"
		// shows "Li".
		if (noteName == null || "".equals(noteName)) {
			holder.nameTV.setText((String)studentData.get(position).get("name"));
		} else {
			holder.nameTV.setText(noteName);
		}
		
		String price = (String) studentData.get(position).get("price");
		bitmapUtils.display(holder.headIV, (String) studentData.get(position).get("head_icon"));
		
		// Both price templates use "#" as the insertion point for the raw price string.
		holder.numTV.setText(activity.getString(R.string.time_price).replace("#", price));
		// A price of "0" puts 未设置 into the month template and then strips every 元 from the result;
		// any other price fills the template directly.
		if ("0".equals(price)) {
			holder.moreTV.setText(activity.getString(R.string.month_price).replace("#", 
					"0".equals(price)?"未设置":price).replace("元", ""));
		} else {
			holder.moreTV.setText(activity.getString(R.string.month_price).replace("#", price));
		}
		
		
		return convertView;
	}

	private final class Holder {
		CircularImage headIV;
		TextView nameTV;
		TextView numTV;
		TextView moreTV;
	}
}
