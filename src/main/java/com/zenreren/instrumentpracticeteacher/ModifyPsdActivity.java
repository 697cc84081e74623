/*
 * Lets the user change their password. modifyAction reads the old and new passwords, refuses
 * either one if it is empty after trimming, and posts both with the teacher id from
 * MainActivity.uid to the password-change URL. A loading dialog is shown from onStart and
 * dismissed in onSuccess or onFailure. A reply whose error code is "1" toasts success, sets the
 * SettingsActivity refresh flag and finishes; otherwise the errno chooses between an "old password
 * wrong" dialog and a new login. The modifyPsdActivity field is set in onCreate and cleared in
 * onDestroy, so late callbacks leave the UI alone.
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

public class ModifyPsdActivity extends BaseBackActivity {

	private static final String TAG = ModifyPsdActivity.class.getSimpleName();
	
	/**
	 * Null after onDestroy; every callback checks it before dismissing the dialog or showing
	 * messages, so a reply for a closed screen is dropped.
	 */
	private ModifyPsdActivity modifyPsdActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyLog.v(TAG, "onCreate()");
		
		setContentView(R.layout.modify_password);
		((TextView)findViewById(R.id.title)).setText(R.string.modify_psd);
		
		modifyPsdActivity = this;

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		
		modifyPsdActivity = null;
		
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

		super.onClick(v);
	}

	/** 修改密码 */
	private void modifyAction() {
		
		MyLog.v(TAG, "modifyAction()");
		
		if(!XutilsHttpClient.isNetWorkAvaiable(this)) {
		
			CustomToast.show(this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
			return;
		}
		
		String oldPsd = ((EditText)findViewById(R.id.old_et)).getText().toString().trim();
		// Only a mask is logged here, not the typed password, unlike the name screens, which log
		// the entered content.
		MyLog.v(TAG, "oldPsd = ******");
		if(oldPsd == null || "".equals(oldPsd)) {
			
			Const.showDialog(this, null, getResources().getString(R.string.old_psd_cannot_null));
			return;
		}
		
		String newPsd = ((EditText)findViewById(R.id.new_et)).getText().toString().trim();
		MyLog.v(TAG, "newPsd = ******");
		// This check runs only after the old password passes, so when both fields are blank the
		// empty old password is reported first.
		if(newPsd == null || "".equals(newPsd)) {
			
			Const.showDialog(this, null, getResources().getString(R.string.new_psd_cannot_null));
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", String.valueOf(MainActivity.uid));
		// The old password goes as pwd_old and the new one as pwd; a wrong old password comes back
		// as errno "pwd_old_error" and is handled below.
		params.addBodyParameter("pwd_old", oldPsd);
		params.addBodyParameter("pwd", newPsd);
		
		final Dialog dialog = Const.createAnimationDailog(this);
		
		XutilsHttpClient.getInstance(this).send(HttpRequest.HttpMethod.POST, com.zenreren.practice.utily.Constant.RequestUrl.STUDENT_MODIFY_PWD, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				MyLog.v(TAG, responseInfo.result);
				
				if(modifyPsdActivity != null) {
				
					dialog.dismiss();
				
					Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
					if(resultMap != null) {
						
						String error;
						if(resultMap.get("error") instanceof String) {
							
							error = (String) resultMap.get("error");
						} else {
							
							// A numeric error code such as 1.0 becomes int 1 and then "1", so it
							// matches the same way a string "1" reply does.
							error = String.valueOf((int) ((double)(Double) resultMap.get("error")));
						}
						MyLog.v(TAG, "error = " + error);
						if(error.equals("1")) {
							
							CustomToast.show(ModifyPsdActivity.this, R.drawable.toast_right, "密码修改成功");
							SettingsActivity.isRefresh = true;
							
							finish();
						} else {
						
							String errno = (String) resultMap.get("errno");
							// Any other errno, or none at all, leaves the screen open with no
							// message after the loading dialog closes.
							if("pwd_old_error".equals(errno)) {
								
								Const.showDialog(ModifyPsdActivity.this, null, "旧密码不正确");
							} else if("user_not_login".equals(errno)) {
								MainActivity.reLoginAction(modifyPsdActivity);
							}
						}
					}
				}
			}
			
			@Override
			public void onStart() {
				
				MyLog.v(TAG, "onStart()");
				if(modifyPsdActivity != null) dialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				MyLog.v(TAG, "onFailure() : msg = " + msg);
				if(modifyPsdActivity != null) {
					dialog.dismiss();
					CustomToast.show(ModifyPsdActivity.this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
				}
			}
		});
	}
}
