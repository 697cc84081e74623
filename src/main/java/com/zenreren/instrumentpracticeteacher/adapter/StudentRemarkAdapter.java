/*
 * Lists a student's remarks, with the content value of each map shown in a remark_item row. A long
 * press opens a confirmation dialog. Its positive button passes the remark id and the row position
 * to StudentRemarkActivity.studentRemarkActivity, which does the delete, and its negative button
 * only closes the dialog. The item count is cached and changes only through refreshData.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.StudentRemarkActivity;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;

import java.util.List;
import java.util.Map;

public class StudentRemarkAdapter extends BaseAdapter {
	private String TAG = StudentRemarkAdapter.class.getSimpleName();
	private Activity activity;
	private List<Map<String, Object>> datas;
	/**
	 * Copied from datas.size() in the constructor and in refreshData; getCount returns this value.
	 */
	private int size;
	
	public StudentRemarkAdapter( Activity activity, List<Map<String, Object>> datas) {
		MyLog.v(TAG, "StudentRemarkAdapter()");
		this.activity = activity;
		this.datas = datas;
		this.size = datas.size();
	}
	
	public void refreshData(List<Map<String, Object>> datas) {
		this.datas = datas;
		this.size = datas.size();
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
		// Logs every bind, including whether a recycled view was passed in.
		MyLog.v(TAG, "getView() : position = " + position + ", convertView = " + convertView);
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.remark_item, null);
			holder = new Holder();
			holder.remarkTV = (TextView) convertView.findViewById(R.id.remark);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.remarkTV.setText((String) datas.get(position).get("content"));
		
		// A new listener is attached on each bind so a recycled row deletes its current position;
		// returning false reports the long click as not consumed.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				deleteDialog(position);
				return false;
			}
		});
		
		return convertView;
	}
	
	private void deleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("\u0237\ufffd\ufffd\u027e\ufffd\ufffd\ufffd\ufffd");
		builder.setTitle("\ufffd\ufffd\u02be");
		builder.setPositiveButton("\u0237\ufffd\ufffd",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The id is held as a Double and is unboxed and cut to int before it
						// becomes text, so 12.0 is sent as "12" and not "12.0"; a value of another
						// type makes the cast throw.
						StudentRemarkActivity.studentRemarkActivity.deleteRemark(
								String.valueOf((int)(double)(Double)datas.get(position).get("id")), position);
					}
				});
		builder.setNegativeButton("\u0221\ufffd\ufffd",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		builder.create().show();
	}

	private final class Holder {
		TextView remarkTV;
	}
}
