/*
 * Lets a teacher set a remark name for one student. onCreate reads the student's current name,
 * used as the input hint, and the student id from the launching Intent. The OK button posts the
 * teacher id, student id and trimmed text to the teacher-student-name-edit endpoint, with a
 * loading dialog shown from onStart until onSuccess or onFailure. On an error code of "1" it
 * toasts, pushes the new note into TeacherActivity.studentActivity, asks
 * StudentsListActivity.studentsActivity to reload and finishes; a "user_not_login" errno triggers
 * a new login. The modifyStudentNoteActivity field marks the screen as alive, so callbacks after
 * onDestroy do nothing.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Dialog;
import android.content.Intent;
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

public class ModifyStudentNoteActivity extends BaseBackActivity {

	private static final String TAG = SettingsActivity.class.getSimpleName();
	
	private ModifyStudentNoteActivity modifyStudentNoteActivity;
	
	/**
	 * Filled from the "to_uid" extra and stays null if that extra is absent.
	 */
	private String sid;	// 学生id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyLog.v(TAG, "onCreate()");
		
		setContentView(R.layout.modify_student_note);
		
		modifyStudentNoteActivity = this;
		
		((TextView)findViewById(R.id.title)).setText(R.string.student_remark);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		
		// 接收数据
		Intent intent = getIntent();
		// Without an Intent there is no student to edit, so the screen closes at once and sid is
		// never set.
		if(intent == null) {
		
			finish();
		} else {
			
			((EditText)findViewById(R.id.modify_et)).setHint(intent.getStringExtra("name"));
			
			sid = intent.getStringExtra("to_uid");
		}
	}
	
	@Override
	protected void onDestroy() {
		
		modifyStudentNoteActivity = null;
		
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

		// BaseBackActivity also receives each click after the switch has handled it.
		super.onClick(v);
	}
	
	/** 修改给学生备注 */
	private void modifyAction() {
		
		MyLog.v(TAG, "modifyAction()");
		
		if(!XutilsHttpClient.isNetWorkAvaiable(this)) {
		
			CustomToast.show(this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
			return;
		}
		
		// Declared final because the success callback writes this text into the student detail
		// screen.
		final String content = ((EditText)findViewById(R.id.modify_et)).getText().toString().trim();
		MyLog.v(TAG, "content = " + content);
		if(content == null || "".equals(content)) {
			
			Const.showDialog(this, null, getResources().getString(R.string.content_cannot_null));
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", String.valueOf(MainActivity.uid));
		params.addBodyParameter("sid", sid);
		params.addBodyParameter("name", content);
		
		// Built before the request is sent and shown only in onStart; both result callbacks
		// dismiss it.
		final Dialog dialog = Const.createAnimationDailog(this);
		
		XutilsHttpClient.getInstance(this).send(HttpRequest.HttpMethod.POST, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/teacher-student-name-edit", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				MyLog.v(TAG, responseInfo.result);
				
				if(modifyStudentNoteActivity != null) {
				
					dialog.dismiss();
				
					Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
					if(resultMap != null) {
					
						String error;
						if(resultMap.get("error") instanceof String) {
							
							error = (String) resultMap.get("error");
						} else {
							
							// Handles a numeric error code: 1.0 is cast to 1 and becomes "1", the
							// same as a string reply.
							error = String.valueOf((int) ((double)(Double) resultMap.get("error")));
						}
						MyLog.v(TAG, "error = " + error);
						if(error.equals("1")) {
							
							CustomToast.show(ModifyStudentNoteActivity.this, R.drawable.toast_right, "\ufffd\u07b8\u0133\u0279\ufffd\ufffd\ufffd");
							
							// These static references to other screens may be null when those
							// screens are not open, so each update runs only if its screen exists.
							if(TeacherActivity.studentActivity != null) {
							
								TeacherActivity.studentActivity.setStudentNote(content);
							}
							
							
							if(StudentsListActivity.studentsActivity != null) {
								
								StudentsListActivity.studentsActivity.refreshData();
							}
							
							finish();
						} else {
						
							String errno = (String) resultMap.get("errno");
							if("user_not_login".equals(errno)) {
								MainActivity.reLoginAction(modifyStudentNoteActivity);
							}
						}
					}
				}
			}
			
			@Override
			public void onStart() {
				
				MyLog.v(TAG, "onStart()");
				if(modifyStudentNoteActivity != null) dialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				MyLog.v(TAG, "onFailure() : msg = " + msg);
				if(modifyStudentNoteActivity != null) {
					dialog.dismiss();
					CustomToast.show(ModifyStudentNoteActivity.this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
				}
			}
		});
	}
}
