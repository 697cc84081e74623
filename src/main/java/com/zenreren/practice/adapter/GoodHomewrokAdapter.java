/*
 * Lists homework entries in a ListView, showing the book, the course, the grading teacher and the
 * teacher's head image. bindView inflates a row only when none is being reused and stores a
 * ViewHolder as its tag, and bindData fills the row from that holder. The head image comes from
 * the inherited syncImageLoader's memory cache when available. Otherwise it is requested
 * asynchronously with the inherited imageLoadListener. No click handling is attached.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.view.CircularImage;

import java.util.List;

/**
 * 优秀作业
 */
public class GoodHomewrokAdapter extends MsBaseAdapter {

	public GoodHomewrokAdapter(Context context, List<Model> modelList,
							   CellButtonClickListener cellButtonClickListener, ListView listView) {
		super(context, modelList, cellButtonClickListener, listView);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_good_homework,parent, false);
			viewHolder.book_name = (TextView) convertView.findViewById(R.id.book_name);
			viewHolder.icon = (CircularImage) convertView.findViewById(R.id.icon);
			viewHolder.course_name = (TextView) convertView.findViewById(R.id.course_name);
			viewHolder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		HomeWorkModel workModel = (HomeWorkModel) modelList.get(position);
		viewHolder.book_name.setText(workModel.book_name);
		viewHolder.course_name.setText(workModel.courses_name);
		// For example, "Li" shows as "批改老师:Li", while null, "" and "null" all clear the label.
		String teacher = workModel.teacher_name;
		// Empty names and the literal text "null" are both treated as no teacher, so the label is
		// cleared.
		if(teacher!=null&&!teacher.equals("")&&!teacher.equals("null")){
			viewHolder.teacher_name.setText("批改老师:"+teacher);
		} else {
			// The label must be cleared because a recycled row would otherwise keep the previous
			// entry's teacher text.
			viewHolder.teacher_name.setText("");
		}
		String icon_url = workModel.teacher_head_icon;
		// A cached bitmap that has already been recycled is not reused, and the image is loaded
		// again instead.
		Bitmap bm = syncImageLoader.getBitmapFromMemory(icon_url);
		if (bm != null && !bm.isRecycled()) {
			viewHolder.icon.setImageBitmap(bm);
		} else {
			// The row position is passed as the request key, and the icon view is the target for
			// the inherited listener.
			syncImageLoader.loadImage(position, icon_url, imageLoadListener, viewHolder.icon, 1);
		}
	}

	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {
	}

	class ViewHolder {
		/**头像**/
		public CircularImage icon;
		public TextView book_name;
		public TextView course_name;
		public TextView teacher_name;

	}
}
