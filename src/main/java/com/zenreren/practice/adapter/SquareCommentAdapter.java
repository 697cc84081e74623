/*
 * Binds each comment of a square work to one row of the list. bindView inflates
 * item_square_comment only for a new row and keeps its four views in a ViewHolder tag. bindData
 * then fills those views from the SquareCommentModel at the same position. bindData depends on
 * that tag, so it must run after bindView. Rows have no click handling of their own.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.SquareCommentModel;
import com.zenreren.practice.utily.DateTimeFormat;
import com.zenreren.practice.view.CircularImage;

import java.util.List;

/**
 * 广场作品的评论列表: head, name (the note name when one is set), the comment and its time.
 */
public class SquareCommentAdapter extends MsBaseAdapter {

	public SquareCommentAdapter(Context context, List<Model> modelList,
			CellButtonClickListener cellButtonClickListener, ListView listView) {
		super(context, modelList, cellButtonClickListener, listView);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder tag, so inflating the layout and
		// looking up its views happens only for rows that are new.
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_square_comment, parent, false);
			viewHolder.icon = (CircularImage) convertView.findViewById(R.id.icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		// The tag set in bindView is read back here. Every entry in modelList must be a
		// SquareCommentModel, or this cast throws.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		SquareCommentModel model = (SquareCommentModel) modelList.get(position);
		// The note name is used only when code is "1" and note_name has text. For example, code
		// "1" with an empty note_name still shows user_name.
		if ("1".equals(model.code) && !TextUtils.isEmpty(model.note_name)) {
			viewHolder.name.setText(model.note_name);
		} else {
			viewHolder.name.setText(model.user_name);
		}
		// comment_type 2 is a voice comment, whose content is the mp3 name.
		if ("2".equals(model.comment_type)) {
			viewHolder.content.setText("[语音评论]");
		} else {
			viewHolder.content.setText(model.content);
		}
		viewHolder.text_time.setText(DateTimeFormat.TimeStampToTime_Student_Comment(model.time_created));
		// The head icon goes through the base adapter's loadImage.
		loadImage(model.user_head_icon, viewHolder.icon);
	}

	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {

	}

	class ViewHolder {
		public CircularImage icon;
		public TextView name;
		public TextView content;
		public TextView text_time;
	}
}
