/*
 * Renders the rows of a reply thread: avatar, name, text, time, a like icon with its count, and an
 * optional grid of photos. bindView inflates and caches the row views, bindData fills them, and
 * bindEvent wires the like area. Liking is not carried out here: tapping the like area of a reply
 * not yet liked sends a Message with what 1 and the row position to the handler supplied by the
 * owner. Tapping a photo opens ImageBrowsingActivity at that photo.
 */
package com.zenreren.practice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ImageBrowsingActivity;
import com.zenreren.practice.modle.ReplyModel;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatReplyAdapter extends MsBaseAdapter {

	/**
	 * Pattern for reply times: month-day and 24-hour time.
	 */
	private String dataformate="MM-dd HH:mm";
	/**
	 * The is_good value that marks a reply as already liked.
	 */
	private String IS_ZAN="1";
	/**
	 * Receives like requests from bindEvent; the constructor stores whatever handler is passed.
	 */
	private Handler handler ;

	public ChatReplyAdapter(Context context, List<Model> modelList,
			CellButtonClickListener mListener, ListView listView, Handler handler) {
		super(context, modelList, mListener, listView);
		this.handler = handler ;
	}

	/** 加载布局 **/
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Views are looked up only for new rows; recycled rows keep their ViewHoler tag.
		if (convertView == null) {
			ViewHoler viewHoler = new ViewHoler();
			convertView = mLayoutInflater.inflate(
                    R.layout.item_wechat, parent, false);
			viewHoler.content = (TextView) convertView.findViewById(R.id.content);
			viewHoler.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
			viewHoler.icon = (CircularImage) convertView.findViewById(R.id.icon);
			viewHoler.text_time = (TextView) convertView.findViewById(R.id.text_time);
			viewHoler.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
			viewHoler.name = (TextView) convertView.findViewById(R.id.name);
			viewHoler.image = (ImageView) convertView.findViewById(R.id.image);
			viewHoler.count = (TextView) convertView.findViewById(R.id.text_num);
			viewHoler.zan_layout = (LinearLayout) convertView.findViewById(R.id.zan_layout);
			convertView.setTag(viewHoler);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {

		final ReplyModel weChatModel = (ReplyModel) modelList.get(position);
		ViewHoler viewHoler = (ViewHoler) convertView.getTag();

		String time = weChatModel.add_time;

		String DateStr = "";
		// add_time holds seconds, and appending "000" turns it into milliseconds: "1500000000"
		// becomes 1500000000000, which is then formatted in the device's default time zone. A null
		// or empty time leaves the label blank.
		if (time != null && !time.equals("")) {
			long timeStr = Long.parseLong(time+"000");
			SimpleDateFormat sFormat = new SimpleDateFormat(dataformate);
			DateStr = sFormat.format(new Date(timeStr));
		}

		viewHoler.text_time.setText(DateStr);

		// A cached avatar is shown at once; otherwise it is loaded through the inherited loader,
		// keyed by the row position.
		Bitmap bm = syncImageLoader.getBitmapFromMemory(weChatModel.head_icon);
		if (bm != null && !bm.isRecycled()) {
			viewHoler.icon.setImageBitmap(bm);
		} else {
			syncImageLoader.loadImage(position, weChatModel.head_icon,
					imageLoadListener, viewHoler.icon,
					1);
		}

		viewHoler.name.setText(weChatModel.name);
		viewHoler.content.setText(weChatModel.content);

		//区分是否被赞过
		if(IS_ZAN.equals(weChatModel.is_good)){
			viewHoler.image.setBackgroundResource(R.mipmap.zan_press);
		}else{
			viewHoler.image.setBackgroundResource(R.mipmap.zan);
		}

		viewHoler.count.setText(weChatModel.good_num);

		//最上层的赞图标隐藏
		if(position==0){
			// Visibility is set in both branches because rows are recycled; only the first row
			// hides its like icon.
			viewHoler.image.setVisibility(View.GONE);
		}else{
			viewHoler.image.setVisibility(View.VISIBLE);
		}

		//包含图片时显示图片
		final String[] urls=weChatModel.photo_arr;
		// Each bind builds a fresh PhotoAdapter over the URLs. A tap passes the full URL array and
		// the tapped index, as a string, to ImageBrowsingActivity; mContext must be an Activity
		// for the cast and the transition call.
		if(urls!=null&&urls.length>0){
			BaseAdapter listAdapter = new PhotoAdapter(
					mContext, null, null, null, urls);
			viewHoler.gridview.setAdapter(listAdapter);

			viewHoler.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int click,long id) {

							Intent intent = new Intent(mContext,ImageBrowsingActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("image_urls",urls);
							intent.putExtra("image_position", String.valueOf(click));
							Activity activity = (Activity) mContext;
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);

				}
			});
		} else {
			// Clearing both the adapter and the listener keeps a recycled row from showing or
			// opening the previous reply's photos.
			viewHoler.gridview.setAdapter(null);
			viewHoler.gridview.setOnItemClickListener(null);
		}

	}

	@Override
	public void bindEvent(final int position, View convertView, ViewGroup parent) {
		ViewHoler viewHoler = (ViewHoler)convertView.getTag();
		final ReplyModel weChatModel = (ReplyModel) modelList.get(position);
		// The listener is replaced on every bind, so a recycled row reports the position and model
		// of its current reply.
		viewHoler.zan_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replies already liked send nothing, and this adapter does not change is_good or
				// good_num itself.
				if(!IS_ZAN.equals(weChatModel.is_good)){
					Message message = new Message();
					message.obj = position ;
					message.what = 1 ;
					handler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * Cached views of one reply row; zan_layout is the tap target for liking, and image is the
	 * like icon.
	 */
	class ViewHoler {
		public CircularImage icon;
		public TextView name;
		public ImageView image;
		public MyGridView gridview;
		public TextView content;
		public TextView text_time;
		public TextView count;
		public LinearLayout zan_layout;
	}
}
