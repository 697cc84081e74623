/*
 * Shows TeacherInfo records in student_item rows with a name, a per-lesson price, a monthly price
 * or a not-set text, and an avatar. Tapping a row opens TeacherActivity with that record. A null
 * list is accepted both at construction and in refreshData and counts as empty. The count is
 * cached at those two points.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.TeacherActivity;
import com.zenreren.practice.modle.TeacherInfo;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.practice.view.CircularImage;

import java.util.List;

public class StudentsAdapter extends BaseAdapter {
	private String TAG = StudentsAdapter.class.getSimpleName();
	
	private Activity activity;
	private List<TeacherInfo> studentData;
	private int size;
	public BitmapUtils bitmapUtils;
	
	public StudentsAdapter(Activity activity, List<TeacherInfo> teacherData) {
		MyLog.v(TAG, "StudentsAdapter()");
		this.activity = activity;
		this.studentData = teacherData;
		// A null list gives a count of 0, so the list view never calls getView on it.
		this.size = teacherData == null ? 0: teacherData.size();
		this.bitmapUtils = new BitmapUtils(activity);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
	}
	
	public void refreshData(List<TeacherInfo> studentData) {
		this.studentData = studentData;
		this.size = studentData == null ? 0: studentData.size();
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
		// The record is looked up by position before the row is bound, and the same position is
		// reused by the click handler.
		TeacherInfo info = studentData.get(position);
		Holder holder = null;
		
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.student_item, null);
			holder = new Holder();
			holder.headIV = (CircularImage) convertView.findViewById(R.id.head);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name);
			holder.timePrice = (TextView) convertView.findViewById(R.id.time_price);
			holder.monthPrice = (TextView) convertView.findViewById(R.id.month_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
		String noteName = info.name;
		
		//备注名为空 用name
		if (TextUtils.isEmpty(noteName)) {
			holder.nameTV.setText(info.name);
		} else {
			holder.nameTV.setText(noteName);
		}
		
		// price_month is parsed as a number, so "0", "0.0" and "0.00" all count as not set; null
		// or text that is not a number throws here.
		double moreNum = Double.parseDouble(info.price_month);
		
		holder.timePrice.setText(activity.getString(R.string.time_price).replace("#", info.price));
		// Zero uses month_price_not_set unchanged; any other value puts the original string into
		// "#", so "120.00" shows as written.
		String mon_price = moreNum == 0 ? activity.getString(R.string.month_price_not_set): 
			activity.getString(R.string.month_price).replace("#", info.price_month);
		
		holder.monthPrice.setText(mon_price);
		bitmapUtils.display(holder.headIV, info.head_icon);
		
		// A new listener is attached on every bind so that a recycled row opens the record at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				gotoStudent(position);
			}
			
		});
		
		return convertView;
	}
	
	/**
	 * Reads the list at tap time and passes the record as the "info" extra; this works only
	 * because TeacherInfo is Serializable or Parcelable.
	 */
	private void gotoStudent(int position) {
		TeacherInfo info = studentData.get(position);
        Intent intent = new Intent();
        intent.setClass(activity, TeacherActivity.class);
        intent.putExtra("info", info);
        activity.startActivity(intent);
	}

	private final class Holder {
		CircularImage headIV;
		TextView nameTV;
		TextView timePrice;
		TextView monthPrice;
	}
}
