/*
 * Builds the send dialog in code: a prompt, an email line, a hidden-text password field and three
 * equal buttons. Send closes the dialog and passes the trimmed password to onCheckOk. Modify
 * closes it and opens a SendEmailDialog_modify, whose send button hands that dialog to onCheckOkM.
 * Cancel only cancels.
 */
package com.zenreren.instrumentpracticeteacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;

/**
 * 发送乐谱到已绑定的邮箱(R.id.tv_email):输入密码后发送,或改发到另一个邮箱
 */
public class SendEmailDialog extends Dialog {
	private LinearLayout view;

	public SendEmailDialog(final Context context, final CheckPasswordDialog.CheckResult checkResult) {
		super(context, R.style.AlertDialogStyle);
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(0xffffffff);
		view.setPadding(padding, padding, padding, padding);
		TextView msg = new TextView(context);
		msg.setText("乐谱将发送到以下邮箱");
		msg.setGravity(Gravity.CENTER);
		view.addView(msg);
		TextView email = new TextView(context);
		// No text is set here; the view carries R.id.tv_email so it can be found through
		// getView().
		email.setId(R.id.tv_email);
		email.setGravity(Gravity.CENTER);
		view.addView(email);
		final EditText pwd = new EditText(context);
		pwd.setHint("请输入密码");
		pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		view.addView(pwd);

		LinearLayout buttons = new LinearLayout(context);
		Button modify = addButton(buttons, "修改邮箱");
		Button cancel = addButton(buttons, "取消");
		Button send = addButton(buttons, "发送");
		view.addView(buttons);
		setContentView(view);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses cancel() rather than dismiss(), so a cancel listener set on this dialog
				// also fires.
				cancel();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				checkResult.onCheckOk(pwd.getText().toString().trim());
			}
		});
		modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The same checkResult is reused, so the caller gets either onCheckOk or
				// onCheckOkM from one object.
				final SendEmailDialog_modify modifyDialog = new SendEmailDialog_modify(context);
				modifyDialog.builder();
				modifyDialog.setMsg("乐谱将发送到以下邮箱");
				modifyDialog.setNegativeButton("取消", null);
				modifyDialog.setPositiveButton("发送", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkResult.onCheckOkM(modifyDialog);
					}
				});
				modifyDialog.show();
			}
		});
	}

	/**
	 * Weight 1 with width 0 gives each button an equal share of the row.
	 */
	private Button addButton(LinearLayout parent, String text) {
		Button button = new Button(getContext());
		button.setText(text);
		parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		return button;
	}

	/**
	 * Returns the root layout built in the constructor, which holds the R.id.tv_email view.
	 */
	public View getView() {
		return view;
	}
}
