/*
 * Edits either the display name or, when launched with modifyRealName set to 1, the real name, and
 * pre-fills the field from SpUtil. Saving from the right nav button checks the trimmed input and
 * posts it to the teacher or student name endpoint chosen by Constant.isTeacher. It then refreshes
 * the profile before posting a reFreshName event and closing. The same intent extra decides both
 * the pre-filled value and which request fields are sent.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 修改姓名以及修改真实的姓名
 *
 */
public class ModifyUserName extends SystemBarTintBaseActivity {

	private EditText et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_modifyusername);
		initThreeMethod();
	}

	@Override
	protected void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		// The display name is filled first and is replaced by the real name only in real-name
		// mode, so a missing intent leaves the display name in place.
		et_name.setText(SpUtil.getUserName(context));
		// 看一下是不是修改真实的姓名
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		
		String   value  =  intent.getStringExtra("modifyRealName");
		// Comparing with "1".equals needs no null check when the extra is absent.
		if(  "1".equals(value) ){
			 et_name.setText(SpUtil.getUserRealName(context));
			 setTitle("修改真实姓名");
		}
	}

	
	@Override
	public void rightNavClick() {
		String mName = "";
		if (et_name != null) {
			// Input is trimmed, so a name made only of spaces counts as empty and is rejected with
			// a toast.
			mName = et_name.getText().toString().trim();
			if (TextUtils.isEmpty(mName)) {
				ToastUtils.showCustomToast(context, "请输入姓名");
				return;
			}
		}
		doSaveName(mName);

	}

	private void doSaveName(String mName) {
		Intent intent = getIntent();
		showDialog();
		String url;

		HashMap<String, String> map = new HashMap<>();
		if (intent != null) {
			String value = intent.getStringExtra("modifyRealName");
			// 修改真实的姓名
			if ("1".equals(value)) {
				// Real-name mode sends the value as both true_name and name, so the display name
				// is changed to match.
				map.put("true_name", mName);
				map.put("name", mName);
			}else   {
				// Outside real-name mode, only name is sent.
				map.put("name", mName);
			}
		}
		
		//根据是老师还是学生确定修改姓名的URL
		if (Constant.isTeacher()) {
			// The endpoint depends on the role, not on the mode; both roles send the same field
			// map.
			url=Constant.RequestUrl.TEACHER_MODIFY_NAME;
		}else {
			url=Constant.RequestUrl.STUDENT_MODIFY_NAME;
		}
		
		ConnectionService.getInstance().serviceConn(context, url,
				map, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {

						ResponseProcessUtil.doProcessResponse(Result,
								new ResponseCallBack() {
									@Override
									public void doError0() {
										// A rejected request only dismisses the dialog and keeps
										// the screen open for another try.
										hideDialog();
									}

									@Override
									public void doError1_Success() {
										// Success waits for the profile refresh before the toast,
										// the reFreshName event and closing, so screens resumed
										// afterwards can read the refreshed profile.
										doReFreshProfile(new ReFreshProfileSuccessCallBack() {
											public void doReFreshSuccess() {
												hideDialog();
												ToastUtils.showCustomToast(context, "姓名修改成功");

												AnyEventType eventType = new AnyEventType("reFreshName", 0);
												EventBus.getDefault().post(eventType);
												exitThis();
											}
										});

									}
								});

					}

					@Override
					public void getError() {
						hideDialog();
						ToastUtils.showCustomToast(context, "姓名修改失败");
					}
				});

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initNavBar() {
		super.initNavBar();
		setTitle("修改姓名");
		// The right button is the save action handled by rightNavClick.
		showAndEnableRightButton();
		if (rightButton != null) {
			rightButton.setText("保存");
		}
	}
}
