/*
 * Lists complaint posts and lets a logged-in user write a new one. onCreate hosts a
 * RoastListFragment in the my_data container, and the right nav button either opens a text dialog
 * or, when not logged in, the login screen. A non-empty entry is posted to the SET_ROAST endpoint
 * while a progress dialog shows. A response that the shared JSON check accepts triggers a toast
 * and a reload of the hosted fragment. Any other outcome shows the same failure toast.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.fragment.RoastListFragment;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 吐槽列表
 */
public class RoastListActivity extends BaseActivity {
	/**
	 * Created in initView. sendRoastInfo calls it after a successful post, so initView must have
	 * run before any post completes.
	 */
	private RoastListFragment roastListFragment;
	private BaseAlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_frame_list);
		initNavBar();
		initView();
	}

	@Override
	protected void initNavBar() {
		// The right button's label doubles as the entry point for writing a complaint, handled in
		// rightNavClick.
		setTitle("吐槽产品经理");
		setRightBtnBackgroundDrawable("我要吐槽");
	}

	@Override
	protected void initView() {
		roastListFragment = new RoastListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.my_data, roastListFragment).commit();
	}

	@Override
	protected void initData() {

	}

	@Override
	public void rightNavClick() {
		// Posting needs a login. Without one, the user is sent to LoginActivity and no dialog is
		// shown.
		if (SpUtil.isLogin(context)) {
			showRoastDialog();
		} else {
			Utily.go2Activity(context, LoginActivity.class, null, null);
		}
	}

	/**
	 * 显示吐槽dialog
	 */
	public void showRoastDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_roast, null);
		final EditText et_keyword = (EditText) view.findViewById(R.id.et_word);
		dialog = new BaseAlertDialog(context).builder();
		dialog.setMsg("我要吐槽")
				.addView(view)
				.setNegativeButton("", null)
				.setPositiveButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = et_keyword.getText().toString().trim();
						// Blank or whitespace-only input keeps the dialog open and sends nothing.
						// Only trimmed, non-empty text closes it and is posted.
						if (content != null && !content.equals("")) {
							dialog.close();
							sendRoastInfo(content);
						}
					}
				}, false)
				.show();
	}

	/**
	 * 推送吐槽信息
	 */
	public void sendRoastInfo(String content) {
		// The message is set before the handler is asked to show the progress dialog, so the
		// dialog appears with this text.
		pd.setMessage("正在吐槽");
		// 1: show progress dialog, 2: dismiss it
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("content", content);
		ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.SET_ROAST, param, new StringCallBack() {
			@Override
			public void getSuccessString(String Result) {
				// The progress dialog is hidden before parsing, so it is dismissed even when the
				// body is not valid JSON and the catch below runs.
				baseHandler.sendEmptyMessage(HIDEDIALOG);
				try {
					JSONObject jsonObject = new JSONObject(Result);
					// A post counts as accepted only when parseJson.isCommon approves the response
					// object. A rejection and a parse exception both end in the same failure
					// toast.
					boolean check = parseJson.isCommon(jsonObject);
					if (check) {
						ToastUtils.showCustomToast(context, "吐槽成功");
						// Reloads the hosted list so the new complaint can appear without leaving
						// the screen.
						roastListFragment.dataReflush();
					} else {
						ToastUtils.showCustomToast(context, "吐槽失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showCustomToast(context, "吐槽失败");
				}
			}

			@Override
			public void getError() {
				ToastUtils.showCustomToast(context, "吐槽失败");
				baseHandler.sendEmptyMessage(HIDEDIALOG);
			}
		});
	}

	@Override
	public void setOnRightBtnClickListener(View v) {

	}

	/**
	 * Single-method refresh contract whose method name matches the call made on the fragment
	 * above.
	 */
	public interface ReflushData {
		void dataReflush();
	}
}
