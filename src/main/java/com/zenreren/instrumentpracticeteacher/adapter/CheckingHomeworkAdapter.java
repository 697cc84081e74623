/*
 * Binds the list of unchecked homework maps to homework_item rows: course and book names, student,
 * time, avatar and a yellow check button. Tapping the row or the button opens
 * HomeworkCheckDetailsActivity for that work. A long press asks for confirmation and then hands
 * the work id and position to the live CheckingHomeworkFragment, which carries out the deletion.
 * refreshData swaps in a new list and redraws.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.HomeworkCheckDetailsActivity;
import com.zenreren.instrumentpracticeteacher.fragment.checkhomework.CheckingHomeworkFragment;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.view.CircularImage;

import java.util.List;
import java.util.Map;

/**
 * 未批改的作业:点击进入批改,长按可忽略(删除)
 */
public class CheckingHomeworkAdapter extends BaseAdapter {
	private Activity activity;
	private List<Map<String, Object>> datas;
	/**
	 * Public and shared by every row; the default head image serves as both the loading and the
	 * failed placeholder.
	 */
	public BitmapUtils bitmapUtils;

	public CheckingHomeworkAdapter(Activity activity, List<Map<String, Object>> datas) {
		this.activity = activity;
		this.datas = datas;
		bitmapUtils = new BitmapUtils(activity);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
	}

	public void refreshData(List<Map<String, Object>> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused, so every text, image and listener below is set again on each call;
			// skipping one would leave a recycled row showing an old value.
			convertView = View.inflate(parent.getContext(), R.layout.homework_item, null);
		}
		final Map<String, Object> data = datas.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText((String) data.get("courses_name"));
		((TextView) convertView.findViewById(R.id.content)).setText((String) data.get("book_name"));
		String student = (String) data.get("student_name");
		((TextView) convertView.findViewById(R.id.student)).setText("学生:" + (student == null ? "" : student));
		// Shows time_updated, or add_time when that is missing or empty. The value is parsed as a
		// long and formatted by Const.convert, and the field stays blank when both are empty.
		String time = (String) data.get("time_updated");
		if (time == null || "".equals(time)) {
			time = (String) data.get("add_time");
		}
		((TextView) convertView.findViewById(R.id.time)).setText(time == null || "".equals(time) ? "" : Const.convert(Long.parseLong(time)));
		bitmapUtils.display((CircularImage) convertView.findViewById(R.id.head), (String) data.get("head_icon"));
		Button status = (Button) convertView.findViewById(R.id.status);
		status.setText("批改");
		status.setBackgroundResource(R.xml.selector_yellow_bg);

		// One listener serves both the row and the button, so either opens the same work with its
		// id, title, status and the "home_check" type code.
		View.OnClickListener check = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, HomeworkCheckDetailsActivity.class);
				intent.putExtra("workId", (String) data.get("work_id"));
				intent.putExtra("title", (String) data.get("courses_name"));
				intent.putExtra("status", (String) data.get("status"));
				intent.putExtra("type_code", "home_check");
				activity.startActivity(intent);
			}
		};
		convertView.setOnClickListener(check);
		status.setOnClickListener(check);
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(activity).setMessage("忽略这份作业?")
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The fragment reference is static and may be null once that
								// fragment is gone; confirming then does nothing.
								if (CheckingHomeworkFragment.checkingHomeworkFragment != null) {
									CheckingHomeworkFragment.checkingHomeworkFragment.deleteWork((String) data.get("work_id"), position);
								}
							}
						}).setNegativeButton(R.string.cancel, null).show();
				// Returning true consumes the long press, so the row's click does not also fire.
				return true;
			}
		});
		return convertView;
	}
}
