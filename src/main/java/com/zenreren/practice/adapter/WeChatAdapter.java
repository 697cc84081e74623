/*
 * Turns each WeChatModel in the shared model list into one list row. bindView inflates item_wechat
 * for a row that is not being recycled and keeps its child views in a ViewHoler tag. bindData then
 * reads that tag to fill in the time, avatar, unread marker, name, text, reply count and photo
 * grid. bindEvent attaches nothing.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.WeChatModel;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeChatAdapter extends MsBaseAdapter {
	/**
	 * Pattern for the row time: month-day and 24-hour hour:minute, with no year, in the device's
	 * default time zone.
	 */
	private String dataformate="MM-dd HH:mm";
	public WeChatAdapter(Context context, List<Model> modelList,
			CellButtonClickListener cellButtonClickListener,
			ListView listView) {
		super(context, modelList, cellButtonClickListener, listView);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only when the list passes no recycled row; a recycled
		// convertView already carries its ViewHoler tag and is returned unchanged.
		if (convertView == null)
		{
			ViewHoler viewHoler = new ViewHoler();
			convertView = mLayoutInflater.inflate(
					R.layout.item_wechat, parent, false);
			viewHoler.content =(TextView)convertView.findViewById(R.id.content);
			viewHoler.gridview =(MyGridView)convertView.findViewById(R.id.gridview);
			viewHoler.icon =(CircularImage)convertView.findViewById(R.id.icon);
			viewHoler.text_time =(TextView)convertView.findViewById(R.id.text_time);
			viewHoler.gridview= (MyGridView) convertView.findViewById(R.id.gridview);
			viewHoler.name =(TextView)convertView.findViewById(R.id.name);
			viewHoler.image=(ImageView)convertView.findViewById(R.id.image);
			viewHoler.count=(TextView)convertView.findViewById(R.id.text_num);
			viewHoler.hong_icon=(ImageView)convertView.findViewById(R.id.hong_icon);

			convertView.setTag(viewHoler);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, final ViewGroup parent) {
		// Every entry in modelList must be a WeChatModel, or this cast fails. convertView must
		// have come from bindView, because the holder is read from its tag.
		WeChatModel weChatModel =(WeChatModel)modelList.get(position);
		ViewHoler viewHoler =(ViewHoler)convertView.getTag();
		String time=weChatModel.add_time;
		String DateStr="";
		if (time!=null&&!time.equals("")) {
			// add_time holds whole seconds as text. Appending three zeros multiplies it by 1000 to
			// give the milliseconds Date expects, so "1500000000" becomes 1500000000000.
			// Non-numeric text throws NumberFormatException. A null or empty value leaves the time
			// blank.
			long timeStr = Long.parseLong(time + "000");
			SimpleDateFormat sFormat = new SimpleDateFormat(dataformate);
			DateStr  = sFormat.format(new Date(timeStr));
		}
		viewHoler.text_time.setText(DateStr);
		// The avatar comes from the loader's memory cache when it is there and not recycled;
		// otherwise an asynchronous load starts, keyed by the row position and aimed at the icon
		// view.
		Bitmap bm=syncImageLoader.getBitmapFromMemory(weChatModel.head_icon);
		if (bm==null||bm.isRecycled()){
			syncImageLoader.loadImage(position, weChatModel.head_icon,
					imageLoadListener, viewHoler.icon,1);
		}else {
			viewHoler.icon.setImageBitmap(bm);
		}
		// Putting the literal first makes a null if_notice count as not "1". The else branch also
		// hides a marker left visible by a recycled row.
		if ("1".equals(weChatModel.if_notice)){//是否已处理
			viewHoler.hong_icon.setVisibility(View.VISIBLE);

		}else {
			viewHoler.hong_icon.setVisibility(View.GONE);
		}
		viewHoler.name.setText(weChatModel.name);
		viewHoler.content.setText(weChatModel.content);
		viewHoler.image.setBackgroundResource(R.mipmap.pingyu_press);
		viewHoler.count.setText(weChatModel.reply_num);
		String[] urls=weChatModel.photo_arr;
		// A new PhotoAdapter over photo_arr is built on every bind, so a recycled row never keeps
		// the previous item's photos.
		BaseAdapter listAdapter = new PhotoAdapter(mContext,null,null,null,urls);
		viewHoler.gridview.setAdapter(listAdapter);
		// The grid is made neither clickable nor focusable so it does not take touches or focus
		// away from the list row.
		viewHoler.gridview.setClickable(false);
		viewHoler.gridview.setFocusable(false);
	}

	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {

	}

	/**
	 * Caches the row's child views so bindData does not repeat findViewById on every bind.
	 */
	class ViewHoler {
		public TextView content;
		public MyGridView gridview;
		public CircularImage icon;
		public TextView text_time;
		public  TextView name;
		public ImageView image;
		public ImageView hong_icon;
		public TextView count;
	}
}
