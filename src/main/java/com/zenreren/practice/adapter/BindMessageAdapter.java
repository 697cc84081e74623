/*
 * Renders bind-request messages and activity entries in a list, and hands accept and reject taps
 * to a Handler supplied by the caller. bindView inflates item_bind_message only when no view is
 * recycled and tags it with a ViewHolder. bindData uses is_activity to show either the activity
 * picture layout or the message layout. For messages, it builds the text, time, avatar and status
 * depending on whether the current user sent the request. bindEvent wires the accept and reject
 * buttons only for requests that were received and are still pending, posting the row position to
 * the handler.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.BindMessageModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BindMessageAdapter extends MsBaseAdapter {

	/**
	 * Sent as Message.what, with the row position in obj, when the accept button is tapped; the
	 * handler's owner interprets it.
	 */
	private final int IS_BIND_ACTION_YES = 1;

	/**
	 * Message.what for the reject button, paired with IS_BIND_ACTION_YES.
	 */
	private final int IS_BIND_ACTION_NO = 2;

	private Handler handler;
	/**
	 * SimpleDateFormat pattern for message times, e.g. 03-07 14:05.
	 */
	private String dataformate = "MM-dd HH:mm";

	/**
	 * String codes compared with model fields: is_activity "1" marks an activity entry. Status "0"
	 * is pending, "1" is agreed, and any other value is shown as refused. Role "4" gets the 机构
	 * suffix in getSetDataInfo.
	 */
	private String is_activity = "1";
	private String role_student = "0";
	private String role_qinhang = "4";
	private String status_action = "0";
	private String status_yes = "1";
	private String status_no = "2";

	public BindMessageAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView listView,
			Handler handler) {
		super(context, modelList, cellButtonClickListener, listView);
		this.handler = handler;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Views are built only when nothing is recycled, so bindData must set every visibility and
		// text, because a reused row keeps the state of the row it last showed.
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_bind_message, parent, false);
			viewHolder.icon = (CircularImage) convertView.findViewById(R.id.icon);
			viewHolder.info = (TextView) convertView.findViewById(R.id.info);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.layout_button = (LinearLayout) convertView.findViewById(R.id.layout_button);
			viewHolder.btn_no = (Button) convertView.findViewById(R.id.button_no);
			viewHolder.btn_ok = (Button) convertView.findViewById(R.id.button_yes);

			viewHolder.activity_status = (TextView) convertView.findViewById(R.id.activity_status);
			viewHolder.layout_message = (RelativeLayout) convertView.findViewById(R.id.layout_message);
			viewHolder.layout_activity = (RelativeLayout) convertView.findViewById(R.id.layout_activity);
			viewHolder.picture = (ImageView) convertView.findViewById(R.id.picture);
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		BindMessageModel messageModel = (BindMessageModel) modelList.get(position);

		// 区分是什么类型的消息
		String activity = messageModel.is_activity;
		// Both layouts get their visibility set in each branch, so a recycled row switches cleanly
		// between the activity and message types.
		if (is_activity.equals(activity)) {
			viewHolder.layout_activity.setVisibility(View.VISIBLE);
			viewHolder.layout_message.setVisibility(View.GONE);
			String picture_url = messageModel.picture;
			// A cached bitmap is used directly; a missing or recycled one triggers an asynchronous
			// load into the same ImageView, keyed by position.
			Bitmap bm = syncImageLoader.getBitmapFromMemory(picture_url);
			if (bm != null && !bm.isRecycled()) {
				viewHolder.picture.setImageBitmap(bm);
			} else {
				syncImageLoader.loadImage(position, picture_url, imageLoadListener, viewHolder.picture, 1);
			}

			// Any status other than "0" or "1", including null, falls through to 已拒绝.
			if (status_action.equals(messageModel.status)) {
				viewHolder.activity_status.setText("正在验证");
			} else if (status_yes.equals(messageModel.status)) {
				viewHolder.activity_status.setText("已同意");
			} else {
				viewHolder.activity_status.setText("已拒绝");
			}
		} else {
			viewHolder.layout_activity.setVisibility(View.GONE);
			viewHolder.layout_message.setVisibility(View.VISIBLE);
			// isMine 为 true 表示此消息是自己发出的
			boolean isMine = false;
			String my_id = SpUtil.getUid(mContext);
			// isMine is true when the stored user id equals the sender id; it decides whose name
			// and avatar are shown and which status controls appear.
			if (my_id.equals(messageModel.user_id_from)) {
				isMine = true;
			}

			String time = messageModel.time;
			String DateStr = "";
			// time is a seconds string, and appending "000" gives milliseconds, e.g. "1500000000"
			// becomes 1500000000000 for Date. A null or empty time leaves the text blank, and a
			// non-numeric one makes parseLong throw.
			if (time != null && !time.equals("")) {
				long timeStr = Long.parseLong(time + "000");
				SimpleDateFormat sFormat = new SimpleDateFormat(dataformate);
				DateStr = sFormat.format(new Date(timeStr));
			}
			viewHolder.time.setText(DateStr); // 设置消息时间

			StringBuffer buffer = new StringBuffer();
			// Sent requests read 您给<target>发了绑定请求, using the target's role and name; received ones
			// read <sender>给您发了绑定请求.
			if (isMine) {
				// 如果是自己发的
				buffer.append("您给");
				buffer.append(getSetDataInfo(messageModel.trole, messageModel.tname));
			} else {
				buffer.append(getSetDataInfo(messageModel.frole, messageModel.fname));
				buffer.append("给您");
			}
			buffer.append("发了绑定请求");
			viewHolder.info.setText(buffer.toString());

			// 设置头像

			String picture_url = "";
			// The avatar is always the other party's: the target's icon for sent requests, and the
			// sender's icon for received ones.
			if (isMine) {
				picture_url = messageModel.thead_icon;
			} else {
				picture_url = messageModel.fhead_icon;
			}

			Bitmap bm = syncImageLoader.getBitmapFromMemory(picture_url);
			if (bm != null && !bm.isRecycled()) {
				viewHolder.icon.setImageBitmap(bm);
			} else {
				syncImageLoader.loadImage(position, picture_url, imageLoadListener, viewHolder.icon, 1);
			}

			// Defaults are reset first, so a recycled row does not keep the buttons from an
			// earlier pending request.
			viewHolder.status.setVisibility(View.VISIBLE);
			viewHolder.layout_button.setVisibility(View.GONE);
			if (isMine) {
				if (status_action.equals(messageModel.status)) {
					viewHolder.status.setText("正在验证");
				} else if (status_yes.equals(messageModel.status)) {
					viewHolder.status.setText("已同意");
				} else {
					viewHolder.status.setText("已拒绝");
				}
			} else {
				// Only a received, pending request swaps the status text for the accept and reject
				// buttons; bindEvent attaches their listeners under the same condition.
				if (status_action.equals(messageModel.status)) {
					viewHolder.status.setVisibility(View.GONE);
					viewHolder.layout_button.setVisibility(View.VISIBLE);
				} else if (status_yes.equals(messageModel.status)) {
					viewHolder.status.setText("已同意");
				} else {
					viewHolder.status.setText("已拒绝");
				}
			}
		}
	}

	/**
	 * Appends a role suffix to name. Role "4" always gives 机构. Otherwise the suffix is 老师 when
	 * Constant.role is "s" and 学生 in any other case, e.g. ("1", "X") on the "s" side gives X老师.
	 */
	public String getSetDataInfo(String role, String name) {
		if ("s".equals(Constant.role)) {
			// 如果是学生端
			if (role_qinhang.equals(role)) {
				return name + "机构";
			} else {

				return name + "老师";
			}
		} else {
			if (role_qinhang.equals(role)) {
				return name + "机构";
			} else {

				return name + "学生";
			}
		}
	}

	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		final BindMessageModel messageModel = (BindMessageModel) modelList.get(position);

		boolean isMine = false;
		String my_id = SpUtil.getUid(mContext);
		if (my_id.equals(messageModel.user_id_from)) {
			isMine = true;
		}

		// Listeners are attached only in the case where bindData shows the buttons; position is
		// captured, so the handler receives the tapped row's index as an Integer in obj.
		if (!isMine && status_action.equals(messageModel.status)) {
			viewHolder.btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					message.what = IS_BIND_ACTION_YES;
					message.obj = position;
					handler.sendMessage(message);
				}
			});

			viewHolder.btn_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					message.what = IS_BIND_ACTION_NO;
					message.obj = position;
					handler.sendMessage(message);
				}
			});
		}
	}

	/**
	 * Fields are split by use: picture and activity_status are filled only for activity entries,
	 * and the rest only for bind-request messages.
	 */
	class ViewHolder {
		public CircularImage icon;
		public TextView status;
		public TextView info;
		public TextView time;
		public LinearLayout layout_button;
		public Button btn_ok;
		public Button btn_no;

		public TextView activity_status;
		public RelativeLayout layout_message;
		public RelativeLayout layout_activity;
		public ImageView picture;
	}

}
