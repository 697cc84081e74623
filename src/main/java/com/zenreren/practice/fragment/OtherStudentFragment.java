/*
 * Lets a verified teacher set a price per session, a timeout in hours and whether practice tasks
 * are accepted. Unverified teachers are sent to the certificate application screen instead. The
 * stored role picks the layout: "1" or "2" gets the not-verified layout, and "3" gets the settings
 * form. getViewId sets isVerified to match, and initView wires up only the views of that layout.
 * Saving starts on a "savePrizeOtherStudent" event: it shows a dialog through a "showDialog"
 * event, posts the form, and on success refreshes the profile before dismissing the dialog.
 */
package com.zenreren.practice.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ApplyingforcertificateActivity;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.TeacherOtherStudentsStataus;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class OtherStudentFragment extends BaseFragment implements
		View.OnClickListener {
	private EditText et_single, et_time;
	private CheckBox cb_ispei;
	/**
	 * Set in getViewId, so getViewId must run before initView reads it.
	 */
	private boolean isVerified = false;
	private Button bt_verify;

	@Override
	protected int getViewId() {
		// Any role other than "1", "2" or "3" leaves the layout id at 0.
		int layoutId = 0;
		String role = SpUtil.getRolel_ConsideringVerifiedInstrument(getActivity());

		if ("1".equals(role) || "2".equals(role)) {
			isVerified = false;
			layoutId = R.layout.layout_not_verified;
		} else if ("3".equals(role)) {
			isVerified = true;
			layoutId = R.layout.fragment_other_student;
		}
		return layoutId;
	}

	@Override
	protected void initView() {
		if (isVerified) {
			et_single = (EditText) findViewById(R.id.et_single);
			et_time = (EditText) findViewById(R.id.et_time);
			cb_ispei = (CheckBox) findViewById(R.id.cb_setpractise);

			TeacherOtherStudentsStataus otherStudent_status = SpUtil
					.getOtherStudent_Status(activity);
			// The stored price is parsed as a float and truncated, so "12.5" shows as 12.
			et_single.setText(""
					+ Float.valueOf(otherStudent_status.single).intValue());
			// The stored time is in seconds and is shown in whole hours through integer division.
			// For example, 7200 shows as 2 and 5400 as 1.
			et_time.setText(""
					+ Integer.valueOf(otherStudent_status.time).intValue()
					/ 3600);
			cb_ispei.setChecked("1".equals(otherStudent_status.isPei));

		} else {
			bt_verify = (Button) findViewById(R.id.bt_verify);
			bt_verify.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_verify) {
			doVerify();
		}
	}

	private void doVerify() {
		Utily.go2Activity(activity, ApplyingforcertificateActivity.class, null, null);
	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		super.onEventMainThread(event);
		if ("savePrizeOtherStudent".equals(event.message)) {
			doSavePrizeOther();
		}
	}

	private void doSavePrizeOther() {
		EventBus.getDefault().post(new AnyEventType("showDialog"));
		String single = et_single.getText().toString().trim();
		String time = et_time.getText().toString().trim();
		// The entered hours pass through NumberUtil.getIntValue and then Integer.valueOf before
		// being sent as the timeout. An empty price is sent as "0".
		time = NumberUtil.getIntValue(time) + "";

		// A checked box sends "1" and an unchecked box sends "0".
		String receiveTask = cb_ispei.isChecked() ? "1" : "0";
		if (TextUtils.isEmpty(time)) {
			time = "0";
		}
		time = (Integer.valueOf(time)) + "";
		if (TextUtils.isEmpty(single)) {
			single = "0";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("price_once", single);
		params.put("timeout", time);
		params.put("is_receive_task", receiveTask); // 1是 0否
		ConnectionService.getInstance().serviceConn(getActivity(), Constant.RequestUrl.TEACHER_PEILIAN_INFO,
				params, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
							@Override
							public void doError0() {
								((BaseActivity) getActivity()).dismissDialog();
								ToastUtils.showCustomToast(activity, "设置陪练价格失败");
							}

							// On success the dialog stays up until doReFreshProfile reports back,
							// and only then is the success toast shown.
							@Override
							public void doError1_Success() {
								doReFreshProfile(new ReFreshProfileSuccessCallBack() {
									@Override
									public void doReFreshSuccess() {
										((BaseActivity) getActivity()).dismissDialog();
										ToastUtils.showCustomToast(activity, "设置陪练价格成功");
									}

								});
							}
						});

					}

					// A network error only dismisses the dialog and shows no toast.
					@Override
					public void getError() {
						((BaseActivity) getActivity()).dismissDialog();
					}
				});
	}
}
