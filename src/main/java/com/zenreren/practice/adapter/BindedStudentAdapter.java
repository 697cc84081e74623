/*
 * Lists bound students with their single and monthly prices, and lets the user edit those prices
 * in a dialog. bindView and bindData fill each row from a BindedStudent and tag the set-price view
 * with its position, so onClick can find the model. onClick opens a SetPriceDialog prefilled with
 * the current prices. Its save button calls doSavePrice, which sends the new prices to the server
 * and, on success, posts a refresh event through EventBus. Avatar loading is locked while the list
 * scrolls and unlocked for the visible range when scrolling stops.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BindedStudent;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.view.AlertDialog;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.SetPriceDialog;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BindedStudentAdapter extends MsBaseAdapter implements View.OnClickListener {

	/**
	 * Locks the image loader while a finger scrolls or the list flings; on idle it calls
	 * loadImage, which unlocks the loader for the rows now visible.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当屏幕停止滚动时为滚动状态 0
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;
			// 当屏幕滚动且用户使用的触碰或手指还在屏幕上时为 1
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			// 由于用户的操作，屏幕产生惯性滑动时为 2
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				syncImageLoader.lock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	/**
	 * Puts a loaded bitmap into the target ImageView. It falls back to the launcher icon when the
	 * bitmap is null or recycled, or when the load failed; a null target view is ignored.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bm, View parent) {
			if (parent != null) {
				if (bm != null && !bm.isRecycled()) {
					((ImageView) parent).setImageBitmap(bm);
				} else {
					((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
				}
			}
		}

		@Override
		public void onError(Integer t, View parent) {
			if (parent != null) {
				((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
			}
		}
	};
	private AlertDialog alertDialog;
	public ParseJson parseJson;

	public BindedStudentAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView listView) {
		super(context, modelList, cellButtonClickListener, listView);
		// A new SyncImageLoader replaces the superclass one, and setOnScrollListener replaces any
		// scroll listener already set on this ListView.
		this.syncImageLoader = new SyncImageLoader(context);
		parseJson = new ParseJson(context);
		this.listView = listView;
		listView.setOnScrollListener(onScrollListener);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_binded_student, parent, false);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tv_auther = (TextView) convertView.findViewById(R.id.tv_studentname);
			viewHolder.tv_single = (TextView) convertView.findViewById(R.id.tv_singleprize);
			viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_monthprize);
			viewHolder.tv_setPrice = (TextView) convertView.findViewById(R.id.tv_setprize);

			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		BindedStudent bindedStudent = (BindedStudent) modelList.get(position);
		String innerText_month = "";
		// price_month must parse as a float. A value of 0 shows 未设置 without the 元 unit, e.g.
		// "0.00" gives 包月:未设置 while "200" gives 包月:200元, with the value colored #ff7c59.
		if (0 != Float.valueOf(bindedStudent.price_month)) {
			innerText_month = bindedStudent.price_month;
			innerText_month = "包月:<font color='#ff7c59'>" + innerText_month + "</font>元";
		} else {
			innerText_month = "未设置";
			innerText_month = "包月:<font color='#ff7c59'>" + innerText_month + "</font>";
		}

		viewHolder.tv_month.setText(Html.fromHtml(innerText_month));
		viewHolder.tv_single.setText(Html.fromHtml("单次:<font color='#ff7c59'>" + bindedStudent.price + "</font>元"));
		// The note name is used over the real name when it is non-empty; onClick uses the same
		// rule for the dialog title.
		if (!TextUtils.isEmpty(bindedStudent.note_name)) {
			viewHolder.tv_auther.setText(bindedStudent.note_name);
		} else {
			viewHolder.tv_auther.setText(bindedStudent.name);
		}
		// The position tag is how onClick finds the student; it is rewritten on each bind because
		// rows are recycled.
		viewHolder.tv_setPrice.setTag(position);
		viewHolder.tv_setPrice.setOnClickListener(this);
		Bitmap bm = syncImageLoader.getBitmapFromMemory(bindedStudent.head_icon);
		if (bm != null && !bm.isRecycled()) {
			viewHolder.icon.setImageBitmap(bm);
		} else {
			syncImageLoader.loadImage(position, bindedStudent.head_icon, imageLoadListener, viewHolder.icon, 1);
		}
	}

	/**
	 * Clicks are wired in bindData instead, so nothing is done here.
	 */
	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {

	}

	/**
	 * Sets the loader's limit to the visible range and then unlocks it. end is clamped to
	 * getCount() - 1, e.g. 10 students with a last visible position of 10 give end 9.
	 */
	public void loadImage() {
		int start = this.listView.getFirstVisiblePosition();
		int end = this.listView.getLastVisiblePosition();
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		// 确定每次显示的数量
		this.syncImageLoader.setLoadLimit(start, end);
		this.syncImageLoader.unlock();
	}

	class ViewHolder {
		public ImageView icon;
		public TextView tv_auther;
		public TextView tv_month;
		public TextView tv_single;
		public TextView tv_setPrice;
	}

	@Override
	public void onClick(View v) {
		// Only the set-price view reacts; its tag, set in bindData, gives the row position.
		if (v.getId() == R.id.tv_setprize) {
			int pos = (int) v.getTag();
			alertDialog = new SetPriceDialog(mContext);
			alertDialog.builder();
			final EditText et_month = (EditText) alertDialog.getView().findViewById(R.id.et_month);
			final EditText et_single = (EditText) alertDialog.getView().findViewById(R.id.et_single);
			CircularImage image = (CircularImage) alertDialog.getView().findViewById(R.id.iv_userhead);
			final BindedStudent student = (BindedStudent) modelList.get(pos);
			String path = student.head_icon;
			// A null or empty head_icon shows the launcher icon; otherwise the two-argument
			// loadImage fills the dialog avatar.
			if (path != null && !path.equals("")) {

				// 异步加载图片
				loadImage(path, image);
			} else {
				image.setImageResource(R.mipmap.ic_launcher);
			}

			// The fields start with the current prices, and the edited values are trimmed before
			// saving.
			et_month.setText(student.price_month);
			et_single.setText(student.price);
			alertDialog.setCancelable(false);
			String s = TextUtils.isEmpty(student.note_name) ? student.name : student.note_name;
			alertDialog.setTitle(s);
			// The cancel button's handler does nothing further.
			alertDialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			alertDialog.setPositiveButton("保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fields are read only when save is tapped, so the edited text is what
					// gets sent.
					doSavePrice(et_single.getText().toString().trim(), et_month.getText().toString().trim(), student);

				}
			});
			alertDialog.show();
		}
	}

	/**
	 * Shows the activity's loading dialog, then either rejects the input locally or sends sid,
	 * price and price_month to Teacher_Set_Prize. Every path that finishes here hides the dialog
	 * again. mContext must be a BaseActivity for the casts to work.
	 */
	private void doSavePrice(String single, String month, final BindedStudent student) {

		((BaseActivity) mContext).showDialog();
		HashMap<String, String> params = new HashMap<>();
		params.put("sid", student.sid);
		params.put("price", single);
		// A single price over 1000 stops the save before any request is made: 1000 passes, while
		// 1000.5 is rejected with a toast and the dialog is hidden.
		if (NumberUtil.getDoubleValue(single) > 1000) {
			ToastUtils.showCustomToast(mContext, "单次批改价格不能大于一千");
			((BaseActivity) mContext).hideDialog();
		} else {
			params.put("price_month", month);
			ConnectionService.getInstance().serviceConn(mContext, Constant.RequestUrl.Teacher_Set_Prize, params, new StringCallBack() {
				@Override
				public void getSuccessString(String Result) {
					try {
						JSONObject jsonObject = new JSONObject(Result);
						// isCommon on the parsed response decides success. On success, an
						// AnyEventType("refresh") is posted to the default EventBus for its
						// subscribers to handle.
						boolean result = parseJson.isCommon(jsonObject);
						if (result) {
							ToastUtils.showCustomToast(mContext, "修改批改价格成功");
							EventBus.getDefault().post(new AnyEventType("refresh"));
						} else {
							ToastUtils.showCustomToast(mContext, "修改批改价格失败");
						}
					} catch (Exception e) {
						// An unparseable response lands here and is reported as a failure; the
						// finally block hides the dialog in every case.
						e.printStackTrace();
						ToastUtils.showCustomToast(mContext, "修改批改价格失败");
					} finally {
						((BaseActivity) mContext).hideDialog();
					}
				}

				// A connection error only hides the dialog, with no toast.
				@Override
				public void getError() {
					((BaseActivity) mContext).hideDialog();
				}
			});
		}

	}
}
