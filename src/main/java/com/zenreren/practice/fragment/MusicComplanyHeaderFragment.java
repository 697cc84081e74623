/*
 * Shows a teacher's header card and routes the student to send homework or pay. initView reads the
 * teacher and homework models from the fragment arguments, binds the views, then calls initData.
 * initData fills in the text and sets which buttons are shown, based on whether the teacher's
 * is_in_monthly value equals "1". It also writes isMonth, priceOnce and priceMonth onto the shared
 * SendHomeworkModel. The click handlers forward that same model to MusicListActivity or
 * PayHomeworkActivity, or ask the server to unbind the teacher.
 */
package com.zenreren.practice.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.PayHomeworkActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.BlurCallBackResult;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.BlurUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class MusicComplanyHeaderFragment extends BaseFragment implements View.OnClickListener {

	private TextView btn_send, btn_byOnce, btn_byMonth;
	private TextView text_bind, text_name;
	private CircularImage icon;
	private LinearLayout layout_header;
	private ImageView image_back;
	private LinearLayout layout_button;
	private TextView text_left_one, text_left_two, text_right_one, text_right_two;
	private TeacherModel info_teacher;
	private SendHomeworkModel sendHomeworkModel;
	private int time = 0;
	private boolean isInMonth = false;
	/**
	 * The value of is_in_monthly that marks the student as already on a monthly plan with this
	 * teacher.
	 */
	private String in_month = "1";
	private boolean isSendWork = false;

	@Override
	protected int getViewId() {
		return R.layout.layout_music_complany_head;
	}

	@Override
	protected void initView() {
		// Both models are read before initData runs, because initData reads and writes them.
		Bundle bundle = getArguments();
		if (bundle != null) {
			info_teacher = (TeacherModel) bundle.getSerializable("teacher_info");
			sendHomeworkModel = (SendHomeworkModel) bundle.getSerializable("send_homework");
		}
		layout_header = (LinearLayout) findViewById(R.id.layout_header);
		layout_button = (LinearLayout) findViewById(R.id.layout_button);
		image_back = (ImageView) findViewById(R.id.image_back);
		icon = (CircularImage) findViewById(R.id.icon);
		text_bind = (TextView) findViewById(R.id.text_bind);
		text_name = (TextView) findViewById(R.id.name);
		btn_send = (TextView) findViewById(R.id.btn_send);
		btn_byOnce = (TextView) findViewById(R.id.btn_byOnce);
		btn_byMonth = (TextView) findViewById(R.id.btn_byMonth);
		text_left_one = (TextView) findViewById(R.id.text_left_one);
		text_left_two = (TextView) findViewById(R.id.text_left_two);
		text_right_one = (TextView) findViewById(R.id.text_right_one);
		text_right_two = (TextView) findViewById(R.id.text_right_two);

		image_back.setOnClickListener(this);
		text_bind.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_byMonth.setOnClickListener(this);
		btn_byOnce.setOnClickListener(this);

		initData();
	}

	public void initData() {
		if (info_teacher != null) {
			String mImageUrl = info_teacher.head_icon;
			// An empty URL, or one containing "default", falls back to the earth placeholder
			// images instead of loading a photo.
			if (!TextUtils.isEmpty(mImageUrl) && !mImageUrl.contains("default")) {
				loadImage(mImageUrl, icon);
			} else {
				layout_header.setBackgroundResource(R.mipmap.bg_earth);
				icon.setBackgroundResource(R.mipmap.earth);
			}
			text_name.setText(info_teacher.name);
			String is_in_monthly = info_teacher.is_in_monthly;
			// The month flag is written onto sendHomeworkModel here, so later screens that get
			// this model know which payment mode applies.
			if (in_month.equals(is_in_monthly)) {
				isInMonth = true;
				sendHomeworkModel.isMonth = true;
			} else {
				isInMonth = false;
				sendHomeworkModel.isMonth = false;
			}
			if (isInMonth) {
				text_left_one.setText("包月剩余");
				text_right_one.setText("包月批改价格");
				String monthLeft = info_teacher.time_monthly_left;
				// time_monthly_left is parsed as whole seconds, then shown as days, e.g. "172800"
				// shows as 2 days.
				if (monthLeft != null && !monthLeft.equals("")) {
					int monthCount = Integer.parseInt(monthLeft);
					text_left_two.setText(Html.fromHtml(getTimeDay(monthCount)));
				}

				int price_month = 0;
				String monthPriceStr = info_teacher.price_month;
				// The price is cut to a whole number, so "12.5" counts as 12 and "0.5" counts as
				// 0, which is shown as not set.
				if (monthPriceStr != null && !monthPriceStr.equals("") && !monthPriceStr.equals("null")) {
					price_month = (int) Float.parseFloat(monthPriceStr);
				}

				if (price_month == 0) {
					text_right_two.setText("未设置");
				} else {
					text_right_two.setText(info_teacher.price_month);
				}

				// A student on a monthly plan gets only the send button, because the once and
				// monthly pay buttons are hidden.
				layout_button.setVisibility(View.GONE);
			} else {
				text_left_one.setText("单次批改价格");
				text_right_one.setText("包月批改价格");
				sendHomeworkModel.priceOnce = info_teacher.price;
				sendHomeworkModel.priceMonth = info_teacher.price_month;
				// price is copied into price_once on the teacher model, so screens that get
				// info_teacher can read the one-time price from it.
				info_teacher.price_once = info_teacher.price;
				text_left_two.setText(info_teacher.price);

				if (NumberUtil.getDoubleValue(info_teacher.price_month) == 0) {
					text_right_two.setText("未设置");
				} else {
					text_right_two.setText(info_teacher.price_month);
				}

				// A student not on a monthly plan gets the once and monthly pay buttons, and the
				// plain send button is hidden.
				btn_send.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void doImageLoadFinish(Bitmap bm) {
		super.doImageLoadFinish(bm);
		// The loaded photo is blurred through BlurUtil, and the result becomes the header
		// background. The null check skips that step when the header view was never bound.
		BlurUtil.doBlur(activity, bm, 9, new BlurCallBackResult() {

			@Override
			public void getResult(Bitmap bitmap) {
				if (layout_header != null) {
					layout_header.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		});
	}

	/**
	 * 书写天日期的方法
	 * 
	 * @param time 秒数
	 * @return 天数的 HTML 文本
	 */
	public String getTimeDay(int time) {
		// Integer division drops any partial day, so 100000 seconds shows as 1 day and anything
		// under 86400 shows as 0.
		String day = String.valueOf(time / (60 * 60 * 24));
		return "<font color='#ff7c59'>" + day + "</font><font color='#a4adb7'>天</font>";
	}

	private void doBlur(Bitmap bm) {
		time = 9;
		doBlurBody(bm);
	}

	private void doBlurBody(Bitmap bm) {
		BlurUtil.doBlur(activity, bm, 9, new BlurCallBackResult() {

			@Override
			public void getResult(Bitmap bitmap) {
				time--;
				if (time <= 0) {
					layout_header.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else {
					doBlurBody(bitmap);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			exitThis();
			break;
		case R.id.text_bind:
			// Unbinding happens only after the user confirms in the dialog.
			new BaseAlertDialog(activity).builder().setCancelable(true).setMsg("确定解除绑定").setNegativeButton("", null)
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							releaseBound();
						}
					}, true).show();
			break;
		case R.id.btn_send:
		// The send button and the pay-once button both lead to the music list.
		case R.id.btn_byOnce:
			sendToCourse();
			break;
		case R.id.btn_byMonth:
			int price_month = 0;
			String monthPriceStr = info_teacher.price_month;
			// The same truncating check as in initData, so a monthly price of "0.5" also leads to
			// the not-set toast and no navigation.
			if (monthPriceStr != null && !monthPriceStr.equals("") && !monthPriceStr.equals("null")) {
				price_month = (int) Float.parseFloat(monthPriceStr);
			}
			if (price_month > 0) {
				sendHomeworkModel.monthAction = true;
				sendMonthClick();
			} else {
				ToastUtils.showCustomToast(activity, "未设置包月");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 解除绑定
	 */
	public void releaseBound() {
		// The progress dialog is shown through baseHandler. Every callback path hides it before
		// doing anything else.
		pd.setMessage("正在解除");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		// Only the teacher id is sent to the unbind endpoint.
		param.put("id", info_teacher.id);
		ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.UNBINDTEACHER, param, new StringCallBack() {

			@Override
			public void getSuccessString(String Result) {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				Log.e("pnl", Result);
				try {
					JSONObject jsonObject = new JSONObject(Result);
					// On success the toast is shown and the fragment exits. On failure, the known
					// server error codes each get their own message, and any other code, an empty
					// code or a parse exception gives the generic failure toast.
					boolean check = parseJson.isCommon(jsonObject);
					if (check) {
						ToastUtils.showCustomToast(activity, "解除成功");
						exitThis();
					} else {
						String errorMsg = parseJson.getErrorInfo(jsonObject);
						if (errorMsg != null && !errorMsg.equals("")) {
							if ("task_unfinish".equals(errorMsg)) {
								ToastUtils.showCustomToast(activity, "有作业未完成");
							} else if ("class_unfinish".equals(errorMsg)) {
								ToastUtils.showCustomToast(activity, "有未完成的课程");
							} else if ("not_allow".equals(errorMsg)) {
								ToastUtils.showCustomToast(activity, "不是解绑对象");
							} else {
								ToastUtils.showCustomToast(activity, "解除失败");
							}
						} else {
							ToastUtils.showCustomToast(activity, "解除失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showCustomToast(activity, "解除失败");
				}
			}

			@Override
			public void getError() {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				ToastUtils.showCustomToast(activity, "解除失败");
			}
		});
	}

	public void sendToCourse() {
		HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
		seriParam.put("send_homework", sendHomeworkModel);
		// Only the homework model is passed on, carrying the isMonth, priceOnce and priceMonth
		// values set in initData.
		Utily.go2Activity(activity, MusicListActivity.class, null, seriParam);
	}

	public void sendToTeacher() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The type code "send_homework" and the teacher model are both passed to
		// PayHomeworkActivity along with the homework model.
		params.put("type_code", "send_homework");
		HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();

		seriParam.put("teacher_info", info_teacher);
		seriParam.put("send_homework", sendHomeworkModel);
		Utily.go2Activity(activity, PayHomeworkActivity.class, params, seriParam);
	}

	public void sendMonthClick() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The "pay" type code is added only while isSendWork is false. Otherwise
		// PayHomeworkActivity gets an empty parameter map.
		if (!isSendWork) {
			params.put("type_code", "pay");
		}
		sendHomeworkModel.monthAction = true;
		HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();

		seriParam.put("send_homework", sendHomeworkModel);
		Utily.go2Activity(activity, PayHomeworkActivity.class, params, seriParam);

	}
}
