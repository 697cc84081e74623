/*
 * Reuses the AlertDialog behaviour with its own content layout.
 */
package com.zenreren.instrumentpracticeteacher.widget;

import android.content.Context;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.view.AlertDialog;

/**
 * 输入邮箱的弹框(内容区的EditText为R.id.et_email)
 */
public class SendEmailDialog_modify extends AlertDialog {

	public SendEmailDialog_modify(Context context) {
		super(context);
	}

	@Override
	protected void initXmlId() {
		// Selects R.layout.layout_edittext as this dialog's content layout.
		xml_id = R.layout.layout_edittext;
	}
}
