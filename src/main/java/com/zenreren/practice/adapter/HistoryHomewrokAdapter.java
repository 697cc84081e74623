/*
 * Lists homework entries in a ListView, showing the source book, the course and an image. bindView
 * inflates a row only when none is being reused and stores a ViewHolder as its tag, and bindData
 * fills the row from that holder. The image comes from the inherited syncImageLoader's memory
 * cache when it holds an unrecycled bitmap. Otherwise it is loaded asynchronously with the
 * inherited imageLoadListener, keyed by row position. No click handling is attached.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.HomeWorkModel;

import java.util.List;

/**
 * 作业
 */
public class HistoryHomewrokAdapter extends MsBaseAdapter {

	public HistoryHomewrokAdapter(Context context, List<Model> modelList,
								  CellButtonClickListener cellButtonClickListener, ListView listView) {
		super(context, modelList, cellButtonClickListener, listView);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder vHoler = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_history_homework, parent, false);
			vHoler.icon = (ImageView) convertView.findViewById(R.id.icon);
			vHoler.bookName = (TextView) convertView.findViewById(R.id.book_name);
			vHoler.courseName = (TextView) convertView.findViewById(R.id.course_name);
			convertView.setTag(vHoler);
		}
		// A reused view keeps its tag, which bindData casts back to ViewHolder.
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		HomeWorkModel homeWorkModel = (HomeWorkModel) modelList.get(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The book name is shown with the "来源:" prefix, so a null name appears as "来源:null".
		viewHolder.bookName.setText("来源:"+homeWorkModel.book_name);
		viewHolder.courseName.setText(homeWorkModel.courses_name);
		Bitmap bm = syncImageLoader.getBitmapFromMemory(homeWorkModel.image);
		if (bm != null && !bm.isRecycled()) {
			viewHolder.icon.setImageBitmap(bm);
		} else {
			// The image field is used as both the cache key and the load path.
			syncImageLoader.loadImage(position, homeWorkModel.image, imageLoadListener, viewHolder.icon, 1);
		}
	}

	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {
	}

	class ViewHolder {
		/** 头像 **/
		public ImageView icon;
		/** 书籍名称 **/
		public TextView bookName;
		public TextView courseName;

	}
}
