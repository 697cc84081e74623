package com.zenreren.practice.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题和一个勾选项的弹框
 */
public class AlertDialog extends BaseAlertDialog {
	private TextView txt_title;
	/** 勾选项及其所在行，默认隐藏 */
	public CheckBox checkBox;
	public View layout_check;

	public AlertDialog(Context context) {
		super(context);
	}

	@Override
	public AlertDialog builder() {
		super.builder();
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setTextSize(17);
		txt_title.setPadding(padding, padding, padding, 0);
		txt_title.setVisibility(View.GONE);
		layout_root.addView(txt_title, 0);

		LinearLayout check = new LinearLayout(context);
		check.setGravity(Gravity.CENTER);
		checkBox = new CheckBox(context);
		check.addView(checkBox);
		check.setVisibility(View.GONE);
		layout_check = check;
		layout_root.addView(layout_check, layout_root.getChildCount() - 1);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}
}
