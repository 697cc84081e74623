package com.zenreren.practice.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;

/**
 * 弹框：标题、消息文字、内容区（子类的xml_id布局或addView加入的view）、取消/中间/确定按钮。
 * 先调用builder()，再设置内容和按钮，最后show()。按钮文字为空时用默认文字。
 */
public class BaseAlertDialog {
	protected Context context;
	protected Dialog dialog;
	/** 子类在initXmlId中给出内容布局 */
	protected int xml_id = 0;
	protected LinearLayout layout_root;
	private TextView txt_title;
	private TextView txt_msg;
	private LinearLayout layout_content;
	private TextView btn_neg;
	private TextView btn_middle;
	private TextView btn_pos;

	public BaseAlertDialog(Context context) {
		this.context = context;
	}

	/** 子类设置xml_id */
	protected void initXmlId() {

	}

	public BaseAlertDialog builder() {
		initXmlId();
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		layout_root = new LinearLayout(context);
		layout_root.setOrientation(LinearLayout.VERTICAL);
		layout_root.setBackgroundColor(Color.WHITE);

		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setPadding(padding, padding, padding, 0);
		txt_title.setVisibility(View.GONE);
		layout_root.addView(txt_title);

		txt_msg = new TextView(context);
		txt_msg.setGravity(Gravity.CENTER);
		txt_msg.setPadding(padding, padding, padding, padding);
		txt_msg.setVisibility(View.GONE);
		layout_root.addView(txt_msg);

		layout_content = new LinearLayout(context);
		layout_content.setOrientation(LinearLayout.VERTICAL);
		if (xml_id != 0) {
			layout_content.addView(LayoutInflater.from(context).inflate(xml_id, layout_content, false));
		}
		layout_root.addView(layout_content);

		LinearLayout layout_button = new LinearLayout(context);
		btn_neg = newButton(layout_button, padding);
		btn_middle = newButton(layout_button, padding);
		btn_pos = newButton(layout_button, padding);
		layout_root.addView(layout_button);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.setContentView(layout_root, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	private TextView newButton(LinearLayout parent, int padding) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, padding, 0, padding);
		button.setVisibility(View.GONE);
		parent.addView(button, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		return button;
	}

	private void initButton(TextView button, String text, String defaultText,
			final View.OnClickListener listener, final boolean dismiss) {
		button.setText(text == null || text.length() == 0 ? defaultText : text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				if (dismiss) {
					close();
				}
			}
		});
	}

	public BaseAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public BaseAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public BaseAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/** 在内容区加入自定义view */
	public BaseAlertDialog addView(View view) {
		layout_content.addView(view);
		return this;
	}

	public BaseAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		initButton(btn_neg, text, "取消", listener, true);
		return this;
	}

	public BaseAlertDialog setMiddleButton(String text, View.OnClickListener listener) {
		initButton(btn_middle, text, "", listener, true);
		return this;
	}

	public BaseAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setPositiveButton(text, listener, true);
	}

	/**
	 * @param dismiss 为false时点击后不关闭，由监听里调用close()
	 */
	public BaseAlertDialog setPositiveButton(String text, View.OnClickListener listener, boolean dismiss) {
		initButton(btn_pos, text, "确定", listener, dismiss);
		return this;
	}

	public View getView() {
		return layout_root;
	}

	public void show() {
		dialog.show();
	}

	public void close() {
		dialog.dismiss();
	}
}
