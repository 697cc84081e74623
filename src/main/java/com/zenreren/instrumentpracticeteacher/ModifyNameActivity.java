/*
 * Lets the user change their own display name. onCreate shows the current name from
 * MainActivity.userMap as the input hint, and the OK button runs modifyAction. modifyAction checks
 * the network, rejects blank input and posts the teacher id and new name to the server through
 * xUtils. The request callback shows a loading dialog in onStart and dismisses it on success or
 * failure. An error code of "1" shows a toast, sets the SettingsActivity refresh flag and closes
 * the screen, while a "user_not_login" errno sends the user to login again.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;

import java.util.Map;

public class ModifyNameActivity extends BaseBackActivity {

	private static final String TAG = SettingsActivity.class.getSimpleName();
	
	/**
	 * Non-null only between onCreate and onDestroy; the asynchronous request callbacks test it so
	 * that a reply arriving after the screen is destroyed touches no UI.
	 */
	private ModifyNameActivity modifyNameActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyLog.v(TAG, "onCreate()");
		
		setContentView(R.layout.modify_name);
		
		modifyNameActivity = this;
		
		((TextView)findViewById(R.id.title)).setText("修改姓名");
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		
		// userMap is a static shared map and may be null, in which case the hint is left as the
		// layout defines it.
		if(MainActivity.userMap != null) {
			
			((EditText)findViewById(R.id.modify_et)).setHint((String) MainActivity.userMap.get("name"));
		}
	}
	
	@Override
	protected void onDestroy() {
		
		modifyNameActivity = null;
		
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.back:
			finish();
			break;
			
		case R.id.ok:
			modifyAction();
			break;
		}

		// After local handling the click is passed on, so back and ok clicks also reach
		// BaseBackActivity.
		super.onClick(v);
	}
	
	/** 修改姓名 */
	private void modifyAction() {
		
		MyLog.v(TAG, "modifyAction()");
		
		if(!XutilsHttpClient.isNetWorkAvaiable(this)) {
		
			CustomToast.show(this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
			return;
		}
		
		String content = ((EditText)findViewById(R.id.modify_et)).getText().toString().trim();
		MyLog.v(TAG, "content = " + content);
		if(content == null || "".equals(content)) {
			
			Const.showDialog(this, null, getResources().getString(R.string.content_cannot_null));
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", String.valueOf(MainActivity.uid));
		params.addBodyParameter("name", content);
		
		// Created before sending but shown only in onStart, once the request begins; both
		// onSuccess and onFailure dismiss it.
		final Dialog dialog = Const.createAnimationDailog(this);
		
		XutilsHttpClient.getInstance(this).send(HttpRequest.HttpMethod.POST, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/student-edit-name", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				MyLog.v(TAG, responseInfo.result);
				
				if(modifyNameActivity != null) {
				
					dialog.dismiss();
				
					Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
					if(resultMap != null) {
					
						String error;
						// The "error" value may arrive as a string or as a number. A numeric 1.0
						// is unboxed to double, cast to int 1 and turned into "1", so both forms
						// compare equal to "1" below.
						if(resultMap.get("error") instanceof String) {
							
							error = (String) resultMap.get("error");
						} else {
							
							error = String.valueOf((int) ((double)(Double) resultMap.get("error")));
						}
						MyLog.v(TAG, "error = " + error);
						if(error.equals("1")) {
							
							CustomToast.show(ModifyNameActivity.this, R.drawable.toast_right, "修改成功");
							SettingsActivity.isRefresh = true;
							
							finish();
						} else {
						
							String errno = (String) resultMap.get("errno");
							if("user_not_login".equals(errno)) {
								MainActivity.reLoginAction(modifyNameActivity);
							}
						}
					}
				}
			}
			
			@Override
			public void onStart() {
				
				MyLog.v(TAG, "onStart()");
				if(modifyNameActivity != null) dialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				MyLog.v(TAG, "onFailure() : msg = " + msg);
				if(modifyNameActivity != null) {
					dialog.dismiss();
					CustomToast.show(ModifyNameActivity.this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
				}
			}
		});
	}
}
