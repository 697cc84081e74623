/*
 * Confirmation dialog showing a person's avatar and name together with either the given phone or
 * the person's peipei value, calling back the caller only when ok is tapped. The constructor only
 * stores its inputs. onCreate inflates the layout, loads the avatar with xUtils BitmapUtils and
 * fills in the text, so content must be non-null before the dialog is shown.
 */
package com.zenreren.practice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.AddUserInfo;

public class ScannDialog extends Dialog implements View.OnClickListener
{
	private static final String TAG = ScannDialog.class.getSimpleName();
	private Context context = null;
	private String phone = null;
	private TextView contentTV = null;
	private OnClickOk onClickOk = null;
	private CircularImage headView = null;
	private AddUserInfo content = null;
	private BitmapUtils bitmapUtils = null;

	public ScannDialog(Context context, String phone, AddUserInfo content, OnClickOk onClickOk)
	{
		super(context, R.style.FunctionDialog);
		this.context = context;
		this.phone = phone;
		this.content = content;
		this.onClickOk = onClickOk;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scann_dialog);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.icon_user_default_reg_teacher);

		headView = (CircularImage) findViewById(R.id.head);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);

		contentTV = (TextView) findViewById(R.id.notice_content);
		bitmapUtils.display(headView, content.head_icon);
		// A non-empty phone takes precedence and peipei is shown otherwise; for example, name "A"
		// with phone "123" gives "A:123".
		if (!TextUtils.isEmpty(phone))
		{
			contentTV.setText(content.name + ":" + phone);
		} else
		{
			contentTV.setText(content.name + ":" + content.peipei);
		}
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.cancel:
				dismiss();
				break;
			case R.id.ok:
				// The callback runs before dismiss, and onClickOk must be non-null or the tap
				// throws.
				onClickOk.onClickOk();
				dismiss();
				break;
			default:
				break;
		}
	}

	public interface OnClickOk
	{
		public void onClickOk();
	}
}
