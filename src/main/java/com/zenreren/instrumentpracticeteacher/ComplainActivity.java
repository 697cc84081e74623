/*
 * Lets the user write a complaint and post it to the server's add-complain endpoint, then reports
 * the outcome. onCreate reads the target and task identifiers from the launching Intent and fills
 * the labels. onClick checks the text, shows the base class's progress dialog and calls
 * uploadComplain. ConnectionService later hands the JSON reply to handler as message
 * UPLOAD_COMPLAIN, which toasts the result, closes the screen on success and hides the dialog.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我要投诉
 */
public class ComplainActivity extends BaseBackActivity implements View.OnClickListener {

	private EditText text_content;
	private TextView text_teacher, text_title, text_code;
	private ImageView image_back;
	private Button button_complain;
	/**
	 * Filled only from Intent extras, so any missing extra stays null. teacher_code and code only
	 * feed the labels, while reply_id and task_id go into the request.
	 */
	private String teacher_code, code, task_id,reply_id;
	/**
	 * Message what code that ties the ConnectionService reply to its case in handler.
	 */
	private static final int UPLOAD_COMPLAIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		Intent intent = getIntent();
		if (intent != null) {
			teacher_code = intent.getStringExtra("teacher_code");
			code = intent.getStringExtra("code");
			task_id = intent.getStringExtra("task_id");
			reply_id=intent.getStringExtra("reply_id");
		}
		text_content = (EditText) findViewById(R.id.text_content);
		text_teacher = (TextView) findViewById(R.id.text_teacher);
		text_code = (TextView) findViewById(R.id.text_code);
		image_back = (ImageView) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.title);
		button_complain = (Button) findViewById(R.id.button_complain);

		button_complain.setOnClickListener(this);
		image_back.setOnClickListener(this);

		text_title.setText("我要投诉");

		// When an extra is absent, the label keeps its layout text.
		if (teacher_code != null)
			text_teacher.setText("投诉老师：" + teacher_code);
		if (code != null)
			text_code.setText("陪陪号：" + code);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_complain:
			// Trimmed, so input of only spaces counts as empty and shows the prompt toast instead
			// of sending.
			String content = text_content.getText().toString().trim();
			if (content.length() > 0) {
				// The message is set before SHOWDIALOG is posted, so the dialog opens showing it.
				pd.setMessage("正在投诉中");
				// 1: show progress dialog
				baseHandler.sendEmptyMessage(SHOWDIALOG);
				uploadComplain(content);
			} else
				CustomToast.show((Activity) context, "请输入投诉内容");
			break;
		case R.id.back:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	public void uploadComplain(String content) {
		String processURL = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/add-complain";
		HashMap<String, String> param = new HashMap<String, String>();

		// user_id_to comes from the reply_id extra, not from teacher_code, and a missing extra
		// goes into the map as null.
		param.put("user_id_to", reply_id);
		param.put("task_id", task_id);
		param.put("content", content);

		// The reply comes back asynchronously through handler with what set to UPLOAD_COMPLAIN.
		// This method does not hide the dialog itself.
		ConnectionService.getInstance().serviceConn(context, processURL, param,
				handler, UPLOAD_COMPLAIN);
	}

	/**
	 * Built during activity construction, so it is bound to the main thread's looper and the
	 * toasts and onBackPressed run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case UPLOAD_COMPLAIN:
				// Any exception here is printed and reported as a failure, so dismiss message 2
				// below is still sent.
				try {
					// An obj that is not a JSONObject throws ClassCastException, and a null obj
					// throws at toString. Both land in the catch below.
					JSONObject jsonObject = (JSONObject) msg.obj;
					System.out.println(jsonObject.toString());
					boolean result = parseJson.isCommon(jsonObject);
					if (result) {
						CustomToast.show((Activity) context, "投诉成功");
						// On success the screen closes before HIDEDIALOG is posted below.
						onBackPressed();
					} else
						CustomToast.show((Activity) context, "投诉失败");
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.show((Activity) context, "投诉失败");
				}
				// 2: dismiss progress dialog
				baseHandler.sendEmptyMessage(HIDEDIALOG);
				break;

			default:
				break;
			}

		}
	};

}
